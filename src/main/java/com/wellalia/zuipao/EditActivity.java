/*
 * Base for screens that have input fields: after BaseActivity's setup, the subclass sets its
 * layout and widgets in iniView().
 */
package com.wellalia.zuipao;

import android.os.Bundle;

/**
 * 带输入框界面的基类：onCreate 中交给子类 iniView() 设置布局和控件
 */
public abstract class EditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iniView();
	}

	/** 设置布局并初始化控件 */
	public abstract void iniView();
}

/*
 * Base for every screen. On create it pushes the activity onto the application's activity stack,
 * builds a loading dialog that touches outside it cannot close, and creates a swipe-back layout.
 * The layout is attached only in onPostCreate, once the subclass's onCreate has already set its
 * content view. On destroy it closes a showing dialog and removes itself from the stack before the
 * framework teardown runs. The swipe-back interface methods pass straight through to that layout,
 * and afterBLExecuted is an empty hook that subclasses override.
 */
package com.wellalia.zuipao;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.asyncTask.IBaseUI;
import com.wellalia.zuipao.utils.SwipeBackActivityBase;
import com.wellalia.zuipao.widget.SwipeBackLayout;

/**
 * 所有界面的基类：入栈/出栈、加载框、左边缘滑动返回
 */
public class BaseActivity extends FragmentActivity implements SwipeBackActivityBase, IBaseUI {

	/** 当前界面本身 */
	protected Activity context;
	/** 加载中对话框 */
	protected Dialog loadingDialog;

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().addActivity(this);
		loadingDialog = new Dialog(this, R.style.loadingDialogStyle);
		loadingDialog.setContentView(R.layout.layout_dialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// This runs after the subclass's setContentView, so the layout is attached to a window
		// whose content is already in place.
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog here keeps a dialog from outliving its window.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 网络请求结果回调，子类按请求编号处理 */
	@Override
	public void afterBLExecuted(int what, Object object) {
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}
}

/*
 * Shows the about screen with the app version read from AppUtil. The version is a float, so 1.2
 * displays as "版本号：1.2".
 */
package com.wellalia.zuipao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.utils.AppUtil;

/**
 * Describe: 关于我们
 */
public class UserAboutUsActivity extends BaseActivity
{
    private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_about_us);

        findView();
		initView();
	}

	private void findView()
	{
        tv_version = (TextView) findViewById(R.id.tv_version);
	}

	private void initView()
	{
        float version = AppUtil.getAppVersion();
        tv_version.setText("版本号："+version);
	}

    /**
     * Its public (View) signature fits a layout onClick attribute. It closes the screen through
     * the application's finishActivity.
     */
    public void close(View v)
    {
        MyApplication.getInstance().finishActivity();
    }
}

/*
 * A settings screen that shows the cache size and routes taps on its rows to cache clearing, a
 * version check, the terms, about and feedback screens, or logout. One shared click listener
 * dispatches on the view id. The logout row is shown only when a password and a phone are stored.
 * Logging out removes the stored user entries before the screen closes.
 */
package com.wellalia.zuipao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.utils.AppUtil;
import com.wellalia.zuipao.utils.ClearCache;
import com.wellalia.zuipao.utils.CommonUtils;
import com.wellalia.zuipao.utils.IntentUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.wellalia.zuipao.widget.MaterialDialog;

public class UserSettingsActivity extends BaseActivity{
	private ImageView pageback;
	private TextView center_cachecount;
	private RelativeLayout clear_cache,rl_update, rl_service,rl_aboutus, rl_fedback,rl_exitlogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_settings);
		init();
	}

	private void init() {
		pageback=(ImageView)findViewById(R.id.setting_back);
		center_cachecount=(TextView)findViewById(R.id.center_cachecount);
		clear_cache=(RelativeLayout)findViewById(R.id.rl_clear_cache);
		rl_update=(RelativeLayout)findViewById(R.id.rl_update);
		rl_service=(RelativeLayout)findViewById(R.id.rl_service);
		rl_aboutus=(RelativeLayout)findViewById(R.id.rl_aboutus);
		rl_fedback=(RelativeLayout)findViewById(R.id.rl_fedback);
		rl_exitlogin=(RelativeLayout)findViewById(R.id.rl_exitlogin);

		// Reading the cache size may throw; the label is then left unset instead of stopping the
		// screen.
		try {
			center_cachecount.setText(ClearCache.getTotalCacheSize(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		pageback.setOnClickListener(click);
		clear_cache.setOnClickListener(click);
		rl_fedback.setOnClickListener(click);
		rl_update.setOnClickListener(click);
		rl_service.setOnClickListener(click);
		rl_aboutus.setOnClickListener(click);
		rl_exitlogin.setOnClickListener(click);
		if(StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPassword"))&&StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPhone"))){
			rl_exitlogin.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Every clickable row uses this single listener, so a new row needs both a setOnClickListener
	 * call in init and a case here.
	 */
	private View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.setting_back:
					MyApplication.getInstance().finishActivity();
					break;
				case R.id.rl_clear_cache:
					//清除缓存
					ClearCache.clearAllCache(getApplicationContext());
					// The label is blanked rather than recomputed after clearing.
					center_cachecount.setText("");
					break;
				case R.id.rl_update:
					// Versions are compared as floats: app version 1.2 against a stored "1.3"
					// reports a new version. A stored value that is not a number makes parseFloat
					// throw.
					String ver=MyApplication.getInstance().getConfig("version");
					float currentVersion= AppUtil.getAppVersion();
					if(currentVersion<Float.parseFloat(ver)){
						//有新版本
						showCheckDialog("检测到有新版本");
					}else {
						showCheckDialog("当前版本为最新版本："+ver);
					}
					break;
				case R.id.rl_service:
					//用户协议
					IntentUtil.startActivity(TosActivity.class);
					break;
				case R.id.rl_aboutus:
					//关于我们
					CommonUtils.startIntent(UserSettingsActivity.this, UserAboutUsActivity.class);
					break;
				case R.id.rl_fedback:
					//意见反馈
					CommonUtils.startIntent(UserSettingsActivity.this, UserAdviceActivity.class);
					break;
				case R.id.rl_exitlogin:
					//退出登录

					MyApplication.getInstance().removeConfig("userInfoId");
					MyApplication.getInstance().removeConfig("userInfoImage");
					MyApplication.getInstance().removeConfig("userInfoNickName");
					MyApplication.getInstance().removeConfig("userInfoPhone");
					MyApplication.getInstance().removeConfig("userInfoPassword");
					MyApplication.getInstance().finishActivity();

					break;
				default:
					break;
			}
		}
	};
	/**
	 * Both buttons only dismiss, so the dialog only informs the user.
	 */
	private void showCheckDialog(String content) {
		final MaterialDialog materialDialog = new MaterialDialog(context, "提示！", content);
		materialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		});
		materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		});
		materialDialog.show();
	}
}

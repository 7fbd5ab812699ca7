/*
 * A launch screen that checks connectivity and then, on a worker thread, fetches an access token
 * and the first news list into InfoMap. If credentials are stored, it also logs in on a further
 * thread. When that work is done, it opens RecommandActivity after 3000 ms and closes itself if
 * isFirst is not "true"; otherwise it opens MainActivity straight away. With no network it shows a
 * dialog whose accept button retries the check.
 */
package com.wellalia.zuipao;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.MainNews;
import com.wellalia.zuipao.netrequest.JsonUtils;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.receiver.ConnectionChangeReceiver;
import com.wellalia.zuipao.utils.CommonUtils;
import com.wellalia.zuipao.utils.IntentUtil;
import com.wellalia.zuipao.utils.NetUtil;
import com.wellalia.zuipao.utils.SharedPreUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.wellalia.zuipao.widget.MaterialDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
	private ConnectionChangeReceiver myReceiver;
	/**
	 * Created along with the activity on the main thread, so postDelayed runs the navigation on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	private List<MainNews> news_summary = new ArrayList<MainNews>();
	private String phone,password;
	private Thread mThread ;
	private SharedPreUtil spUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		MobclickAgent.setDebugMode(true);
		checkNetwork();
	}

	private void checkNetwork(){
		if (!NetUtil.hasNetWork()) {
			showDialog();
		} else { 

			new Thread(new Runnable() {  
			    @Override  
			    public void run() {
			    	// Login runs on its own thread and is not awaited, so navigation can happen
			    	// before InfoMap.ISLOGIN is set.
			    	initUserLogin();
					// Runs synchronously here, so navigation waits until the token and news
					// requests finish or fail.
					initConfig();
					if(!"true".equals(MyApplication.getInstance().getConfig("isFirst"))){
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								CommonUtils.startIntent(WelcomeActivity.this, RecommandActivity.class);
								MyApplication.getInstance().finishActivity();
							}
						}, 3000);
					}else{
						if("true".equals(MyApplication.getInstance().getConfig("isFirst"))){
							IntentUtil.startActivity(MainActivity.class);
						}
					}
			    }  
			}).start(); 
       
		}
	}
	
	
	private void showDialog(){
		final MaterialDialog materialDialog = new MaterialDialog(context, "提示！", "网络不可以用,请确认网络是否连接");
		materialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
				MyApplication.getInstance().finishActivity();
			}
		});
		materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying reruns the whole check, including starting the worker thread once the
				// network is up.
				checkNetwork();
			}
		});
		materialDialog.show();
	}
	
	private void initUserLogin() {
			password = MyApplication.getInstance().getConfig("userInfoPassword");
			phone = MyApplication.getInstance().getConfig("userInfoPhone");
			// Both stored credentials must be non-empty; otherwise no login is attempted and
			// ISLOGIN keeps its value.
			if(StringUtil.isNotEmpty(password)&&StringUtil.isNotEmpty(phone)){
				new Thread(loginrunnable).start();
			}
	}
	
	private void initConfig() {
		String jsonstr = null;
        try {
        	System.out.println("jsonparams: " + RequestUtil.transtoJson());
			jsonstr = RequestUtil.post("https://www.newsapp.example/app/token/access_token", RequestUtil.transtoJson());
		} catch (IOException e) {
			e.printStackTrace();
			return; // 没有 token 时不取新闻列表，已有的列表不被空结果替换
		}
        // A null response leaves the previous ACCESS_TOKEN in place, and the news request still
        // uses it.
        if(jsonstr != null){
        	InfoMap.ACCESS_TOKEN = JsonUtils.getAccessToken(jsonstr);
        }
        String url = RequestUtil.listUrlscab("https://www.newsapp.example/app/auth2/get_list_archives", InfoMap.ACCESS_TOKEN, InfoMap.OFFSET, InfoMap.LIMIT, InfoMap.CALLBACK, InfoMap.COMMENT);
        System.out.println("url: " + url);
        try {
			String newsjson = RequestUtil.get(url);
			System.out.println("newsjson: " + newsjson);
			// If the news request throws, MAIMLIST keeps its earlier contents.
			news_summary = JsonUtils.getMainNews(newsjson);
			InfoMap.MAIMLIST= news_summary;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Reads the phone and password fields that initUserLogin sets before starting this thread.
	 * ISLOGIN is only set to true here and is never cleared.
	 */
	private Runnable loginrunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String jsonstr = RequestUtil.postOfLogin(InfoMap.LOGIN_SERVER,phone,password,InfoMap.TYPE);
				System.out.println("login--jsonstr:" + jsonstr);
				if(jsonstr != null){
					if(JsonUtils.loginResult(jsonstr)){
						InfoMap.ISLOGIN = true;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	};
}

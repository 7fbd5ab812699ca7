package com.wellalia.zuipao.asyncTask;

import android.content.Context;

import com.wellalia.zuipao.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查新版本：通过 VolleyUtil 异步请求，结果（解析成 clazz）交给界面的 afterBLExecuted
 */
public class CheckVersionAsyncTask {

	private static final String CHECK_VERSION_URL = "https://www.newsapp.example/app/auth2/check_version";

	private IBaseUI iBaseUI;

	/**
	 * @param context 实现了 IBaseUI 的界面（BaseActivity）
	 */
	public CheckVersionAsyncTask(Context context) {
		this.iBaseUI = (IBaseUI) context;
	}

	/**
	 * @param what         回调时的请求编号
	 * @param clazz        返回结果解析成的类
	 * @param access_token 当前的 access_token
	 */
	public void doInBackground(int what, Class<?> clazz, String access_token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);
		VolleyUtil.volleyPost(clazz, iBaseUI, what, CHECK_VERSION_URL, params);
	}
}

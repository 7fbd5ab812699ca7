/*
 * Starts an activity of the given class from the given activity with an explicit intent and no
 * extras.
 */
package com.wellalia.zuipao.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 通用工具类
 */
public class CommonUtils {

	/**
	 * 从当前页面跳转到指定页面
	 */
	public static void startIntent(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}

}

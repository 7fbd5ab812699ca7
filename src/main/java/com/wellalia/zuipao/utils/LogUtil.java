/*
 * Sends debug and error messages to Android's log under one fixed tag, so all app output can be
 * filtered together.
 */
package com.wellalia.zuipao.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	private static final String TAG = "zuipao";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

}

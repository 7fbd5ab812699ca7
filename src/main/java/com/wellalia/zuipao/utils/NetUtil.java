/*
 * Queries connectivity through system services of the current activity. hasNetWork reports whether
 * an active network is connected or connecting. isWifiEnable reports only whether the Wi-Fi radio
 * is switched on, not whether it is connected.
 */
package com.wellalia.zuipao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.wellalia.zuipao.application.MyApplication;

/**
 * 网络信息
 */
public class NetUtil {

	/**
	 * 判断网络连接情况
	 *
	 * @return true : 可以连接网络, false : 不可连接网路
	 */
	public static boolean hasNetWork() {
		boolean netState = false;
		ConnectivityManager cm = (ConnectivityManager) MyApplication
				.getInstance().getCurrentActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which leaves the result
		// false.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		
        if (ni != null && ni.isConnectedOrConnecting()) {
        	LogUtil.d("hasNetWork : true");
        	netState = true;
        } 
        return netState;
	}

	public static boolean isWifiEnable(){
		WifiManager wifiManager=(WifiManager) MyApplication.getInstance().getCurrentActivity().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

}

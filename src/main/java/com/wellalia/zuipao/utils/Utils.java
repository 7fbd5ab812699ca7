/*
 * Throttles clicks through one static timestamp shared by all callers.
 */
package com.wellalia.zuipao.utils;

import android.os.SystemClock;

/**
 * 工具类
 */
public class Utils {

	/** 两次点击之间的最短间隔（毫秒） */
	private static final long MIN_CLICK_DELAY_TIME = 1000;

	/**
	 * Starting at -1000 makes the first click pass even when elapsedRealtime is still below 1000
	 * ms after boot.
	 */
	private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

	/**
	 * 防止重复点击
	 * @return true : 距上次有效点击已超过间隔, false : 点击过快
	 */
	public static boolean isNotFastClick() {
		long time = SystemClock.elapsedRealtime();
		// elapsedRealtime is monotonic, so clock changes do not affect the gap. With a last click
		// at 5000, a click at 5600 returns false and one at 6000 returns true.
		if (time - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = time;
			return true;
		}
		return false;
	}

}

/*
 * Returns the screen size in pixels from the resource display metrics, packed as a Point with x as
 * width and y as height.
 */
package com.wellalia.zuipao.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class DisplayUtil {

	/**
	 * 获取屏幕宽高（像素）
	 * @return x : 宽, y : 高
	 */
	public static Point getScreenPoint(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

}

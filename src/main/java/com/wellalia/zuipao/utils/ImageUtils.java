/*
 * Builds the two Universal Image Loader option sets used for news pictures and user avatars, and
 * downloads a bitmap directly over HTTP. Both option sets show the same placeholder while loading,
 * for an empty URI and on failure, and cache in memory and on disk.
 */
package com.wellalia.zuipao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wellalia.zuipao.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类
 */
public class ImageUtils {

	/**
	 * 新闻图片的显示设置：加载中、地址为空、加载失败时显示默认图
	 */
	public static DisplayImageOptions imageLoaderOptions() {
		// RGB_565 uses 2 bytes per pixel instead of 4, which halves memory for news images at the
		// cost of the alpha channel.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_no_image)
				.showImageForEmptyUri(R.drawable.ic_no_image)
				.showImageOnFail(R.drawable.ic_no_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 用户头像的显示设置：按控件大小缩放，读取照片的旋转信息
	 */
	public static DisplayImageOptions imageLoaderUserOptions() {
		// Avatars keep ARGB_8888 for full color and alpha. EXACTLY scales the decoded image to the
		// target view size, and considerExifParams applies the photo's stored rotation.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_no_image)
				.showImageForEmptyUri(R.drawable.ic_no_image)
				.showImageOnFail(R.drawable.ic_no_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	/**
	 * 从网络地址下载图片（须在子线程中调用）
	 * @return 图片, 下载或解码失败时为 null
	 */
	public static Bitmap getBitMBitmap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 10 seconds, and a timeout surfaces as an
			// IOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image, so the caller
			// gets null in that case as well as on IOException.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			LogUtil.e("getBitMBitmap: " + e.toString());
		} finally {
			// The connection is released in finally, so it is closed on both success and failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

}

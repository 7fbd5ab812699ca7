/*
 * Sums the bytes in the app's internal and external cache directories into a readable size string,
 * and empties both directories. The two public methods share the recursive helpers, which treat a
 * null or missing directory as empty.
 */
package com.wellalia.zuipao.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * 缓存大小与清除缓存：应用的内部缓存目录和外部缓存目录
 */
public class ClearCache {

	/**
	 * 获取缓存总大小
	 * @return 格式化后的大小，如 1.20 MB
	 */
	public static String getTotalCacheSize(Context context) {
		long cacheSize = getFolderSize(context.getCacheDir());
		// The external cache directory can be null when storage is unavailable, and getFolderSize
		// then adds 0.
		cacheSize += getFolderSize(context.getExternalCacheDir());
		return Formatter.formatFileSize(context, cacheSize);
	}

	/**
	 * 清除全部缓存（外部缓存目录不可用时为 null，跳过）
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	/**
	 * 删除目录下的所有文件和子目录（目录本身保留）
	 */
	private static void deleteDir(File dir) {
		// The directory itself is kept; only its contents are removed.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteDir(child);
			}
			// Subdirectories are emptied first by the recursion, because deleting a non-empty
			// directory fails.
			child.delete();
		}
	}

	/**
	 * Recursively sums file lengths. A plain file returns its own length; a null or missing path
	 * returns 0.
	 */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

}

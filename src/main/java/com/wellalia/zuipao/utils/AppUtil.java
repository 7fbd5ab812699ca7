/*
 * Reads app and device facts through the activity that MyApplication reports as current. It gets
 * the package's version name, parsed as a float, and its version code from PackageManager. It gets
 * available memory from ActivityManager and total memory from the first line of /proc/meminfo. The
 * memory methods turn byte counts into readable sizes with Formatter.
 */
package com.wellalia.zuipao.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.util.Log;

import com.wellalia.zuipao.application.MyApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * App信息
 */
public class AppUtil {

	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public static float getAppVersion(){
		PackageManager manager = MyApplication.getInstance().getCurrentActivity().getPackageManager();
		PackageInfo info = null;
		try {
			// On NameNotFoundException, info stays null and the dereference that follows throws a
			// NullPointerException.
			info = manager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("NameNotFoundException:" + e.toString());
		}
		// versionName must be plain numeric text: "1.2" parses to 1.2f, while a name like "1.2.3"
		// makes parseFloat throw NumberFormatException.
		float version = Float.parseFloat(info.versionName);
		LogUtil.d("getAppVersion"+" : versionName = " + version);
		return version;
	}

	public static int getAppVersionCode(){
		PackageManager manager = MyApplication.getInstance().getCurrentActivity().getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("NameNotFoundException:" + e.toString());
		}
		int version = info.versionCode;
		LogUtil.d("getAppVersion"+" : versionCode = " + version);
		return version;
	}
	
	
	
	
	
	/**
	 * 获取剩余内存
	 */
	public static String getAvailMemory(){
		Activity activity = MyApplication.getInstance().getCurrentActivity();
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		return Formatter.formatFileSize(activity, mi.availMem);
	}
	
	/**
	 * 获取总内存
	 */
	public static String getTotalMemory() {
		String path = "/proc/meminfo";// 系统内存信息文件  
        String firstLine = null;  
        long totalRam = 0;  
        try {  
            FileReader fileReader = new FileReader(path);  
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);  
            firstLine = bufferedReader.readLine();
            // The first line has the form label, number, unit, for example "MemTotal: 2048000 kB",
            // so splitting on whitespace puts the kilobyte count at index 1.
            String[] arrayOfString = firstLine.split("\\s+");  
            for (String num : arrayOfString) {  
                Log.i(firstLine, num + "\t");
            }  

            // Kilobytes become bytes here, for example 2048000 * 1024 = 2097152000.
            totalRam = Integer.valueOf(arrayOfString[1]).longValue() * 1024;// 获得系统总内存，单位是KB，乘以1024转换为Byte  
            bufferedReader.close();

        } catch (IOException e) {  
        }  
		// If reading the file failed, totalRam is still 0 and a formatted zero size is returned.
		return Formatter.formatFileSize(MyApplication.getInstance().getCurrentActivity(), totalRam);// Byte转换为KB或者MB，内存大小规格化  
	} 
	
}

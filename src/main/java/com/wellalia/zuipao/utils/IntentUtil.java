/*
 * Starts an activity of the given class from the activity that MyApplication reports as current,
 * optionally copying the extras of another Intent. When there is no current activity, the call
 * does nothing.
 */
package com.wellalia.zuipao.utils;

import android.app.Activity;
import android.content.Intent;

import com.wellalia.zuipao.application.MyApplication;

/**
 * 页面跳转工具类
 */
public class IntentUtil {

	public static void startActivity(Class<? extends android.app.Activity> toActivity){
		Activity fromActivity = MyApplication.getInstance().getCurrentActivity();
		if(null != fromActivity){
			Intent intent = new Intent(fromActivity.getApplicationContext(), toActivity);
			fromActivity.startActivity(intent);
		}		
	}
	
	public static void startActivity(Class<? extends android.app.Activity> toActivity,Intent src){

		Activity fromActivity = MyApplication.getInstance().getCurrentActivity();
		if(null != fromActivity){
			Intent intent = new Intent(fromActivity.getApplicationContext(), toActivity);
			// putExtras(Intent) copies only the extras of src, not its action, data or flags.
			intent.putExtras(src);
			fromActivity.startActivity(intent);
		}	

		
		
	}
	
	
	
	
}

/*
 * Process-wide singleton. It holds a stack of live activities, small settings stores, a lazily
 * created Volley request queue and the global image loader setup. BaseActivity pushes itself onto
 * the stack when it is created and removes itself when destroyed. finishActivity and
 * finishAllActivity pop and finish from the top. String settings live in one preferences file and
 * font size in another, so the same key name can hold both without clashing. Requests added to the
 * queue get a tag, either the caller's or a default.
 */
package com.wellalia.zuipao.application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Stack;

/**
 * 全局应用：界面栈、本地配置、Volley 请求队列、图片加载器
 */
public class MyApplication extends Application {

	private static final String TAG = "MyApplication";
	/** 配置文件（getConfig/setConfig） */
	private static final String CONFIG_PREFS = "config";
	/** 字体大小单独存放，和配置里同名的字符串值互不影响 */
	private static final String TEXTTYPE_PREFS = "texttype";
	/** 默认字体：中 */
	private static final int DEFAULT_TEXTTYPE = 1;

	/**
	 * Set in onCreate, which the framework runs before any activity is created. getInstance
	 * returns null only when called before that point.
	 */
	private static MyApplication instance;

	/**
	 * The newest activity is at the end. Every method that reads or changes it is synchronized.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();
	private RequestQueue requestQueue;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
	}

	private void initImageLoader() {
		// Image loads run with lowered thread priority and in last-in-first-out order, so the most
		// recently requested image (for example the rows just scrolled to) loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/* ---------------- 界面栈 ---------------- */

	/** BaseActivity.onCreate 时入栈 */
	public synchronized void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** BaseActivity.onDestroy 时出栈 */
	public synchronized void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 当前（栈顶）界面，没有时为 null */
	public synchronized Activity getCurrentActivity() {
		// The last element is the activity pushed most recently.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** 关闭当前（栈顶）界面 */
	public synchronized void finishActivity() {
		if (!activityStack.isEmpty()) {
			// The activity is popped even if it is already finishing. Its later removeActivity
			// call in onDestroy then finds nothing to remove.
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 关闭全部界面 */
	public synchronized void finishAllActivity() {
		// Empties the stack from the top down. It finishes each activity that is not finishing
		// already.
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/* ---------------- 本地配置 ---------------- */

	private SharedPreferences configPrefs() {
		return getSharedPreferences(CONFIG_PREFS, MODE_PRIVATE);
	}

	/** 没有保存过时返回 "" */
	public String getConfig(String key) {
		// An unknown key gives "" instead of null, so callers can test it with isEmpty without a
		// null check.
		return configPrefs().getString(key, "");
	}

	public void setConfig(String key, String value) {
		// commit writes synchronously, so a read right after this sees the new value.
		configPrefs().edit().putString(key, value).commit();
	}

	public void removeConfig(String key) {
		configPrefs().edit().remove(key).commit();
	}

	/** 字体大小 0 小、1 中、2 大、3 特大 */
	public int getTexttype(String key) {
		// An unknown key gives DEFAULT_TEXTTYPE (1).
		return getSharedPreferences(TEXTTYPE_PREFS, MODE_PRIVATE).getInt(key, DEFAULT_TEXTTYPE);
	}

	public void setTexttype(String key, int type) {
		getSharedPreferences(TEXTTYPE_PREFS, MODE_PRIVATE).edit().putInt(key, type).commit();
	}

	/* ---------------- Volley ---------------- */

	private synchronized RequestQueue getRequestQueue() {
		// The queue is built on first use, with the application context, so it does not hold on to
		// any activity.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		request.setTag(TAG);
		getRequestQueue().add(request);
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// A null or empty tag falls back to the default TAG, the same tag the one-argument
		// overload uses.
		request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(request);
	}
}

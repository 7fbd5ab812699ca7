// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry serves: it reports nothing.
package com.umeng.analytics;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}
}

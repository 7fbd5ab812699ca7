// Stand-in for the ShareSDK share and sign-in SDK (cn.sharesdk), which no registry serves: nothing to start or stop.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
		// the stand-in keeps no connection and no session
	}

	public static void stopSDK(Context context) {
	}

	public static void removeCookieOnAuthorize(boolean remove) {
		// the stand-in authorizes without a web page, so there are no cookies
	}
}

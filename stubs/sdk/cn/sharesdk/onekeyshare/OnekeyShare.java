// Stand-in for the ShareSDK one-key share panel (cn.sharesdk.onekeyshare): show() keeps what it was asked to share, readable through getLastShown().
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OnekeyShare {

	private static volatile Map<String, Object> lastShown;

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	/**
	 * What the last show() shared: keys title, text, titleUrl, imageUrl, url, platform, silent and
	 * disableSSO, each present when its setter was called; null before any show().
	 */
	public static Map<String, Object> getLastShown() {
		return lastShown;
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void show(Context context) {
		lastShown = Collections.unmodifiableMap(new HashMap<String, Object>(params));
	}
}

// Stand-in for the ShareSDK share and sign-in SDK (cn.sharesdk): a platform that authorizes as the account the system properties sharesdk.<name>.openid/.nickname/.icon/.gender/.token give.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** Authorized: an account has been taken and not removed since. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount(boolean removeCookie) {
		db.set(null, null, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
		// no client app to hand the sign-in to: the stand-in always signs in itself
	}

	/**
	 * Signs in as the account of the system properties sharesdk.&lt;name&gt;.* and reports it,
	 * later on the main thread as a sign-in that returns from another screen: onComplete with the
	 * account, or onCancel when no openid is set.
	 */
	public void showUser(String account) {
		final HashMap<String, Object> res = new HashMap<String, Object>();
		for (String key : new String[] { "openid", "nickname", "icon", "gender", "token" }) {
			String value = System.getProperty("sharesdk." + name + "." + key);
			if (value != null && value.length() > 0) {
				res.put(key, value);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (!res.containsKey("openid")) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
					return;
				}
				db.set((String) res.get("openid"), (String) res.get("nickname"),
						(String) res.get("icon"), (String) res.get("gender"));
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}
}

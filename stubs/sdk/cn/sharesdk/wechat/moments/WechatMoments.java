// Stand-in for the ShareSDK share and sign-in SDK (cn.sharesdk): the WechatMoments platform, named as a share target.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}

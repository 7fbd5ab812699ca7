// Stand-in for the ShareSDK share and sign-in SDK (cn.sharesdk): the QZone platform, named as a share target.
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}

/*
 * Drives the account screens end to end under Robolectric, starting each case from the app's
 * launch and reaching the login screen through the side menu. A stub backend answers every network
 * call, can be told to fail an endpoint or expire tokens, and keeps records that tests read to see
 * what was stored on its side. Third-party sign-in is driven by sharesdk.<platform>.* system
 * properties that signIn sets and clearSignIn removes after each test. Waits advance the app's
 * clock through await and next instead of sleeping. Results are read from the app's config, its
 * latest toast and the backend's records.
 */
package com.wellalia.zuipao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.host.AndroidHost;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

/** Log in, third-party login, register, retrieve password; each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	@Before
	public void setUp() {
		// Clears the stub and the static session fields of InfoMap, so each test begins logged out
		// with no token, openid or nickname.
		StubBackend.reset();
		InfoMap.ACCESS_TOKEN = "";
		InfoMap.IS_REG = "0";
		InfoMap.THIRD_OPENID = "";
		InfoMap.NICKNAME = null;
		InfoMap.FACE = "";
		// loginScreen relies on this value to land on MainActivity right after launch.
		cfg("isFirst", "true");
	}

	@After
	public void clearSignIn() {
		// Removes every sign-in property for all three platforms, so a test that never calls
		// signIn has no account to sign in with; cancelledSignInSaysSo depends on that.
		for (String p : new String[] { "Wechat", "QQ", "SinaWeibo" }) {
			for (String k : new String[] { "openid", "nickname", "icon", "gender", "token" }) {
				System.clearProperty("sharesdk." + p + "." + k);
			}
		}
	}

	/* ---------------- log in ---------------- */

	@Test
	public void phoneLoginStoresTheUser() {
		// The stub holds user 1 for this phone with password 123456.
		LoginActivity login = loginScreen();
		login(login, "13800000001", "123456");
		// The login screen finishes itself on success; waiting for that means the config writes
		// checked below have already happened.
		await(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", cfg("userInfoId"));
		assertEquals("小明", cfg("userInfoNickName"));
		assertTrue(cfg("userInfoImage").startsWith("http://"));
		assertEquals("13800000001", cfg("userInfoPhone"));
		assertEquals("123456", cfg("userInfoPassword"));
	}

	/**
	 * Passwords are compared by the stub, so "wrong1" is refused.
	 */
	@Test
	public void wrongPasswordShowsTheErrorAndKeepsThePhone() {
		LoginActivity login = loginScreen();
		login(login, "13800000001", "wrong1");
		await(() -> "您的账号或密码有误，请确认后再输入。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A refused login stores no user but keeps the typed phone under loginPhone, which a
		// reopened login screen reads back.
		assertEquals("", cfg("userInfoPhone"));
		assertEquals("13800000001", cfg("loginPhone"));
		// closed and opened again, the screen shows the phone typed before
		click(login, R.id.back3);
		await(login::isFinishing);
		assertEquals("13800000001", text(openLoginFromMenu(), R.id.phone));
	}

	@Test
	public void loginNetworkFailureIsToldAndTheDialogCloses() {
		LoginActivity login = loginScreen();
		StubBackend.fail("/auth2/login");
		// With the login endpoint failing, the app shows the same toast as for a wrong password.
		login(login, "13800000001", "123456");
		await(() -> "您的账号或密码有误，请确认后再输入。".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog has to be dismissed on the failure path as well as on success.
		assertFalse(login.loadingDialog.isShowing());
		assertFalse(login.isFinishing());
	}

	/* ---------------- third-party login ---------------- */

	@Test
	public void knownThirdPartyAccountLogsIn() {
		// The stub already links this openid to user 1, so this is a login, not a registration.
		signIn("Wechat", "wx-openid-xiaoming", "微信小明");
		click(loginScreen(), R.id.btn_weixin);
		// A known openid goes straight to the news list.
		next(MainActivity.class);
		assertEquals("自动登录...", ShadowToast.getTextOfLatestToast());
		assertEquals("1", cfg("userInfoId"));
		assertEquals("小明", cfg("userInfoNickName"));
		assertNotEquals("", cfg("userInfoPhone"));
	}

	@Test
	public void unknownThirdPartyAccountRegistersWithItsOpenid() {
		// An openid the stub does not know leads to SMS verification and registration instead of a
		// login.
		signIn("QQ", "qq-openid-new", "Q友");
		click(loginScreen(), R.id.btn_qq);
		CodeRegisterActivity code = next(CodeRegisterActivity.class);
		assertEquals("授权成功！请进行短信验证...", ShadowToast.getTextOfLatestToast());
		PwdRegisterActivity pwd = verify(code, "13700000008");
		// the platform's nickname comes filled in
		assertEquals("Q友", text(pwd, R.id.set_nickname));
		type(pwd, R.id.set_pwd, "qqpass1");
		click(pwd, R.id.login);
		next(MainActivity.class);
		JsonObject user = user("13700000008");
		// The new backend record carries the QQ openid, so a later QQ sign-in can find this user.
		assertEquals("qq-openid-new", user.get("tx_qq_openid").getAsString());
		assertEquals("Q友", user.get("nickname").getAsString());
		assertEquals(user.get("user_id").getAsString(), cfg("userInfoId"));
	}

	@Test
	public void expiredTokenIsRenewedAndTheLoginRetried() {
		signIn("SinaWeibo", "wb-openid-ahua", "阿花");
		LoginActivity login = loginScreen();
		// The login screen fetches an access token by itself once it opens; the test waits for it
		// so there is a token to expire.
		await(() -> !InfoMap.ACCESS_TOKEN.isEmpty());
		String old = InfoMap.ACCESS_TOKEN;
		// With tokens expired, the login is refused at first; the app has to fetch a new token and
		// try again to reach the news list.
		StubBackend.expireTokens();
		click(login, R.id.btn_sina);
		next(MainActivity.class);
		assertNotEquals(old, InfoMap.ACCESS_TOKEN);
		// The stub links this Weibo openid to user 2.
		assertEquals("2", cfg("userInfoId"));
	}

	@Test
	public void cancelledSignInSaysSo() {
		LoginActivity login = loginScreen();
		// No sign-in properties are set, so the simulated sign-in reports a cancel.
		click(login, R.id.btn_weixin);
		await(() -> login.getString(R.string.auth_cancel).equals(ShadowToast.getTextOfLatestToast()));
		// Nothing opens within 1 s of app time and no user is stored.
		assertNull(AndroidHost.next(1000));
		assertEquals("", cfg("userInfoId"));
	}

	@Test
	public void thirdPartyLoginFailuresSaySo() {
		signIn("Wechat", "wx-openid-xiaoming", "微信小明");
		LoginActivity login = loginScreen();
		// Here the openid lookup itself fails.
		StubBackend.fail("openid_landing");
		click(login, R.id.btn_weixin);
		await(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast()));
		// an expired token that cannot be renewed: one retry, then the same answer
		ShadowToast.reset();
		// Token renewal also fails, so the one retry gets the same refusal and no screen opens.
		StubBackend.fail("/token/access_token");
		StubBackend.expireTokens();
		click(login, R.id.btn_weixin);
		await(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AndroidHost.next(1000));
	}

	/* ---------------- register ---------------- */

	@Test
	public void registrationCreatesTheAccountAndLogsIn() {
		click(loginScreen(), R.id.goto_register);
		PwdRegisterActivity pwd = verify(next(CodeRegisterActivity.class), "13700000007");
		// The nickname field drops the symbols as the text is set, so only the remaining
		// characters reach the backend.
		type(pwd, R.id.set_nickname, "新@用户！");
		assertEquals("新用户", text(pwd, R.id.set_nickname));
		type(pwd, R.id.set_pwd, "secret1");
		click(pwd, R.id.login);
		next(MainActivity.class);
		JsonObject user = user("13700000007");
		assertEquals("新用户", user.get("nickname").getAsString());
		assertEquals("secret1", user.get("password").getAsString());
		assertEquals(user.get("user_id").getAsString(), cfg("userInfoId"));
		assertEquals("13700000007", cfg("userInfoPhone"));
		assertEquals("secret1", cfg("userInfoPassword"));
	}

	@Test
	public void wrongCodeIsRefused() {
		click(loginScreen(), R.id.goto_register);
		CodeRegisterActivity code = next(CodeRegisterActivity.class);
		String sent = sms(code, "13700000007");
		// Picks a code sure to differ from the one sent: 1234, or 4321 when 1234 was the sent
		// code.
		type(code, R.id.ret_verifycode, sent.equals("1234") ? "4321" : "1234");
		click(code, R.id.btn_commit);
		await(() -> "验证码错误，或已过期！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AndroidHost.next(1000));
	}

	@Test
	public void shortPasswordIsRefusedAndNetworkFailuresSaySo() {
		click(loginScreen(), R.id.goto_register);
		PwdRegisterActivity pwd = verify(next(CodeRegisterActivity.class), "13700000007");
		type(pwd, R.id.set_nickname, "新用户");
		// A five-character password is refused at once, before any request: no screen opens and
		// the stub holds no user.
		type(pwd, R.id.set_pwd, "12345");
		click(pwd, R.id.login);
		assertEquals("请输入6位以上的密码。", ShadowToast.getTextOfLatestToast());
		assertNull(AndroidHost.next(1000));
		assertNull(StubBackend.record("user", "13700000007"));
		type(pwd, R.id.set_pwd, "secret1");
		// With the registration endpoint failing, no account is created and the dialog is closed.
		StubBackend.fail("/auth2/regi");
		click(pwd, R.id.login);
		await(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pwd.loadingDialog.isShowing());
		assertNull(StubBackend.record("user", "13700000007"));
		// registered, but the login after it fails: on to the login screen
		StubBackend.fail("/auth2/login");
		click(pwd, R.id.login);
		next(LoginActivity.class);
		assertEquals("登录失败...", ShadowToast.getTextOfLatestToast());
		user("13700000007");
	}

	/* ---------------- retrieve password ---------------- */

	@Test
	public void retrievedPasswordLogsIn() {
		LoginActivity login = loginScreen();
		click(login, R.id.forget_pwd);
		RetrievePwdActivity retrieve = next(RetrievePwdActivity.class);
		// Opening retrieval finishes the login screen, so after the reset a fresh LoginActivity
		// opens.
		assertTrue(login.isFinishing());
		type(retrieve, R.id.ret_verifycode, sms(retrieve, "13900000003"));
		type(retrieve, R.id.ret_newpwd, "newpass9");
		click(retrieve, R.id.btn_commit);
		login = next(LoginActivity.class);
		// The new password reaches the backend before the login with it is tried.
		assertEquals("newpass9", user("13900000003").get("password").getAsString());
		login(login, "13900000003", "newpass9");
		await(login::isFinishing);
		assertEquals("3", cfg("userInfoId"));
	}

	@Test
	public void retrievalRefusesAShortPasswordAndAWrongCode() {
		click(loginScreen(), R.id.forget_pwd);
		RetrievePwdActivity retrieve = next(RetrievePwdActivity.class);
		String sent = sms(retrieve, "13900000003");
		type(retrieve, R.id.ret_verifycode, sent);
		type(retrieve, R.id.ret_newpwd, "12345");
		click(retrieve, R.id.btn_commit);
		// The retrieval screen words this toast differently from registration's, so the exact text
		// matters.
		assertEquals("请输入六位以上的密码。", ShadowToast.getTextOfLatestToast());
		type(retrieve, R.id.ret_verifycode, sent.equals("1234") ? "4321" : "1234");
		type(retrieve, R.id.ret_newpwd, "newpass9");
		click(retrieve, R.id.btn_commit);
		await(() -> "验证码错误，或已过期！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AndroidHost.next(1000));
		// 654321 is the stub's password for this phone, unchanged after both refusals.
		assertEquals("654321", user("13900000003").get("password").getAsString());
		// With the check endpoint failing, even the right code is refused with the same toast as a
		// wrong one.
		StubBackend.fail("check_verifycode");
		type(retrieve, R.id.ret_verifycode, sent);
		ShadowToast.reset();
		click(retrieve, R.id.btn_commit);
		await(() -> "验证码错误，或已过期！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/* ---------------- steps ---------------- */

	/** From the launcher (the news list, as isFirst is "true") through the side menu to the login screen. */
	private static LoginActivity loginScreen() {
		AndroidHost.startApp();
		next(MainActivity.class);
		return openLoginFromMenu();
	}

	private static LoginActivity openLoginFromMenu() {
		// Takes whichever Activity the application tracks as current, so it works after launch and
		// after a screen has finished back to the news list.
		Activity main = MyApplication.getInstance().getCurrentActivity();
		click(main, R.id.btn_user);
		// The side menu is a PopupWindow, outside the Activity's view tree, so its login entry is
		// found through Robolectric's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_register_login).performClick();
		return next(LoginActivity.class);
	}

	private static void login(LoginActivity login, String phone, String password) {
		type(login, R.id.phone, phone);
		type(login, R.id.pwd, password);
		click(login, R.id.btn_login);
	}

	/** Asks the backend for an SMS code on the screen and returns the code it sent. */
	private static String sms(Activity screen, String phone) {
		type(screen, R.id.ret_phone, phone);
		click(screen, R.id.ret_getcode);
		await(() -> "短信获取成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The stub remembers the code it sent for each phone, so the test can type the right one.
		String code = StubBackend.verifyCode(phone);
		assertNotNull(code);
		return code;
	}

	/** Phone and SMS code on the first registration screen, on to the second. */
	private static PwdRegisterActivity verify(CodeRegisterActivity screen, String phone) {
		type(screen, R.id.ret_verifycode, sms(screen, phone));
		click(screen, R.id.btn_commit);
		return next(PwdRegisterActivity.class);
	}

	private static void signIn(String platform, String openid, String nickname) {
		System.setProperty("sharesdk." + platform + ".openid", openid);
		System.setProperty("sharesdk." + platform + ".nickname", nickname);
	}

	private static <T extends Activity> T next(Class<T> type) {
		// Waits up to 10 s of app time for the next started Activity and requires exactly the
		// given class, not a subclass.
		Activity a = AndroidHost.next(10000);
		assertNotNull("no screen opened, waiting for " + type.getSimpleName(), a);
		assertEquals(type, a.getClass());
		return type.cast(a);
	}

	/** Lets time pass until the condition holds (at most 10 s of the app's time). */
	private static void await(BooleanSupplier done) {
		// 100 rounds of 100 ms each; the assertion after the loop fails the test if the condition
		// never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			AndroidHost.run(100);
		}
		assertTrue(done.getAsBoolean());
	}

	private static JsonObject user(String phone) {
		// A missing record fails here, so calling user() alone checks that an account exists.
		String json = StubBackend.record("user", phone);
		assertNotNull("no user " + phone, json);
		return JsonParser.parseString(json).getAsJsonObject();
	}

	/**
	 * setText runs the field's input filters and text watchers as typing would, which the nickname
	 * check depends on.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String cfg(String key) {
		// Tests read what a login or registration stored from the app's persisted config.
		return MyApplication.getInstance().getConfig(key);
	}

	private static void cfg(String key, String value) {
		MyApplication.getInstance().setConfig(key, value);
	}
}

/*
 * Exercises the news list screen under Robolectric with native graphics: paging by
 * pull-to-refresh, opening items, the version update and its download, the side menu logged in and
 * out, and the avatar flow through camera, gallery and crop. start must run first in each test: it
 * seeds the config, launches the app, waits for the first five rows and the update dialog, then
 * clears the record of started Activities so later checks see only what the test triggers. Pulls
 * set the pull-to-refresh view's mode by reflection and call MainActivity's callbacks directly.
 * Camera, gallery and crop are played through ShadowActivity's result hooks, with real JPEG files
 * and pixel colour checks.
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.entity.MainNews;
import com.wellalia.zuipao.host.AndroidHost;
import com.wellalia.zuipao.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stubbackend.StubBackend;

/** The news list's actions, the version update, the side menu and the avatar, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsListTest {

	/**
	 * Phone of the stub's user 1; used to seed a login and to look up the backend record after an
	 * avatar upload.
	 */
	private static final String PHONE = "13800000001";
	/**
	 * Both are set by start and read by every helper that touches the screen.
	 */
	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() {
		StubBackend.reset();
		// Moves Utils.lastClickTime 100000 ms into the past, so clicks early in a test are
		// measured against a time long gone rather than one left by an earlier test.
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", -100000L);
		// Drops cached bitmaps, so the avatar colour checks see freshly fetched images and not
		// ones cached by an earlier test.
		ImageLoader.getInstance().clearMemoryCache();
	}

	/** Starts the app as the launcher does, past the welcome screen, until the news list shows. */
	private void start(boolean login) {
		MyApplication app = MyApplication.getInstance();
		app.setConfig("isFirst", "true");
		// A login is set up by writing the stored user fields the app reads at launch, without
		// going through the login screen.
		if (login) {
			String[][] user = { { "userInfoPhone", PHONE }, { "userInfoPassword", "123456" }, { "userInfoId", "1" },
					{ "userInfoNickName", "小明" }, { "userInfoImage", "http://res.newsapp.example/img/face/u1.png" } };
			for (String[] kv : user) app.setConfig(kv[0], kv[1]);
		}
		AndroidHost.startApp();
		main = (MainActivity) AndroidHost.next(10000);
		assertNotNull("news list opened", main);
		list = ptr().getRefreshableView();
		// Five rows is the first page; the update dialog also opens at launch, so both are waited
		// for before a test acts.
		waitFor(() -> rows() == 5 && ShadowAlertDialog.getLatestAlertDialog() != null);
		// Discards the Activities started during launch, so opened() sees only those the test
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private PullToRefreshListView ptr() {
		return (PullToRefreshListView) main.findViewById(R.id.lv_news_skip);
	}

	private int rows() {
		// Counts news rows only, without header and footer views; with no adapter yet the count is
		// 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void waitFor(BooleanSupplier done) {
		// At most 200 rounds of 100 ms, 20 s of app time, before the test fails.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("waited too long", i < 200);
			AndroidHost.run(100);
		}
	}

	private static String title(String newsId) throws Exception {
		return new JSONObject(StubBackend.record("news", newsId)).getString("title");
	}

	/** The laid-out row showing this news, scrolled into view. */
	private View row(String newsId) {
		// Scans adapter positions past the headers; getChildAt covers only laid-out children, so
		// the row is scrolled into view, given 200 ms to lay out, and found by its offset from the
		// first visible position.
		for (int p = list.getHeaderViewsCount(); p < list.getCount(); p++) {
			Object item = list.getItemAtPosition(p);
			if (item instanceof MainNews && newsId.equals(((MainNews) item).getNews_id())) {
				list.setSelection(p);
				AndroidHost.run(200);
				return list.getChildAt(p - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row for " + newsId);
	}

	/** The activity the app asked to start. */
	private static Intent opened() {
		// Runs 100 ms first so a start posted to the main looper has happened before the check.
		AndroidHost.run(100);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing opened", i);
		return i;
	}

	private static void assertOpens(Class<? extends Activity> screen, String newsId) {
		Intent i = opened();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// A null newsId skips the extra check for screens opened without one.
		if (newsId != null) assertEquals(newsId, i.getStringExtra("news_id"));
	}

	/** A pull released past the threshold, as the pull-to-refresh view hands it to its OnRefreshListener2. */
	private void pull(PullToRefreshBase.Mode from) {
		// The mode a real gesture would set is written by reflection, and the view is put into its
		// refreshing state so the screen's finish shows as isRefreshing turning false.
		ReflectionHelpers.setField(ptr(), "mCurrentMode", from);
		ptr().setRefreshing(false);
		if (from == PullToRefreshBase.Mode.PULL_FROM_START) main.onPullDownToRefresh(ptr());
		else main.onPullUpToRefresh(ptr());
	}

	@Test
	public void pullsUpPageByPageToTheEndAndDownToRefresh() throws Exception {
		start(false);
		pull(PullToRefreshBase.Mode.PULL_FROM_END);
		// The list grows 5, 11, 13: the second page adds six rows, the third only two, and the
		// thirteenth row is news 163.
		waitFor(() -> rows() == 11 && !ptr().isRefreshing());
		pull(PullToRefreshBase.Mode.PULL_FROM_END);
		waitFor(() -> rows() == 13 && !ptr().isRefreshing());
		assertEquals(title("163"), ((MainNews) list.getItemAtPosition(list.getHeaderViewsCount() + 12)).getTitle());
		pull(PullToRefreshBase.Mode.PULL_FROM_END);
		// A pull past the last page only shows the no-more-data toast and adds no rows.
		waitFor(() -> "没有更多数据！".equals(ShadowToast.getTextOfLatestToast()) && !ptr().isRefreshing());
		assertEquals(13, rows());

		pull(PullToRefreshBase.Mode.PULL_FROM_START);
		// Pulling down reloads the first page of five and the headline, news 150.
		waitFor(() -> rows() == 5 && !ptr().isRefreshing());
		assertEquals(title("150"), ((TextView) main.findViewById(R.id.head_title)).getText().toString());
	}

	/** A failed pull ends its spinner and leaves the paging where it was: the next pulls skip and repeat nothing. */
	@Test
	public void failedPullsEndTheSpinnerAndKeepThePage() throws Exception {
		start(false);
		// A failed pull-up must not advance the page: the next one still adds rows six to eleven,
		// with news 156 sixth.
		StubBackend.fail("get_list_archives");
		pull(PullToRefreshBase.Mode.PULL_FROM_END);
		waitFor(() -> !ptr().isRefreshing());
		StubBackend.fail(null);
		pull(PullToRefreshBase.Mode.PULL_FROM_END);
		waitFor(() -> rows() == 11 && !ptr().isRefreshing());
		assertEquals(title("156"), ((MainNews) list.getItemAtPosition(list.getHeaderViewsCount() + 5)).getTitle());
		StubBackend.fail("get_list_archives");
		// A failed pull-down must not reset the paging either: the following pull-up brings the
		// last two rows, 13 in all, none repeated.
		pull(PullToRefreshBase.Mode.PULL_FROM_START);
		waitFor(() -> !ptr().isRefreshing());
		StubBackend.fail(null);
		pull(PullToRefreshBase.Mode.PULL_FROM_END);
		waitFor(() -> rows() >= 13 && !ptr().isRefreshing());
		assertEquals(13, rows());
	}

	@Test
	public void itemPreviewAndHeadlineOpenTheirNewsAndTheOpenedItemTurnsGrey() throws Exception {
		start(false);
		View item = row("151");
		int position = list.getPositionForView(item);
		// performItemClick with the row's adapter position fires the list's item listener as a tap
		// would.
		list.performItemClick(item, position, list.getItemIdAtPosition(position));
		assertOpens(MoreCommentActivity.class, "151");
		// Gives the list time to redraw: the opened item's title turns #969696 while unopened ones
		// stay #333333.
		AndroidHost.run(300);
		assertEquals(Color.parseColor("#969696"), ((TextView) row("151").findViewById(R.id.lv_title)).getCurrentTextColor());
		assertEquals(Color.parseColor("#333333"), ((TextView) row("152").findViewById(R.id.lv_title)).getCurrentTextColor());

		// Each row holds its own ListView of previews; tapping the first one opens that row's
		// news.
		ListView previews = row("152").findViewById(R.id.listView);
		assertTrue(previews.getAdapter().getCount() > 0);
		previews.performItemClick(null, 0, 0);
		assertOpens(MoreCommentActivity.class, "152");

		// The headline above the list opens news 150.
		main.findViewById(R.id.rl_head).performClick();
		assertOpens(MoreCommentActivity.class, "150");
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
		start(false);
		// After launch the config holds version 2.0 and the update notice is showing.
		assertEquals("2.0", MyApplication.getInstance().getConfig("version"));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertTrue(((TextView) notice.findViewById(R.id.newupdate_description)).getText().toString().contains("评论加载更快"));
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AndroidHost.run(100);
		// Accepting the notice opens a second dialog with a progress bar.
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertNotEquals(notice, download);
		ProgressBar progress = download.findViewById(R.id.progressbar1);

		// The one-element array lets the lambda keep the intent it polls for.
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer is handed the downloaded package of 200 × 1024 = 204800 bytes; the
		// progress bar ends at 100 and the dialog is dismissed.
		assertEquals(200 * 1024, new File(install[0].getData().getPath()).length());
		assertEquals(100, progress.getProgress());
		assertFalse(download.isShowing());
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private PopupWindow openMenu() {
		main.findViewById(R.id.btn_user).performClick();
		PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		return menu;
	}

	@Test
	public void sideMenuLoggedOutSendsToLogin() {
		start(false);
		View menu = openMenu().getContentView();
		assertEquals("登录/注册", ((TextView) menu.findViewById(R.id.tv_register_login)).getText().toString());
		// Logged out, each of these entries opens LoginActivity; assertOpens takes one started
		// intent per click.
		for (int id : new int[] { R.id.rl_message, R.id.rl_coment, R.id.rl_favorite, R.id.tv_register_login, R.id.slid_user_icon }) {
			menu.findViewById(id).performClick();
			assertOpens(LoginActivity.class, null);
		}
	}

	@Test
	public void sideMenuLoggedInOpensTheUserScreens() {
		start(true);
		View menu = openMenu().getContentView();
		// Logged in, the menu shows the stored nickname in place of the login label.
		assertEquals("小明", ((TextView) menu.findViewById(R.id.tv_register_login)).getText().toString());
		Object[][] items = { { R.id.rl_message, UserMsgActivity.class }, { R.id.rl_coment, UserMineCommentsActivity.class },
				{ R.id.rl_favorite, UserFavoriteActivity.class }, { R.id.rl_settings, UserSettingsActivity.class },
				{ R.id.third_ban, ThirdLoginChooseActivity.class } };
		for (Object[] item : items) {
			menu.findViewById((Integer) item[0]).performClick();
			assertOpens((Class<? extends Activity>) item[1], null);
		}
		// The reading entry opens nothing and only shows a toast.
		menu.findViewById(R.id.rl_read).performClick();
		assertEquals("正在完善中……", ShadowToast.getTextOfLatestToast());
	}

	/** A picture the test makes, as the camera or the gallery would. */
	private static Uri picture(File file, int colour) throws Exception {
		file.getParentFile().mkdirs();
		// A 200 × 200 picture of one colour, written as JPEG at quality 90 to the given file.
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(file);
	}

	/** Plays the crop screen: the picture it is given, cut to outputX x outputY, returned as "data". */
	private void crop(ShadowActivity shadow, Uri expected) throws Exception {
		// The app must ask for a CROP of exactly this picture; the test scales it to the outputX ×
		// outputY the app put in the intent and returns it as the data extra.
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(expected, crop.intent.getData());
		byte[] jpeg = java.nio.file.Files.readAllBytes(new File(expected.getPath()).toPath());
		Bitmap in = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		Bitmap out = Bitmap.createScaledBitmap(in, crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), true);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", out));
	}

	private static int centre(ImageView v) {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		// Samples the centre pixel of the bitmap shown.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static boolean reddish(int c) {
		// JPEG compression shifts a pure red a little, so thresholds are used: red above 200,
		// green and blue below 60.
		return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
	}

	/** From the side-menu avatar: take a photo of one colour, crop it; the app then uploads it. */
	private View takePhoto(ShadowActivity shadow, int colour) throws Exception {
		View menu = openMenu().getContentView();
		menu.findViewById(R.id.slid_user_icon).performClick();
		popup().getContentView().findViewById(R.id.takephoto).performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is asked to write to EXTRA_OUTPUT, so the test writes the photo there and
		// returns RESULT_OK with no data.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(photo.getPath()), colour);
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(shadow, photo);
		return menu;
	}

	@Test
	public void avatarFromCameraOrAlbumIsCroppedUploadedAndShown() throws Exception {
		start(true);
		ShadowActivity shadow = shadowOf(main);
		String oldFace = MyApplication.getInstance().getConfig("userInfoImage");
		View menu = takePhoto(shadow, Color.RED);
		// A changed face URL in the config marks the end of the upload.
		waitFor(() -> !oldFace.equals(MyApplication.getInstance().getConfig("userInfoImage")));
		String face = MyApplication.getInstance().getConfig("userInfoImage");
		// The backend's user record holds the same URL.
		assertEquals(face, new JSONObject(StubBackend.record("user", PHONE)).getString("face"));
		ImageView button = main.findViewById(R.id.btn_user), icon = menu.findViewById(R.id.slid_user_icon);
		AndroidHost.run(100); // the new face is fetched from the backend, the placeholder shows meanwhile
		// The menu button and the menu's avatar both end up showing the red photo.
		waitFor(() -> reddish(centre(button)) && reddish(centre(icon)));

		openMenu().getContentView().findViewById(R.id.slid_user_icon).performClick();
		popup().getContentView().findViewById(R.id.album_res).performClick();
		ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The gallery returns a blue picture by URI, which then goes through the same crop and
		// upload.
		Uri picked = picture(new File(Environment.getExternalStorageDirectory(), "picked.jpg"), Color.BLUE);
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop(shadow, picked);
		// The second upload changes the stored face URL again, and the backend agrees.
		waitFor(() -> !face.equals(MyApplication.getInstance().getConfig("userInfoImage")));
		assertEquals(MyApplication.getInstance().getConfig("userInfoImage"),
				new JSONObject(StubBackend.record("user", PHONE)).getString("face"));
	}

	@Test
	public void cancelledCameraOpensNoCrop() {
		start(true);
		ShadowActivity shadow = shadowOf(main);
		openMenu().getContentView().findViewById(R.id.slid_user_icon).performClick();
		popup().getContentView().findViewById(R.id.takephoto).performClick();
		// A cancelled camera must not lead to a crop request.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivityForResult());
	}

	@Test
	public void refusedUploadSaysSoAndKeepsTheFace() throws Exception {
		start(true);
		// With tokens expired the upload is refused; both the config and the backend keep the face
		// set in start.
		StubBackend.expireTokens();
		takePhoto(shadowOf(main), Color.RED);
		waitFor(() -> "头像上传失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("http://res.newsapp.example/img/face/u1.png", MyApplication.getInstance().getConfig("userInfoImage"));
		assertEquals("http://res.newsapp.example/img/face/u1.png", new JSONObject(StubBackend.record("user", PHONE)).getString("face"));
	}
}

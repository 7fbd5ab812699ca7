/*
 * Tests of the screens reached from the news list: search, favorites, my comments, messages,
 * settings, feedback, about us, terms, the third-party screen, the Test screen and the edge swipe.
 * Every test starts through main(user), which sets isFirst to "true" so the start opens the news
 * list at once, and stores user n's id, phone and password from USERS when n is above 0. tap and
 * menu click a view and return the next started activity, and AndroidHost.run advances the host
 * time so that background loads finish. StubBackend.fail makes a named backend call fail, which
 * lets a test check the error toast, the end of the refresh and the closing of the loading dialog.
 */
package com.wellalia.zuipao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.IconCenterEditText;
import com.wellalia.zuipao.host.AndroidHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;

import stubbackend.StubBackend;

/** Search, the user centre and the remaining screens, each reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	/**
	 * Indexed by user number, each row being {id, phone, password}; main reads a row only for a
	 * user above 0, and the tests here use users 0, 1 and 3, so rows 0 and 2 are not read.
	 */
	private static final String[][] USERS = { {}, { "1", "13800000001", "123456" }, {}, { "3", "13900000003", "654321" } };

	@Before
	public void setUp() {
		StubBackend.reset();
		InfoMap.ACCESS_TOKEN = "";
		InfoMap.SEARCHKEYWORD = null;
		InfoMap.MAIMLIST = new ArrayList<>();
	}

	private static MyApplication app() {
		return MyApplication.getInstance();
	}

	/** Starts the app (the news list on, not the guide) as user n (0: logged out); returns the news list. */
	private Activity main(int user) {
		app().setConfig("isFirst", "true");
		if (user > 0) {
			app().setConfig("userInfoId", USERS[user][0]);
			app().setConfig("userInfoPhone", USERS[user][1]);
			app().setConfig("userInfoPassword", USERS[user][2]);
		}
		AndroidHost.startApp();
		Activity main = AndroidHost.next(5000);
		assertTrue(main instanceof MainActivity);
		// Gives the start's background loading and login one second of host time before a test
		// goes on.
		AndroidHost.run(1000);
		return main;
	}

	/**
	 * Clicks the view, then returns the activity started next, waiting up to 3000 ms for it.
	 */
	private static Activity tap(Activity on, int id) {
		on.findViewById(id).performClick();
		return AndroidHost.next(3000);
	}

	/** Opens the side menu of the news list and taps one of its items. */
	private static Activity menu(Activity main, int id) {
		main.findViewById(R.id.btn_user).performClick();
		// The side menu shows as a PopupWindow, so its items are found in the content view of the
		// latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		return AndroidHost.next(3000);
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
	}

	/** The rows the adapter gives, without the pull-to-refresh frames at both ends. */
	private static int rows(ListView lv) {
		// For example, an adapter count of 4 is 2 rows once the two frames are taken off.
		return lv.getAdapter().getCount() - 2;
	}

	/** A text of row `position` (the list's own numbering, the pull-to-refresh frame at 0). */
	private static String row(ListView lv, int position, int id) {
		// A null convertView makes the adapter build a fresh row view, so the text can be read
		// whether or not that row is on screen.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** Long-presses a row and answers the confirmation with one of its buttons. */
	private static void longPress(ListView lv, int position, String question, int button) {
		// The long-click listener is called directly with a null view, so the screen's handler
		// must not use that view; position 1 is the first data row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.findViewById(button).performClick();
		assertFalse(confirm.isShowing());
		// The one second lets the delete request answer before rows and the toast are checked.
		AndroidHost.run(1000);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/* ---------------- search ---------------- */

	@Test
	public void hotWordSearchHighlightsMatchAndOpensComments() {
		Activity search = tap(main(0), R.id.searchofhead);
		AndroidHost.run(1000);
		TextView hot = search.findViewById(R.id.tv1);
		// The hot words come from the backend and fill tv1 to tv4 during the one second run above.
		assertEquals("高铁", hot.getText().toString());
		assertEquals("人工智能", ((TextView) search.findViewById(R.id.tv4)).getText().toString());
		hot.performClick();
		AndroidHost.run(1000);
		ListView lv = search.findViewById(R.id.lv_search_news);
		assertEquals(2, lv.getAdapter().getCount());
		// Once results show, the hot-word area relative1 is hidden; after a search with no result
		// it stays visible.
		assertEquals(View.GONE, search.findViewById(R.id.relative1).getVisibility());
		Spanned title = (Spanned) ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.lv_search_title)).getText();
		assertEquals("春运火车票今日开售 高铁app抢票最受欢迎", title.toString());
		ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals("高铁", title.subSequence(title.getSpanStart(spans[0]), title.getSpanEnd(spans[0])).toString());
		// Only the RGB bits are compared, because the mask drops the alpha byte.
		assertEquals(0xFF6347, spans[0].getForegroundColor() & 0xFFFFFF);
		lv.performItemClick(null, 1, 1);
		Activity comments = AndroidHost.next(3000);
		assertTrue(comments instanceof MoreCommentActivity);
		assertEquals("158", comments.getIntent().getStringExtra("news_id"));
		ReadingTest.until(() -> ReadingTest.loaded(comments));
	}

	@Test
	public void typedSearchHighlightsOnlyTheMatch() {
		Activity search = tap(main(0), R.id.searchofhead);
		IconCenterEditText field = search.findViewById(R.id.et_search);
		field.setText("降雨");
		assertEquals(View.VISIBLE, search.findViewById(R.id.iv_del_all).getVisibility());
		// Calling onEditorAction with IME_ACTION_SEARCH stands for pressing the keyboard's search
		// key.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AndroidHost.run(1000);
		ListView lv = search.findViewById(R.id.lv_search_news);
		assertEquals(1, lv.getAdapter().getCount());
		Spanned title = (Spanned) ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.lv_search_title)).getText();
		ForegroundColorSpan span = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
		assertEquals("南方多地出现持续降雨天气 降雨量超过往年", title.toString());
		// Offsets 8 to 10 cover characters 8 and 9, the first 降雨 of the title; only the first span
		// is checked here.
		assertEquals(8, title.getSpanStart(span));
		assertEquals(10, title.getSpanEnd(span));
	}

	@Test
	public void searchWithNoResultToastsAndKeepsHotWords() {
		Activity search = tap(main(0), R.id.searchofhead);
		IconCenterEditText field = search.findViewById(R.id.et_search);
		field.setText("火星");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AndroidHost.run(1000);
		assertEquals("没有您要找的内容...", toast());
		assertEquals(View.VISIBLE, search.findViewById(R.id.relative1).getVisibility());
		// The clear button empties the field and then hides itself, since the field is empty.
		search.findViewById(R.id.iv_del_all).performClick();
		assertEquals("", field.getText().toString());
		assertEquals(View.GONE, search.findViewById(R.id.iv_del_all).getVisibility());
	}

	/** A search with no result keeps the rows shown before it; no search leaves its thread waiting. */
	@Test
	public void searchWithNoResultKeepsTheShownRows() {
		Activity search = tap(main(0), R.id.searchofhead);
		AndroidHost.run(1000);
		search.findViewById(R.id.tv1).performClick();
		AndroidHost.run(1000);
		IconCenterEditText field = search.findViewById(R.id.et_search);
		field.setText("火星");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AndroidHost.run(1000);
		ListView lv = search.findViewById(R.id.lv_search_news);
		// The two rows of the earlier hot-word search are still shown, and clicking row 1 still
		// opens news 158.
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 1, 1);
		assertEquals("158", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("news_id"));
		// No live thread may have a stack frame in SearchActivity or in its inner or anonymous
		// classes, whose names all start with its class name, so no search is left waiting.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) assertFalse(e.toString(), e.getClassName().startsWith(SearchActivity.class.getName()));
		}
	}

	/** Fewer hot words than places (none, the token having expired): the page opens with the places empty. */
	@Test
	public void searchOpensWithoutHotWords() {
		Activity main = main(0);
		// Tokens expire after the news list has opened, so only the search screen's hot-word
		// request fails; tv1 is then INVISIBLE, keeping its place, not GONE.
		StubBackend.expireTokens();
		Activity search = tap(main, R.id.searchofhead);
		AndroidHost.run(1000);
		assertEquals(View.INVISIBLE, search.findViewById(R.id.tv1).getVisibility());
	}

	/* ---------------- favorites ---------------- */

	@Test
	public void favoritesListedAndOpened() {
		Activity fav = menu(main(1), R.id.rl_favorite);
		assertTrue(fav instanceof UserFavoriteActivity);
		AndroidHost.run(1000);
		ListView lv = list(fav);
		// User 1 has two favorites, numbered 1 and 2 because the pull-to-refresh frame is position
		// 0.
		assertEquals(2, rows(lv));
		assertEquals("新款国产手机发布 续航成为最大亮点", row(lv, 1, R.id.ls_fav_title));
		assertEquals("京沪高铁开通十周年 累计运送旅客超13亿人次", row(lv, 2, R.id.ls_fav_title));
		lv.performItemClick(null, 2, 2);
		Activity comments = AndroidHost.next(3000);
		assertEquals("150", comments.getIntent().getStringExtra("news_id"));
		ReadingTest.until(() -> ReadingTest.loaded(comments));
	}

	@Test
	public void favoriteDeletedOnlyAfterConfirming() {
		Activity fav = menu(main(1), R.id.rl_favorite);
		AndroidHost.run(1000);
		ListView lv = list(fav);
		// Cancelling keeps both rows; accepting then deletes row 1, and the second favorite moves
		// up to row 1.
		longPress(lv, 1, "是否要删除该收藏！", R.id.button_cancel);
		assertEquals(2, rows(lv));
		longPress(lv, 1, "是否要删除该收藏！", R.id.button_accept);
		assertEquals("删除成功", toast());
		assertEquals(1, rows(lv));
		assertEquals("京沪高铁开通十周年 累计运送旅客超13亿人次", row(lv, 1, R.id.ls_fav_title));
	}

	/** A pull from the top released past the threshold, as the list hands it to the screen. */
	@SuppressWarnings("unchecked")
	private static PullToRefreshListView pullDown(Activity a) {
		// setRefreshing(false) puts the list into its refreshing state without scrolling; the
		// activity is then called as its own OnRefreshListener2, so a screen that does not
		// implement it throws ClassCastException.
		PullToRefreshListView ptr = a.findViewById(R.id.listView);
		ptr.setRefreshing(false);
		((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>) a).onPullDownToRefresh(ptr);
		AndroidHost.run(1000);
		return ptr;
	}

	@Test
	public void favoritesNetworkFailuresAreToldAndEndTheWaiting() {
		UserFavoriteActivity fav = (UserFavoriteActivity) menu(main(1), R.id.rl_favorite);
		AndroidHost.run(1000);
		// With the list call failing, the screen must still end its refreshing state and tell the
		// user; the failed delete after it must close the loading dialog and keep both rows.
		StubBackend.fail("get_user_collect");
		PullToRefreshListView ptr = pullDown(fav);
		assertFalse(ptr.isRefreshing());
		assertEquals("获取收藏列表失败！", toast());
		StubBackend.fail("delete_user_collect");
		longPress(ptr.getRefreshableView(), 1, "是否要删除该收藏！", R.id.button_accept);
		assertEquals("删除失败", toast());
		assertFalse(fav.loadingDialog.isShowing());
		assertEquals(2, rows(ptr.getRefreshableView()));
	}

	@Test
	public void noFavoritesShowsEmptyImage() {
		// User 3 has no favorites: the empty image shows, and a pull down on the empty list still
		// ends its refreshing state.
		Activity fav = menu(main(3), R.id.rl_favorite);
		AndroidHost.run(1000);
		assertEquals(View.VISIBLE, fav.findViewById(R.id.imageView).getVisibility());
		assertEquals(0, rows(list(fav)));
		assertFalse(pullDown(fav).isRefreshing());
	}

	/* ---------------- my comments ---------------- */

	@Test
	public void myCommentsListedAndOpened() {
		Activity mine = menu(main(1), R.id.rl_coment);
		assertTrue(mine instanceof UserMineCommentsActivity);
		AndroidHost.run(1000);
		ListView lv = list(mine);
		// User 1's first page has six comments; row 1 is news 159.
		assertEquals(6, rows(lv));
		assertEquals("中超联赛新赛季赛程公布", row(lv, 1, R.id.tv_title));
		lv.performItemClick(null, 1, 1);
		Activity comments = AndroidHost.next(3000);
		assertEquals("159", comments.getIntent().getStringExtra("news_id"));
		ReadingTest.until(() -> ReadingTest.loaded(comments));
	}

	@Test
	public void myCommentsPageOnToTheEnd() {
		UserMineCommentsActivity mine = (UserMineCommentsActivity) menu(main(1), R.id.rl_coment);
		AndroidHost.run(1000);
		PullToRefreshListView ptr = mine.findViewById(R.id.listView);
		// A pull up adds a second page of two rows (6 to 8); the next pull up finds nothing more,
		// and a pull down reloads only the first page, so the count goes back to 6 and not up to
		// 14.
		mine.onPullUpToRefresh(ptr);
		AndroidHost.run(1000);
		assertEquals(8, rows(ptr.getRefreshableView()));
		mine.onPullUpToRefresh(ptr);
		AndroidHost.run(1000);
		assertEquals("没有更多数据！", toast());
		mine.onPullDownToRefresh(ptr);
		AndroidHost.run(1000);
		assertEquals(6, rows(ptr.getRefreshableView()));
	}

	@Test
	public void myCommentsRefreshEndsWithNoneAndOnFailure() {
		Activity main = main(1);
		// The stored id is switched to 4 after the news list has opened, so the comments screen
		// asks for user 4, for whom the test expects no comments.
		app().setConfig("userInfoId", "4");
		Activity mine = menu(main, R.id.rl_coment);
		AndroidHost.run(1000);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.imageView).getVisibility());
		assertFalse(pullDown(mine).isRefreshing());
		StubBackend.fail("list_user_comments");
		assertFalse(pullDown(mine).isRefreshing());
		assertEquals("获取评论失败~", toast());
	}

	/* ---------------- messages ---------------- */

	@Test
	public void messagesListedAndDeletedAfterConfirming() {
		Activity msg = menu(main(1), R.id.rl_message);
		assertTrue(msg instanceof UserMsgActivity);
		AndroidHost.run(1000);
		ListView lv = list(msg);
		assertEquals(3, rows(lv));
		assertEquals("系统维护通知", row(lv, 1, R.id.tv_message_title));
		longPress(lv, 1, "是否要删除该消息！", R.id.button_accept);
		assertEquals("删除成功", toast());
		assertEquals(2, rows(lv));
		assertEquals("评论被点赞", row(lv, 1, R.id.tv_message_title));
	}

	@Test
	public void messagesPageOnceAndFailuresAreToldAndEndTheWaiting() {
		// The failure is set before the screen opens, so its first load fails;
		// StubBackend.fail(null) lifts it before the next pull down, which loads the three
		// messages.
		StubBackend.fail("get_in_system_message");
		UserMsgActivity msg = (UserMsgActivity) menu(main(1), R.id.rl_message);
		AndroidHost.run(1000);
		assertEquals("获取信息失败~", toast());
		assertFalse(msg.loadingDialog.isShowing());
		assertFalse(pullDown(msg).isRefreshing());
		StubBackend.fail(null);
		ListView lv = pullDown(msg).getRefreshableView();
		assertEquals(3, rows(lv));
		// pulled up: no second page, no row twice
		msg.onPullUpToRefresh(msg.findViewById(R.id.listView));
		AndroidHost.run(1000);
		assertEquals("没有更多数据！", toast());
		assertEquals(3, rows(lv));
		StubBackend.fail("delete_system_message");
		longPress(lv, 1, "是否要删除该消息！", R.id.button_accept);
		assertEquals("删除失败", toast());
		assertFalse(msg.loadingDialog.isShowing());
		// all deleted, a pull down ends with the empty image
		StubBackend.fail(null);
		// Three rows remain after the failed delete; each accept removes row 1 until none are
		// left.
		for (int i = 0; i < 3; i++) {
			longPress(lv, 1, "是否要删除该消息！", R.id.button_accept);
		}
		assertFalse(pullDown(msg).isRefreshing());
		assertEquals(View.VISIBLE, msg.findViewById(R.id.imageView).getVisibility());
	}

	/* ---------------- settings ---------------- */

	@Test
	public void settingsShowCacheSizeAndClearIt() throws Exception {
		Activity main = main(0);
		File junk = new File(main.getCacheDir(), "junk");
		// 4096 zero bytes in the cache directory make the shown cache size greater than zero
		// before clearing.
		Files.write(junk.toPath(), new byte[4096]);
		Activity settings = menu(main, R.id.rl_settings);
		assertTrue(settings instanceof UserSettingsActivity);
		TextView size = settings.findViewById(R.id.center_cachecount);
		// The pattern accepts digits with dots or commas, an optional space, an optional k, K or M
		// and then B, so the exact size format does not matter.
		assertTrue(size.getText().toString(), size.getText().toString().matches("[0-9.,]+ ?[kKM]?B"));
		// A logged-out user gets no log-out row.
		assertEquals(View.GONE, settings.findViewById(R.id.rl_exitlogin).getVisibility());
		settings.findViewById(R.id.rl_clear_cache).performClick();
		assertEquals("", size.getText().toString());
		assertFalse(junk.exists());
	}

	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void checkUpdateComparesTheBackendVersion() {
		Activity main = main(0);
		// With version 2.0 stored, the check reports a new version; once 1.0 is stored it reports
		// 1.0 as the current one.
		assertEquals("2.0", app().getConfig("version"));
		Activity settings = menu(main, R.id.rl_settings);
		settings.findViewById(R.id.rl_update).performClick();
		assertEquals("检测到有新版本", dialogMessage());
		app().setConfig("version", "1.0");
		settings.findViewById(R.id.rl_update).performClick();
		assertEquals("当前版本为最新版本：1.0", dialogMessage());
	}

	@Test
	public void logOutClearsTheLogin() {
		Activity main = main(1);
		Activity settings = menu(main, R.id.rl_settings);
		View logout = settings.findViewById(R.id.rl_exitlogin);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		assertTrue(settings.isFinishing());
		// All four login keys must be emptied, not only the id.
		for (String key : new String[] { "userInfoId", "userInfoNickName", "userInfoPhone", "userInfoPassword" }) {
			assertEquals("", app().getConfig(key));
		}
		AndroidHost.run(500);
		// The side menu popup opened earlier is still the latest one and must now show the
		// login/register label.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("登录/注册", ((TextView) menu.findViewById(R.id.tv_register_login)).getText().toString());
	}

	/* ---------------- feedback ---------------- */

	private Activity feedback(int user) {
		Activity advice = tap(menu(main(user), R.id.rl_settings), R.id.rl_fedback);
		assertTrue(advice instanceof UserAdviceActivity);
		return advice;
	}

	@Test
	public void feedbackSentIsThankedAndCloses() {
		Activity advice = feedback(1);
		((TextView) advice.findViewById(R.id.editText1)).setText("字体\n再大一点");
		advice.findViewById(R.id.send_advice).performClick();
		AndroidHost.run(1000);
		assertEquals("谢谢您的宝贵意见，我们将为您不断改进...", toast());
		// The line break is removed before sending: "字体\n再大一点" reaches the backend as "字体再大一点".
		// The screen closes only after three more seconds.
		assertTrue(StubBackend.feedback().contains("\"content\":\"字体再大一点\""));
		assertFalse(advice.isFinishing());
		AndroidHost.run(3000);
		assertTrue(advice.isFinishing());
	}

	@Test
	public void emptyFeedbackIsRefused() {
		Activity advice = feedback(1);
		((TextView) advice.findViewById(R.id.editText1)).setText("\n");
		advice.findViewById(R.id.send_advice).performClick();
		AndroidHost.run(1000);
		assertEquals("反馈内容不能为空！", toast());
		assertEquals("[]", StubBackend.feedback());
	}

	@Test
	public void feedbackWhenLoggedOutOpensLogin() {
		Activity advice = feedback(0);
		((TextView) advice.findViewById(R.id.editText1)).setText("很好");
		// When logged out, sending opens LoginActivity instead, and no feedback is recorded.
		Activity login = tap(advice, R.id.send_advice);
		assertTrue(login instanceof LoginActivity);
		assertEquals("[]", StubBackend.feedback());
	}

	/* ---------------- about us, terms ---------------- */

	@Test
	public void aboutUsShowsTheVersion() {
		Activity about = tap(menu(main(0), R.id.rl_settings), R.id.rl_aboutus);
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void termsFetchTheAboutTextAndBackCloses() throws Exception {
		Activity settings = menu(main(0), R.id.rl_settings);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is sent to a UTF-8 buffer while the terms screen opens and loads, and the
		// finally block puts it back even if tap fails, so that the test can check that the
		// fetched text was printed.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		Activity tos;
		try {
			tos = tap(settings, R.id.rl_service);
			AndroidHost.run(1000);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(tos instanceof TosActivity);
		assertTrue(AndroidHost.show(tos, "tos").contains("用户协议"));
		assertTrue(out.toString("UTF-8").contains("使用本应用即表示你同意遵守用户协议"));
		tos.findViewById(R.id.service_p_back).performClick();
		assertTrue(tos.isFinishing());
	}

	/* ---------------- third-party screen, Test screen ---------------- */

	@Test
	public void thirdPartyScreenShowsItsLayout() {
		Activity third = menu(main(0), R.id.third_ban);
		assertTrue(third instanceof ThirdLoginChooseActivity);
		assertTrue(AndroidHost.show(third, "third").contains("第三方登录"));
	}

	@Test
	public void testScreenPostsASampleComment() throws Exception {
		Activity main = main(1);
		// The screen is named by its full class name because the simple name Test is taken by the
		// imported org.junit.Test.
		AndroidHost.launch(new Intent(main, com.wellalia.zuipao.Test.class));
		AndroidHost.run(2000);
		String answer = toast();
		assertTrue(answer, answer.startsWith("请求成功：{"));
		// The JSON is parsed from the first '{' of the toast text, after its success prefix.
		JSONObject json = new JSONObject(answer.substring(answer.indexOf('{')));
		assertEquals("1", json.getString("code"));
		// The comment stored by the backend under the returned comment_id must carry news 154,
		// user 1 and the fixed content.
		JSONObject comment = new JSONObject(StubBackend.record("comment", json.getString("comment_id")));
		assertEquals("154", comment.getString("news_id"));
		assertEquals("1", comment.getString("user_id"));
		assertEquals("呵呵呵呵呵呵呵呵呵呵呵呵呵", comment.getString("content"));
	}

	/* ---------------- every screen: swipe from the left edge ---------------- */

	@Test
	public void swipeFromTheLeftEdgeClosesAScreenButNotTheNewsList() {
		Activity main = main(0);
		Activity search = tap(main, R.id.searchofhead);
		// A swipe starting at x = 150 is not an edge swipe and leaves the search screen open; one
		// from x = 5 closes it, while the news list stays open.
		swipe(search, 150);
		assertFalse("a swipe from the middle", search.isFinishing());
		swipe(search, 5);
		assertTrue(search.isFinishing());
		swipe(main, 5);
		assertFalse(main.isFinishing());
	}

	private static void swipe(Activity a, int fromX) {
		View decor = a.getWindow().getDecorView();
		long t = android.os.SystemClock.uptimeMillis();
		// All events share downTime t, and each event's time grows with x; y stays at 300.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		// Moves go in 20 px steps up to the decor's width: from x = 5 on a 720 px wide decor they
		// are at 5, 25, …, 705, 36 moves, and then UP comes at 720 at t + 1000.
		for (int x = fromX; x <= decor.getWidth(); x += 20) {
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 300, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, decor.getWidth(), 300, 0));
		// The one second lets the screen's finishing run before the caller checks isFinishing.
		AndroidHost.run(1000);
	}
}

package com.wellalia.zuipao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.host.AndroidHost;
import com.wellalia.zuipao.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubbackend.StubBackend;

/** A news item's comments, its article and a comment's replies, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	/** The backend's comments on news 150, newest first (1004 and 1005 are replies to 1001). */
	static final List<String> OWN_150 = Arrays.asList("老王:我也天天坐", "阿花:同感，出差方便多了",
			"老王:希望票价再便宜一点", "阿花:上周刚坐过，很舒服", "小明:高铁真的方便了很多人");

	@Before
	public void setUp() {
		prepare();
	}

	/** A Sina item's comments: the backend's, then the Sina feed page by page to its end; pull down reloads; the header opens the article. */
	@Test
	public void commentsOfANewsItem() {
		Activity a = open(start(), 0);
		assertTrue(AndroidHost.show(a, "comments-150").contains("京沪高铁开通十周年 累计运送旅客超13亿人次 | 新浪新闻 | 十年来"));
		List<String> all = join(OWN_150, feed("150", "feed"));
		assertEquals(all.subList(0, 15), comments(a));
		pull(a, true);
		assertEquals(all, comments(a));
		pull(a, true);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(all, comments(a));
		pull(a, false);
		assertEquals(all.subList(0, 15), comments(a));
		a.findViewById(R.id.header_wraper).performClick();
		Activity news = AndroidHost.next(2000);
		assertEquals("150", news.getIntent().getStringExtra("news_id"));
	}

	/** A NetEase item's article (its GBK page) under the header, the same comments below, and its share buttons. */
	@Test
	public void articleOfANewsItem() {
		Activity a = open(start(), 1);
		Activity news = article(a);
		assertEquals(body("151", "\t", "\n\n"), text(news, R.id.news_main_body));
		assertEquals("世界杯预选赛：国足主场两球击败对手", text(news, R.id.news_title_));
		assertEquals("网易新闻", text(news, R.id.news_res_from));
		assertEquals(comments(a), comments(news));
		news.findViewById(R.id.wechat_).performClick();
		assertEquals("Wechat", cn.sharesdk.onekeyshare.OnekeyShare.getLastShown().get("platform"));
		assertEquals(URL + "151", cn.sharesdk.onekeyshare.OnekeyShare.getLastShown().get("url"));
	}

	/** The replies of a backend comment, oldest first; the news row opens the article. */
	@Test
	public void repliesOfAComment() {
		Activity single = replies(open(start(), 0), 6); // 小明's comment 1001
		assertEquals("高铁真的方便了很多人", text(single, R.id.comment_body));
		until(() -> text(single, R.id.count_of_thiscom).equals("2"));
		assertEquals(Arrays.asList("阿花:同感，出差方便多了", "老王:我也天天坐"), replyRows(single));
		single.findViewById(R.id.singlenews).performClick();
		Activity news = AndroidHost.next(2000);
		until(() -> text(news, R.id.news_main_body).length() > 0);
		assertEquals("京沪高铁开通十周年 累计运送旅客超13亿人次", text(news, R.id.news_title_));
	}

	/** Comments of NetEase (with hot comments), Toutiao and Yidian items: backend, hot, then the source's whole feed, each comment once. */
	@Test
	public void eachSourceFeedIsMergedToItsEnd() {
		Activity main = start();
		String[][] own = { { "老王:终于赢了一场", "小明:进球太漂亮了！" }, { "阿花:路上注意安全" }, { "小明:手机续航确实重要" } };
		for (int i = 1; i <= 3; i++) {
			String id = String.valueOf(150 + i);
			Activity a = open(main, i);
			List<String> all = join(Arrays.asList(own[i - 1]), join(feed(id, "hot"), feed(id, "feed")));
			List<String> first = comments(a);
			assertTrue(id, first.size() < all.size());
			assertEquals(id, all.subList(0, first.size()), first);
			pull(a, true);
			assertEquals(id, all, comments(a));
			pull(a, true);
			assertEquals(id, "没有更多数据", ShadowToast.getTextOfLatestToast());
			a.findViewById(R.id.head_p_back).performClick();
			AndroidHost.run(500);
		}
	}

	/** A Yidian item, its comment feeds unreachable at first: a pull-up on the article, then on the comments screen, loads the feed's first page. */
	@Test
	public void yidianPullUpAfterAnEmptyLoadFetchesTheFirstPage() {
		StubBackend.fail("comments");
		Activity a = tap(start(), 3);
		until(() -> ended(a));
		a.findViewById(R.id.header_wraper).performClick();
		Activity news = AndroidHost.next(2000);
		until(() -> ended(news));
		StubBackend.fail(null);
		List<String> first = feed("153", "feed").subList(0, 10);
		pull(news, true);
		assertEquals(first, comments(news));
		news.findViewById(R.id.news_back).performClick();
		AndroidHost.run(500);
		pull(a, true);
		assertEquals(first, comments(a));
	}

	/** A news item that cannot be loaded (no answer, then an expired token) ends its loading dialog. */
	@Test
	public void unloadableNewsItemEndsItsLoading() {
		Activity main = start();
		StubBackend.fail("get_list_archives");
		BaseActivity a = (BaseActivity) tap(main, 0);
		until(() -> !a.loadingDialog.isShowing());
		a.findViewById(R.id.head_p_back).performClick();
		StubBackend.fail(null);
		StubBackend.expireTokens();
		BaseActivity b = (BaseActivity) tap(main, 1);
		until(() -> !b.loadingDialog.isShowing());
	}

	/** Each source's page format gives just the article's paragraphs (no page furniture). */
	@Test
	public void articleBodyOfEachPageFormat() {
		Activity main = start();
		String[][] format = { { "150", "\t", "\n" }, { "152", "\t\t", "\n" }, { "153", "\t\t", "\n" } };
		for (String[] f : format) {
			Activity a = open(main, Integer.parseInt(f[0]) - 150);
			Activity news = article(a);
			assertEquals(f[0], body(f[0], f[1], f[2]), text(news, R.id.news_main_body));
			news.findViewById(R.id.news_back).performClick();
			a.findViewById(R.id.head_p_back).performClick();
			AndroidHost.run(500);
		}
	}

	/** The size picked in the text-size menu applies to the article and is kept for its next opening. */
	@Test
	public void textSizeIsKeptBetweenOpenings() {
		Activity a = open(start(), 0);
		Activity news = article(a);
		assertEquals(sp(17), ((TextView) news.findViewById(R.id.news_main_body)).getTextSize(), 0.1);
		news.findViewById(R.id.textsize).performClick();
		popup().getContentView().findViewById(R.id.largesize).performClick();
		assertEquals(sp(18), ((TextView) news.findViewById(R.id.news_main_body)).getTextSize(), 0.1);
		news.findViewById(R.id.news_back).performClick();
		AndroidHost.run(500);
		assertTrue(news.isDestroyed());
		Activity again = article(a);
		assertEquals(sp(18), ((TextView) again.findViewById(R.id.news_main_body)).getTextSize(), 0.1);
	}

	/** An article opened without a network asks for one; accepting once it is back loads the article. */
	@Test
	public void articleWithoutNetworkLoadsOnceItIsBack() {
		Activity a = open(start(), 0);
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.header_wraper).performClick();
		Activity news = AndroidHost.next(2000);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("网络不可以用,请确认网络是否连接", text(ask.getWindow().getDecorView(), R.id.message));
		shadowOf(cm).setActiveNetworkInfo(on);
		ask.findViewById(R.id.button_accept).performClick();
		until(() -> text(news, R.id.news_main_body).length() > 0);
	}

	/** For a Sina comment, the replies screen shows that comment's own replies, picked by the tag its row hands on. */
	@Test
	public void repliesOfASinaComment() {
		Activity single = replies(open(start(), 0), 8); // 一只猫, the second comment of the Sina feed
		assertEquals("有点意外。", text(single, R.id.comment_body));
		assertEquals(Arrays.asList("山那边:回复：值得关注"), replyRows(single));
	}

	/** An empty reply is refused; a sent one then shows under the comment. */
	@Test
	public void postedReplyShowsUnderTheComment() {
		logIn();
		Activity a = open(start(), 0);
		Activity single = replies(a, 6);
		single.findViewById(R.id.tv_send).performClick();
		assertEquals("评论回复不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) single.findViewById(R.id.editText1)).setText("周末也去坐一次");
		single.findViewById(R.id.tv_send).performClick();
		until(() -> "评论已提交，待审核。".equals(ShadowToast.getTextOfLatestToast()));
		single.findViewById(R.id.s_page_back).performClick();
		AndroidHost.run(500);
		assertEquals(Arrays.asList("阿花:同感，出差方便多了", "老王:我也天天坐", "小明:周末也去坐一次"),
				replyRows(replies(a, 6)));
	}

	/* ---------------- the steps a user takes, shared with CommentActionsTest ---------------- */

	static final String URL = "http://www.newsapp.example/wap/default/archives?newsid=";

	static void prepare() {
		StubBackend.reset();
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", -100000L);
		MyApplication.getInstance().setConfig("isFirst", "true");
	}

	/** 小明 is logged in, as a login leaves the config. */
	static void logIn() {
		MyApplication.getInstance().setConfig("userInfoPhone", "13800000001");
		MyApplication.getInstance().setConfig("userInfoPassword", "123456");
		MyApplication.getInstance().setConfig("userInfoId", "1");
	}

	/** Starts the app from its launcher; returns the news list once it shows its items. */
	static Activity start() {
		AndroidHost.startApp();
		Activity main = AndroidHost.next(10000);
		assertTrue(String.valueOf(main), main instanceof MainActivity);
		until(() -> ((PullToRefreshListView) main.findViewById(R.id.lv_news_skip)).getRefreshableView().getAdapter() != null);
		return main;
	}

	/** Taps the news item at index (0 the headline); returns its comments screen once they show. */
	static Activity open(Activity main, int index) {
		Activity a = tap(main, index);
		until(() -> loaded(a));
		return a;
	}

	/** Taps the news item at index; returns its comments screen at once. */
	static Activity tap(Activity main, int index) {
		AndroidHost.run(1000);
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.lv_news_skip)).getRefreshableView();
		lv.performItemClick(null, index + 1, index + 1);
		Activity a = AndroidHost.next(2000);
		assertTrue(String.valueOf(a), a instanceof MoreCommentActivity);
		return a;
	}

	/** Taps the comments screen's header; returns the article once its body shows. */
	static Activity article(Activity comments) {
		comments.findViewById(R.id.header_wraper).performClick();
		Activity news = AndroidHost.next(2000);
		assertTrue(String.valueOf(news), news instanceof NewsActivity);
		until(() -> text(news, R.id.news_main_body).length() > 0 && loaded(news));
		return news;
	}

	/** Whether the comment list has had its first load handed to its adapter. */
	static boolean loaded(Activity a) {
		ListAdapter adapter = list(a).getAdapter();
		return adapter instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() > 0;
	}

	/** Whether the first load has been handed to the adapter, even with no comment. */
	static boolean ended(Activity a) {
		ListAdapter adapter = list(a).getAdapter();
		return adapter instanceof HeaderViewListAdapter
				&& ReflectionHelpers.getField(((HeaderViewListAdapter) adapter).getWrappedAdapter(), "datas") != null;
	}

	/** Taps the reply icon of the comment at a list position; returns the replies screen once loaded. */
	static Activity replies(Activity a, int position) {
		row(a, position).findViewById(R.id.iv_replies).performClick();
		Activity single = AndroidHost.next(2000);
		assertTrue(String.valueOf(single), single instanceof SingleCommActivity);
		until(() -> ((ListView) single.findViewById(R.id.comms_detail)).getCount() > 1);
		return single;
	}

	static PullToRefreshListView ptr(Activity a) {
		return (PullToRefreshListView) a.findViewById(a instanceof NewsActivity ? R.id.ls_popular : R.id.lv_comments);
	}

	static ListView list(Activity a) {
		return ptr(a).getRefreshableView();
	}

	/** The comment list as it shows: "nick:text" per row. */
	static List<String> comments(Activity a) {
		ListView lv = list(a);
		List<String> rows = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			rows.add(text(row, R.id.user_name) + ":" + text(row, R.id.user_coms));
		}
		return rows;
	}

	static List<String> replyRows(Activity single) {
		ListView lv = (ListView) single.findViewById(R.id.comms_detail);
		List<String> rows = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			rows.add(text(row, R.id.lv_s_nick) + ":" + text(row, R.id.lv_s_content));
		}
		return rows;
	}

	/** The row on screen at a list position, scrolled into view. */
	static View row(Activity a, int position) {
		ListView lv = list(a);
		lv.setSelection(position);
		AndroidHost.run(300);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** A finger drag past the list's end (up) or start (down); waits for the refresh to end. */
	static void pull(Activity a, boolean up) {
		PullToRefreshListView ptr = ptr(a);
		ListView lv = ptr.getRefreshableView();
		lv.setSelection(up ? lv.getCount() - 2 : 0);
		AndroidHost.run(300);
		ShadowToast.reset();
		float y = up ? ptr.getHeight() - 2 : 2;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			y += up ? -40 : 40;
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y, 0));
		assertTrue(ptr.isRefreshing());
		until(() -> !ptr.isRefreshing());
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void until(BooleanSupplier done) {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			AndroidHost.run(100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The backend's record of a news item: its hot or feed comments as the list shows them. */
	static List<String> feed(String newsId, String key) {
		List<String> rows = new ArrayList<String>();
		try {
			JSONObject news = new JSONObject(StubBackend.record("news", newsId));
			JSONArray arr = news.has(key) ? news.getJSONArray(key) : new JSONArray();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject c = arr.getJSONObject(i);
				String nick = c.has("nick") ? c.getString("nick") : c.getString("location") + "网友";
				rows.add(nick + ":" + c.getString("content"));
			}
			return rows;
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The article's paragraphs from the backend's record, each indented and ended as its page format gives them. */
	static String body(String newsId, String indent, String end) {
		StringBuilder sb = new StringBuilder();
		try {
			JSONArray arr = new JSONObject(StubBackend.record("news", newsId)).getJSONArray("body");
			for (int i = 0; i < arr.length(); i++) {
				sb.append(indent).append(arr.getString(i)).append(end);
			}
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
		return sb.toString();
	}

	static List<String> join(List<String> a, List<String> b) {
		List<String> all = new ArrayList<String>(a);
		all.addAll(b);
		return all;
	}

	static float sp(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
	}
}

package com.wellalia.zuipao;

import static com.wellalia.zuipao.ReadingTest.article;
import static com.wellalia.zuipao.ReadingTest.comments;
import static com.wellalia.zuipao.ReadingTest.list;
import static com.wellalia.zuipao.ReadingTest.logIn;
import static com.wellalia.zuipao.ReadingTest.open;
import static com.wellalia.zuipao.ReadingTest.popup;
import static com.wellalia.zuipao.ReadingTest.replies;
import static com.wellalia.zuipao.ReadingTest.row;
import static com.wellalia.zuipao.ReadingTest.start;
import static com.wellalia.zuipao.ReadingTest.text;
import static com.wellalia.zuipao.ReadingTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.host.AndroidHost;
import com.wellalia.zuipao.netrequest.RequestUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubbackend.StubBackend;

/** The actions of the comments screen (and the report of the article screen), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CommentActionsTest {

	@Before
	public void setUp() {
		ReadingTest.prepare();
	}

	/** 小明 unfavorites and favorites again his kept news 150 (a first try that cannot reach the backend shows it not kept), likes it, and shares it through the panel. */
	@Test
	public void likeFavoriteAndShareANewsItem() {
		logIn();
		Activity a = open(start(), 0);
		ImageView fav = (ImageView) a.findViewById(R.id.head_fav);
		until(() -> icon(fav) == R.drawable.ic_collection_white_pre);
		fav.performClick();
		until(() -> icon(fav) == R.drawable.ic_save);
		assertEquals(0, kept("150"));
		StubBackend.fail("submit_user_collect");
		fav.performClick();
		until(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ic_save, icon(fav));
		StubBackend.fail(null);
		fav.performClick();
		until(() -> kept("150") == 1);
		assertEquals(R.drawable.ic_collection_white_pre, icon(fav));

		ImageView zan = (ImageView) a.findViewById(R.id.head_zan);
		zan.performClick();
		assertEquals(R.drawable.ic_good_white_pre, icon(zan));
		until(() -> news("150", "likes") == 1);

		a.findViewById(R.id.head_trans).performClick();
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.gridView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.lv_title));
		}
		assertEquals(Arrays.asList("微信", "朋友圈", "QQ好友", "QQ空间", "新浪微博", "复制链接"), names);
		grid.performItemClick(null, 0, 0);
		assertEquals("Wechat", OnekeyShare.getLastShown().get("platform"));
		assertEquals(ReadingTest.URL + "150", OnekeyShare.getLastShown().get("url"));
		assertEquals("京沪高铁开通十周年 累计运送旅客超13亿人次", OnekeyShare.getLastShown().get("title"));
		grid.performItemClick(null, 5, 5);
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(ReadingTest.URL + "150", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
		until(() -> news("150", "shares") == 1);
	}

	/** Logged out, favoriting, commenting and replying each open the login screen. */
	@Test
	public void loggedOutUserIsSentToLogin() {
		Activity a = open(start(), 0);
		a.findViewById(R.id.head_fav).performClick();
		assertTrue(AndroidHost.next(1000) instanceof LoginActivity);
		a.findViewById(R.id.btnSend).performClick();
		assertEquals("intoComment", AndroidHost.next(1000).getIntent().getStringExtra("intoComment"));
		replies(a, 6).findViewById(R.id.tv_send).performClick();
		Activity login = AndroidHost.next(1000);
		assertTrue(login instanceof LoginActivity);
		assertEquals("intoComment", login.getIntent().getStringExtra("intoComment"));
	}

	/** An empty comment is refused; a sent one shows at the top once the list reloads. */
	@Test
	public void postedCommentShowsAfterReload() {
		logIn();
		Activity a = open(start(), 2);
		a.findViewById(R.id.btnSend).performClick();
		assertEquals("评论不能为空。", ShadowToast.getTextOfLatestToast());
		TextView box = (TextView) a.findViewById(R.id.et_write_com);
		box.setText("雪天路滑，注意安全");
		a.findViewById(R.id.btnSend).performClick();
		until(() -> "提交成功，待审核。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", box.getText().toString());
		ReadingTest.pull(a, false);
		assertEquals(Arrays.asList("小明:雪天路滑，注意安全", "阿花:路上注意安全"), comments(a).subList(0, 2));
	}

	/** A long-pressed comment is reported under its own id (a second report of it gets 44001), on the comments screen and on the article screen; a long-pressed header reports nothing. */
	@Test
	public void reportSendsTheLongPressedComment() {
		Activity a = open(start(), 0);
		pressHeader(a);
		report(a, 5); // 阿花's comment 1002
		assertEquals("44001", reportAgain("1002"));
		Activity news = article(a);
		pressHeader(news);
		report(news, 4); // 老王's comment 1003, the third row under the article
		assertEquals("44001", reportAgain("1003"));
		assertEquals("1", reportAgain("1001"));
	}

	/** Hearting a backend comment shows one more and counts it on the backend; so does hearting another one next; an unheart that cannot reach the backend shows the heart again. */
	@Test
	public void heartingACommentCountsIt() {
		Activity a = open(start(), 0);
		View row = row(a, 6); // 小明's comment 1001, 8 hearts
		assertEquals("8", text(row, R.id.tv_zan));
		row.findViewById(R.id.imageView2).performClick();
		assertEquals("9", text(row, R.id.tv_zan));
		until(() -> comment("1001", "share") == 9);
		View other = row(a, 5); // 阿花's comment 1002, 2 hearts
		other.findViewById(R.id.imageView2).performClick();
		assertEquals("3", text(other, R.id.tv_zan));
		until(() -> comment("1002", "share") == 3);
		StubBackend.fail("submit_csf");
		row.findViewById(R.id.imageView2).performClick();
		assertEquals("8", text(row, R.id.tv_zan));
		until(() -> "9".equals(text(row, R.id.tv_zan)));
	}

	/** A comment or reply that cannot reach the backend says so and keeps the typed text. */
	@Test
	public void failedSendsSaySoAndKeepTheText() {
		logIn();
		Activity a = open(start(), 0);
		StubBackend.fail("submit_user_comment");
		TextView box = (TextView) a.findViewById(R.id.et_write_com);
		box.setText("我也想去");
		a.findViewById(R.id.btnSend).performClick();
		until(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("我也想去", box.getText().toString());
		Activity single = replies(a, 6);
		TextView reply = (TextView) single.findViewById(R.id.editText1);
		reply.setText("同去");
		single.findViewById(R.id.tv_send).performClick();
		until(() -> "评论提交失败。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("同去", reply.getText().toString());
	}

	/* ---------------- steps and looks ---------------- */

	/** Long-presses the row at a list position and picks the first reason of the report panel. */
	static void report(Activity a, int position) {
		ListView lv = list(a);
		View row = row(a, position);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, position, position);
		ShadowToast.reset();
		popup().getContentView().findViewById(R.id.garbage_info).performClick();
		until(() -> "提交成功，待审核。".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Long-presses the header row (the news item, or the article): no report panel opens. */
	static void pressHeader(Activity a) {
		ListView lv = list(a);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(a, 1), 1, 1);
		assertTrue(popup() == null || !popup().isShowing());
	}

	/** The backend's answer code when the same (logged-out) user reports a comment once more. */
	static String reportAgain(String commentId) {
		try {
			return new JSONObject(RequestUtil.postOfreport("https://www.newsapp.example/app/auth2/tip", "", "其它",
					commentId, "0")).getString("code");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** How many of 小明's favorites are this news item, as the backend answers. */
	static int kept(String newsId) {
		try {
			return new JSONObject(RequestUtil.get(RequestUtil.isNewsCollectionscab(
					"https://www.newsapp.example/app/auth2/get_user_collect", InfoMap.ACCESS_TOKEN, "1", newsId)))
					.getJSONArray("data").length();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static int news(String id, String field) {
		return field(StubBackend.record("news", id), field);
	}

	static int comment(String id, String field) {
		return field(StubBackend.record("comment", id), field);
	}

	static int field(String json, String field) {
		try {
			return new JSONObject(json).getInt(field);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static int icon(ImageView view) {
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}

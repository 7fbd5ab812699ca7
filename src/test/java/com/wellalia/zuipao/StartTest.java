/*
 * Drives the app from its launch screen with Robolectric: the welcome screen, the no-network
 * dialog, the three-page guide and the news list it leads to. Each test seeds the application
 * config (stored login, isFirst, opened news ids) before AndroidHost.startApp, then advances the
 * host clock with AndroidHost.run or waits for the next screen with AndroidHost.next. Results are
 * checked through the static InfoMap fields, the config store and the views of the screen reached.
 * setUp resets StubBackend and those static fields first, so one test's token, login flag or news
 * list is not carried into the next.
 */
package com.wellalia.zuipao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.MainNews;
import com.wellalia.zuipao.host.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import stubbackend.StubBackend;

/** The start (network, stored login, no network), the guide and the news list it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// The later asserts read these static fields after the app has filled them, so each one is
		// put back to its logged-out, empty value here.
		StubBackend.reset();
		InfoMap.ACCESS_TOKEN = "";
		InfoMap.ISLOGIN = false;
		InfoMap.MAIMLIST = new ArrayList<MainNews>();
	}

	/**
	 * The application singleton holds the config store (setConfig/getConfig) that the tests seed
	 * before a start and read back after it.
	 */
	private static MyApplication app() {
		return MyApplication.getInstance();
	}

	/** First start with the network on and a stored login: token, first page, login renewed, guide after the delay. */
	@Test
	public void firstStartFetchesNewsRenewsLoginAndOpensGuide() {
		// The phone and password are stored before startApp so that the start can use them to
		// renew the login, which the test checks through ISLOGIN and the stored nickname and id.
		app().setConfig("userInfoPhone", "13800000001");
		app().setConfig("userInfoPassword", "123456");
		Activity welcome = AndroidHost.startApp();
		assertTrue(welcome instanceof WelcomeActivity);
		// After 2000 ms of host time the welcome screen must still be open; a guide that opened
		// before the 3 s delay would fail this check.
		AndroidHost.run(2000);
		assertFalse("the guide waits 3 s", welcome.isFinishing());
		Activity guide = AndroidHost.next(10000);
		assertTrue(String.valueOf(guide), guide instanceof RecommandActivity);
		assertTrue(welcome.isFinishing());
		// The login may finish after the guide has opened, so the host runs in 100 ms steps until
		// ISLOGIN turns true, for at most 50 steps (5 s); if it never does, the asserts below
		// fail.
		for (int t = 0; t < 50 && !InfoMap.ISLOGIN; t++) AndroidHost.run(100);
		assertFalse(InfoMap.ACCESS_TOKEN.isEmpty());
		List<String> ids = new ArrayList<String>();
		for (MainNews n : InfoMap.MAIMLIST) ids.add(n.getNews_id());
		// The first page must hold exactly these six ids, in this order.
		assertEquals(List.of("150", "151", "152", "153", "154", "155"), ids);
		assertTrue(InfoMap.ISLOGIN);
		assertEquals("小明", app().getConfig("userInfoNickName"));
		assertEquals("1", app().getConfig("userInfoId"));
		assertTrue(AndroidHost.show(guide, "start-guide").contains("跳过"));
	}

	/** No network: the dialog; accepting checks again (still none: a new dialog; network back: the guide). */
	@Test
	public void startWithoutNetworkShowsDialogAndRetries() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network makes the app see no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		AndroidHost.startApp();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		assertEquals("网络不可以用,请确认网络是否连接", ((TextView) first.findViewById(R.id.message)).getText().toString());
		// Accepting checks the network again; while it is still null the test expects a new
		// dialog, not the same one left showing, which assertNotSame checks.
		first.findViewById(R.id.button_accept).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		assertTrue(second.isShowing());
		// A connected Wi-Fi network is put in place before the second accept, so that this check
		// passes and the start goes on to the guide with six news items loaded.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		second.findViewById(R.id.button_accept).performClick();
		assertTrue(AndroidHost.next(10000) instanceof RecommandActivity);
		assertEquals(6, InfoMap.MAIMLIST.size());
	}

	/**
	 * Starts with isFirst unset, so the start is expected to open the guide and not the news list.
	 */
	private static Activity guide() {
		AndroidHost.startApp();
		Activity guide = AndroidHost.next(10000);
		assertTrue(String.valueOf(guide), guide instanceof RecommandActivity);
		return guide;
	}

	@Test
	public void guideSkipOpensNewsList() {
		Activity guide = guide();
		// The dot row has one child per guide page, three here.
		assertEquals("a dot for each of the three pages", 3, ((ViewGroup) guide.findViewById(R.id.ll_points)).getChildCount());
		guide.findViewById(R.id.skip).performClick();
		assertTrue(AndroidHost.next(1000) instanceof MainActivity);
		assertTrue(guide.isFinishing());
	}

	/** Dragging on past the last guide page marks the guide as seen and opens the news list once, closing the guide. */
	@Test
	public void guideSwipePastLastPageSetsIsFirst() {
		Activity guide = guide();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_recom);
		// Jumps to the last page (index 2) without animation; 200 ms later isFirst must still be
		// "", so reaching the last page alone does not mark the guide as seen.
		pager.setCurrentItem(2, false);
		AndroidHost.run(200);
		assertEquals("", app().getConfig("isFirst"));
		// Two fake drags of -120 px pull leftwards past the last page, and endFakeDrag releases
		// the pager as a finger lifting would.
		pager.beginFakeDrag();
		pager.fakeDragBy(-120);
		pager.fakeDragBy(-120);
		pager.endFakeDrag();
		assertTrue(AndroidHost.next(1000) instanceof MainActivity);
		assertEquals("true", app().getConfig("isFirst"));
		assertTrue(guide.isFinishing());
		// No further started activity may be left queued, so the drag opened the news list only
		// once.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** isFirst "true": the news list opens at once, with the headline, its previews and the other items; opened ones grey. */
	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void laterStartShowsNewsList() {
		// ListView creates views only for rows that fit on screen, so the 1600dp-tall screen set
		// by @Config is what lets collect find all five title views.
		app().setConfig("isFirst", "true");
		// A config entry keyed by a news id marks that item as opened; the test expects the second
		// title grey (#969696) and the first one dark (#333333).
		app().setConfig("152", "152");
		AndroidHost.startApp();
		Activity main = AndroidHost.next(10000);
		assertTrue(String.valueOf(main), main instanceof MainActivity);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_news_skip)).getRefreshableView();
		// The adapter is set after loading, so the host runs in 100 ms steps, at most 100 of them,
		// until it appears, then 500 ms more for the rows to be bound.
		for (int t = 0; t < 100 && list.getAdapter() == null; t++) AndroidHost.run(100);
		AndroidHost.run(500);
		String text = AndroidHost.show(main, "start-newslist");
		assertTrue(text, text.contains("京沪高铁开通十周年 累计运送旅客超13亿人次 | 新浪新闻 | 17"));
		assertTrue(text, text.contains("老王:我也天天坐 | • | 阿花:同感，出差方便多了 | • | 老王:希望票价再便宜一点"));
		List<TextView> titles = new ArrayList<TextView>();
		collect(list, R.id.lv_title, titles);
		// The headline is not counted here: only the five ordinary rows carry R.id.lv_title.
		assertEquals(5, titles.size());
		assertEquals("世界杯预选赛：国足主场两球击败对手", titles.get(0).getText().toString());
		assertTrue(text, text.contains("世界杯预选赛：国足主场两球击败对手 | 网易新闻 | 17 | 评 | 老王:终于赢了一场 | 小明:进球太漂亮了！"));
		assertTrue(text, text.contains("故宫博物院推出夜游活动 门票一票难求 | 网易新闻 | 6 | 评 | 阿花:故宫夜景一定很美"));
		assertEquals(Color.parseColor("#333333"), titles.get(0).getCurrentTextColor());
		assertEquals("多地迎来今冬首场降雪 交通出行受影响", titles.get(1).getText().toString());
		assertEquals(Color.parseColor("#969696"), titles.get(1).getCurrentTextColor());
	}

	/**
	 * Depth-first walk that adds every view with the given id in child order, so titles come out
	 * in list order; a match that is not a TextView throws ClassCastException.
	 */
	private static void collect(View v, int id, List<TextView> out) {
		if (v.getId() == id) out.add((TextView) v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
		}
	}
}

/*
 * Robolectric tests feed hand-written JSON answers to the JsonUtils parsers and check each parsed
 * object by joining its getters into one "|"-separated string. Several parsers also write to
 * static InfoMap fields, so setUp clears those before every test. The article test drives
 * GetHtmlContent against StubBackend and resets the stub on both sides so no failure leaks into
 * other tests. The friendlyTime test builds its inputs from the current clock, and the UserDao
 * test reads rows back through a Cursor.
 */
package com.wellalia.zuipao;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.CommentReply;
import com.wellalia.zuipao.entity.DetailComments;
import com.wellalia.zuipao.entity.MainNews;
import com.wellalia.zuipao.netrequest.GetHtmlContent;
import com.wellalia.zuipao.netrequest.JsonUtils;
import com.wellalia.zuipao.sqlite.UserDao;
import com.wellalia.zuipao.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubbackend.StubBackend;

/** JsonUtils on the backend's and the sources' answers (BACKEND.md), DateUtil.friendlyTime, and the local login store. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Before
	public void setUp() {
		// serverComment appends to Detail_COMMENTS and sinaComment to COMMENTREPLIES, and the
		// tests assert exact sizes of 1, so without this reset the counts would build up across
		// tests in one JVM.
		InfoMap.Detail_COMMENTS = new ArrayList<DetailComments>();
		InfoMap.COMMENTREPLIES = new ArrayList<CommentReply>();
		InfoMap.ISLOGIN = false;
		InfoMap.USERID = null;
	}

	/** Single quotes stand for double quotes, to keep the answers readable. */
	private static String q(String json) {
		// Every single quote becomes a double quote, so no JSON value written through q can itself
		// contain an apostrophe.
		return json.replace('\'', '"');
	}

	private static MyApplication app() {
		return MyApplication.getInstance();
	}

	@Test
	public void accessTokenKeepsLastOneOnBadAnswer() {
		// The second answer has no access_token yet still yields "t1", so this assertion depends
		// on the first call having run before it.
		assertEquals("t1", JsonUtils.getAccessToken(q("{'access_token':'t1','expires_in':7200}")));
		assertEquals("t1", JsonUtils.getAccessToken(q("{'code':'40001','msg':'x'}")));
	}

	/** thumbx414x736 is optional; an item missing a required field ends the list there. */
	@Test
	public void newsListReadsItemsAndTheirCommentPreviews() {
		// The seven placeholders are, in order: title number, thumb number, an optional extra
		// field (with its trailing comma), news_id, url number, comment_api number and the
		// comment_data contents; item 1 fills them with 1, 1, the thumbx414x736 field, 151, 1, 1
		// and the preview c.
		String item = "{'title':'T%s','thumb':'http://res/%s.png',%s'description':'D','news_resource':'网易新闻',"
				+ "'comment_nums':'17','news_id':'%s','url':'http://u/%s','comment_api':'http://c/%s','comment_hotapi':'',"
				+ "'share':'5','forward':'3','comment_data':[%s]}";
		String c = "{'comment_id':'1006','content':'进球太漂亮了！','nick':'小明','face':'F','ctime':'2024-05-02 20:00:00',"
				+ "'source':'','hot':'1','forward':'0','reply_content':'R'}";
		// Item 3 has its title removed, so the expected size is 2: parsing stops at item 3 and
		// keeps items 151 and 152.
		String json = "{'code':'1','data':[" + String.format(item, 1, 1, "'thumbx414x736':'http://res/1x.png',", 151, 1, 1, c)
				+ "," + String.format(item, 2, 2, "", 152, 2, 2, "")
				+ "," + String.format(item, 3, 3, "", 153, 3, 3, "").replace("'title':'T3',", "") + "]}";
		List<MainNews> news = JsonUtils.getMainNews(q(json));
		assertEquals(2, news.size());
		MainNews n = news.get(0);
		assertEquals("T1|http://res/1.png|网易新闻|17|151|http://u/1|http://c/1|D|5|3", n.getTitle() + "|" + n.getImg_url()
				+ "|" + n.getResuorce() + "|" + n.getCom_counts() + "|" + n.getNews_id() + "|" + n.getNews_url() + "|"
				+ n.getComment_api() + "|" + n.getSummary() + "|" + n.getShare() + "|" + n.getForward());
		assertEquals("小明|进球太漂亮了！|1|R", n.getComment().get(0).getNick() + "|" + n.getComment().get(0).getContent()
				+ "|" + n.getComment().get(0).getHot() + "|" + n.getComment().get(0).getComment_id());
		assertEquals("152", news.get(1).getNews_id());
		assertTrue(news.get(1).getComment().isEmpty());
	}

	/**
	 * Joins eleven fields in a fixed order; an empty field shows as nothing between two bars and a
	 * null one as "null", as the Yidian expectation shows for its tag.
	 */
	private static String row(DetailComments d) {
		return d.getUsername() + "|" + d.getUser_icon() + "|" + d.getRes_from() + "|" + d.getSend_date() + "|"
				+ d.getCom_content() + "|" + d.getFavor_counts() + "|" + d.getReply_counts() + "|" + d.getComment_id()
				+ "|" + d.getTagtoreply() + "|" + d.getHot() + "|" + d.isIsfromserver();
	}

	/** The app's own comments: kept in the shared list too; without a numeric code nothing is read. */
	@Test
	public void serverComments() {
		String main = "{'main':{'face':'F1','content':'高铁真的方便了很多人','ctime':'2024-05-01 09:00:00','nick':'小明',"
				+ "'source':'','share':'8','forward':'0','comment_id':'1001','reply_content':'','reply_user':'','hot':'1'}}";
		// Here code is the number 1, not a string; the parsed row has tag "server", an empty
		// source and reply count, and isIsfromserver true.
		List<DetailComments> l = JsonUtils.serverComment(q("{'code':1,'data':[" + main + "]}"));
		assertEquals("小明|F1||2024-05-01 09:00:00|高铁真的方便了很多人|8||1001|server|1|true", row(l.get(0)));
		assertEquals(1, InfoMap.Detail_COMMENTS.size());
		// The same data with no code field at all yields an empty list.
		assertTrue(JsonUtils.serverComment(q("{'data':[" + main + "]}")).isEmpty());
	}

	/** NetEase: comments by commentIds (a thread "a,b" names each of its comments); no nickname gives "<location>网友", no avatar the default face. */
	@Test
	public void neteaseComments() {
		String json = "{'commentIds':['15101','15102'],'comments':{"
				+ "'15101':{'content':'A','createTime':'2024-05-02 08:00:00','commentId':'15101','vote':2,'user':{'location':'山东','nickname':'一只猫','avatar':'http://a/f7.png'}},"
				+ "'15102':{'content':'B','createTime':'2024-05-02 09:00:00','commentId':'15102','vote':0,'user':{'location':'北京'}}}}";
		// The second argument comes back as each row's hot field ("1" here), as it does with ""
		// for Toutiao and Yidian.
		List<DetailComments> l = JsonUtils.wyComment(q(json), "1");
		assertEquals("一只猫|http://a/f7.png|山东|2024-05-02 08:00:00|A|2||15101|wangy|1|false", row(l.get(0)));
		// Only the first three fields are compared: a user with just a location gets the nick
		// "北京网友" and the default icon.
		assertEquals("北京网友|" + InfoMap.DEFAULT_ICON + "|北京", row(l.get(1)).substring(0, row(l.get(1)).indexOf("|2024")));
		List<String> ids = new ArrayList<String>();
		// A single id string "15101,15102" in place of two ids still gives both comments, in the
		// order they are listed.
		for (DetailComments d : JsonUtils.wyComment(q(json.replace("'15101','15102'", "'15101,15102'")), "1")) {
			ids.add(d.getComment_id());
		}
		assertEquals(List.of("15101", "15102"), ids);
	}

	/** An article page that is missing, cannot be reached, or lacks its body element gives no text, not an exception. */
	@Test
	public void articleFetchFailureGivesNoText() {
		// Starting from a reset stub ensures that each null or "" below comes from the page
		// itself, not from a failure left by another test.
		StubBackend.reset();
		assertNull(new GetHtmlContent().getHtmlcontent("http://news.sina.example/article/999.shtml", "新浪新闻"));
		// The 163 page exists, but parsing it as 新浪新闻 finds no body element and returns "" rather
		// than null.
		assertEquals("", new GetHtmlContent().getHtmlcontent("http://news.163.example/article/151.html", "新浪新闻"));
		StubBackend.fail("/article/");
		assertNull(new GetHtmlContent().getHtmlcontent("http://news.163.example/article/151.html", "网易新闻"));
		StubBackend.reset();
	}

	/** Sina: a comment with replies gets the tag "sina"+index, its replies go to COMMENTREPLIES; tags around the source are cut. */
	@Test
	public void sinaCommentsAndReplies() {
		String json = "{'data':{'data':["
				+ "{'main':{'agree':'2','content':'期待后续报道！','nick':'山那边','face':'F6','time':'2024-05-01 08:00:00','source':'江苏'},'reply':[]},"
				+ "{'main':{'agree':'16','content':'有点意外。','nick':'一只猫','face':'F7','time':'2024-05-01 09:07:00','source':'来自<a href=x>山东</a>'},"
				+ "'reply':[{'face':'F6','nick':'山那边','time':'2024-05-01 21:11:00','content':'回复：值得关注','source':'上海'}]}]}}";
		List<DetailComments> l = JsonUtils.sinaComment(q(json));
		// A comment without replies keeps the bare tag "sina", while the one at index 1 that has a
		// reply gets "sina1"; both carry comment id "def0".
		assertEquals("山那边|F6|江苏|2024-05-01 08:00:00|期待后续报道！|2||def0|sina||false", row(l.get(0)));
		// The source 来自<a href=x>山东</a> is reduced to 山东, with both the markup and the 来自 prefix
		// removed.
		assertEquals("一只猫|F7|山东|2024-05-01 09:07:00|有点意外。|16||def0|sina1||false", row(l.get(1)));
		assertEquals(1, InfoMap.COMMENTREPLIES.size());
		CommentReply r = InfoMap.COMMENTREPLIES.get(0);
		assertEquals("山那边|回复：值得关注|上海|sina1", r.getNick() + "|" + r.getContent() + "|" + r.getRes() + "|" + r.getTagtoreply());
	}

	/** Toutiao: create_time in unix seconds shown as local time. */
	@Test
	public void toutiaoComments() throws Exception {
		// The seconds are computed in the JVM's default zone with the same pattern as the
		// expectation, so the test holds in any time zone.
		long seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-03 10:14:00").getTime() / 1000;
		String json = "{'message':'success','data':{'comments':[{'user_name':'晴天','user_profile_image_url':'F8','create_time':"
				+ seconds + ",'text':'终于等到了！','digg_count':13,'reply_count':1,'id':7000015202}]}}";
		List<DetailComments> l = JsonUtils.touTiaoCommment(q(json), "");
		assertEquals("晴天|F8|来自今日头条|2024-05-03 10:14:00|终于等到了！|13|1|7000015202|toutiao||false", row(l.get(0)));
	}

	@Test
	public void yidianComments() {
		String json = "{'status':'success','comments':[{'comment_id':'C_153_1','nickname':'大熊','profile':'F0',"
				+ "'createAt':'2024-05-04 08:00:00','comment':'现场感受不一样。','like':'10'}]}";
		List<DetailComments> l = JsonUtils.ziXunCommment(q(json), "");
		assertEquals("大熊|F0|来自一点资讯|2024-05-04 08:00:00|现场感受不一样。|10|0|C_153_1|null||false", row(l.get(0)));
	}

	@Test
	public void loginResultStoresUserOrRefuses() {
		assertFalse(JsonUtils.loginResult(q("{'code':'41001','msg':'手机号或密码错误'}")));
		// A refused login leaves userInfoId unset, which getConfig reports as "".
		assertEquals("", app().getConfig("userInfoId"));
		assertTrue(JsonUtils.loginResult(q("{'code':'1','data':{'user_id':'2','mobile':'13800000002','nickname':'阿花','face':'http://f/u2.png'}}")));
		assertEquals("2|阿花|http://f/u2.png", app().getConfig("userInfoId") + "|" + app().getConfig("userInfoNickName")
				+ "|" + app().getConfig("userInfoImage"));
	}

	@Test
	public void registerResultLogsInOrRefuses() {
		assertFalse(JsonUtils.registerResult(q("{'code':'42002','msg':'手机号未通过验证'}")));
		assertFalse(InfoMap.ISLOGIN);
		// Success sets ISLOGIN, USERID and MOBLIE and stores the id in the config as well, even
		// though face is empty.
		assertTrue(JsonUtils.registerResult(q("{'code':'1','data':{'user_id':'4','mobile':'13900000009','nickname':'新人','face':''}}")));
		assertTrue(InfoMap.ISLOGIN);
		assertEquals("4|13900000009|4", InfoMap.USERID + "|" + InfoMap.MOBLIE + "|" + app().getConfig("userInfoId"));
	}

	private static String ago(long millis) {
		// The time is formatted to whole seconds; a negative millis value produces a time in the
		// future.
		return DateUtil.friendlyTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis)));
	}

	@Test
	public void friendlyTimeDescribesEachRange() {
		long min = 60_000L, hour = 60 * min, day = 24 * hour;
		// A time one hour ahead still reads "1秒前".
		assertEquals("1秒前", ago(-hour));
		assertEquals("10分钟前", ago(10 * min));
		// 50 minutes is reported as "1小时前", not in minutes.
		assertEquals("1小时前", ago(50 * min));
		assertEquals("5小时前", ago(5 * hour));
		// 30 hours back reads "昨天" rather than an hour count.
		assertEquals("昨天", ago(30 * hour));
		assertEquals("10天前", ago(10 * day));
		assertEquals("3月前", ago(100 * day));
		assertEquals("1年前", ago(400 * day));
		// A string that does not parse as a date gives "Unknown".
		assertEquals("Unknown", DateUtil.friendlyTime("昨天下午"));
	}

	/** Login rows saved in SQLite and read back. */
	@Test
	public void userDaoSavesAndReadsRows() {
		UserDao dao = UserDao.getInstances(RuntimeEnvironment.getApplication());
		dao.saveUser("小明", "123456", 1380001);
		dao.saveUser("阿花", "abcdef", 1380002);
		// 13900000003 exceeds the int range, so this row checks that phone is stored and read back
		// as a long.
		dao.saveUser("老王", "654321", 13900000003L);
		List<String> rows = new ArrayList<String>();
		try (Cursor c = dao.getuserLogininfo()) {
			while (c.moveToNext()) {
				rows.add(c.getString(c.getColumnIndex("userName")) + "|" + c.getString(c.getColumnIndex("pwd")) + "|"
						+ c.getLong(c.getColumnIndex("phone")));
			}
		}
		// Rows are expected in insertion order, one per saveUser call.
		assertEquals(List.of("小明|123456|1380001", "阿花|abcdef|1380002", "老王|654321|13900000003"), rows);
	}
}

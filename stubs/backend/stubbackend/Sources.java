// Stand-in for the outside news sources (新浪新闻, 网易新闻, 今日头条, 一点资讯): each one's comment feed and article page, in its own format, from the news data.
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubbackend.Store.num;
import static stubbackend.Store.obj;
import static stubbackend.Store.s;

final class Sources {

	static final String SINA = "新浪新闻", WY = "网易新闻", TT = "今日头条", YD = "一点资讯";
	private static final String SINA_CMT = "http://comment.sina.example", WY_CMT = "http://comment.163.example",
			TT_HOST = "http://www.toutiao.example", YD_HOST = "http://www.yidianzixun.example";
	private static final Pattern ARTICLE = Pattern.compile("/article/(\\d+)(\\.s?html|/)?");
	private static final Pattern WY_FEED = Pattern.compile("/api/threads/(\\d+)/comments/(new|hot)List");

	/** The news item's article page. */
	static String pageUrl(JsonObject n) {
		String id = s(n, "news_id");
		return switch (s(n, "news_resource")) {
		case SINA -> "http://news.sina.example/article/" + id + ".shtml";
		case WY -> "http://news.163.example/article/" + id + ".html";
		case TT -> TT_HOST + "/article/" + id + "/";
		default -> YD_HOST + "/article/" + id;
		};
	}

	/** The first page of the source's comment feed, with the query shape each source pages by. */
	static String commentApi(JsonObject n) {
		String id = s(n, "news_id");
		return switch (s(n, "news_resource")) {
		case SINA -> SINA_CMT + "/page/info?format=js&channel=gn&newsid=" + id + "&page_size=10&page=1&_=" + id;
		case WY -> WY_CMT + "/api/threads/" + id + "/comments/newList?offset=0&limit=15&callback=getData";
		case TT -> TT_HOST + "/api/comment/list/?group_id=" + id + "&offset=0&item_id=" + id + "&count=10";
		default -> YD_HOST + "/home/q/getcomments?docid=" + id + "&count=10";
		};
	}

	/** The hot comments feed (NetEase format), or "" for news without hot comments. */
	static String hotApi(JsonObject n) {
		return n.has("hot") ? WY_CMT + "/api/threads/" + s(n, "news_id") + "/comments/hotList?offset=0&limit=15&callback=getData" : "";
	}

	static StubBackend.Answer answer(Store store, String path, Map<String, String> p) {
		Matcher m = ARTICLE.matcher(path);
		if (m.matches()) {
			JsonObject n = store.news(m.group(1));
			return n == null ? null : page(n);
		}
		m = WY_FEED.matcher(path);
		JsonObject n = m.matches() ? store.news(m.group(1))
				: store.news(p.getOrDefault("newsid", p.getOrDefault("group_id", p.get("docid"))));
		if (n == null) {
			return null;
		}
		if (m.matches()) {
			return netease(n, m.group(2).equals("hot"), p);
		}
		return switch (path) {
		case "/page/info" -> sina(n, p);
		case "/api/comment/list/" -> toutiao(n, p);
		case "/home/q/getcomments" -> yidian(n, p);
		default -> null;
		};
	}

	/* ---------------- comment feeds ---------------- */

	private static List<JsonObject> items(JsonObject n, String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (n.has(key)) {
			n.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
		}
		return l;
	}

	private static <T> List<T> slice(List<T> l, int from, int count) {
		from = Math.min(Math.max(0, from), l.size());
		return l.subList(from, Math.min(l.size(), from + Math.max(0, count)));
	}

	/** Sina: callback({"result":…,"data":{"data":[{"main":{…},"reply":[…]}]}}), paged by page and page_size. */
	private static StubBackend.Answer sina(JsonObject n, Map<String, String> p) {
		List<JsonObject> feed = items(n, "feed");
		int size = num(p, "page_size", 10), page = Math.max(1, num(p, "page", 1));
		JsonArray arr = new JsonArray();
		for (JsonObject c : slice(feed, (page - 1) * size, size)) {
			JsonArray reply = new JsonArray();
			for (JsonObject r : items(c, "replies")) {
				reply.add(obj("nick", s(r, "nick"), "face", SINA_CMT + s(r, "face"), "time", s(r, "time"),
						"content", s(r, "content"), "source", s(r, "location")));
			}
			arr.add(obj("main", obj("nick", s(c, "nick"), "face", SINA_CMT + s(c, "face"), "time", s(c, "time"),
					"content", s(c, "content"), "agree", s(c, "like"), "source", s(c, "location")), "reply", reply));
		}
		JsonObject json = obj("result", obj("status", obj("code", 0)), "data", obj("count", feed.size(), "data", arr));
		return js(p.getOrDefault("callback", "jsonp_" + s(n, "news_id")) + "(" + json + ")");
	}

	/** NetEase: callback({"commentIds":[…],"comments":{id:{…}}}); paged by offset and limit. */
	private static StubBackend.Answer netease(JsonObject n, boolean hot, Map<String, String> p) {
		List<JsonObject> feed = items(n, hot ? "hot" : "feed");
		int offset = num(p, "offset", 0);
		JsonArray ids = new JsonArray();
		JsonObject comments = new JsonObject();
		for (JsonObject c : slice(feed, offset, num(p, "limit", 15))) {
			String id = String.valueOf(Long.parseLong(s(n, "news_id")) * 100 + (hot ? 50 : 0) + feed.indexOf(c) + 1);
			JsonObject user = obj("location", s(c, "location"));
			if (c.has("nick")) {
				user.addProperty("nickname", s(c, "nick"));
			}
			if (c.has("face")) {
				user.addProperty("avatar", WY_CMT + s(c, "face"));
			}
			ids.add(id);
			comments.add(id, obj("commentId", id, "content", s(c, "content"), "createTime", s(c, "time"),
					"vote", c.get("like").getAsInt(), "user", user));
		}
		JsonObject json = obj("commentIds", ids, "comments", comments, (hot ? "hot" : "new") + "ListSize", feed.size());
		return js(p.getOrDefault("callback", "getData") + "(\n" + json + ");");
	}

	/** Toutiao: {"data":{"comments":[…]}}, create_time in unix seconds; paged by offset and count. */
	private static StubBackend.Answer toutiao(JsonObject n, Map<String, String> p) {
		List<JsonObject> feed = items(n, "feed");
		int offset = num(p, "offset", 0), count = num(p, "count", 10);
		JsonArray arr = new JsonArray();
		for (JsonObject c : slice(feed, offset, count)) {
			arr.add(obj("id", String.valueOf(7000000000L + Long.parseLong(s(n, "news_id")) * 100 + feed.indexOf(c)),
					"text", s(c, "content"), "create_time", seconds(s(c, "time")), "digg_count", c.get("like").getAsInt(),
					"reply_count", items(c, "replies").size(), "user_name", s(c, "nick"),
					"user_profile_image_url", TT_HOST + s(c, "face")));
		}
		JsonObject json = obj("message", "success", "data", obj("total", feed.size(),
				"has_more", offset + count < feed.size(), "comments", arr));
		return StubBackend.Answer.json(json.toString());
	}

	/** Yidian: {"comments":[…]}; the next page starts after last_comment_id (an unknown id gives none). */
	private static StubBackend.Answer yidian(JsonObject n, Map<String, String> p) {
		List<JsonObject> feed = items(n, "feed");
		String last = p.get("last_comment_id");
		int from = 0;
		if (last != null) {
			from = feed.size();
			for (int i = 0; i < feed.size(); i++) {
				from = yidianId(n, i).equals(last) ? i + 1 : from;
			}
		}
		JsonArray arr = new JsonArray();
		for (JsonObject c : slice(feed, from, num(p, "count", 10))) {
			arr.add(obj("comment_id", yidianId(n, feed.indexOf(c)), "nickname", s(c, "nick"),
					"profile", YD_HOST + s(c, "face"), "createAt", s(c, "time"), "comment", s(c, "content"),
					"like", s(c, "like")));
		}
		return StubBackend.Answer.json(obj("status", "success", "total", feed.size(), "comments", arr).toString());
	}

	private static String yidianId(JsonObject n, int i) {
		return "C_" + s(n, "news_id") + "_" + (i + 1);
	}

	private static long seconds(String time) {
		return LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
				.atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	private static StubBackend.Answer js(String s) {
		return StubBackend.Answer.text("application/javascript", s);
	}

	/* ---------------- article pages ---------------- */

	/** The last 14 paragraphs of a Yidian page are its furniture, not the article. */
	private static final String[] YD_FOOTER = { "关于我们", "联系我们", "加入我们", "用户协议", "隐私政策", "侵权投诉",
			"商务合作", "意见反馈", "网站地图", "友情链接", "客户端下载", "举报中心", "违法和不良信息举报", "版权所有" };

	private static StubBackend.Answer page(JsonObject n) {
		String title = esc(s(n, "title")), img = Store.RES + "/img/thumb/" + s(n, "news_id") + ".png";
		StringBuilder ps = new StringBuilder();
		n.getAsJsonArray("body").forEach(e -> ps.append("<p>").append(esc(e.getAsString())).append("</p>\n"));
		String head = "<!DOCTYPE html>\n<html><head><meta charset=\"%s\"><title>" + title + "</title></head>\n<body>\n";
		return switch (s(n, "news_resource")) {
		case SINA -> StubBackend.Answer.text("text/html", String.format(head, "utf-8")
				+ "<h1 id=\"artibodyTitle\">" + title + "</h1>\n<div class=\"artibody\" id=\"artibody\">\n"
				+ "<div class=\"img_wrapper\"><img src=\"" + img + "\"></div>\n" + ps
				+ "</div>\n<div class=\"article-footer\"><p>责任编辑：新浪编辑</p></div>\n</body></html>\n");
		case WY -> new StubBackend.Answer(200, "text/html; charset=GBK", (String.format(head, "gbk")
				+ "<h1>" + title + "</h1>\n<div class=\"post_text\" id=\"endText\">\n" + ps
				+ "</div>\n<div class=\"ep-source\"><p>本文来源：网易新闻</p></div>\n</body></html>\n").getBytes(Charset.forName("GBK")));
		case TT -> StubBackend.Answer.text("text/html", String.format(head, "utf-8")
				+ "<div id=\"pagelet-article\">\n<h1 class=\"article-title\">" + title + "</h1>\n"
				+ "<div class=\"article-content\">\n" + ps + "</div>\n</div>\n</body></html>\n");
		default -> {
			StringBuilder footer = new StringBuilder();
			for (String f : YD_FOOTER) {
				footer.append("<p>").append(f).append("</p>");
			}
			yield StubBackend.Answer.text("text/html", String.format(head, "utf-8") + "<h2>" + title + "</h2>\n"
					+ "<div class=\"content-bd\">\n" + ps + "</div>\n<div class=\"footer\">" + footer + "</div>\n</body></html>\n");
		}
		};
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

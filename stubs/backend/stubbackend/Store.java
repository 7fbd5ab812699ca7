// Stand-in for the app's own servers: the state they keep (users, tokens, SMS codes, comments and replies, favorites, likes, reports, messages, feedback) and the /app/ answers built from it.
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Store {

	static final String RES = "http://res.newsapp.example";
	private static final long TOKEN_LIFE = 2 * 60 * 60 * 1000L;
	private static final String[] OPENIDS = { "tx_wx_openid", "tx_qq_openid", "sina_wb_openid" };

	private final JsonObject data;
	private final List<JsonObject> news, users, comments, messages, favorites, hotwords;
	private final JsonArray feedback = new JsonArray();
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> verified = new HashSet<String>();
	private final Set<String> reports = new HashSet<String>();
	private final Map<String, Integer> outsideLikes = new HashMap<String, Integer>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private int seq = 10000;

	Store(String dir) {
		try {
			data = JsonParser.parseString(Files.readString(Path.of(dir, "news.json"), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		news = list("news");
		users = list("users");
		comments = list("comments");
		messages = list("messages");
		favorites = list("favorites");
		hotwords = list("hotwords");
	}

	private List<JsonObject> list(String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/* ---------------- for tests and Sources ---------------- */

	synchronized String verifyCode(String mobile) {
		return codes.get(mobile);
	}

	synchronized void expireTokens() {
		tokens.clear();
	}

	synchronized String record(String kind, String key) {
		JsonObject o = "user".equals(kind) ? find(users, "mobile", key)
				: "news".equals(kind) ? find(news, "news_id", key) : find(comments, "comment_id", key);
		return o == null ? null : o.toString();
	}

	synchronized String feedback() {
		return feedback.toString();
	}

	synchronized JsonObject news(String id) {
		return find(news, "news_id", id);
	}

	synchronized byte[] upload(String path) {
		return uploads.get(path);
	}

	/* ---------------- /app/ ---------------- */

	/** /app/token/access_token: a fresh token for the app's id and secret. */
	synchronized String token(Map<String, String> p) {
		JsonObject app = data.getAsJsonObject("app");
		if (!s(app, "appid").equals(p.get("appid")) || !s(app, "secret").equals(p.get("secret"))) {
			return code("40001", "appid 或 secret 错误");
		}
		String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(t, System.currentTimeMillis() + TOKEN_LIFE);
		return obj("access_token", t, "expires_in", TOKEN_LIFE / 1000).toString();
	}

	/** /app/auth2/name; null for an unknown name. */
	synchronized String api(String name, Map<String, String> p, String type, byte[] body) {
		// Login needs no token: the app's start logs in while another thread fetches the token.
		Long until = tokens.get(p.get("access_token"));
		if (!name.equals("login") && (until == null || until < System.currentTimeMillis())) {
			return code("40002", "access_token 已过期");
		}
		String json = switch (name) {
		case "login" -> login(p);
		case "openid_landing" -> openidLanding(p);
		case "regi" -> register(p);
		case "verifycode" -> sendCode(p);
		case "check_verifycode" -> checkCode(p);
		case "reset_user_password" -> resetPassword(p);
		case "uploadheadimg" -> uploadFace(p, type, body);
		case "get_list_archives" -> newsList(p);
		case "get_in_comments" -> newsComments(p);
		case "get_in_comment_replies" -> replies(p);
		case "submit_user_comment" -> postComment(p);
		case "submit_csf" -> likeOrShare(p);
		case "tip" -> report(p);
		case "get_user_collect" -> favorites(p);
		case "submit_user_collect" -> addFavorite(p);
		case "delete_user_collect" -> delete(favorites, e -> s(e, "itemid").equals(p.get("itemid")));
		case "get_archives_search_words" -> hotWords(p);
		case "search" -> search(p);
		case "list_user_comments" -> userComments(p);
		case "get_in_system_message" -> systemMessages(p);
		case "delete_system_message" -> delete(messages, e -> s(e, "itemid").equals(p.get("itemid"))
				&& s(e, "user_id").equals(p.get("user_id")));
		case "submit_user_fedback" -> addFeedback(p);
		case "get_in_about" -> ok("data", obj("content", s(data, "about")));
		case "check_version" -> checkVersion();
		default -> null;
		};
		String callback = p.get("callback");
		return json != null && callback != null && !callback.isEmpty() ? callback + "(" + json + ")" : json;
	}

	/* ---------------- accounts ---------------- */

	private String login(Map<String, String> p) {
		JsonObject u = find(users, "mobile", p.get("mobile"));
		if (u == null || !s(u, "password").equals(p.get("password"))) {
			return code("41001", "手机号或密码错误");
		}
		return ok("data", userData(u));
	}

	private String openidLanding(Map<String, String> p) {
		for (String field : OPENIDS) {
			String openid = p.get(field);
			if (openid != null && !openid.isEmpty()) {
				JsonObject u = find(users, field, openid);
				return u == null ? code("45001", "该账号尚未注册") : ok("data", userData(u));
			}
		}
		return code("40001", "缺少 openid");
	}

	private String register(Map<String, String> p) {
		String mobile = p.getOrDefault("mobile", "");
		if (mobile.isEmpty() || p.getOrDefault("password", "").length() < 6) {
			return code("40001", "手机号或密码不符合要求");
		}
		if (find(users, "mobile", mobile) != null) {
			return code("43001", "该手机号已注册");
		}
		if (!verified.remove(mobile)) {
			return code("42002", "手机号未通过验证");
		}
		String id = String.valueOf(users.size() + 1);
		String face = p.getOrDefault("face", "");
		JsonObject u = obj("user_id", id, "mobile", mobile, "password", p.get("password"),
				"nickname", p.getOrDefault("nickname", ""),
				"face", face.isEmpty() ? RES + "/img/face/u" + id + ".png" : face);
		for (String field : OPENIDS) {
			u.addProperty(field, p.getOrDefault(field, ""));
		}
		users.add(u);
		return ok("data", userData(u));
	}

	private String sendCode(Map<String, String> p) {
		String mobile = p.getOrDefault("mobile", "");
		if (!mobile.matches("1\\d{10}")) {
			return code("40001", "手机号格式不正确");
		}
		String c = String.format("%04d", random.nextInt(10000));
		codes.put(mobile, c);
		System.out.println("[stub backend] SMS to " + mobile + ": 验证码 " + c);
		return ok();
	}

	private String checkCode(Map<String, String> p) {
		String mobile = p.get("mobile");
		String c = codes.get(mobile);
		if (c == null || !c.equals(p.get("code"))) {
			return code("42001", "验证码错误");
		}
		verified.add(mobile);
		return ok();
	}

	private String resetPassword(Map<String, String> p) {
		JsonObject u = find(users, "mobile", p.get("mobile"));
		String password = p.getOrDefault("password", "");
		int code = u == null ? 41002 : password.length() < 6 ? 40001 : !verified.remove(p.get("mobile")) ? 42002 : 1;
		if (code == 1) {
			u.addProperty("password", password);
		}
		return obj("code", code).toString();
	}

	private String uploadFace(Map<String, String> p, String type, byte[] body) {
		JsonObject u = find(users, "user_id", p.get("user_id"));
		byte[] img = filePart(type, body);
		if (u == null || img == null || img.length == 0) {
			return code("40001", "上传失败");
		}
		String path = "/img/upload/u" + s(u, "user_id") + "-" + (++seq) + ".jpg";
		uploads.put(path, img);
		u.addProperty("face", RES + path);
		return ok("data", RES + path);
	}

	/** The bytes of the multipart part that carries a file name. */
	private static byte[] filePart(String type, byte[] body) {
		int b = type.indexOf("boundary=");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		int f = all.indexOf("filename=");
		if (b < 0 || f < 0) {
			return null;
		}
		int start = all.indexOf("\r\n\r\n", f) + 4;
		int end = all.indexOf("\r\n--" + type.substring(b + 9).replace("\"", ""), start);
		return start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
	}

	private JsonObject userData(JsonObject u) {
		return obj("user_id", s(u, "user_id"), "mobile", s(u, "mobile"), "nickname", s(u, "nickname"),
				"face", s(u, "face"));
	}

	/* ---------------- news and comments ---------------- */

	private String newsList(Map<String, String> p) {
		int preview = num(p, "comment", 3);
		JsonArray arr = new JsonArray();
		if (p.containsKey("news_id")) {
			JsonObject n = find(news, "news_id", p.get("news_id"));
			if (n != null) {
				arr.add(newsJson(n, preview));
			}
		} else {
			for (JsonObject n : page(news, p, 6)) {
				arr.add(newsJson(n, preview));
			}
		}
		return ok("data", arr);
	}

	private JsonObject newsJson(JsonObject n, int preview) {
		String id = s(n, "news_id");
		List<JsonObject> own = ownComments(id);
		JsonArray cd = new JsonArray();
		for (JsonObject c : own.subList(0, Math.min(preview, own.size()))) {
			cd.add(obj("comment_id", s(c, "comment_id"), "content", s(c, "content"), "nick", nick(c), "face", face(c),
					"ctime", s(c, "ctime"), "source", "", "hot", s(c, "hot"), "forward", s(c, "forward"),
					"reply_content", s(c, "reply_content")));
		}
		int count = own.size() + n.getAsJsonArray("feed").size() + (n.has("hot") ? n.getAsJsonArray("hot").size() : 0);
		return obj("news_id", id, "title", s(n, "title"), "thumb", RES + "/img/thumb/" + id + ".png",
				"thumbx414x736", RES + "/img/thumb/" + id + "x414x736.png", "description", s(n, "description"),
				"news_resource", s(n, "news_resource"), "comment_nums", String.valueOf(count),
				"url", Sources.pageUrl(n), "comment_api", Sources.commentApi(n), "comment_hotapi", Sources.hotApi(n),
				"share", s(n, "likes"), "forward", s(n, "shares"), "comment_data", cd);
	}

	/** The app's own comments on a news item, newest first. */
	private List<JsonObject> ownComments(String newsId) {
		List<JsonObject> l = filter(comments, c -> s(c, "news_id").equals(newsId));
		l.sort(NEWEST);
		return l;
	}

	private static final Comparator<JsonObject> NEWEST = Comparator
			.comparing((JsonObject c) -> s(c, "ctime")).thenComparing(c -> Long.parseLong(s(c, "comment_id"))).reversed();

	private String nick(JsonObject c) {
		JsonObject u = find(users, "user_id", s(c, "user_id"));
		return u == null ? "网友" : s(u, "nickname");
	}

	private String face(JsonObject c) {
		JsonObject u = find(users, "user_id", s(c, "user_id"));
		return u == null ? "" : s(u, "face");
	}

	private String newsComments(Map<String, String> p) {
		JsonArray arr = new JsonArray();
		for (JsonObject c : page(ownComments(p.get("news_id")), p, 10)) {
			arr.add(obj("main", obj("comment_id", s(c, "comment_id"), "face", face(c), "nick", nick(c),
					"content", s(c, "content"), "ctime", s(c, "ctime"), "source", "", "share", s(c, "share"),
					"forward", s(c, "forward"), "reply_content", s(c, "reply_content"),
					"reply_user", s(c, "reply_user"), "hot", s(c, "hot"))));
		}
		return obj("code", 1, "data", arr).toString();
	}

	private String replies(Map<String, String> p) {
		List<JsonObject> l = filter(comments, c -> s(c, "parent").equals(p.get("comment_id")));
		l.sort(NEWEST.reversed());
		JsonArray arr = new JsonArray();
		for (JsonObject c : l) {
			arr.add(obj("comment_id", s(c, "comment_id"), "face", face(c), "nick", nick(c), "ctime", s(c, "ctime"),
					"content", s(c, "content"), "source", ""));
		}
		return ok("data", arr);
	}

	/** A comment (jsonComment: userid, newsid, content) or a reply (plus reply_content and reply_user). */
	private String postComment(Map<String, String> p) {
		JsonObject j = p.containsKey("jsonComment") ? JsonParser.parseString(p.get("jsonComment")).getAsJsonObject()
				: obj("userid", p.get("userid"), "newsid", p.get("newsid"), "content", p.get("content"));
		JsonObject u = find(users, "user_id", s(j, "userid"));
		String newsId = s(j, "newsid"), content = s(j, "content").trim();
		if (u == null) {
			return code("41003", "请先登录");
		}
		if (find(news, "news_id", newsId) == null || content.isEmpty()) {
			return code("40001", "新闻不存在或评论为空");
		}
		String replyContent = s(j, "reply_content"), replyUser = s(j, "reply_user");
		String parent = "";
		for (JsonObject c : ownComments(newsId)) {
			if (!replyContent.isEmpty() && s(c, "content").equals(replyContent) && nick(c).equals(replyUser)) {
				parent = s(c, "comment_id");
				break;
			}
		}
		String id = String.valueOf(++seq);
		comments.add(obj("comment_id", id, "news_id", newsId, "user_id", s(u, "user_id"), "content", content,
				"ctime", now(), "hot", "0", "share", 0, "forward", 0, "parent", parent,
				"reply_content", replyContent, "reply_user", replyUser));
		return ok("comment_id", id);
	}

	/** type 0: a news item's likes and shares; type 1: a comment's likes. */
	private String likeOrShare(Map<String, String> p) {
		String id = p.getOrDefault("id", "");
		int like = num(p, "like", 0), share = num(p, "share", 0);
		JsonObject o = "0".equals(p.get("type")) ? find(news, "news_id", id) : find(comments, "comment_id", id);
		String likes = "0".equals(p.get("type")) ? "likes" : "share", shares = "0".equals(p.get("type")) ? "shares" : "forward";
		if (o != null) {
			o.addProperty(likes, Math.max(0, o.get(likes).getAsInt() + like));
			o.addProperty(shares, Math.max(0, o.get(shares).getAsInt() + share));
		} else if ("1".equals(p.get("type")) && !id.isEmpty()) {
			outsideLikes.merge(id, like, Integer::sum);
		} else {
			return obj("code", 40004, "msg", "新闻不存在").toString();
		}
		return obj("code", 1).toString();
	}

	private String report(Map<String, String> p) {
		String commentId = p.getOrDefault("comment_id", ""), reason = p.getOrDefault("reason", "");
		if (commentId.isEmpty() || reason.isEmpty()) {
			return code("40001", "缺少举报内容");
		}
		if (!reports.add(p.getOrDefault("user_id", "") + "|" + commentId)) {
			return code("44001", "您已经举报过该评论");
		}
		return ok();
	}

	/* ---------------- favorites ---------------- */

	/** With news_id: whether the user keeps that news (data holds its itemid); else the user's favorites by page. */
	private String favorites(Map<String, String> p) {
		String userId = p.get("user_id");
		List<JsonObject> mine = filter(favorites, f -> s(f, "user_id").equals(userId));
		JsonArray arr = new JsonArray();
		if (p.containsKey("news_id")) {
			for (JsonObject f : filter(mine, f -> s(f, "news_id").equals(p.get("news_id")))) {
				arr.add(obj("itemid", s(f, "itemid"), "news_id", s(f, "news_id")));
			}
			return ok("data", arr);
		}
		mine.sort(Comparator.comparing((JsonObject f) -> s(f, "ctime")).thenComparing(f -> s(f, "itemid")).reversed());
		for (JsonObject f : page(mine, p, 10)) {
			JsonObject n = find(news, "news_id", s(f, "news_id"));
			JsonObject item = obj("itemid", s(f, "itemid"), "user_id", userId, "ctime", s(f, "ctime"));
			for (Map.Entry<String, JsonElement> e : newsJson(n, 0).entrySet()) {
				item.add(e.getKey(), e.getValue());
			}
			arr.add(item);
		}
		return ok("data", arr);
	}

	private String addFavorite(Map<String, String> p) {
		String userId = p.getOrDefault("user_id", ""), newsId = p.getOrDefault("news_id", "");
		if (find(users, "user_id", userId) == null || find(news, "news_id", newsId) == null) {
			return code("40001", "用户或新闻不存在");
		}
		List<JsonObject> had = filter(favorites, f -> s(f, "user_id").equals(userId) && s(f, "news_id").equals(newsId));
		String itemid = had.isEmpty() ? String.valueOf(++seq) : s(had.get(0), "itemid");
		if (had.isEmpty()) {
			favorites.add(obj("itemid", itemid, "user_id", userId, "news_id", newsId, "ctime", now()));
		}
		return ok("itemid", itemid);
	}

	/* ---------------- search, user centre ---------------- */

	private String hotWords(Map<String, String> p) {
		JsonArray arr = new JsonArray();
		for (JsonObject w : page(hotwords, p, 4)) {
			arr.add(w);
		}
		return obj("code", 1, "data", arr).toString();
	}

	private String search(Map<String, String> p) {
		String words = p.getOrDefault("words", "").trim();
		JsonArray arr = new JsonArray();
		for (JsonObject n : news) {
			if (!words.isEmpty() && s(n, "title").toLowerCase().contains(words.toLowerCase())) {
				arr.add(newsJson(n, 3));
			}
		}
		return ok("data", arr);
	}

	private String userComments(Map<String, String> p) {
		List<JsonObject> mine = filter(comments, c -> s(c, "user_id").equals(p.get("user_id")));
		mine.sort(NEWEST);
		JsonArray arr = new JsonArray();
		for (JsonObject c : page(mine, p, 6)) {
			JsonObject n = find(news, "news_id", s(c, "news_id"));
			arr.add(obj("itemid", s(c, "comment_id"), "comment_id", s(c, "comment_id"), "newsid", s(n, "news_id"),
					"news_id", s(n, "news_id"), "title", s(n, "title"), "thumb", RES + "/img/thumb/" + s(n, "news_id") + ".png",
					"news_resource", s(n, "news_resource"), "content", s(c, "content"), "ctime", s(c, "ctime"),
					"nick", nick(c), "face", face(c), "reply_content", s(c, "reply_content"), "reply_user", s(c, "reply_user")));
		}
		return ok("data", arr);
	}

	private String systemMessages(Map<String, String> p) {
		List<JsonObject> mine = filter(messages, m -> s(m, "user_id").equals(p.get("user_id")));
		mine.sort(Comparator.comparing((JsonObject m) -> s(m, "ctime")).reversed());
		JsonArray arr = new JsonArray();
		page(mine, p, 10).forEach(arr::add);
		return ok("data", arr);
	}

	private String addFeedback(Map<String, String> p) {
		String content = p.getOrDefault("content", "").trim();
		if (content.isEmpty()) {
			return code("40001", "反馈内容不能为空");
		}
		feedback.add(obj("user_id", p.getOrDefault("user_id", ""), "content", content, "ctime", now()));
		return ok();
	}

	private String checkVersion() {
		JsonObject v = data.getAsJsonObject("version");
		return ok("data", array(obj("version", s(v, "version"), "description", s(v, "description"),
				"app", RES + "/download/app-" + s(v, "version") + ".apk")));
	}

	/* ---------------- helpers ---------------- */

	private String delete(List<JsonObject> l, Predicate<JsonObject> which) {
		return l.removeIf(which) ? ok() : code("40004", "记录不存在");
	}

	private static List<JsonObject> page(List<JsonObject> l, Map<String, String> p, int limit) {
		int from = Math.min(Math.max(0, num(p, "offset", 0)), l.size());
		return new ArrayList<JsonObject>(l.subList(from, Math.min(l.size(), from + Math.max(0, num(p, "limit", limit)))));
	}

	private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> which) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : l) {
			if (which.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	static JsonObject find(List<JsonObject> l, String key, String value) {
		for (JsonObject o : l) {
			if (value != null && s(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(Map<String, String> p, String key, int def) {
		try {
			return Integer.parseInt(p.getOrDefault(key, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A JSON object from key, value pairs (String, Number, Boolean or JsonElement values). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) kv[i], (Boolean) v);
			} else {
				o.addProperty((String) kv[i], v == null ? "" : v.toString());
			}
		}
		return o;
	}

	static JsonArray array(JsonElement... items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	private static String ok(Object... kv) {
		Object[] all = new Object[kv.length + 2];
		all[0] = "code";
		all[1] = "1";
		System.arraycopy(kv, 0, all, 2, kv.length);
		return obj(all).toString();
	}

	private static String code(String code, String msg) {
		return obj("code", code, "msg", msg).toString();
	}
}

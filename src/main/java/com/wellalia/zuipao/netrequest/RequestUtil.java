/*
 * Blocking HTTP helpers for the backend. URL builders append ordered, URL-encoded query parameters
 * with urlOf. Form senders pass key/value pairs to postForm, which always puts the global access
 * token first. Every POST goes through send, and every response is read by read, which decodes it
 * as UTF-8 and always disconnects. These calls block, so callers run them on background threads.
 * The form and JSON senders throw IOException on failure, while upload catches it and returns "".
 */
package com.wellalia.zuipao.netrequest;

import com.google.gson.Gson;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.utils.SQLiteUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 访问后台接口：拼接请求地址，同步发送 GET / POST / 上传请求，返回响应内容（UTF-8）
 */
public class RequestUtil {

	private static final String CHARSET = "UTF-8";
	/**
	 * Applied separately to connecting and to each read, so a slow response can take longer than
	 * 20 s in total.
	 */
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * GET 请求
	 */
	public static String get(String path) throws IOException {
		HttpURLConnection conn = open(path);
		conn.setRequestMethod("GET");
		return read(conn);
	}

	/**
	 * POST 一段 JSON
	 */
	public static String post(String path, String json) throws IOException {
		// The JSON string is encoded as UTF-8 bytes, and the header declares that charset.
		return send(path, "application/json; charset=" + CHARSET, json.getBytes(CHARSET));
	}

	/**
	 * 获取 access_token 的请求体
	 */
	public static String transtoJson() {
		// LinkedHashMap keeps appid before secret in the JSON output.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appid", SQLiteUtil.LOGIN_ID);
		params.put("secret", SQLiteUtil.LOGIN_PWD);
		return new Gson().toJson(params);
	}

	/* ---------------- 请求地址 ---------------- */

	/** 新闻列表（分页） */
	public static String listUrlscab(String path, String access_token, String offset, String limit,
			String callback, String comment) {
		// Example: path "…/list" gives
		// "…/list?access_token=T&offset=0&limit=6&callback=&comment=3", and an empty callback
		// shows up as an empty value.
		return urlOf(path, "access_token", access_token, "offset", offset, "limit", limit,
				"callback", callback, "comment", comment);
	}

	/** 单条新闻 */
	public static String listUrlscab(String path, String access_token, String news_id) {
		return urlOf(path, "access_token", access_token, "news_id", news_id);
	}

	/** 新闻的评论（服务器） */
	public static String comlistUrlscab(String path, String access_token, String news_id, String is_wb,
			String callback, String limit, String offset) {
		return urlOf(path, "access_token", access_token, "news_id", news_id, "is_wb", is_wb,
				"callback", callback, "limit", limit, "offset", offset);
	}

	/** 某条新闻是否已收藏 */
	public static String isNewsCollectionscab(String path, String access_token, String user_id, String news_id) {
		return urlOf(path, "access_token", access_token, "user_id", user_id, "news_id", news_id);
	}

	/** 用户的收藏（分页） */
	public static String userCollectionUrlscab(String path, String user_id, String access_token,
			String offset, String limit) {
		return urlOf(path, "user_id", user_id, "access_token", access_token, "offset", offset,
				"limit", limit);
	}

	/** 用户的评论（分页） */
	public static String getUserCommentsList(String path, String user_id, String offset, String limit,
			String type, String access_token) {
		return urlOf(path, "user_id", user_id, "offset", offset, "limit", limit, "type", type,
				"access_token", access_token);
	}

	/** 热门搜索词 */
	public static String searchUrlscab(String path, String access_token, int offset, int limit) {
		// The int paging values are turned into strings before encoding.
		return urlOf(path, "access_token", access_token, "offset", offset + "", "limit", limit + "");
	}

	/** 搜索 */
	public static String searchUrlscab(String path, String access_token, String words) {
		return urlOf(path, "access_token", access_token, "words", words);
	}

	/** 系统消息（分页） */
	public static String systemMsgUrlscab(String path, String access_token, String user_id,
			String offset, String limit) {
		return urlOf(path, "access_token", access_token, "user_id", user_id, "offset", offset,
				"limit", limit);
	}

	/** 关于我们 */
	public static String aboutusUrlscab(String path, String access_token) {
		return urlOf(path, "access_token", access_token);
	}

	/** 上传头像 */
	public static String upImageUrlscab(String path, String access_token, String user_id, String type) {
		return urlOf(path, "access_token", access_token, "user_id", user_id, "type", type);
	}

	/* ---------------- 表单提交 ---------------- */

	/** 登录 */
	public static String postOfLogin(String path, String mobile, String password, String type)
			throws IOException {
		return postForm(path, "mobile", mobile, "password", password, "type", type);
	}

	/** 第三方账号登录：platform 是 openid 的字段名（tx_wx_openid、tx_qq_openid、sina_wb_openid） */
	public static String postOfIsThirdregister(String path, String platform, String openid)
			throws IOException {
		// The form key is not fixed here: the platform argument itself is used as the parameter
		// name.
		return postForm(path, platform, openid);
	}

	/** 注册 */
	public static String postOfRegister(String path, String mobile, String password, String nickname,
			String tx_wx_openid, String tx_qq_openid, String sina_wb_openid, String is_reg, String face)
			throws IOException {
		return postForm(path, "mobile", mobile, "password", password, "nickname", nickname,
				"tx_wx_openid", tx_wx_openid, "tx_qq_openid", tx_qq_openid,
				"sina_wb_openid", sina_wb_openid, "is_reg", is_reg, "face", face);
	}

	/** 发送短信验证码 */
	public static String verifycode(String path, String mobile) throws IOException {
		return postForm(path, "mobile", mobile);
	}

	/** 校验短信验证码 */
	public static String check_verifycode(String path, String mobile, String code) throws IOException {
		return postForm(path, "mobile", mobile, "code", code);
	}

	/** 重设密码 */
	public String postOfRePwd(String path, String mobile, String password) throws IOException {
		return postForm(path, "mobile", mobile, "password", password);
	}

	/** 点赞、分享：type 0 新闻 / 1 评论 */
	public static String postOfcsf(String path, String type, String id, String like, String share)
			throws IOException {
		return postForm(path, "type", type, "id", id, "like", like, "share", share);
	}

	/** 收藏新闻 */
	public static String postOfAddCollection(String path, String user_id, String news_id)
			throws IOException {
		return postForm(path, "user_id", user_id, "news_id", news_id);
	}

	/** 删除收藏 */
	public static String postOfdelete(String path, String itemid) throws IOException {
		return postForm(path, "itemid", itemid);
	}

	/** 删除系统消息 */
	public static String postOfdelete(String path, String itemid, String user_id) throws IOException {
		return postForm(path, "itemid", itemid, "user_id", user_id);
	}

	/** 评论新闻 */
	public static String postOfreply(String path, String userid, String newsid, String content)
			throws IOException {
		Map<String, String> comment = new LinkedHashMap<String, String>();
		comment.put("userid", userid);
		comment.put("newsid", newsid);
		comment.put("content", content);
		// The comment goes as one form field holding a JSON string. postForm URL-encodes that
		// string like any other value.
		return postForm(path, "jsonComment", new Gson().toJson(comment));
	}

	/** 回复评论：reply_content、reply_user 是被回复评论的内容和昵称 */
	public static String postOfreply(String path, String userid, String newsid, String content,
			String reply_content, String reply_user) throws IOException {
		Map<String, String> comment = new LinkedHashMap<String, String>();
		comment.put("userid", userid);
		comment.put("newsid", newsid);
		comment.put("content", content);
		comment.put("reply_content", reply_content);
		comment.put("reply_user", reply_user);
		// Same as the three-argument overload, with the reply target's content and nickname added
		// to the JSON.
		return postForm(path, "jsonComment", new Gson().toJson(comment));
	}

	/** 举报评论 */
	public static String postOfreport(String path, String user_id, String reason, String comment_id,
			String type) throws IOException {
		return postForm(path, "user_id", user_id, "reason", reason, "comment_id", comment_id,
				"type", type);
	}

	/** 意见反馈 */
	public static String postOfFedback(String path, String user_id, String content) throws IOException {
		return postForm(path, "user_id", user_id, "content", content);
	}

	/**
	 * 上传图片（multipart/form-data，文件字段 file）；参数已由 upImageUrlscab 拼在地址里。
	 * 失败时返回空串。
	 */
	public static String upload(String path, String filePath) {
		// The boundary includes the current time, so the marker string changes from one upload to
		// the next.
		String boundary = "----zuipao" + System.currentTimeMillis();
		File file = new File(filePath);
		// The type is guessed from the file extension. Unknown extensions fall back to the generic
		// binary type.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type == null) {
			type = "application/octet-stream";
		}
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Part header: a boundary line, the form-data disposition with field name "file" and
			// the original file name, the content type, then a blank line before the raw bytes.
			body.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: " + type + "\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(file);
			try {
				// The whole file is read into memory so that send can set an exact Content-Length.
				copy(in, body);
			} finally {
				in.close();
			}
			// The closing boundary adds a trailing "--", which ends the multipart body.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
			return send(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			// A missing file or network error gives an empty string here, while the other senders
			// throw IOException.
			return "";
		}
	}

	/* ---------------- 内部方法 ---------------- */

	/** 表单提交，带上当前的 access_token */
	private static String postForm(String path, String... pairs) throws IOException {
		// The token is read at call time, so every form carries whatever value ACCESS_TOKEN holds
		// at that moment. Example: pairs ("mobile", M, "code", C) produce
		// "access_token=T&mobile=M&code=C". Keys and values are both URL-encoded, and pairs must
		// have an even length or the loop reads past the end.
		StringBuilder sb = new StringBuilder("access_token=").append(encode(InfoMap.ACCESS_TOKEN));
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append('&').append(encode(pairs[i])).append('=').append(encode(pairs[i + 1]));
		}
		return send(path, "application/x-www-form-urlencoded; charset=" + CHARSET,
				sb.toString().getBytes(CHARSET));
	}

	/** 在地址后按顺序拼接参数 */
	private static String urlOf(String path, String... pairs) {
		StringBuilder sb = new StringBuilder(path);
		for (int i = 0; i < pairs.length; i += 2) {
			// '?' is used only for the first pair, and only when the path has no query yet.
			// Otherwise '&' is used. Keys are appended as they are; only values are encoded.
			sb.append(i == 0 && path.indexOf('?') < 0 ? '?' : '&');
			sb.append(pairs[i]).append('=').append(encode(pairs[i + 1]));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// A null value becomes an empty string, so the key is still sent with no value.
			return value == null ? "" : URLEncoder.encode(value, CHARSET);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this branch only turns the
			// checked exception into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	private static HttpURLConnection open(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String send(String path, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = open(path);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		// With a fixed length the body streams out with an exact Content-Length and is not
		// buffered a second time by the connection.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return read(conn);
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// HttpURLConnection throws IOException here for HTTP error statuses, so an error
			// response reaches the caller as an exception, not as text.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try {
				copy(in, buf);
			} finally {
				in.close();
			}
			return buf.toString(CHARSET);
		} finally {
			// Disconnecting in finally releases the connection on both success and failure.
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 4 KB chunks until end of stream. Neither stream is closed here; callers close
		// them.
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
	}
}

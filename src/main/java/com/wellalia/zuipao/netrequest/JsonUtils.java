/*
 * Turns JSON response strings into news, comment, reply and keyword entities, or into success
 * flags for account and posting calls. Each method builds an org.json JSONObject, reads fixed
 * keys, and catches JSONException by printing the stack trace and returning what it has built so
 * far, which may be a partial list, null or false. The account parsers write the user's id,
 * nickname and face into static InfoMap fields and persist them through MyApplication config. The
 * comment parsers return a list and also append equal entries to the shared
 * InfoMap.Detail_COMMENTS, so repeated calls keep adding to that list.
 */
package com.wellalia.zuipao.netrequest;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.Comment;
import com.wellalia.zuipao.entity.CommentReply;
import com.wellalia.zuipao.entity.DetailComments;
import com.wellalia.zuipao.entity.MainNews;
import com.wellalia.zuipao.entity.SearchKeyWord;
import com.wellalia.zuipao.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Static, so when parsing fails getAccessToken returns the token from the last successful
	 * call, or null if there has been none.
	 */
	private static String access_token;
	/**
	 * Reassigned to a new list at the start of getMainNews and getSearchNews, so a list returned
	 * earlier is not changed by a later call.
	 */
	private static List<MainNews> main_list;
	private static List<CommentReply> replies = new ArrayList<CommentReply>();
	
	/**
	 * Reads the top-level "access_token" string; on a bad string or a missing key the catch leaves
	 * the field as it was.
	 */
	public static String getAccessToken(String jsonStr){
		try {
			JSONObject obj1 = new JSONObject(jsonStr);
			access_token = obj1.getString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return access_token;
	}
	
	//遍历json获取新闻列表
	public static List<MainNews> getMainNews(String jsonStr){
		main_list = new ArrayList<MainNews>();
		List<MainNews> recommandlist = new ArrayList<MainNews>();
		try {
			JSONObject obj1 = new JSONObject(jsonStr);
			// A missing required key in any item throws and ends the loop, keeping the items
			// already added; for example, if item 3 of 5 lacks "share", the first 2 come back.
			JSONArray arr1 = obj1.getJSONArray("data");
					for(int i = 0; i < arr1.length(); i++){
						JSONObject obj2 = arr1.getJSONObject(i);
						String title = obj2.getString("title");
						String thumb = obj2.getString("thumb");
						String thumbx414x736 = "";
						// isNull is true for an absent key and for a JSON null, so the large
						// thumbnail stays "" in both cases.
						if(!obj2.isNull("thumbx414x736")){
							thumbx414x736 = obj2.getString("thumbx414x736");
						}
						String summary = obj2.getString("description");
						String resource = obj2.getString("news_resource");					
						String comment_count = obj2.getString("comment_nums");
						String news_id = obj2.getString("news_id");
						String news_url = obj2.getString("url");
						// The response carries no publish time or writer, so both go to MainNews
						// as empty strings.
						String pubtime = "";
						String writer = "";
						String comment_api = obj2.getString("comment_api");
						String comment_hotapi = obj2.getString("comment_hotapi");
						String share = obj2.getString("share");
						String news_forward = obj2.getString("forward");
						// Each news item holds its own "comment_data" array; every entry needs
						// content, nick, face, ctime, source and forward, or parsing stops.
						JSONArray arr2 = obj2.getJSONArray("comment_data");
						List<Comment> com_list = new ArrayList<Comment>();
						for(int j = 0; j < arr2.length(); j++){
							JSONObject obj3 = arr2.getJSONObject(j);
							String com1 = obj3.getString("content");
							String nick = obj3.getString("nick");
							String face = obj3.getString("face");
							String ctime = obj3.getString("ctime");
							String source = obj3.getString("source");
							String hot = "";
							if(!obj3.isNull("hot")){
								hot = obj3.getString("hot");
							}
			
							// Agree and reply counts are not read from this response and are
							// passed as empty strings.
							String agree = "";
							String forward = obj3.getString("forward");
							String replycount = "";
							String comment_id = "";
							// The optional "reply_content" value is passed in the constructor slot
							// named comment_id.
							if(!obj3.isNull("reply_content")){
								comment_id = obj3.getString("reply_content");
							}
							com_list.add(new Comment(nick, com1, face, ctime, source, agree, forward, replycount,comment_id,hot));
						}
						// The same com_list instance is given to both MainNews objects built for
						// this item.
						main_list.add(new MainNews(title,thumb,resource,comment_count,com_list,news_id,news_url,pubtime,writer,comment_api,comment_hotapi,summary,share,news_forward));
						recommandlist.add(new MainNews(title,thumbx414x736,resource,comment_count,com_list,news_id,news_url,pubtime,writer,comment_api,comment_hotapi,summary,share,news_forward));			
					}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return main_list;	
	}
/**
 * 获取正文
 */
	public static MainNews getNews(String jsonStr){
		// Prints the whole response to standard output before parsing.
		System.out.println("jsonStr--singlenews:"+jsonStr);
		// Stays null if any required key is missing, so callers must handle a null result.
		MainNews news = null;
		try {
			JSONObject obj1 = new JSONObject(jsonStr);
			JSONArray arr1 = obj1.getJSONArray("data");
			// Only the first element of "data" is parsed; an empty array makes getJSONObject(0)
			// throw, and the method returns null.
			JSONObject obj2 = arr1.getJSONObject(0);
			String title = obj2.getString("title");
			String thumb = obj2.getString("thumb");
				if(!obj2.isNull("thumbx414x736")){
					obj2.getString("thumbx414x736");
				}
			String summary = obj2.getString("description");
			String resource = obj2.getString("news_resource");					
			String comment_count = obj2.getString("comment_nums");
			String news_id = obj2.getString("news_id");
			String news_url = obj2.getString("url");
			String pubtime = "";
			String writer = "";
			String comment_api = obj2.getString("comment_api");
			String comment_hotapi = obj2.getString("comment_hotapi");
					String share = obj2.getString("share");
			String news_forward = obj2.getString("forward");
			JSONArray arr2 = obj2.getJSONArray("comment_data");
			List<Comment> com_list = new ArrayList<Comment>();
			for(int j = 0; j < arr2.length(); j++){
				JSONObject obj3 = arr2.getJSONObject(j);
				String com1 = obj3.getString("content");
				String nick = obj3.getString("nick");
				String face = obj3.getString("face");
				String ctime = obj3.getString("ctime");
				String source = obj3.getString("source");
				String hot = "";
				if(!obj3.isNull("hot")){
					hot = obj3.getString("hot");
				}
	
				String agree = "";
				String forward = obj3.getString("forward");
				String replycount = "";
				String comment_id = "";
				if(!obj3.isNull("reply_content")){
					comment_id = obj3.getString("reply_content");
				}
				com_list.add(new Comment(nick, com1, face, ctime, source, agree, forward, replycount,comment_id,hot));
			}
			// Built only after every key and every nested comment has been read, so a failure
			// anywhere leaves news null rather than half filled.
			news= new MainNews(title,thumb,resource,comment_count,com_list,news_id,news_url,pubtime,writer,comment_api,comment_hotapi,summary,share,news_forward);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return news;
	}
	
	//返回搜索新闻列表
	public static List<MainNews> getSearchNews(String jsonStr){
		main_list = new ArrayList<MainNews>();
		List<MainNews> recommandlist = new ArrayList<MainNews>();
		try {
			JSONObject obj1 = new JSONObject(jsonStr);
			String code = obj1.getString("code");
			// Any code other than the string "1" returns the new empty list at once, before "data"
			// is read.
			if(!"1".equals(code)){
				return main_list;
			}
			JSONArray arr1 = obj1.getJSONArray("data");
				for(int i = 0; i < arr1.length(); i++){
					JSONObject obj2 = arr1.getJSONObject(i);
					String title = obj2.getString("title");
					String thumb = obj2.getString("thumb");
					String summary = obj2.getString("description");
					String resource = obj2.getString("news_resource");					
					String comment_count = obj2.getString("comment_nums");
					String news_id = obj2.getString("news_id");
					String news_url = obj2.getString("url");
					String pubtime = "";
					String writer = "";
					String comment_api = obj2.getString("comment_api");
					String comment_hotapi = obj2.getString("comment_hotapi");
					String share = obj2.getString("share");
					String news_forward = obj2.getString("forward");
					JSONArray arr2 = obj2.getJSONArray("comment_data");
					List<Comment> com_list = new ArrayList<Comment>();
					for(int j = 0; j < arr2.length(); j++){
						JSONObject obj3 = arr2.getJSONObject(j);
						String com1 = obj3.getString("content");
						String nick = obj3.getString("nick");
						String face = obj3.getString("face");
						String ctime = obj3.getString("ctime");
						String source = obj3.getString("source");
						// Unlike getMainNews, "hot" and "reply_content" are required here; a
						// comment lacking either throws and ends the parse, keeping the items
						// already added.
						String hot = obj3.getString("hot");
						String agree = "";
						String forward = obj3.getString("forward");
						String replycount = "";
						String comment_id = obj3.getString("reply_content");
						com_list.add(new Comment(nick, com1, face, ctime, source, agree, forward, replycount,comment_id,hot));
					}					
					main_list.add(new MainNews(title,thumb,resource,comment_count,com_list,news_id,news_url,pubtime,writer,comment_api,comment_hotapi,summary,share,news_forward));
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return main_list;	
	}
	
	/**
	 * Returns true whenever code is "1", even if "data" or its fields could not be read.
	 */
	public static boolean registerResult(String jsonStr){
		String code = null;
		JSONObject obj2 = null;
		try {
				JSONObject obj1 = new JSONObject(jsonStr);
				code = obj1.getString("code");
				// Read in the same try as code, so a missing "data" throws after code is set; code
				// can then be "1" with obj2 null, and the method returns true without touching
				// InfoMap.
				obj2 = obj1.getJSONObject("data");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		if(code!=null && code.equals("1")){
			if(obj2 != null){
				try {
					// Fields are set in order, so a missing "user_id" leaves MOBLIE and ISLOGIN
					// updated but the id fields and config unchanged, and the result is still
					// true.
					InfoMap.MOBLIE = obj2.getString("mobile");
					InfoMap.ISLOGIN = true;
					InfoMap.USERID = obj2.getString("user_id");
					InfoMap.USERINFO.setUser_id(obj2.getString("user_id"));
					MyApplication.getInstance().setConfig("userInfoId",obj2.getString("user_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return true;
		}else{
			return false;
		}
	}
	
/**
 * Here "data" is read before the code check in one try, so a response without "data" skips the
 * check and returns false even when code is "1".
 */
public static boolean thirdRegisterresult(String jsonStr){
		boolean issuccess = false;
		String code = null;
		JSONObject obj2;
		try {
			JSONObject obj1 = new JSONObject(jsonStr);
			code = obj1.getString("code");
				obj2 = obj1.getJSONObject("data");
				// Success sets ISLOGIN and the user id in InfoMap and config, but not MOBLIE,
				// unlike registerResult.
				if(code!=null && code.equals("1")){
				if(obj2 != null ){
					try {
						System.out.println("tag");
						InfoMap.ISLOGIN = true;
						InfoMap.USERID = obj2.getString("user_id");
						InfoMap.USERINFO.setUser_id(obj2.getString("user_id"));
						MyApplication.getInstance().setConfig("userInfoId",obj2.getString("user_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				issuccess = true;
			}else{
				issuccess = false;
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return issuccess;
	}
	
	/**
	 * Returns whether code is "1"; code is set before "data" is read, so a missing face or
	 * nickname still returns true after a partial update.
	 */
	public static boolean isThirdRegister(String jsonstr){
		System.out.println("isThirdRegister jsonstr:"+jsonstr);
	String code = null;
		try {
			JSONObject obj1 = new JSONObject(jsonstr);
			code = obj1.getString("code");
			if(code.equals("1")){
				JSONObject obj2 = obj1.getJSONObject("data");
				String face = obj2.getString("face");
				String nickname = obj2.getString("nickname");
				String user_id = obj2.getString("user_id");
				// The three values are read before any write, so a missing one skips all of these
				// updates.
				InfoMap.USERINFO.setFace(face);
				InfoMap.USERINFO.setNickname(nickname);
				InfoMap.USERINFO.setUser_id(user_id);
				
				// Phone and password are copied from whatever InfoMap.MOBLIE and InfoMap.PASSWORD
				// hold at this point, not from this response.
				MyApplication.getInstance().setConfig("userInfoPhone", InfoMap.MOBLIE);
				MyApplication.getInstance().setConfig("userInfoPassword", InfoMap.PASSWORD);
				MyApplication.getInstance().setConfig("userInfoId",user_id);
				MyApplication.getInstance().setConfig("userInfoImage", face);
				MyApplication.getInstance().setConfig("userInfoNickName", nickname );
			}
		} catch (JSONException e) {		
			e.printStackTrace();
		}	
		
		return "1".equals(code);
	}
	public static boolean loginResult(String jsonStr){		
		boolean issucess = false;
		System.out.println("loginResult jsonstr:"+jsonStr);
		try {
			JSONObject obj1 = new JSONObject(jsonStr);
			String code = obj1.getString("code");
			JSONObject obj2 = null;
			// "data" is optional here; with code "1" and no data, the method returns true without
			// storing any user details.
			if(!obj1.isNull("data")){
				obj2 = obj1.getJSONObject("data");
			}
			if(code!=null && code.equals("1")){		
				if(obj2 != null ){
					try {
						// All three values are read before any write, so a missing one skips every
						// config and USERINFO update while the method still returns true.
						String nickname = obj2.getString("nickname");
						String face = obj2.getString("face");
						String user_id = obj2.getString("user_id");
						MyApplication.getInstance().setConfig("userInfoId",user_id );						
						MyApplication.getInstance().setConfig("userInfoImage", face);
						MyApplication.getInstance().setConfig("userInfoNickName", nickname);
						// Password and phone config keys get the fixed string "defualt" instead of
						// values from the response.
						MyApplication.getInstance().setConfig("userInfoPassword", "defualt");
						MyApplication.getInstance().setConfig("userInfoPhone", "defualt");
						System.out.println("code:"+code);
						InfoMap.USERINFO.setNickname(nickname);
						InfoMap.USERINFO.setFace(face);
						InfoMap.USERINFO.setUser_id(user_id);
					}catch (JSONException e) {
						e.printStackTrace();
					}									
				}
				issucess = true;
			}else{
				issucess = false;
			}		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return issucess;
	}
	
	public static boolean pwdResult(String jsonStr){
		// Starts at 0 and is read with getInt, so a bad string or a missing code gives false.
		int code = 0;
		try {
			JSONObject obj1 = new JSONObject(jsonStr);
			code = obj1.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
			return code == 1;

	}
	
	public static List<DetailComments> serverComment(String jsonstr){
		List<DetailComments> list = new ArrayList<DetailComments>();
		JSONObject obj1;
		try {
			obj1 = new JSONObject(jsonstr);
			// The value is discarded; the call only throws when code is missing or not numeric,
			// which returns the empty list.
			obj1.getInt("code");
			JSONArray arr1 = obj1.getJSONArray("data");
			for(int i=0; i<arr1.length();i++){
				JSONObject obj2 = arr1.getJSONObject(i);
				// Each element's "main" object holds the comment; all its keys, including "hot",
				// are required.
				JSONObject obj3 = obj2.getJSONObject("main");
				String face = obj3.getString("face");
				String content = obj3.getString("content");
				String ctime = obj3.getString("ctime");
				String nick = obj3.getString("nick");
				String source = obj3.getString("source");
				String reply_nums = "";
				String hot;
				String share = obj3.getString("share");
				String forward = obj3.getString("forward");
				String commentId = obj3.getString("comment_id");
				String reply_content = obj3.getString("reply_content");
				String reply_user = obj3.getString("reply_user");
				hot = obj3.getString("hot");
				// Two equal but separate DetailComments are built, one for the returned list and
				// one for the shared InfoMap.Detail_COMMENTS.
				list.add(new DetailComments(nick, face, source, ctime, content, share, forward, reply_nums, reply_content, reply_user, true, commentId,"server",hot));
				InfoMap.Detail_COMMENTS.add(new DetailComments(nick, face, source, ctime, content, share, forward, reply_nums, reply_content, reply_user, true, commentId,"server",hot));
				// Prints the whole shared list on every iteration, so output grows with each
				// comment parsed.
				System.out.println("InfoMap.Detail_COMMENTS:"+InfoMap.Detail_COMMENTS.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<DetailComments> wyComment(String jsonstr,String hot){
		List<DetailComments> list = new ArrayList<DetailComments>();
		List<String> commentid = new ArrayList<String>();
		try {
			JSONObject obj1 = new JSONObject(jsonstr);
			// "comments" maps id strings to comment objects; "commentIds" lists the order, and
			// each entry may hold several ids joined by commas.
			JSONObject obj2 = obj1.getJSONObject("comments");
			JSONArray arr1 = obj1.getJSONArray("commentIds");
			for(int i=0; i<arr1.length(); i++){
				String commentid_item = arr1.getString(i);				
				// Splits one entry on commas; for "a,b,c", "a" and "b" are added inside the loop,
				// "c" is left in commentid_item and added after it, giving [a, b, c].
				int comma = commentid_item.indexOf(",");
				String comentid_remain;
				String temp = commentid_item;
				while(comma!=-1){
					comentid_remain = temp.substring(comma+1, temp.length());
					commentid_item = temp.substring(0, comma);
					commentid.add(commentid_item);
					temp = comentid_remain;
					comma = comentid_remain.indexOf(",");
					if(comma==-1){
						commentid_item = comentid_remain;
					}
				}
				// Adds the last piece, or the whole entry when it has no comma; an entry like
				// "a,,b" also adds an empty id, which then fails the lookup below.
				commentid.add(commentid_item);
			}
			System.out.println("commentids:---"+commentid.toString());
			for(int i=0;i<commentid.size();i++){
				// Every flattened id must be a key of "comments"; a missing one throws and ends
				// the loop, keeping the entries already added.
				JSONObject obj3 = obj2.getJSONObject(commentid.get(i));
				JSONObject obj4 = obj3.getJSONObject("user");
				String content = obj3.getString("content");
				String ctime = obj3.getString("createTime");
				String resource = obj4.getString("location");
				String commentid_ = obj3.getString("commentId");
				String face;
				// Falls back to InfoMap.DEFAULT_ICON when "avatar" is absent.
				if(obj4.has("avatar")){
					face = obj4.getString("avatar");
				}else{
					face = InfoMap.DEFAULT_ICON;
				}
				String nick;
				if(obj4.has("nickname")){
						nick = obj4.getString("nickname");					
				}else{
					// Without a nickname, the user's location plus a fixed suffix is shown as the
					// name.
					nick = resource+"网友";
				}
				// "vote" is read as an int and turned into a string, so a non-numeric vote throws.
				String agree = obj3.getInt("vote")+"";
				String trans_counts = "";
				String replycount = "";
				// The hot argument is copied unchanged into every entry built from this response.
				list.add(new DetailComments(nick, face, resource, ctime, content, agree, trans_counts, replycount, "", "", false, commentid_, "wangy",hot));
				InfoMap.Detail_COMMENTS.add(new DetailComments(nick, face, resource, ctime, content, agree, trans_counts, replycount, "", "", false, commentid_, "wangy",hot));
			}
			System.out.println("InfoMap.Detail_COMMENTS:"+InfoMap.Detail_COMMENTS.toString());
		} catch (JSONException e){
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<DetailComments> touTiaoCommment(String jsonstr,String hot){
		List<DetailComments> list = new ArrayList<DetailComments>();
		try {
			JSONObject obj1 = new JSONObject(jsonstr);
			// The comments sit at data.comments; every listed key is required in each one.
			JSONObject obj3 = obj1.getJSONObject("data");
			JSONArray arr1 = obj3.getJSONArray("comments");
			for(int i=0;i<arr1.length();i++){
				JSONObject obj2 = arr1.getJSONObject(i);
				String nick = obj2.getString("user_name");
				String face = obj2.getString("user_profile_image_url");
				String ctime = obj2.getString("create_time");
				String content = obj2.getString("text");
				String agree = obj2.getString("digg_count");//点赞
				String replycount = obj2.getString("reply_count");
				String commentid = obj2.getString("id");
				String trans_counts = "";
				// Every comment gets the same fixed source label rather than a value from the
				// response.
				String resource = "来自今日头条";
				// create_time is passed to StringUtil.timeStamp2Date with the pattern shown, and
				// the formatted string becomes the comment time.
				String createTime = StringUtil.timeStamp2Date(ctime, "yyyy-MM-dd HH:mm:ss");
				InfoMap.Detail_COMMENTS.add(new DetailComments(nick, face, resource, createTime, content, agree, trans_counts, replycount, "", "", false, commentid, "toutiao",hot));
				list.add(new DetailComments(nick, face, resource, createTime, content, agree, trans_counts, replycount, "", "", false, commentid, "toutiao",hot));
			}
			System.out.println("InfoMap.Detail_COMMENTS:"+InfoMap.Detail_COMMENTS.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	public static List<DetailComments> sinaComment(String jsonstr){
		List<DetailComments> list = new ArrayList<DetailComments>();
		List<CommentReply> replylist = new ArrayList<CommentReply>();
		try {
			JSONObject obj1 = new JSONObject(jsonstr);
			JSONObject obj2 = obj1.getJSONObject("data");
			// Comments sit at data.data; each element has a "main" comment and a "reply" array,
			// both required.
			JSONArray arr1 = obj2.getJSONArray("data");
			for(int i=0;i<arr1.length();i++){
				JSONObject obj3 = arr1.getJSONObject(i);
				JSONObject obj4 = obj3.getJSONObject("main");
				String agree = obj4.getString("agree");
				String content = obj4.getString("content");
				String nick = obj4.getString("nick");
				String face = obj4.getString("face");
				String ctime = obj4.getString("time");
				String source = obj4.getString("source");
				// Markup is stripped only when "<" appears after index 0; for "X<b>City</b>",
				// start is 4 and end is 8, giving "City", while a source starting with "<" is kept
				// as it is.
				if(source.indexOf("<")>0){
					int start = source.indexOf(">")+1;
					int end = source.lastIndexOf("<");
					source = source.substring(start, end);					
				}
				String replycount = "";
				String transcount = "";
				JSONArray arr2 = obj3.getJSONArray("reply");
				List<String> res_ls = new ArrayList<String>();
				String tag;
				if(arr2.length()>0){//评论存在回复
					// Replies are tagged "sina" plus the comment's index, so replies to the third
					// comment carry "sina2" and the comment gets the same tag; comments without
					// replies get "sina".
					tag = "sina"+i;
					for(int j=0; j<arr2.length();j++){
						JSONObject obj5 = arr2.getJSONObject(j);
						String r_face = obj5.getString("face");
						String r_nick = obj5.getString("nick");
						String r_ctime = obj5.getString("time");
					    String r_content = obj5.getString("content");
					    String r_source = obj5.getString("source");
					    if(r_source.indexOf("<")>0){
							int start = r_source.indexOf(">")+1;
							int end = r_source.lastIndexOf("<");
							r_source = r_source.substring(start, end);					
						}
					    res_ls.add(r_source);
					  replylist.add(new CommentReply(r_face, r_nick, r_ctime, r_content, r_source, tag)); 							      				    
					}					
				}else {
					tag="sina";
				}
				// replylist is one list for the whole response, so InfoMap.COMMENTREPLIES ends up
				// holding the replies of every comment parsed, linked by their tags.
				InfoMap.COMMENTREPLIES = replylist;

				// Every entry gets the fixed comment id "def0" and an empty hot value.
				list.add(new DetailComments(nick, face, source, ctime, content, agree, transcount, replycount, "", "", false, "def0", tag,""));
				InfoMap.Detail_COMMENTS.add(new DetailComments(nick, face, source, ctime, content, agree, transcount, replycount, "", "", false, "def0", tag,""));
			}
			System.out.println("InfoMap.Detail_COMMENTS:"+InfoMap.Detail_COMMENTS.toString());
		} catch (JSONException e){
			e.printStackTrace();
		}
		return list;
	}
	
	
	public static List<DetailComments> ziXunCommment(String jsonstr,String hot){
		List<DetailComments> list = new ArrayList<DetailComments>();
		List<String> commentid = new ArrayList<String>();
		// Never reassigned, so every entry from this parser carries a null tag.
		String tag = null;
		String agree;
		String trans_counts;
		String nick = null;
		String replycount;
		String commentid_ = null;
		String resource = null;
		String content = null;
		String face = null;
		String ctime = null;
		try {
			JSONObject obj1 = new JSONObject(jsonstr);
			JSONArray arr3 = obj1.getJSONArray("comments");
			for(int k=0; k<arr3.length(); k++){
				JSONObject obj4 = arr3.getJSONObject(k);
				// "nickname", "profile", "createAt", "comment", "comment_id" and "like" are
				// required in each comment; a missing one ends the loop.
				nick = obj4.getString("nickname");
				face = obj4.getString("profile");
				ctime = obj4.getString("createAt");
				content = obj4.getString("comment");
				commentid_ = obj4.getString("comment_id");
				agree = obj4.getString("like");
				// Reply and forward counts are set to "0" rather than read from the response.
				replycount = "0";
				trans_counts="0";
				resource = "来自一点资讯";
				list.add(new DetailComments(nick, face, resource, ctime, content, agree, trans_counts, replycount, "", "", false, commentid_, tag,hot));
				InfoMap.Detail_COMMENTS.add(new DetailComments(nick, face, resource, ctime, content, agree, trans_counts, replycount, "", "", false, commentid_, tag,hot));
			}
			System.out.println("InfoMap.Detail_COMMENTS:"+InfoMap.Detail_COMMENTS.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<SearchKeyWord> keyWordJson(String jsonstr){
		List<SearchKeyWord> list = new ArrayList<SearchKeyWord>();
		JSONObject obj1;
		try {
			obj1 = new JSONObject(jsonstr);
			// The code is read but not checked; a missing or non-numeric code throws and returns
			// the empty list.
			int code = obj1.getInt("code");
			JSONArray arr1 = obj1.getJSONArray("data");
			for(int i=0; i<arr1.length();i++){
				JSONObject obj2 = arr1.getJSONObject(i);
				// Each keyword entry needs "itemid", "hot" and "search", or parsing stops with the
				// entries built so far.
				String itemid = obj2.getString("itemid");
				String hot = obj2.getString("hot");
				String keyword = obj2.getString("search");
				SearchKeyWord skw = new SearchKeyWord(itemid, hot, keyword);
				list.add(skw);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;		
	}
	
	public static List<CommentReply> getCommentReply(String jsonstr){
		// This local list shadows the static field of the same name.
		List<CommentReply> replies = new ArrayList<CommentReply>();
		try {
			JSONObject obj1 = new JSONObject(jsonstr);
			JSONArray arr1 = obj1.getJSONArray("data");
			for(int i=0;i<arr1.length();i++){
				JSONObject obj2 = arr1.getJSONObject(i);
				String face = obj2.getString("face");
				String nick = obj2.getString("nick");
				String ctime = obj2.getString("ctime");
				String content = obj2.getString("content");
				String res = obj2.getString("source");
				// All replies parsed here get the tag "server".
				String tagtoreply = "server";
				CommentReply reply = new CommentReply(face, nick, ctime, content, res, tagtoreply);
				replies.add(reply);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Outside the try, so InfoMap.COMMENTREPLIES is replaced even when parsing fails, with the
		// replies read so far, possibly none.
		InfoMap.COMMENTREPLIES = replies;
		return replies;
	}
	
	public static boolean refreshCommentReply(String jsonstr){
		// Starts as "", so a bad string or a missing code gives false.
		String code = "";
		try {
			JSONObject obj1 = new JSONObject(jsonstr);
			code = obj1.getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "1".equals(code);
	}
	
	public static boolean commentResult(String jsonstr){
		boolean isSuccess = false;
		JSONObject obj1;
		try {
			obj1 = new JSONObject(jsonstr);
			String code = obj1.getString("code");
			// code comes from getString, which throws rather than returning null, so equals is
			// called on a real string; failure to parse leaves false.
			if(code.equals("1")){
				isSuccess = true;
			}else{
				isSuccess = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public static boolean fedResult(String jsonstr){
	boolean issuccess = false;
	JSONObject obj1;
		try {
			obj1 = new JSONObject(jsonstr);
			String code = obj1.getString("code");
			// Same rule as commentResult: true only when code is the string "1", false on any
			// other code or on a parse failure.
			if(code.equals("1")){
				issuccess=true;
			}else{
				issuccess=false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return issuccess;
	}
	
	
}

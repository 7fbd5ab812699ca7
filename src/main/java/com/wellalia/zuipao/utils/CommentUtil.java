/*
 * Fetches comment lists from several sources with RequestUtil.get and hands each body to a
 * matching JsonUtils parser, returning a list of DetailComments. The Wy and Sina responses wrap
 * their JSON in a callback call, so the text after the first "(" is cut out before parsing.
 * getServerComment first builds its URL from InfoMap's token, flags and callback plus the given
 * news id, limit and offset. On an IOException the stack trace is printed and the empty list made
 * at the start is returned.
 */
package com.wellalia.zuipao.utils;

import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.DetailComments;
import com.wellalia.zuipao.netrequest.JsonUtils;
import com.wellalia.zuipao.netrequest.RequestUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论相关返回值
 */
public class CommentUtil {

	private static int offset = 0;

	//从网络 获得 网易热点评论;
	public static List<DetailComments> getWyHotComment(String comment_hotapi){
		List<DetailComments> wyHotComment = new ArrayList<>();

		try {
			String jsonstr = RequestUtil.get(comment_hotapi);

			// start is the index just after the first "(" (0 if there is none), and end is the
			// last ";". If no ";" exists, end is -1 and substring throws
			// StringIndexOutOfBoundsException, which the IOException catch does not handle.
			int start = jsonstr.indexOf("(")+1;
			int end = jsonstr.lastIndexOf(";");

			jsonstr = jsonstr.substring(start, end);
			System.out.println("hotapi_jsonstr:"+jsonstr);
			wyHotComment = JsonUtils.wyComment(jsonstr, "0");
			System.out.println("hotcomment:"+JsonUtils.wyComment(jsonstr, "0").toString()+"hotcomment.count:"+JsonUtils.wyComment(jsonstr, "0").size());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return wyHotComment;
	}


	//获得服务器评论
	public static List<DetailComments> getServerComment(String new_id, String limit, String offset){
		List<DetailComments> serverComment = new ArrayList<>();
		try {
			// limit and offset arrive as strings and go straight into the URL builder; this offset
			// parameter shadows the static field of the same name.
			String server_com_url = RequestUtil.comlistUrlscab("https://www.newsapp.example/app/auth2/get_in_comments", InfoMap.ACCESS_TOKEN, new_id, InfoMap.IS_WB, InfoMap.CALLBACK, limit, offset);
			System.out.println("server_com_url:"+server_com_url);
			String jsonstr = RequestUtil.get(server_com_url);
			System.out.println("111jsonstr:"+jsonstr);
			serverComment = JsonUtils.serverComment(jsonstr);
			System.out.println("MoreCommentActivity--jsonstr: "+jsonstr);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return serverComment;
	}

	public static List<DetailComments> getSinaComment(String comment_api){
		List<DetailComments> sinaComment = new ArrayList<>();
		try {
			String sinaJsonstr = RequestUtil.get(comment_api);
			// For a body such as cb({"a":1}), start is the index after "(" and end is the index of
			// the last ")", so substring yields {"a":1}.
			int start = sinaJsonstr.indexOf("(")+1;
			int end = sinaJsonstr.lastIndexOf(")");
			System.out.println("start:"+start+" end:"+end);
			sinaJsonstr = sinaJsonstr.substring(start, end);
			sinaComment = JsonUtils.sinaComment(sinaJsonstr);
			System.out.println("sinaJsonstr:" + InfoMap.Detail_COMMENTS);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return sinaComment;
	}

	// 获取网易评论站外api
	public static List<DetailComments> getWyComment(String comment_api){
		List<DetailComments> wyComment = new ArrayList<>();
		try {
			String jsonstr = RequestUtil.get(comment_api);

			int start = jsonstr.indexOf("(") + 1;
			int end = jsonstr.lastIndexOf(";");

			jsonstr = jsonstr.substring(start, end);
			wyComment = JsonUtils.wyComment(jsonstr, "0");

		} catch (IOException e) {
			e.printStackTrace();
		}

		return wyComment;
	}

	public static List<DetailComments> getJrttComment(String comment_api){
		List<DetailComments> jrttComment = new ArrayList<>();
		try {
			String jrttJsonstr= RequestUtil.get(comment_api);
			// This response and the getYdzx response are parsed as received, without stripping any
			// wrapper.
			jrttComment = JsonUtils.touTiaoCommment(jrttJsonstr,"0");
			System.out.println("toutiaoJsonstr:"+InfoMap.Detail_COMMENTS);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jrttComment;
	}

	public static List<DetailComments> getYdzx(String comment_api){
		List<DetailComments> ydzxComment = new ArrayList<>();
		try {
			String zixunJsonstr = RequestUtil.get(comment_api);
			ydzxComment = JsonUtils.ziXunCommment(zixunJsonstr, "0");
			System.out.println("zixunJsonstr:"+InfoMap.Detail_COMMENTS);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ydzxComment;
	}
}

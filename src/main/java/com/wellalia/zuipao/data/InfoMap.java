/*
 * Static values shared across the whole app. It holds constant request parameters, the access
 * token, the logged-in user, third-party login state and the current lists of news, comments,
 * replies and search words. Any screen reads and writes these fields directly. Nothing here
 * synchronizes access, and nothing resets the values except code that assigns them.
 */
package com.wellalia.zuipao.data;

import com.wellalia.zuipao.R;
import com.wellalia.zuipao.entity.CommentReply;
import com.wellalia.zuipao.entity.DetailComments;
import com.wellalia.zuipao.entity.MainNews;
import com.wellalia.zuipao.entity.SearchKeyWord;
import com.wellalia.zuipao.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据：接口参数、登录状态和各页面之间共享的数据
 */
public class InfoMap {

	/** 登录接口 */
	public static final String LOGIN_SERVER = "https://www.newsapp.example/app/auth2/login";
	/** 登录方式：手机号+密码 */
	public static final String TYPE = "1";
	/** 列表接口：起始位置、每页条数（首页每次翻 6 条，收藏每次翻 10 条） */
	public static final String OFFSET = "0";
	/**
	 * Page sizes are kept as strings because they go straight into request URLs and forms.
	 */
	public static final String LIMIT = "6";
	public static final String LIMITTEN = "10";
	/** 列表接口：空 callback 时服务器返回纯 JSON */
	public static final String CALLBACK = "";
	/** 新闻列表中每条新闻附带的评论条数 */
	public static final String COMMENT = "3";
	/** 评论接口：不含微博评论 */
	public static final String IS_WB = "0";
	/** 没有头像的评论用的默认头像 */
	public static final String DEFAULT_ICON = "drawable://" + R.drawable.ic_no_image;

	/**
	 * RequestUtil.postForm puts this value first in every form post it sends. It starts empty
	 * until a token is assigned.
	 */
	public static String ACCESS_TOKEN = "";

	/** 登录用户 */
	public static boolean ISLOGIN = false;
	/**
	 * These stay null until login code assigns them.
	 */
	public static String USERID;
	public static String MOBLIE;
	public static String PASSWORD;
	public static String NICKNAME;
	public static UserInfo USERINFO = new UserInfo();

	/** 第三方登录：平台（1 微信，2 QQ，3 新浪微博），openid 字段名，openid，头像 */
	public static String IS_REG = "0";
	/**
	 * The empty string means no third-party platform is in use.
	 */
	public static String THIRDPLAT = "";
	public static String THIRD_OPENID = "";
	public static String FACE = "";

	/** 首页新闻 */
	public static List<MainNews> MAIMLIST = new ArrayList<MainNews>();
	/** 当前新闻 */
	public static MainNews singleMainnews;
	/** 当前新闻的评论 */
	public static List<DetailComments> Detail_COMMENTS = new ArrayList<DetailComments>();
	public static List<DetailComments> RECOMMANDLIST = new ArrayList<DetailComments>();
	/** 评论的回复 */
	public static List<CommentReply> COMMENTREPLIES = new ArrayList<CommentReply>();
	/** 热门搜索词 */
	public static List<SearchKeyWord> SEARCHKEYWORD;
}

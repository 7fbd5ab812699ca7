package com.wellalia.zuipao.entity;

/**
 * 用户发表的一条评论，由 Gson 从 list_user_comments 的 data 解析，字段名即 JSON 的键
 */
public class UserComments {

	private String newsid;// 所评论新闻的 id
	private String title;// 所评论新闻的标题
	private String content;
	private String ctime;

	public String getNewsid() {
		return newsid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}
}

package com.wellalia.zuipao.entity;

/**
 * 用户收藏的一条新闻，由 Gson 从 get_user_collect 的 data 解析，字段名即 JSON 的键
 */
public class UserFavorite {

	private String itemid;// 收藏 id，删除时用
	private String news_id;
	private String title;
	private String thumb;// 新闻图片地址
	private String news_resource;// 新闻来源

	public String getItemid() {
		return itemid;
	}

	public String getNews_id() {
		return news_id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getNews_resource() {
		return news_resource;
	}
}

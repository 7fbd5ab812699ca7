/*
 * Hot search keyword, set once in the constructor. Only the keyword is exposed through a getter.
 */
package com.wellalia.zuipao.entity;

/**
 * 搜索页的热门关键词
 */
public class SearchKeyWord {

	private String itemid;
	private String hot;
	private String keyword;

	public SearchKeyWord(String itemid, String hot, String keyword) {
		this.itemid = itemid;
		this.hot = hot;
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}
}

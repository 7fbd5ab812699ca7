/*
 * Holds one news list item: title, image address, source, comment count, a list of Comment
 * objects, id, address, publish time, writer, two comment interface addresses, summary, share and
 * forward values. The constructor fills every field except itemColor, which stays null until
 * setItemColor is called. Getters and setters read and replace single fields without checks.
 */
package com.wellalia.zuipao.entity;

import java.util.List;

public class MainNews {

	private String itemColor;// 列表的背景颜色


	private String title;
	private String img_url;// 图片地址
	private String resuorce;// 新闻来源
	private String com_counts;// 评论数量
	/**
	 * Holds the caller's list itself, not a copy, so later changes to that list show through
	 * getComment.
	 */
	private List<Comment> comment;
	private String news_id;
	private String news_url;// 新闻地址
	private String pubtime;// 发布时间
	private String writer;// 作者
	private String comment_api;// 当前新闻所有评论的接口
	private String comment_hotapi;// 当前热点新闻所有点评的接口
	private String summary;// 新闻概要
	/**
	 * Share and forward are set by the constructor but left out of toString.
	 */
	private String share;
	private String forward;
	
	

	public String getItemColor() {
		return itemColor;
	}

	public void setItemColor(String itemColor) {
		this.itemColor = itemColor;
	}

	/**
	 * Takes fourteen arguments in this order; summary, share and forward come after the two
	 * comment interface addresses, and itemColor is not a parameter.
	 */
	public MainNews(String title, String img_url, String resuorce,
			String com_counts, List<Comment> comment, String news_id,
			String news_url, String pubtime, String writer,
			String comment_api, String comment_hotapi,String summary,String share,String forward) {
		this.title = title;
		this.img_url = img_url;
		this.resuorce = resuorce;
		this.com_counts = com_counts;
		this.comment = comment;
		this.news_id = news_id;
		this.news_url = news_url;
		this.pubtime = pubtime;
		this.writer = writer;
		this.comment_api = comment_api;
		this.comment_hotapi = comment_hotapi;
		this.summary=summary;
		this.share=share;
		this.forward=forward;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getComment_api() {
		return comment_api;
	}

	public void setComment_api(String comment_api) {
		this.comment_api = comment_api;
	}

	public String getComment_hotapi() {
		return comment_hotapi;
	}

	public void setComment_hotapi(String comment_hotapi) {
		this.comment_hotapi = comment_hotapi;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_url() {
		return news_url;
	}

	public void setNews_url(String news_url) {
		this.news_url = news_url;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getResuorce() {
		return resuorce;
	}

	public void setResuorce(String resuorce) {
		this.resuorce = resuorce;
	}

	public String getCom_counts() {
		return com_counts;
	}

	public void setCom_counts(String com_counts) {
		this.com_counts = com_counts;
	}

	public List<Comment> getComment() {
		return comment;
	}

	/**
	 * Replaces the stored reference; passing null leaves the item with no comment list, and
	 * toString then prints comment=null.
	 */
	public void setComment(List<Comment> comment) {
		this.comment = comment;
	}

	/**
	 * Prints the comment list with the list's own toString and omits itemColor, share and forward.
	 */
	@Override
	public String toString() {
		return "MainNews [title=" + title + ", img_url=" + img_url
				+ ", resuorce=" + resuorce + ", com_counts=" + com_counts
				+ ", comment=" + comment + ", news_id=" + news_id
				+ ", news_url=" + news_url + ", pubtime=" + pubtime
				+ ", writer=" + writer + ", comment_api=" + comment_api
				+ ", comment_hotapi=" + comment_hotapi + ", summary=" + summary
				+ "]";
	}

}

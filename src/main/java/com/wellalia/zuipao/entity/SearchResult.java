/*
 * Holds one search hit as ten strings: title, thumbnail, address, publish time, source, comment
 * count, description, news id and the two comment interface addresses. The constructor sets all
 * ten in that order, and toString prints all ten. No field is checked or converted.
 */
package com.wellalia.zuipao.entity;

public class SearchResult
{
	private String	title;
	private String	thumb;
	private String	url;
	private String	pubtime;
	private String	res;
	/**
	 * The comment count stays text, so any arithmetic on it needs parsing by the caller.
	 */
	private String	comment_nums;
	private String	description;
	private String	news_id;
	/**
	 * news_id and these two comment interface fields use the same names as the matching fields in
	 * MainNews.
	 */
	private String	comment_api;
	private String	comment_hotapi;

	/**
	 * As the only constructor it removes Java's default one. Swapping two String arguments still
	 * compiles, so the order must match the fields.
	 */
	public SearchResult(String title, String thumb, String url, String pubtime,
			String res, String comment_nums, String description,
			String news_id, String comment_api, String comment_hotapi)
	{
		this.title = title;
		this.thumb = thumb;
		this.url = url;
		this.pubtime = pubtime;
		this.res = res;
		this.comment_nums = comment_nums;
		this.description = description;
		this.news_id = news_id;
		this.comment_api = comment_api;
		this.comment_hotapi = comment_hotapi;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getThumb()
	{
		return thumb;
	}

	public void setThumb(String thumb)
	{
		this.thumb = thumb;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getPubtime()
	{
		return pubtime;
	}

	public void setPubtime(String pubtime)
	{
		this.pubtime = pubtime;
	}

	public String getRes()
	{
		return res;
	}

	public void setRes(String res)
	{
		this.res = res;
	}

	public String getComment_nums()
	{
		return comment_nums;
	}

	public void setComment_nums(String comment_nums)
	{
		this.comment_nums = comment_nums;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getNews_id()
	{
		return news_id;
	}

	public void setNews_id(String news_id)
	{
		this.news_id = news_id;
	}

	public String getComment_api()
	{
		return comment_api;
	}

	public void setComment_api(String comment_api)
	{
		this.comment_api = comment_api;
	}

	public String getComment_hotapi()
	{
		return comment_hotapi;
	}

	public void setComment_hotapi(String comment_hotapi)
	{
		this.comment_hotapi = comment_hotapi;
	}

	/**
	 * Unlike MainNews, this prints every field.
	 */
	@Override
	public String toString()
	{
		return "SearchResult [title=" + title + ", thumb=" + thumb + ", url="
				+ url + ", pubtime=" + pubtime + ", res=" + res
				+ ", comment_nums=" + comment_nums + ", description="
				+ description + ", news_id=" + news_id + ", comment_api="
				+ comment_api + ", comment_hotapi=" + comment_hotapi + "]";
	}

}

/*
 * Holds a single comment entry, not a list: the user's icon and name, the update time, the comment
 * text and its source, all as strings.
 */
package com.wellalia.zuipao.entity;

public class NewsCommentsList {
	private String user_icon;
	private String user_name;
	private String update_time;
	private String user_comment;
	private String res_from;
	
	/**
	 * Takes all five values in field order; as the only constructor it removes Java's default
	 * no-argument one.
	 */
	public NewsCommentsList(String user_icon, String user_name,
			String update_time, String user_comment, String res_from) {
		this.user_icon = user_icon;
		this.user_name = user_name;
		this.update_time = update_time;
		this.user_comment = user_comment;
		this.res_from = res_from;
	}
	
	public String getUser_icon() {
		return user_icon;
	}
	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getUser_comment() {
		return user_comment;
	}
	public void setUser_comment(String user_comment) {
		this.user_comment = user_comment;
	}
	public String getRes_from() {
		return res_from;
	}
	public void setRes_from(String res_from) {
		this.res_from = res_from;
	}

	/**
	 * Prints all five fields, and a null value appears as the word null.
	 */
	@Override
	public String toString() {
		return "NewsCommentsList [user_icon=" + user_icon + ", user_name="
				+ user_name + ", update_time=" + update_time
				+ ", user_comment=" + user_comment + ", res_from=" + res_from
				+ "]";
	}
	
}

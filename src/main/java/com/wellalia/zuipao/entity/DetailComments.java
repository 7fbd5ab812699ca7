/*
 * Holds one comment row for a detail view: the author's name and icon, source, date, text, favor,
 * forward and reply counts, the reply text and its user, and an id, a reply tag and a hot value. A
 * boolean records whether the row came from the server. The fourteen-argument constructor sets
 * every field, and the setters can later replace single values without checks.
 */
package com.wellalia.zuipao.entity;

public class DetailComments {
	private String username;
	private String user_icon;
	private String res_from;
	private String send_date;
	private String com_content;
	private String favor_counts;
	private String trans_counts;
	private String reply_counts;
	private String reply_content;
	private String reply_user;
	private boolean isfromserver;//是不是从服务器拿到的数据


	/**
	 * The last three arguments, comment_id, tagtoreply and hot, fill fields declared further down;
	 * Java allows this because declaration order does not affect assignment. Swapping two String
	 * arguments still compiles, so callers must keep this exact order.
	 */
	public DetailComments(String username, String user_icon, String res_from,
			String send_date, String com_content, String favor_counts,
			String trans_counts, String reply_counts, String reply_content,
			String reply_user, boolean isfromserver,String comment_id,String tagtoreply,String hot) {
		this.username = username;
		this.user_icon = user_icon;
		this.res_from = res_from;
		this.send_date = send_date;
		this.com_content = com_content;
		this.favor_counts = favor_counts;
		this.trans_counts = trans_counts;
		this.reply_counts = reply_counts;
		this.reply_content = reply_content;
		this.reply_user = reply_user;
		this.isfromserver = isfromserver;
		this.comment_id=comment_id;
		this.tagtoreply=tagtoreply;
		this.hot=hot;
	}
	
	public String getReply_user() {
		return reply_user;
	}

	public void setReply_user(String reply_user) {
		this.reply_user = reply_user;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	/**
	 * Boolean getter built from the field name, so bean-style tools see a property called
	 * isfromserver.
	 */
	public boolean isIsfromserver() {
		return isfromserver;
	}

	public void setIsfromserver(boolean isfromserver) {
		this.isfromserver = isfromserver;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getRes_from() {
		return res_from;
	}

	public void setRes_from(String res_from) {
		this.res_from = res_from;
	}

	public String getSend_date() {
		return send_date;
	}

	public void setSend_date(String send_date) {
		this.send_date = send_date;
	}

	public String getCom_content() {
		return com_content;
	}

	public void setCom_content(String com_content) {
		this.com_content = com_content;
	}

	public String getFavor_counts() {
		return favor_counts;
	}

	public void setFavor_counts(String favor_counts) {
		this.favor_counts = favor_counts;
	}

	public String getTrans_counts() {
		return trans_counts;
	}

	public void setTrans_counts(String trans_counts) {
		this.trans_counts = trans_counts;
	}

	public String getReply_counts() {
		return reply_counts;
	}

	public void setReply_counts(String reply_counts) {
		this.reply_counts = reply_counts;
	}
	/**
	 * These three fields are set by the constructor like the rest; their place here only changes
	 * reading order.
	 */
	private String comment_id;
	private String tagtoreply;
	private String hot;
	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getTagtoreply() {
		return tagtoreply;
	}

	public void setTagtoreply(String tagtoreply) {
		this.tagtoreply = tagtoreply;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	/**
	 * Leaves out reply_content, reply_user and isfromserver, so this text shows neither the reply
	 * data nor where the row came from.
	 */
	@Override
	public String toString() {
		return "DetailComments [username=" + username + ", user_icon="
				+ user_icon + ", res_from=" + res_from + ", send_date="
				+ send_date + ", com_content=" + com_content
				+ ", favor_counts=" + favor_counts + ", trans_counts="
				+ trans_counts + ", reply_counts=" + reply_counts
				+ ", comment_id=" + comment_id + ", tagtoreply=" + tagtoreply
				+ ", hot=" + hot + "]";
	}


}

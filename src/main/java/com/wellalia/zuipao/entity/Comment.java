/*
 * Holds one comment as ten string fields: author nick and face, text, time, source, and the agree,
 * forward, reply and hot values. They are set through the constructor or the setters, and toString
 * prints them all.
 */
package com.wellalia.zuipao.entity;

public class Comment {
	private String nick;
	private String content;
	private String face;
	private String ctime;
	private String source;
	/**
	 * The agree, forward and replycount values are kept as text, so nothing is parsed here and a
	 * non-numeric value is stored unchanged.
	 */
	private String agree;
	private String forward;
	private String replycount;
	private String comment_id;
	private String hot;
	
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getAgree() {
		return agree;
	}
	public void setAgree(String agree) {
		this.agree = agree;
	}
	public String getForward() {
		return forward;
	}
	public void setForward(String forward) {
		this.forward = forward;
	}
	public String getReplycount() {
		return replycount;
	}
	public void setReplycount(String replycount) {
		this.replycount = replycount;
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getHot() {
		return hot;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
	/**
	 * Prints every one of the ten fields, so a null field shows as the word null.
	 */
	@Override
	public String toString() {
		return "Comment [nick=" + nick + ", content=" + content + ", face="
				+ face + ", ctime=" + ctime + ", source=" + source
				+ ", agree=" + agree + ", forward=" + forward + ", replycount="
				+ replycount + ", comment_id=" + comment_id + ", hot=" + hot
				+ "]";
	}
	/**
	 * As the only declared constructor it removes Java's default one, so each Comment is built
	 * with all ten values in this exact order.
	 */
	public Comment(String nick, String content, String face, String ctime,
			String source, String agree, String forward, String replycount,
			String comment_id, String hot) {
		this.nick = nick;
		this.content = content;
		this.face = face;
		this.ctime = ctime;
		this.source = source;
		this.agree = agree;
		this.forward = forward;
		this.replycount = replycount;
		this.comment_id = comment_id;
		this.hot = hot;
	}
}

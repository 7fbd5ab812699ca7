/*
 * Immutable holder for one reply under a comment. Every field is set in the constructor and only
 * getters are exposed. toString leaves out the face field.
 */
package com.wellalia.zuipao.entity;

/**
 * 一条评论的回复。tagtoreply 标明它属于哪条评论："server" 为自家后台的回复，"sina"+序号 为新浪评论的回复
 */
public class CommentReply {

	private String face;
	private String nick;
	private String ctime;
	private String content;
	private String res;// 来源
	/**
	 * Links this reply to the comment it answers: "server" for the app's own backend, "sina" plus
	 * an index for a Sina comment.
	 */
	private String tagtoreply;

	public CommentReply(String face, String nick, String ctime, String content,
			String res, String tagtoreply) {
		this.face = face;
		this.nick = nick;
		this.ctime = ctime;
		this.content = content;
		this.res = res;
		this.tagtoreply = tagtoreply;
	}

	public String getFace() {
		return face;
	}

	public String getNick() {
		return nick;
	}

	public String getCtime() {
		return ctime;
	}

	public String getContent() {
		return content;
	}

	public String getRes() {
		return res;
	}

	public String getTagtoreply() {
		return tagtoreply;
	}

	@Override
	public String toString() {
		return "CommentReply [nick=" + nick + ", ctime=" + ctime + ", content="
				+ content + ", res=" + res + ", tagtoreply=" + tagtoreply + "]";
	}
}

/*
 * Mutable holder for the logged-in user's id, nickname, face and gender. Values are set one by one
 * through setters. No getters are defined, so toString is the only way out for the stored values.
 */
package com.wellalia.zuipao.entity;

/**
 * 当前登录用户的信息（InfoMap.USERINFO）
 */
public class UserInfo {
	private String user_id;
	private String nickname;
	private String face;
	private String gendersex;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public void setGendersex(String gendersex) {
		this.gendersex = gendersex;
	}
	@Override
	public String toString() {
		return "UserInfo [user_id=" + user_id + ", nickname=" + nickname
				+ ", face=" + face + ", gendersex=" + gendersex + "]";
	}
}

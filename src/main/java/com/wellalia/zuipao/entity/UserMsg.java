package com.wellalia.zuipao.entity;

/**
 * 一条系统消息，由 Gson 从 get_in_system_message 的 data 解析，字段名即 JSON 的键
 */
public class UserMsg {

	private String itemid;// 消息 id，删除时用
	private String title;
	private String content;
	private String ctime;

	public String getItemid() {
		return itemid;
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

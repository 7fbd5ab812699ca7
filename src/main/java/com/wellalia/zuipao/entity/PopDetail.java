/*
 * Plain holder for one entry in the share panel: a display name and an icon resource id, both set
 * through setters.
 */
package com.wellalia.zuipao.entity;

/**
 * 分享面板中的一项：名称和图标的资源 id
 */
public class PopDetail {

	private String name;
	private int imageRes;// drawable 资源 id

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}
}

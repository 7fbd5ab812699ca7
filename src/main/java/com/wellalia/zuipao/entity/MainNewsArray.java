/*
 * Carries a list of MainNews items as the data field of a BaseEntity subclass.
 */
package com.wellalia.zuipao.entity;

import java.util.List;

public class MainNewsArray extends BaseEntity {

	private List<MainNews> data;

	public List<MainNews> getData() {
		return data;
	}

	public void setData(List<MainNews> data) {
		this.data = data;
	}
}

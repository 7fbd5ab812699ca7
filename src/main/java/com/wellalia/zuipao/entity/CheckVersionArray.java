/*
 * Carries a list of CheckVersion records as the data field of a BaseEntity subclass.
 */
package com.wellalia.zuipao.entity;

import java.util.List;

public class CheckVersionArray extends BaseEntity {
	
	private List<CheckVersion> data;

	public List<CheckVersion> getData() {
		return data;
	}

	public void setData(List<CheckVersion> data) {
		this.data = data;
	}
}

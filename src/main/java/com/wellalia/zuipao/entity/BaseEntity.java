package com.wellalia.zuipao.entity;

/**
 * 接口返回的公共部分：code 为 "1" 表示成功（Gson 解析时数字也读成字符串）
 */
public class BaseEntity {

	private String code;

	public String getCode() {
		return code;
	}
}

package com.wellalia.zuipao.entity;

/**
 * 版本检查接口 data 中的一项，字段名即 JSON 的键
 */
public class CheckVersion {

	private String version;// 最新版本号
	private String app;// 安装包地址
	private String description;// 更新说明

	public String getVersion() {
		return version;
	}

	public String getApp() {
		return app;
	}

	public String getDescription() {
		return description;
	}
}

/*
 * Holds two string constants for a login id and a password.
 */
package com.wellalia.zuipao.utils;

/**
 * 常量
 */
public class SQLiteUtil {

	public static final String LOGIN_ID = "admin";
	public static final String LOGIN_PWD = "YOUR_LOGIN_PWD";
}

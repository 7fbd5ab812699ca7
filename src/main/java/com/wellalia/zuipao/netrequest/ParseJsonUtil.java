/*
 * Thin generic wrapper around GsonUtil: the Class argument fixes the return type, so callers get a
 * typed object with no cast.
 */
package com.wellalia.zuipao.netrequest;

import com.wellalia.zuipao.utils.GsonUtil;

/**
 * 把接口返回的 JSON 解析成实体类；解析失败返回 null
 */
public class ParseJsonUtil {

	public static <T> T parseJsonToClass(String json, Class<T> clazz) {
		return GsonUtil.fromJson(json, clazz);
	}
}

/*
 * A Volley string request that always decodes the response body as UTF-8 and ignores any charset
 * in the headers. Cache metadata is still taken from the response headers.
 */
package com.wellalia.zuipao.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * 按 UTF-8 解析返回内容的 StringRequest
 * （StringRequest 在响应头没有写明 charset 时按 ISO-8859-1 解析，中文会乱码）
 */
public class StringRequestUtil extends StringRequest {

	public StringRequestUtil(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The body is decoded as UTF-8 even when the Content-Type header names another
			// charset.
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// This falls back to the platform default charset if UTF-8 is reported as unsupported.
			parsed = new String(response.data);
		}
		// The cache entry is built from the response headers, so Volley's caching follows the
		// server's cache directives.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

}

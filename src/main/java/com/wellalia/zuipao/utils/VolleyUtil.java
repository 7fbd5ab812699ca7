/*
 * Sends Volley string requests and routes each outcome back to an IBaseUI. volleyPost and
 * volleyGet log the URL and add a StringRequestUtil to MyApplication's request queue, tagged with
 * iBaseUI's string form. On success they parse the body into clazz with ParseJsonUtil and pass it
 * to afterBLExecuted with the caller's volleyNum; on a Volley error the same callback receives
 * null. volleyNum lets one IBaseUI tell apart several requests it has in flight.
 */
package com.wellalia.zuipao.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.asyncTask.IBaseUI;
import com.wellalia.zuipao.netrequest.ParseJsonUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求
 */
public class VolleyUtil {


    public static void volleyPost(final Class<?> clazz, final IBaseUI iBaseUI, final int volleyNum, final String url,final Map<String, String> params){
        LogUtil.e("request url:"+url);
        VolleyUtil.printParam(params);
        StringRequestUtil request = new StringRequestUtil(Request.Method.POST, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String s) {
                LogUtil.e(s);
                iBaseUI.afterBLExecuted(volleyNum,ParseJsonUtil.parseJsonToClass(s,clazz));
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                iBaseUI.afterBLExecuted(volleyNum,null);
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // Volley calls getParams to build the form-encoded POST body from the caller's
                // map.
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(request,""+iBaseUI);
    }



    public static void volleyGet(final Class<?> clazz, final IBaseUI iBaseUI, final int volleyNum, final String url){
        LogUtil.e("request url:"+url);
        StringRequestUtil request = new StringRequestUtil(Request.Method.GET, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String s) {
                LogUtil.e(s);
                iBaseUI.afterBLExecuted(volleyNum,ParseJsonUtil.parseJsonToClass(s,clazz));
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                iBaseUI.afterBLExecuted(volleyNum,null);
            }
        });

        MyApplication.getInstance().addToRequestQueue(request,""+iBaseUI);
    }



    /*
      * 输出参数信息
      */
    public static void printParam(Map<String, String> params){
        // params must not be null, because a null map throws NullPointerException here and stops
        // volleyPost before the request is queued.
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            LogUtil.e(entry.getKey()+ "： " + entry.getValue());
        }
    }


}

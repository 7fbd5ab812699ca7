/*
 * Sends one hard-coded comment on news item 154 through a Volley POST as soon as the screen opens.
 * The user id, news id and text are serialized to JSON with Gson. That JSON goes as the form field
 * jsonComment, next to the access token. A toast shows the raw response or the error.
 */
package com.wellalia.zuipao;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class Test extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        volleyPost();
    }

    private void volleyPost()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", MyApplication.getInstance().getConfig("userInfoId"));
        params.put("newsid", "154");
        params.put("content","呵呵呵呵呵呵呵呵呵呵呵呵呵");
        // Final so the anonymous request's getParams can read it.
        final String json = new Gson().toJson(params);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.app-host.example/app/auth2/submit_user_comment",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String s)
                    {
                        // Volley delivers this callback on the main thread, so the toast can be
                        // shown directly.
                        ToastUtil.show(context, "请求成功：" + s);
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                ToastUtil.show(context, "请求失败：" + volleyError.toString());
            }
        })
        {
            // Overriding getParams makes Volley send these two fields as a form-encoded body.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", InfoMap.ACCESS_TOKEN);
                map.put("jsonComment", json);
                return map;
            }
        };

        // 请求超时时间20秒，最多重试1次
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000, 1, 1.0f));
        // With backoff multiplier 1.0, the single retry waits 20 s + 20 s × 1.0 = 40 s before
        // timing out.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
}

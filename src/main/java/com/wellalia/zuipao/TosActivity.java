/*
 * Shows the terms layout and wires the back arrow to close the screen. It also fetches the about
 * endpoint on a background thread. The fetched text is only printed to standard output; nothing on
 * screen is updated from it.
 */
package com.wellalia.zuipao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.netrequest.RequestUtil;

import java.io.IOException;

public class TosActivity extends BaseActivity

{

	private ImageView service_p_back;

	@Override
	protected void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tos);
		findView();

		initView();

		initData();
	}

	private void findView()
	{
		service_p_back = (ImageView) findViewById(R.id.service_p_back);
	}

	private void initView()

	{

		service_p_back.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(View v)
			{
				MyApplication.getInstance().finishActivity();
			}

		});
	}

	private void initData()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// RequestUtil.aboutusUrlscab builds the path from the endpoint and the access
					// token.
					String path = RequestUtil.aboutusUrlscab("https://www.app-host.example/app/auth2/get_in_about",InfoMap.ACCESS_TOKEN);
					String jsonstr = RequestUtil.get(path);

					System.out.println("about_jsonstr:" + jsonstr);
				}
				catch (IOException e)
				{
					// An IOException is only logged, and the screen keeps its static layout.
					e.printStackTrace();
				}
			}
		}).start();
	}
}

/*
 * Shows a feedback form, sends the entered text to the server on a background thread and reports
 * the result on the main thread. A tap on the send button reads and flattens the text, rejects it
 * if empty, and sends it only when a stored password and phone are present; otherwise it opens the
 * login screen. The worker thread stores the raw response in jsonstr and always posts message 0 to
 * mhandler, which was created in onCreate. The handler decides between success and failure from
 * jsonstr alone, and on success closes the screen three seconds later.
 */
package com.wellalia.zuipao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.netrequest.JsonUtils;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.IntentUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.wellalia.zuipao.utils.ToastUtil;
import com.wellalia.zuipao.widget.MaterialDialog;

import java.io.IOException;

public class UserAdviceActivity extends BaseActivity {
	private ImageView back2;
	private EditText advice_content;
	private TextView send_advice;
	/**
	 * Holds the text read at click time with newlines removed; the worker thread in sendAdvice
	 * reads this field when posting.
	 */
	private String content=null;
	/**
	 * Raw server response written by the worker thread and read by the handler; null means the
	 * request threw.
	 */
	private String jsonstr=null;
	private Handler mhandler=null;
	private View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back2:
				MyApplication.getInstance().finishActivity();
				break;

			case R.id.send_advice:
				//获取反馈的内容
				 content=advice_content.getText().toString();
				// Newlines are dropped so the text goes out on one line, e.g. "a\nb" becomes "ab";
				// text made only of newlines becomes an empty string before the emptiness check.
				if(content.contains("\n")){
					System.out.println("line replace");
					content=content.replace("\n", "");//替换换行
				}
				System.out.println("content:"+content);
				//判断内容是否为空
				if(StringUtil.isEmpty(content)){
					ToastUtil.show(context, "反馈内容不能为空！");
				}else if (StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPassword")) && StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPhone"))) {			
					sendAdvice();	//发送反馈
				} else {
					IntentUtil.startActivity(LoginActivity.class, new Intent().putExtra("intoComment", "intoComment"));
				}
				break;
			default:
				break;
			}
		}

		// The network call runs off the main thread, and success and failure both post message 0,
		// so only jsonstr tells them apart.
		private void sendAdvice() {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						//获取用户id
						String userId=MyApplication.getInstance().getConfig("userInfoId");
						//调用反馈接口
						jsonstr=RequestUtil.postOfFedback("https://www.newsportal.example/app/auth2/submit_user_fedback", userId, content);
						System.out.println("fed_jsonstr:"+jsonstr);
						Message msg=new Message();
						msg.what=0;
						mhandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						// Resetting to null makes the handler report failure instead of reusing a
						// response from an earlier send.
						jsonstr=null;
						mhandler.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_advice);
		back2=(ImageView) findViewById(R.id.back2);
	    advice_content=(EditText) findViewById(R.id.editText1);
	    send_advice=(TextView) findViewById(R.id.send_advice);
		back2.setOnClickListener(click);
		send_advice.setOnClickListener(click);
		
		mhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0){
					// Success needs a response and JsonUtils.fedResult accepting it; anything
					// else, including an IOException, shows the failure toast.
					if(jsonstr!=null && JsonUtils.fedResult(jsonstr)){
						Toast.makeText(getBaseContext(), "谢谢您的宝贵意见，我们将为您不断改进...", Toast.LENGTH_SHORT).show();
						// Closing is delayed 3000 ms so the thank-you toast can be read before the
						// screen goes away.
						mhandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								MyApplication.getInstance().finishActivity();
							}
						}, 3000);
					}else{
						Toast.makeText(getBaseContext(), "发生未知错误，提交失败。", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}
	/**显示对话框*/
	private void showLoginDialog() {
		// Cancel only dismisses the dialog; accept opens LoginActivity without dismissing it.
		final MaterialDialog materialDialog=new MaterialDialog(context, "提示！", "您还没登录，是否登录？");
		materialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		});
		materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.startActivity(LoginActivity.class);
			}
		});
		materialDialog.show();
	}

	

}

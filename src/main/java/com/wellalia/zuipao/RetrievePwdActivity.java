/*
 * Resets a forgotten password in three network steps, each run on its own background thread, with
 * results passed back as messages or toasts. Tapping the code button validates the phone number,
 * starts a 60-second countdown on that button and requests an SMS code; handler turns the reply
 * into a success or failure toast. Tapping commit checks the password length, then complete() asks
 * the server to verify the four-character code. shandler receives the verdict and, on success,
 * sets code_isright and calls commit(). commit() posts the phone and new password, and on success
 * stores them and opens LoginActivity.
 */
package com.wellalia.zuipao;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.netrequest.JsonUtils;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.CommonUtils;
import com.wellalia.zuipao.utils.LogUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.wellalia.zuipao.utils.ToastUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 *
 */
public class RetrievePwdActivity extends BaseActivity {
	private Button ret_getcode,btn_commit;
	private ImageView back2;
	private EditText ret_phone,ret_verifycode,ret_newpwd;
	private TextView go_login;
	private int code_count = 0;
	/**
	 * handler and shandler are created in onCreate on the main thread, so messages that worker
	 * threads send to them are handled there.
	 */
	private Handler handler, eh,shandler;
	/**
	 * Set by shandler once the server accepts the code; commit() only sends the reset while it is
	 * true.
	 */
	private boolean code_isright = false;
	private boolean iscodesent = false;
	/**
	 * Holds the last result code from check_verifycode, written by the worker thread in
	 * complete().
	 */
	private String code;
	private String intoComment = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_pwd);
		initUI();
		handler = new Handler() {
			@Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 0 means the server answered code "1"; what 1 covers any other code, a JSON
                // parse error or an IOException.
                if(msg.what==0){
                    ToastUtil.show(context,"短信获取成功！");
                }
                if(msg.what==1){
                    ToastUtil.show(context, "短信获取失败,请检查网络是否通畅！");
                }
			}
        };
		shandler = new Handler() {
			@Override
			 public void handleMessage(Message msg) {
				 // Only what 2 counts as failure; any other value, in practice 3, is treated as a
				 // verified code and triggers the reset.
				 if(msg.what==2){
					 ToastUtil.show(context, "验证码错误，或已过期！");
				 }else{
					 code_isright = true;
					 commit();
				 }
			}
		};
	}

	private void initUI() {
		ret_getcode = (Button) findViewById(R.id.ret_getcode);
		ret_newpwd = (EditText) findViewById(R.id.ret_newpwd);
		ret_phone = (EditText) findViewById(R.id.ret_phone);
		ret_verifycode = (EditText) findViewById(R.id.ret_verifycode);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		back2 = (ImageView) findViewById(R.id.back2);
		go_login = (TextView) findViewById(R.id.go_login);
		back2.setOnClickListener(click);
		go_login.setOnClickListener(click);
		ret_getcode.setOnClickListener(click);
		btn_commit.setOnClickListener(click);
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back2:
				MyApplication.getInstance().finishActivity();
				break;
			case R.id.ret_getcode:
				ToastUtil.show(context, "短信发送成功！");
				getVerifycode();	//获取验证码
				break;
			case R.id.btn_commit:
					// The password must be at least six characters before the code is checked;
					// shorter input stops here with a toast.
					if(ret_newpwd.getText().length()>=6){
						complete();	//验证--提交修改
					}else{
						ToastUtil.show(context, "请输入六位以上的密码。");
					}
				break;
			case R.id.go_login:
				CommonUtils.startIntent(RetrievePwdActivity.this, LoginActivity.class);
				break;
			default:
				break;
			}
		}
	};

	protected void getVerifycode(){
		final String phone_num = ret_phone.getText().toString();
		
		// Checks for an empty number first, then the format via StringUtil.isMobileNO; either
		// failure returns before the countdown or the request.
		if(TextUtils.isEmpty(phone_num)){
			ToastUtil.show(context,"请输入手机号码");
        	return;
        }else if (!StringUtil.isMobileNO(phone_num)) {
        	ToastUtil.show(context,"手机号码格式不正确！");
			return;
		}else{
			// The 60000 ms countdown ticks every 1000 ms and starts before the request, so the
			// button is locked however the request ends.
			time=new TimeCount(60000, 1000);
			time.start();

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Local result code; unlike complete(), this path does not touch the code
						// field.
						final	String code;						
                        String jsonStr = RequestUtil.verifycode(
                        		"https://www.runner.example/app/auth2/verifycode",
                                phone_num);

                        LogUtil.e ("发送短信："+jsonStr);
                        JSONObject info;
						
						try {
							info = new JSONObject(jsonStr);
							code = info.getString("code");
							// Success requires the reply's code value to equal the string "1";
							// anything else sends what 1.
							if ("1".equals(code)) {
								handler
									.sendMessage(handler
										.obtainMessage(0));
							} else {
								handler.sendMessage(handler.obtainMessage(1));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(1));
						} 						
						
						
					} catch (IOException e2) {
						e2.printStackTrace();
						handler.sendMessage(handler.obtainMessage(1));
					}
				}
			}).start();
	
		}
		
	}

	/**
	 * Locks the code button while counting and shows the whole seconds left, then unlocks it with
	 * retry text when finished.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			ret_getcode .setClickable(false);
			// Integer division truncates, so 45500 ms remaining shows 45秒.
			ret_getcode .setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			ret_getcode .setClickable(true);
			ret_getcode .setText("重新验证");
		}
	}

	private TimeCount time;
    /**
     * Runs on a new thread because the reset request is blocking network I/O, and it reads the
     * password and phone fields from that thread.
     */
    protected void commit() {

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Gives this worker thread a Looper so that Toast.makeText can be called from it.
				Looper.prepare();
                final String newpwd = ret_newpwd.getText().toString();

                if (TextUtils.isEmpty(newpwd)) {
                    Toast.makeText(RetrievePwdActivity.this, "密码不能为空",
                            Toast.LENGTH_SHORT).show();
                } else {
                    
                    if (code_isright) {
                        String finaljsonstr;

                        // Stores the phone and password in InfoMap's static fields, which are then
                        // passed back as the request's arguments.
                        InfoMap.MOBLIE = RetrievePwdActivity.this.ret_phone
                                .getText().toString();
                        InfoMap.PASSWORD = newpwd;
                        RequestUtil request = new RequestUtil();
                        try {
							finaljsonstr = request.postOfRePwd(
									"https://www.runner.example/app/auth2/reset_user_password", InfoMap.MOBLIE,
									InfoMap.PASSWORD);
							
							 System.out.println("pwd----jsonstr:"+finaljsonstr);
				  				// When pwdResult is true, the credentials are saved to config
				  				// under userInfoPhone and userInfoPassword, then LoginActivity
				  				// opens and this screen finishes. A false result or an IOException
				  				// shows the same failure toast.
				  				if((JsonUtils.pwdResult(finaljsonstr))){
				  					ToastUtil.show(context, "密码设置成功。");
                                    MyApplication.getInstance().setConfig("userInfoPhone", InfoMap.MOBLIE);
                                    MyApplication.getInstance().setConfig("userInfoPassword", InfoMap.PASSWORD);
				  					Intent intent = new Intent();
				  					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  					intent.setClass(RetrievePwdActivity.this.
				  							getBaseContext(),LoginActivity.class);
				  					startActivity(intent);
									finish();
				  				}else {
									Toast.makeText(getApplicationContext(),
											"验证失败...", Toast.LENGTH_SHORT)
											.show();
								}
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),
									"验证失败...", Toast.LENGTH_SHORT)
									.show();
						}
					} 
					
				}
				Looper.myLooper().quitSafely(); // 显示完已排入的提示后结束本线程
				Looper.loop();
			}
		}).start();
		
	}

	protected void complete(){
		final String phone_num = ret_phone.getText().toString();
		final String verifyCode = ret_verifycode.getText().toString();
		// The code must be non-empty and exactly four characters; for example "123" fails the
		// length check with a toast, and no request is made.
		if(TextUtils.isEmpty(verifyCode)){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        	return;
        }else if (verifyCode.length()!=4) {
        	ToastUtil.show(context, "验证码长度错误！");
			return;
		}else{
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String jsonStr = RequestUtil.check_verifycode(
								"https://www.runner.example/app/auth2/check_verifycode",
								phone_num, verifyCode);
						
                        JSONObject info;
						
						try {
							info = new JSONObject(jsonStr);
							// Writes the activity's code field from the worker thread before
							// choosing the message.
							code = info.getString("code");
								// Sends 3 when the code is "1" and 2 otherwise; JSON and I/O
								// errors also send 2, so they are reported the same way as a wrong
								// code.
								if ("1".equals(code)) {
									shandler
											.sendMessage(shandler
													.obtainMessage(3));									

								} else {
									shandler
											.sendMessage(shandler
													.obtainMessage(2));
								}
							
						} catch (JSONException e) {
							e.printStackTrace();
							shandler.sendMessage(shandler.obtainMessage(2));
						} 						
					} catch (IOException e) {
						e.printStackTrace();
						shandler.sendMessage(shandler.obtainMessage(2));
					}

				}


			}).start();
	
		}		
		
	}

}

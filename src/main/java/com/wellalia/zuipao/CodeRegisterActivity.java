/*
 * First registration step. The user enters a phone number, asks for an SMS code, then submits the
 * code. Each button click validates its input on the UI thread, then runs the HTTP call on a new
 * background thread. The outcome goes back as a message code to the shared handler, which shows a
 * toast or moves on. A 60-second countdown locks the "get code" button between requests. On a
 * successful check the phone number and the intoComment flag go to PwdRegisterActivity, and this
 * screen is closed.
 */
package com.wellalia.zuipao;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.LogUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.wellalia.zuipao.utils.ToastUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一步：手机号 + 短信验证码，验证通过后到 PwdRegisterActivity 设置密码和昵称
 */
public class CodeRegisterActivity extends BaseActivity {
	private Button ret_getcode, btn_commit;
	private ImageView back2;
	private EditText ret_phone, ret_verifycode;
	/**
	 * Copied from the incoming intent in onCreate and passed on unchanged to the next screen. It
	 * becomes null if the starting intent had no such extra.
	 */
	private String intoComment = "";
	private TimeCount time;

	/**
	 * Created on the UI thread, so the background threads in getVerifycode and checkVerifycode can
	 * touch views only through these messages. Codes: 0 SMS sent, 1 send failed, 2 wrong or
	 * expired code, 3 code accepted with msg.obj as the phone number, 4 check failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.show(context, "短信获取成功！");
				break;
			case 1:
				ToastUtil.show(context, "短信获取失败,请检查网络是否通畅！");
				break;
			case 2:
				ToastUtil.show(context, "验证码错误，或已过期！");
				break;
			case 4:
				ToastUtil.show(context, "验证失败,请检查网络是否通畅！");
				break;
			case 3:
				// 验证通过，设置密码
				Intent intent = new Intent(CodeRegisterActivity.this, PwdRegisterActivity.class);
				// The key is spelled "moblie" and must match what PwdRegisterActivity reads.
				intent.putExtra("moblie", (String) msg.obj);
				intent.putExtra("intoComment", intoComment);
				startActivity(intent);
				// startActivity only queues the new screen, and that screen cannot be created
				// until this handler returns. So the top of the stack is still this activity, and
				// this call pops and finishes it.
				MyApplication.getInstance().finishActivity();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		intoComment = getIntent().getStringExtra("intoComment");
		initUI();
	}

	private void initUI() {
		ret_phone = (EditText) findViewById(R.id.ret_phone);
		ret_verifycode = (EditText) findViewById(R.id.ret_verifycode);
		ret_getcode = (Button) findViewById(R.id.ret_getcode);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		back2 = (ImageView) findViewById(R.id.back2);
		back2.setOnClickListener(click);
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
				getVerifycode();	//获取验证码
				break;
			case R.id.btn_commit:
				checkVerifycode();	//验证
				break;
			default:
				break;
			}
		}
	};

	private void getVerifycode() {
		final String phone_num = ret_phone.getText().toString();
		// An empty number and a badly formed number get separate messages. Neither starts the
		// timer or sends a request.
		if (TextUtils.isEmpty(phone_num)) {
			ToastUtil.show(context, "请输入手机号码");
			return;
		} else if (!StringUtil.isMobileNO(phone_num)) {
			ToastUtil.show(context, "手机号码格式不正确！");
			return;
		}
		// The countdown runs 60 s with a 1 s tick, and onTick shows whole seconds left; for
		// example 59 000 ms shows "59秒". It starts before the request is sent, so a failed send
		// still locks the button for the full minute.
		time = new TimeCount(60000, 1000);
		time.start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String jsonStr = RequestUtil.verifycode(
							"https://www.runner.example/app/auth2/verifycode", phone_num);
					LogUtil.e("发送短信：" + jsonStr);
					// A null response counts the same as a network error (message 1).
					if (jsonStr == null) {
						handler.sendEmptyMessage(1);
						return;
					}
					String code = new JSONObject(jsonStr).getString("code");
					// Only a "code" of the string "1" counts as sent. Any other value, or a
					// missing key (which throws JSONException), ends in message 1.
					handler.sendEmptyMessage("1".equals(code) ? 0 : 1);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	private void checkVerifycode() {
		final String phone_num = ret_phone.getText().toString();
		final String verifyCode = ret_verifycode.getText().toString();
		if (TextUtils.isEmpty(phone_num)) {
			ToastUtil.show(context, "请输入手机号码");
			return;
		} else if (!StringUtil.isMobileNO(phone_num)) {
			ToastUtil.show(context, "手机号码格式不正确！");
			return;
		} else if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.show(context, "请输入验证码");
			return;
		} else if (verifyCode.length() != 4) {
			ToastUtil.show(context, "验证码长度错误！");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String jsonStr = RequestUtil.check_verifycode(
							"https://www.runner.example/app/auth2/check_verifycode",
							phone_num, verifyCode);
					if (jsonStr == null) {
						handler.sendEmptyMessage(4);
						return;
					}
					String code = new JSONObject(jsonStr).getString("code");
					if ("1".equals(code)) {
						// The number is put into msg.obj here because the handler's case 3 reads
						// it from there.
						handler.sendMessage(handler.obtainMessage(3, phone_num));
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick/onFinish from changing the button after the screen is
		// gone. The time field stays null if no code was ever asked for.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Counts down the resend lock on the "get code" button. Each tick keeps the button unclickable
	 * and shows the seconds left; when the countdown ends, the button is enabled again with a
	 * retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			ret_getcode.setClickable(false);
			ret_getcode.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			ret_getcode.setClickable(true);
			ret_getcode.setText("重新验证");
		}
	}
}

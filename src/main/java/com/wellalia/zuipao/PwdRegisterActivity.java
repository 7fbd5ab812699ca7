/*
 * Last step of registration: the user sets a password and a nickname, the nickname prefilled when
 * InfoMap.NICKNAME holds a name taken from a third-party profile. Submitting posts both on a
 * worker thread, together with the phone number passed in the intent and any third-party openid
 * and avatar kept in InfoMap. After a successful registration it logs in at once with the same
 * phone and password. Results come back as what codes: handler takes 2 (logged in) and 3 (login
 * failed, back to LoginActivity), while mHandler takes 0 (registration failed) and 4 (empty
 * fields).
 */
package com.wellalia.zuipao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.netrequest.JsonUtils;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.CommonUtils;
import com.wellalia.zuipao.utils.IntentUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.wellalia.zuipao.utils.ToastUtil;

import java.io.IOException;

/**
 * Description: 完善密码,用户名
 */
public class PwdRegisterActivity extends BaseActivity {

    private EditText setpwd, setnickname;
    private TextView login;
    private String pwd_num;

    /**
     * Read from the input fields on the worker thread in postRegisterinfo.
     */
    private String pwd = null, nickname = null;
    /**
     * When it holds the literal "intoComment" the screen just closes after login; any other value,
     * including null, opens MainActivity.
     */
    private String intoComment = "";
    /**
     * Phone number from the previous screen, under the extra key "moblie"; it is the account for
     * both the registration and the follow-up login.
     */
    private String moblie;

    private Handler handler;
    private Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_register);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // 设置密码
        setpwd = (EditText) findViewById(R.id.set_pwd);
        // 设置昵称
        setnickname = (EditText) findViewById(R.id.set_nickname);
        // 提交数据
        login = (TextView) findViewById(R.id.login);

        //获取注册是前个页面传递过来的参数
        Intent intent = getIntent();
        intoComment = intent.getStringExtra("intoComment");
        moblie = intent.getStringExtra("moblie");

        //检查第三方获取的用户名，如果不为空，存放到昵称输入框中
        if (InfoMap.NICKNAME!=null){
            System.out.println("nickname_pwdregpage:" + InfoMap.NICKNAME);
            setnickname.setText(InfoMap.NICKNAME);
        }

        //过滤昵称中的特殊字符
        setnickname.addTextChangedListener(new TextWatcher() {
            // Text before the current edit; afterTextChanged compares with it to tell a real edit
            // from the echo of its own setText.
            String tmp = "";
            // Used as a plain character set, not a regex: any character found anywhere in this
            // string, brackets included, is removed, so typing "a!b" leaves "ab".
            String digits = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                System.out.println("onTextChanged");
                //将光标移到最后面
                setnickname.setSelection(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                System.out.println("beforeTextChanged");
                //记录修改前的内容
                tmp = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("afterTextChanged");
                String str = s.toString();
                //不相等，字符不同
                if (!str.equals(tmp)) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length(); i++) {
                        //过滤字符
                        if (digits.indexOf(str.charAt(i)) < 0) {
                            sb.append(str.charAt(i));
                        }
                    }
                    tmp = sb.toString();
                    setnickname.setText(tmp);
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nums = setpwd.getText().length();
                System.out.println("密码长度：" + nums);
                //密码不足6位
                if (nums < 6) {
                    ToastUtil.show(context, "请输入6位以上的密码。");
                }else if(StringUtil.isEmpty(setnickname.getText().toString())){
                    ToastUtil.show(context,"请填写用户名。");
                }
                //存储密码数据
                else {
                    //链接服务器，上传数据
                    loadingDialog.show();
                    // Registration and login are network calls, so they run off the main thread
                    // and report back through the handlers.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            postRegisterinfo();
                        }
                    }).start();
                }
            }
        });

        //发送Message消息的处理逻辑
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    loadingDialog.dismiss();
                    // Both branches save the phone and password; only the first opens MainActivity
                    // before closing.
                    if (!"intoComment".equals(intoComment)) {
                        //存储用户信息
                        MyApplication.getInstance().setConfig("userInfoPhone", moblie);
                        // InfoMap.PASSWORD was set in postRegisterinfo before this message was
                        // sent.
                        MyApplication.getInstance().setConfig("userInfoPassword", InfoMap.PASSWORD);
                        CommonUtils.startIntent(PwdRegisterActivity.this, MainActivity.class);
                        MyApplication.getInstance().finishActivity();
                    } else {
                        //存储用户信息
                        MyApplication.getInstance().setConfig("userInfoPhone", moblie);
                        MyApplication.getInstance().setConfig("userInfoPassword", InfoMap.PASSWORD);
                        MyApplication.getInstance().finishActivity();
                    }
                } else if (msg.what == 3) {
                    loadingDialog.dismiss();
                    ToastUtil.show(context,"登录失败...");
                    // Passes intoComment on, so the login screen keeps the same return behavior.
                    IntentUtil.startActivity(LoginActivity.class, new Intent().putExtra("intoComment", intoComment));
                    MyApplication.getInstance().finishActivity();
                }
            }
        };
        //注册------发送注册信息到服务器
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Both failure codes only dismiss the dialog and show a toast, leaving the user on
                // this screen to try again.
                if (msg.what == 0) {
                    loadingDialog.dismiss();
                    ToastUtil.show(context,"注册失败");
                }
                if (msg.what == 4) {
                    loadingDialog.dismiss();
                    ToastUtil.show(context,"密码或账户名不能为空..");
                }
            }
        };
    }


    /**
     * 关闭当前界面
     * @param v
     */
    public void close(View v) {
        MyApplication.getInstance().finishActivity();
    }


    /*
        *信息提交到服务器
         */
    protected void postRegisterinfo() {
        pwd = setpwd.getText().toString();
        nickname = setnickname.getText().toString();
        Message msg = new Message();
        if (pwd != null && nickname != null) {
            // Copied into static InfoMap fields so the handler can store the password after login.
            InfoMap.PASSWORD = pwd;
            InfoMap.NICKNAME = nickname;
            try {
                System.out.println("openid:" + InfoMap.THIRD_OPENID+" "+"is_reg:" + InfoMap.IS_REG+" "+"face:" + InfoMap.FACE);
                //微信登录注册
                String response;
                // IS_REG picks which of three openid slots gets THIRD_OPENID: "1" the first
                // (Wechat), "2" the second (QQ), "3" the third (SinaWeibo). IS_REG "2" sends ("",
                // openid, ""), and any other value sends all three empty.
                if ("1".equals(InfoMap.IS_REG)) {
                    response = RequestUtil.postOfRegister("https://www.app-host.example/app/auth2/regi", moblie,
                            InfoMap.PASSWORD, InfoMap.NICKNAME,
                            InfoMap.THIRD_OPENID, "", "", InfoMap.IS_REG,InfoMap.FACE);
                    System.out.println(" response: " + response.toString());
                }
                //QQ登陆注册
                else if ("2".equals(InfoMap.IS_REG)){
                    response = RequestUtil.postOfRegister("https://www.app-host.example/app/auth2/regi", moblie,
                            InfoMap.PASSWORD, InfoMap.NICKNAME,
                            "", InfoMap.THIRD_OPENID, "", InfoMap.IS_REG,InfoMap.FACE);
                    System.out.println(" response: " + response.toString());
                }
                //新浪微博登陆注册
                else if("3".equals(InfoMap.IS_REG)){
                    response = RequestUtil.postOfRegister("https://www.app-host.example/app/auth2/regi", moblie,
                            InfoMap.PASSWORD, InfoMap.NICKNAME,
                            "","", InfoMap.THIRD_OPENID, InfoMap.IS_REG,InfoMap.FACE);
                    System.out.println(" response: " + response.toString());
                }else {
                    response = RequestUtil.postOfRegister("https://www.app-host.example/app/auth2/regi", moblie,
                            InfoMap.PASSWORD, InfoMap.NICKNAME,
                            "","","", InfoMap.IS_REG,InfoMap.FACE);
                    System.out.println(" response: " + response.toString());
                }
                // On success the phone is saved under "loginPhone", so LoginActivity prefills it
                // next time.
                if (JsonUtils.thirdRegisterresult(response)) {
                    //将登陆成功的电话存到本地
                    MyApplication.getInstance().setConfig("loginPhone", moblie);
                    InfoMap.USERINFO.setNickname(InfoMap.NICKNAME);

                    //注册成功后免密登陆
                    String jsonstr = null;
                    // Logs in right after registering with the same credentials; an IOException
                    // leaves jsonstr null, which becomes what 3.
                    try {
                        jsonstr = RequestUtil.postOfLogin(InfoMap.LOGIN_SERVER, moblie,
                                InfoMap.PASSWORD, InfoMap.TYPE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (jsonstr != null) {
                        if (JsonUtils.loginResult(jsonstr)) {
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }else {
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                } else {
                    // A rejected registration reports what 0 through mHandler; the login step is
                    // skipped.
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // A failed registration request is reported the same way as a rejected one.
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        } else {
            msg.what = 4;
            mHandler.sendMessage(msg);
        }
    }

}

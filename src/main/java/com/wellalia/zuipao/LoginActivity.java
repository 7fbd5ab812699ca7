/*
 * Signs the user in, either with a phone number and password or through a QQ, Wechat or SinaWeibo
 * account authorized via ShareSDK. Password login posts the typed values on a worker thread, keeps
 * the reply in jsonstr, and signals a main-thread handler that checks it and closes the screen.
 * Third-party login clears any saved authorization and asks the platform for the user profile.
 * onComplete copies that profile into static InfoMap fields, then a worker thread asks the server
 * whether the openid is already registered. The reply code is turned into a what value for
 * thirdloginhandler, which logs in, opens SMS verification or shows a failure; code 40002 triggers
 * one token refresh and a rerun.
 */
package com.wellalia.zuipao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.netrequest.JsonUtils;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.IntentUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.wellalia.zuipao.utils.ToastUtil;
import com.mob.tools.utils.UIHandler;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements Handler.Callback,PlatformActionListener {
    private ImageView back3;
    private TextView btn_login;
    private Button btn_qq;
    private Button btn_sina;
    private Button btn_weixin;
    private TextView go_to_register;
    private TextView forget_pwd;
    private boolean issuccess = false;
    /**
     * jsonstr
     */
    private String jsonstr = null;
    /**
     * Reply to the third-party openid lookup, written on the worker thread in onComplete and read
     * by thirdloginhandler; jsonstr above is the separate reply for password login.
     */
    private String jsonStr = null;
    /**
     * EditText
     */
    private EditText phone, pwd;
    /**
     * mobile,password
     */
    private String mobile, password;
    /**
     * Rebuilt on every login click before Login() runs, because Login's worker thread posts
     * straight to it.
     */
    private Handler handler;
    /**
     * Takes 1 (openid already registered, log in), 0 (authorized but SMS verification needed) and
     * 2 (request, parse or server failure).
     */
    private Handler thirdloginhandler;
    /**
     * 微信登陆，授权，错误，
     */
    private static final int MSG_USERID_FOUND = 1;
    /**
     * These what values go through UIHandler to handleMessage below; only cancel and error produce
     * a visible toast there.
     */
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    /**
     * Set in authorize and cleared when thirdloginhandler gets a result, so onStart can show the
     * loading dialog again when the platform's authorization screen returns.
     */
    private boolean thirdloginOngoign = false;//当前是否有第三方登陆授权的请求在执行
    /**
     * Limits the 40002 token refresh to one per authorize call, so the nested onComplete call
     * cannot recurse without end.
     */
    private boolean tokenRenewed = false;//本次第三方登陆是否已重新获取过ACCESS_TOKEN
    /**
     * Extra from the calling screen; when it is empty a registered third-party login opens
     * MainActivity, otherwise the screen just closes. It is also passed on to the register and
     * password-retrieval screens.
     */
    private String intoComment = "";

    /**
     * 创建登陆界面
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        System.out.println("LoginActivity");
        // ShareSDK must be initialized before the click handlers build Wechat, QQ or SinaWeibo
        // objects; onDestroy stops it again.
        ShareSDK.initSDK(this);
        init();
    }
    /**
     * 初始化
     */
    private void init() {
        btn_login = (TextView) findViewById(R.id.btn_login);
        btn_qq = (Button) findViewById(R.id.btn_qq);
        btn_sina = (Button) findViewById(R.id.btn_sina);
        btn_weixin = (Button) findViewById(R.id.btn_weixin);
        go_to_register = (TextView) findViewById(R.id.goto_register);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        back3 = (ImageView) findViewById(R.id.back3);
        /**
         * EditText
         */
        phone = (EditText) findViewById(R.id.phone);
        pwd = (EditText) findViewById(R.id.pwd);
        /**
         * 手机号或密码输错时候保存之前的输入
         */
        String oldPhone = MyApplication.getInstance().getConfig("loginPhone");
        if (StringUtil.isNotEmpty(oldPhone)){
            phone.setText(oldPhone);
        }

        /**
         * 标记 从哪一个页面进入Login界面
         */
        intoComment = getIntent().getStringExtra("intoComment");

        /**
         * btn_login,btn_qq,btn_sina,btn_weixin,go_to_register
         */
        btn_login.setOnClickListener(click);
        btn_qq.setOnClickListener(click);
        btn_sina.setOnClickListener(click);
        btn_weixin.setOnClickListener(click);
        go_to_register.setOnClickListener(click);
        back3.setOnClickListener(click);
        forget_pwd.setOnClickListener(click);

        /**
         * 实例化第三方登陆成功之后的数据处理
         */
        thirdloginhandler = new Handler(){
            // Created on the main thread in init, so messages posted from the lookup thread are
            // handled on the UI thread, where the dialog and startActivity calls belong.
            @Override
            public void handleMessage(Message msg) {
                loadingDialog.dismiss();
                thirdloginOngoign = false;
                //已经注册，登陆成功
                if (msg.what==1){
                    JsonUtils.loginResult(jsonStr);
                    ToastUtil.show(context, "您已经注册过！");
                    //一般直接登陆
                    ToastUtil.show(context,"自动登录...");
                    // With no intoComment the user goes to MainActivity; otherwise this screen
                    // finishes and the screen that opened it comes back.
                    if (StringUtil.isEmpty(intoComment)) {
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                    }else {
                        MyApplication.getInstance().finishActivity();
                    }
                }
                //第三方登陆授权成功，需短信验证
                else if (msg.what==0){
                    //跳转到验证手机页面
                    ToastUtil.show(context,"授权成功！请进行短信验证...");
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), CodeRegisterActivity.class);
                    // Marks the verification screen as continuing a third-party authorization,
                    // whose openid and profile are already held in InfoMap.
                    intent.putExtra("isthird", true);
                    startActivity(intent);
                    MyApplication.getInstance().finishActivity();
                }
                //服务端返回数据错误
                else if (msg.what==2){
                    loadingDialog.dismiss();
                    ToastUtil.show(context,"操作失败！");
                }
            }
        };

    }
    /**
     * 处理事件,跳转到注册界面，登陆
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back3:
                    System.out.println("iv_back: onclick");
                    MyApplication.getInstance().finishActivity();
                    break;
                case R.id.btn_login:
                    System.out.println("login----onclick");
                    loadingDialog.show();
                    // Created inside the click, which runs on the main thread, so the handler is
                    // bound to the main looper.
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // The worker thread sends what 0 both after a reply and after an
                            // IOException, so a null jsonstr and a false loginResult lead to the
                            // same credentials message.
                            if (msg.what == 0) {
                                if (jsonstr != null) {
                                    if (JsonUtils.loginResult(jsonstr)) {
                                        loadingDialog.dismiss();
                                        ToastUtil.show(context,"登录成功");
                                        // Only a successful login stores the phone and password
                                        // under the userInfo keys before closing.
                                        MyApplication.getInstance().setConfig("userInfoPhone",mobile);
                                        MyApplication.getInstance().setConfig("userInfoPassword",password);
                                        MyApplication.getInstance().finishActivity();
                                    } else {
                                        loadingDialog.dismiss();
                                        Toast.makeText(getBaseContext(),
                                                "您的账号或密码有误，请确认后再输入。", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    loadingDialog.dismiss();
                                    Toast.makeText(getBaseContext(),
                                            "您的账号或密码有误，请确认后再输入。", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    };
                    Login();
                    break;
                case R.id.goto_register:
                    IntentUtil.startActivity(CodeRegisterActivity.class, new Intent().putExtra("intoComment",intoComment));
                    break;
                case R.id.forget_pwd:
                    IntentUtil.startActivity(RetrievePwdActivity.class, new Intent().putExtra("intoComment",intoComment));
                    MyApplication.getInstance().finishActivity();
                    break;
                case R.id.btn_weixin:
                    // Each tap builds a fresh platform object with this context and starts a new
                    // authorization.
                    authorize(new Wechat(context));
                    break;
                case R.id.btn_qq:
                    authorize(new QQ(context));
                    break;
                case R.id.btn_sina:
                    authorize(new SinaWeibo(context));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 第三方授权登陆
     * @param plat
     */
    private void authorize(Platform plat) {
        // Both flags are reset per attempt: one marks a login in progress for onStart, the other
        // re-arms the single token refresh.
        thirdloginOngoign = true;
        tokenRenewed = false;
        System.out.println("authorize:platform:"+plat.getName());

        //如果授权之前不删除授权信息的话就会自动绕过授权页面
        plat.removeAccount(true);
        ShareSDK.removeCookieOnAuthorize(true);
        //判断指定平台是否已经完成授权
        if(plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                //给handler发送授权成功消息
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                //处理授权信息
                login(plat.getName(), userId, null);
                return;
            }
        }
        //给平台对象设置授权监听
        plat.setPlatformActionListener(this);

        //允许客户端SSO授权
        plat.SSOSetting(false);
        // Requests the current user's profile; a null account asks for the authorized user's own
        // data and shows the authorization page if needed.
        plat.showUser(null);
    }

    /**
     * 账号密码登陆
     */

    protected void Login() {
        // Read on the main thread before the worker starts; the fields are reused by the handler
        // when saving credentials after success.
        mobile = phone.getText().toString();
        password = pwd.getText().toString();
        MyApplication.getInstance().setConfig("loginPhone", mobile);
        // 开启一个线程,向服务器发送登陆请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 向服务器发送一个http登录请求：发送账号和密码
                try {
                    // The request runs on this thread because Android forbids network calls on the
                    // main thread.
                    jsonstr = RequestUtil.postOfLogin(InfoMap.LOGIN_SERVER, mobile, password, InfoMap.TYPE);
                    System.out.println("login--jsonstr:" + jsonstr);
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 取消第三方登陆
     * @param platform
     * @param i
     */
    @Override
    public void onCancel(Platform platform, int i) {
        System.out.println("onCancel");
        loadingDialog.dismiss();
        // Only a cancel of the user-info request is reported; the toast is shown in handleMessage
        // on the UI thread.
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);

        }
    }

    /**
     * 第三方登陆完成，并传入获取的用户信息
     * @param platform
     * @param action
     * @param res
     */
    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
        System.out.println("onComplete");
        // The toast and login messages fire only for the user-info action, but the profile copy
        // and the server lookup below run for any action that completes.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform.getName(), platform.getDb().getUserId(), res);

        }
        System.out.println(res);
        System.out.println("------User Name ---------" +platform.getDb().getUserName());
        System.out.println("------User ID ---------" +platform.getDb().getUserId());
        System.out.println("------User face ---------" +platform.getDb().getUserIcon());
        System.out.println("------User sex ---------" +platform.getDb().getUserGender());
        // Profile values go into static InfoMap fields so later screens such as
        // PwdRegisterActivity can prefill the nickname and send the avatar and openid when
        // registering.
        InfoMap.USERINFO.setFace(platform.getDb().getUserIcon());
        InfoMap.NICKNAME = platform.getDb().getUserName();
        InfoMap.THIRD_OPENID =platform.getDb().getUserId();
        //用户性别
        InfoMap.USERINFO.setGendersex(platform.getDb().getUserGender());
        //用户头像
        InfoMap.FACE = platform.getDb().getUserIcon();
        MyApplication.getInstance().setConfig("userInfoImage", platform.getDb().getUserIcon());
        MyApplication.getInstance().setConfig("userInfoNickName", platform.getDb().getUserName());
        String plat_name = platform.getName();
        System.out.println("plat_name"+plat_name);
        //根据平台设置isreg
        if (plat_name.equals("QQ")){

            InfoMap.IS_REG = "2";
        }
        else if (plat_name.equals("Wechat")){
            InfoMap.IS_REG = "1";
        }else if (plat_name.equals("SinaWeibo")){
            InfoMap.IS_REG = "3";
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println("loginid:https://www.app-host.example/app/auth2/openid_landing third_openid："+InfoMap.THIRD_OPENID);
                    //微信登陆
                    if ("1".equals(InfoMap.IS_REG)){
                    jsonStr = RequestUtil.postOfIsThirdregister("https://www.app-host.example/app/auth2/openid_landing", "tx_wx_openid", InfoMap.THIRD_OPENID);
                        InfoMap.THIRDPLAT = "tx_wx_openid";
                    }
                    //QQ登陆
                    else if("2".equals(InfoMap.IS_REG)){
                        jsonStr = RequestUtil.postOfIsThirdregister("https://www.app-host.example/app/auth2/openid_landing", "tx_qq_openid", InfoMap.THIRD_OPENID);
                        InfoMap.THIRDPLAT = "tx_qq_openid";
                    }
                    //新浪微博登陆
                    else if("3".equals(InfoMap.IS_REG)){
                        jsonStr = RequestUtil.postOfIsThirdregister("https://www.app-host.example/app/auth2/openid_landing","sina_wb_openid", InfoMap.THIRD_OPENID);
                        InfoMap.THIRDPLAT = "sina_wb_openid";
                    }
                    System.out.println("thirdlogin_back_jsonstr:" + jsonStr);
                    // A reply without a "code" string throws JSONException, which lands in the
                    // what 2 path below.
                    JSONObject jb = new JSONObject(jsonStr);
                    String code = jb.getString("code");
                    Message msg3login = new Message();
                    //第三方账号登陆成过，直接登录
                    if("1".equals(code)){
                        msg3login.what = 1;
                    }
                    //第三方授权成功,需要短信验证
                    else if ("45001".equals(code)){
                        msg3login.what=0;
                    }
                    //ACCESS_TOKEN过期获取在登陆
                    else if ("40002".equals(code) && !tokenRenewed){
                        tokenRenewed = true;
                        String jsonstr=null;
                        try {
                            System.out.println("jsonparams: "+RequestUtil.transtoJson());
                            jsonstr = RequestUtil.post("https://www.app-host.example/app/token/access_token",
                                    RequestUtil.transtoJson());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If the token request failed, ACCESS_TOKEN keeps its old value and the
                        // retry still happens.
                        if (jsonstr != null) {
                            System.out.println("access token response received");
                            InfoMap.ACCESS_TOKEN= JsonUtils.getAccessToken(jsonstr);
                            System.out.println("ACCESS_TOKEN updated");
                        }
                        onComplete(platform,action,res);
                        // 重新执行的onComplete会自行发送结果
                        return;
                    }else{
                      msg3login.what=2;
                    }
                    // Reached for codes 1, 45001 and any other code; the refresh branch above
                    // returns before this.
                    thirdloginhandler.sendMessage(msg3login);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Network and parse failures both report what 2, which dismisses the dialog
                    // and shows the failure toast.
                    thirdloginhandler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                    thirdloginhandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }


    @Override
    public void onError(Platform platform, int action, Throwable t) {
        System.out.println("onError");
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    /**
     * 处理授权信息
     * 微信，qq，sina等授权成功
     *
     * @param plat
     * @param userId
     * @param userInfo
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        // Only the platform name is forwarded, as msg.obj; userId and userInfo are not used.
        // handleMessage takes no action for MSG_LOGIN.
        System.out.println("login");
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * 处理通过{@link UIHandler}在UI线程中发送的消息
     *
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returns false in all cases, so UIHandler's own handling of the message is not cut short.
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                System.out.println("MSG_AUTH_CANCEL");
                //取消授权
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                System.out.println("MSG_AUTH_ERROR");
                //授权出错提示
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            // No break here, so MSG_AUTH_COMPLETE falls into the empty MSG_LOGIN case; both only
            // log.
            case MSG_AUTH_COMPLETE: {
                System.out.println("MSG_AUTH_COMPLETE");
            }
            case MSG_LOGIN: {
            }
            break;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reshows the loading dialog while a third-party login is pending, such as when the
        // platform's authorization screen returns.
        if (thirdloginOngoign){
            loadingDialog.show();
        }
        System.out.println("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume");
        // Runs on every resume, after onStart.
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Pairs with initSDK in onCreate.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }
}

/*
 * Signs a user in either by posting phone number and password to the login endpoint, or through
 * QQ, Weibo or WeChat authorization. Phone, QQ and Weibo server replies all pass through
 * isSuccessLogin. On success it saves the returned data string under "GsonData" in the "loginmsg"
 * preferences, registers push alias and tags with JPush and Xiaomi push, and calls Finish. Codes 1
 * and 2 lead to the bind-mobile screen instead. Finish uses the login_go, url, title and nav
 * extras read in initData to decide between opening a page after login and just returning a
 * result. initData must run before any click, since it builds the QQ objects, the preferences
 * editor and, through initFind, the Weibo handler.
 */
package com.zentebex.mm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.Nav;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private ImageView wx_logo;
    private ImageView qq_logo;
    private ImageView weibo_logo;
    private Button btn_login;

    private EditText mEditPhone;
    private EditText mEditPassword;
    private TextView mForget;
    private TextView mRegister;
    private String userPhone;
    private String userPassword;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    /**
     * Static, so their values outlive this activity instance; here only wx_login is ever set, to
     * true, when the WeChat icon is clicked.
     */
    public static boolean wx_login = false;
    public static boolean wx_login_state = false;
    private String qqNickName;
    private String qqOpenId;

    // 判断返回时，跳转登录之前的页面，传回的url。
    private int logingo;
    /**
     * Target page used by Finish when login_go is 1 and no nav extra was passed; the customer code
     * and mobile are appended to it as query parameters.
     */
    private String url;
    private String title;
    /**
     * Navigation item whose Ext1 holds the link; when present it overrides both url and title in
     * Finish.
     */
    private Nav nav;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login://登录按钮
                userPhone = mEditPhone.getText().toString();
                // Phone login only starts when the phone field is not empty; the password is sent
                // as typed, even if empty.
                if (!TextUtils.isEmpty(userPhone)) {
                    userPassword = mEditPassword.getText().toString();
                    String[] name = new String[]{"mobile", "password"};
                    String[] value = new String[]{userPhone, userPassword};
                    // Posts mobile and password as form fields paired by index; the reply reaches
                    // isSuccessLogin with a null type, so a bind-mobile redirect from this path
                    // carries no login type.
                    new OkHttpRequest(NetURL.url_Login, mContext, name, value)
                            .postResult(new OkHttpRequest.PostResult() {

                                @Override
                                public void presult(String result) {
                                    isSuccessLogin(result, null);
                                }
                            });
                }
                break;
            case R.id.textview_forget://忘记密码
                GoTo.go(mContext, ForgetpwdActivity.class);
                break;
            case R.id.textview_register://注册
                GoTo.go(mContext, RegistActivity.class);
                break;
            case R.id.qq_logo: // QQ登录
                onClickQQLogin();
                break;
            case R.id.wx_logo:// 微信登录
                weixinLogin();
                wx_login = true;
                break;
            case R.id.weibo_logo: // 微博登录
                // The Weibo SSO result comes back through onActivityResult, which forwards it to
                // mSsoHandler and from there to AuthListener.
                mSsoHandler.authorize(new AuthListener());
                break;
            default:
                break;
        }
    }

    /**
     * 登录成功后的数据解析
     * 如果返回的code为1或2，前往绑定手机号界面，否则提示返回的信息
     *
     * @param result 返回的json值
     * @param type   登录的方式：qq、weibo、wx（微信）
     */
    public void isSuccessLogin(String result, String type) {
        MLog.e(LoginActivity.class, "result  :  " + result);
        // An empty or null reply is ignored without any message.
        if (!TextUtils.isEmpty(result)) {
            ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
            if (rg.success) {
                // commit writes synchronously, so the data is stored before push registration and
                // Finish run.
                editor.putString("GsonData", rg.data);
                editor.commit();
                setpush();
                Finish();
            } else if (rg.code == 2 || rg.code == 1) {
                // Codes 1 and 2 are handled alike: rg.other is passed as unionid together with the
                // login type (qq, weibo, or null for phone login).
                GoTo.go(mContext, BindMobileActivity.class, "unionid", rg.other, "type", type);
            } else
                MyUtils.toast(rg.msg);
        }
    }

    @Override
    protected void initData() {
        // initFind must run first, because it wires the click listeners and creates the Weibo
        // handler used by onClick and onActivityResult.
        initFind();
        Intent intent = getIntent();
        // login_go defaults to 0 when absent, which makes Finish only set result 112 and close.
        logingo = intent.getIntExtra("login_go", 0);
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        nav = (Nav) intent.getSerializableExtra("nav");
        // QQ登录
        mQQAuth = QQAuth.createInstance(qqAppid, mContext);
        mTencent = Tencent.createInstance(qqAppid, mContext);
        tv_headName.setText("登录");
        // The editor is kept in a field so isSuccessLogin can save the reply data.
        shared = getSharedPreferences("loginmsg", MODE_PRIVATE);
        editor = shared.edit();
        //判断是否登录
        if (MyUtils.isLogin(mContext)) {
            Finish();
        }
    }

    // QQ监听方法
    private void qqUiListener() {
        // Runs after QQ authorization completes and fetches the profile first, then the open id,
        // so qqNickName is set when parsing succeeds before qqComplete checks it.
        mInfo = new UserInfo(mContext, mQQAuth.getQQToken());
        mInfo.getUserInfo(new IUiListener() {
            @Override
            public void onError(UiError arg0) {
            }

            @Override
            public void onComplete(Object response) {
                if (mQQAuth != null && mQQAuth.isSessionValid()) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(String.valueOf(response));
                        qqNickName = obj.getString("nickname");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The open id is requested even when the session check or nickname parsing failed;
                // qqComplete then skips the server call if the nickname is empty.
                mInfo.getOpenId(new IUiListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(UiError arg0) {

                    }

                    @Override
                    public void onComplete(Object response) {
                        qqComplete(response);

                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void qqComplete(Object response) {
        // Both openid and nickname must be non-empty before the server is asked for a login;
        // otherwise nothing happens and no message is shown.
        if (mQQAuth != null && mQQAuth.isSessionValid()) {
            JSONObject json;
            try {
                json = new JSONObject(String.valueOf(response));
                //json对象OpenId
                qqOpenId = json.optString("openid");
                if (!TextUtils.isEmpty(qqOpenId) && !TextUtils.isEmpty(qqNickName)) {
                    String url = MyUtils.bindUrlForGet(NetURL.url_get_qq_token,
                            new String[]{"openid", "nickname"}, new String[]{qqOpenId, qqNickName});
                    // The reply goes to isSuccessLogin with type "qq", which is forwarded to the
                    // bind-mobile screen when the server asks for it.
                    new OkHttpRequest(url + "?openid=" + qqOpenId + "&nickname=" + qqNickName,
                            null).getResult(new OkHttpRequest.GetResult() {

                        @Override
                        public void gresult(String result) {
                            isSuccessLogin(result, "qq");

                        }
                    });
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected int setContentId() {

        return R.layout.activity_login;
    }

    private void initFind() {
        mEditPhone = getView(R.id.edit_phone);
        mEditPassword = getView(R.id.edit_sms);
        mForget = getView(R.id.textview_forget);
        mRegister = getView(R.id.textview_register);
        btn_login = getView(R.id.btn_login);
        qq_logo = getView(R.id.qq_logo);
        wx_logo = getView(R.id.wx_logo);
        weibo_logo = getView(R.id.weibo_logo);
        btn_login.setOnClickListener(this);
        wx_logo.setOnClickListener(this);
        qq_logo.setOnClickListener(this);
        weibo_logo.setOnClickListener(this);
        mForget.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        // 微博登录
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        // Loads any Weibo token saved earlier; AuthListener replaces it after a new authorization.
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
    }

    // QQ登录
    private QQAuth mQQAuth;
    private Tencent mTencent;
    private UserInfo mInfo;
    private String qqAppid = "YOUR_QQ_APP_ID";

    private void onClickQQLogin() {
        // When a QQ session is already valid, a click logs out instead, so a second click is
        // needed to sign in again.
        if (!mQQAuth.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    Toast.makeText(mContext, "登录失败" + e, Toast.LENGTH_SHORT).show();
                    Log.e("onComplete", "onError" + e);

                }

                @Override
                public void onComplete(Object response) {
                    qqUiListener();
                }

                @Override
                public void onCancel() {
                }
            };
            // The same listener is passed to both login calls, and each completion calls
            // qqUiListener.
            mQQAuth.login(this, "all", listener);
            mTencent.login(this, "all", listener);
        } else {
            mQQAuth.logout(this);
        }
    }

    // 微信登录
    String wxappId = "YOUR_WECHAT_APP_ID"; // 微信appId

    private void weixinLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
        // Only a toast is shown when WeChat is missing; registration and the request still go
        // ahead.
        if (!MyUtils.isWXAppInstalledAndSupported(api))
            MyUtils.toast("您尚未安装微信");
        api.registerApp(wxappId);

        SendAuth.Req req = new SendAuth.Req();
        // Asks WeChat for authorization with the snsapi_userinfo scope and the fixed state "none".
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    // 微博登录
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;
    private AuthInfo mAuthInfo;

    /**
     * 登录界面返回
     */
    public void Finish() {
        // logingo 1 opens SubjectActivity with the customer code and mobile appended to the target
        // link and then closes; any other value sets result 112 with an empty intent and closes.
        switch (logingo) {
            case 1:// 登录后再跳转。
                PersonData pd = PersonInfo.getPersonInfo();
                // 判断导航条。
                if (nav != null) {
                    String bo = nav.Ext1;// 富文本传递的链接
                    title = nav.key;// 标题
                    // Only the second comma-separated part is used: Ext1 "x||url=/p/a" becomes
                    // "x,url=/p/a", split[1] is "url=/p/a", substring(4) gives "/p/a", and with no
                    // '?' it becomes "/p/a?appcuscode=C&appmobile=M"; if split[1] lacks "url=",
                    // nothing opens but the screen still closes.
                    bo = bo.replace("||", ",");
                    String[] split = bo.split(",");
                    if (split[1].startsWith("url=")) {
                        String substring2 = split[1].substring(4, split[1].length());
                        if (substring2.indexOf("?") == -1) {// 链接中没有？时用?拼接参数
                            // A null person record gives empty strings for both parameters.
                            substring2 = substring2 + "?appcuscode=" + (pd == null ? "" : pd.CusCode)
                                    + "&appmobile=" + (pd == null ? "" : pd.Mobile);
                        } else {
                            substring2 = substring2 + "&appcuscode=" + (pd == null ? "" : pd.CusCode)
                                    + "&appmobile=" + (pd == null ? "" : pd.Mobile);
                        }
                        GoTo.go(mContext, SubjectActivity.class, "url", substring2, "title", title);
                    }
                } else {
                    // This branch reads url and pd without null checks, so it relies on a url
                    // extra and a stored person record.
                    if (url.indexOf("?") == -1) {
                        url = url + "?appcuscode=" + pd.CusCode + "&appmobile=" + pd.Mobile;
                    } else {
                        url = url + "&appcuscode=" + pd.CusCode + "&appmobile=" + pd.Mobile;
                    }
                    GoTo.go(mContext, SubjectActivity.class, "url", url, "title", title);
                }
                finish();
                break;

            default:
                Intent intent = new Intent();
                setResult(112, intent);
                finish();
                break;
        }

    }

    /**
     * Handles the Weibo SSO result: a valid token is saved and its uid sent to the server, whose
     * reply reaches isSuccessLogin with type "weibo".
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token

            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            Log.e("LoginActivity", "AuthListener\t\t--    \t" + "onComplete    "
                    + mAccessToken.isSessionValid());
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);

                String UID = mAccessToken.getUid(); // 这是授权人的UID

                Log.e("LoginActivity", "UID\t\t--\t" + UID);
                // 发起一个get请求获取用户登录的信息

                MyUtils.toast("授权成功");
                new OkHttpRequest(NetURL.url_get_weibo_token + "?openid=" + UID, mContext)
                        .getResult(new OkHttpRequest.GetResult() {
                            @Override
                            public void gresult(String result) {
                                Log.e("LoginActivity", "result\t\t--\t" + result);
                                isSuccessLogin(result, "weibo");
                            }
                        });
            } else {
                // With an invalid token, the code from the Bundle, if present, is appended to the
                // failure message.
                String code = values.getString("code");
                String message = getString(R.string.auth_failure);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();

            }

        }

        @Override
        public void onCancel() {
            Log.e("LoginActivity", "AuthListener\t\t--    \t" + "onCancel");

            MyUtils.toast(R.string.auth_cancel);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.e("LoginActivity", "AuthListener\t\t--    \t" + "onWeiboException");

            MyUtils.toast(R.string.auth_failure);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results that carry data are forwarded to the Weibo SSO handler.
        if (data != null && mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Retry counter for JPush result 6002; it is never reset, so with the check index <= 5 at most
     * six retries happen over this activity's life.
     */
    int index = 0;
    /**
     * On 6002 the same alias and tags are resubmitted while a network is available; any other code
     * is only logged.
     */
    private TagAliasCallback taCallBack = new TagAliasCallback() {
        @Override
        public void gotResult(int i, String s, Set<String> set) {
            // 6002网络等问题，有网络时重试
            Log.d("jpush resultCode = ", "i=" + i);
            switch (i) {

                case 6002:
                    if (MyUtils.isAccessNetwork(mContext) && index <= 5) {
                        index++;
                        JPushInterface.setAliasAndTags(getApplicationContext(), s, set, taCallBack);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Each value is prefixed with "fh_" and MD5-hashed. The hashed customer code becomes the JPush
     * and Xiaomi alias, the hashed mobile and grade id become JPush tags, and the hashed mobile is
     * also subscribed as a Xiaomi topic.
     */
    private void setpush() {
        // Expects PersonInfo to already hold a record once the login reply has been saved.
        PersonData ins = PersonInfo.getPersonInfo();
        String cuscode = ins.CusCode;
        String mobile = ins.Mobile;
        String cusgradeid = ins.CusGradeId;
        cuscode = MyUtils.getMD5("fh_" + cuscode);
        mobile = MyUtils.getMD5("fh_" + mobile);
        cusgradeid = MyUtils.getMD5("fh_" + cusgradeid);
        Set<String> set = new HashSet<String>();
        set.add(mobile);
        set.add(cusgradeid);
        setJpushAlias(cuscode, set);
        setMiAlias(cuscode);
        setMiTopic(mobile);
    }

    public void setJpushAlias(String alias, Set<String> tag) {
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, tag, taCallBack);
    }

    /**
     * 设置小米推送别名
     */
    private void setMiAlias(String alias) {
        MiPushClient.setAlias(mContext, alias, null);
    }

    /**
     * 订阅小米推送主题
     */
    private void setMiTopic(String subject) {
        MiPushClient.subscribe(mContext, subject, null);
    }

    @Override
    protected void onResume() {
        // Finish runs before super.onResume, so coming back here after logging in elsewhere closes
        // this screen at once.
        if (MyUtils.isLogin(mContext)) {
            Finish();
        }
        super.onResume();
    }

}

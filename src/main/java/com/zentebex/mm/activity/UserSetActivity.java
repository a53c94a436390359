/*
 * Shows the settings screen and routes its row taps to a version check, cache clearing, feedback,
 * a support call, password change or logout. initData wires the views, keeps the stored customer
 * code and mobile, fetches the server version to label the version row, and hooks the push
 * checkbox. Logout clears the saved login, then unregisters JPush and Mi Push using the codes kept
 * by initData, so initData must run first. The JPush callback shares the retry counter index, and
 * the title's touch listener shares the two click-time fields.
 */
package com.zentebex.mm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.MyApplication;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.Version;
import com.zentebex.mm.db.ResultDataDao;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.DataCleanManager;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.utils.UpdateApp;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class UserSetActivity extends BaseActivity {
    private RelativeLayout rl_version_update;
    private LinearLayout lin_feedback, lin_update_pwd, lin_service_num, lin_clear_cache;
    private TextView newVersion;
    private LinearLayout exit_login;
    private String appUrl;
    private String version_new;
    private String version_local;
    /**
     * Built once per instance, so every version request from this screen asks for the Android
     * platform entry.
     */
    private String versionurl = NetURL.url_getversion + "?platform=android";
    private CheckBox cb_push_remind;
    /**
     * Counts JPush retries across all callbacks of this activity; nothing shown resets it, so the
     * limit holds for the whole life of the screen.
     */
    int index = 0;//极光重试次数
    /**
     * Only result code 6002 is handled, and only while the network is reachable; other codes are
     * just logged.
     */
    private TagAliasCallback taCallBack = new TagAliasCallback() {
        @Override
        public void gotResult(int i, String s, Set<String> set) {
            Log.d("jpush resultCode = ", "i=" + i);
            switch (i) {
                case 6002:
                    // 网络联通时，可以选择继续重试
                    if (MyUtils.isAccessNetwork(mContext)) {
                        // The check runs before the increment, so index values 0 through 5 each
                        // allow one more call: at most six retries in total.
                        if(index <= 5){//限制重试次数，要不只要登录成功就一直连
                            index++;
                            // Re-sends the same alias and tag set with this same callback, so a
                            // further 6002 comes back here and is counted again.
                            JPushInterface.setAliasAndTags(getApplicationContext(),s,set,taCallBack);
                        }
                    }
                    break;
            }
        }
    };
    private String cuscode;
    private String mobile;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_version_update:
                new UpdateApp(mContext).checkVersion();
                break;
            case R.id.lin_clear_cache:
                // Empties the locally stored result records first; a failure is only logged and
                // the remaining cleanup still runs.
                ResultDataDao resultDataDao = MyApplication.getApplication().getDaoSession().getResultDataDao();
                try {
                    resultDataDao.deleteAll();
                } catch (Exception e) {
                    Log.d("MainA", "数据清除失败  e:  " + e);
                }
                //清除缓存
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(mContext).clearDiskCache();
                    }
                }).start();
                Glide.get(mContext).clearMemory();
                //清除外部缓存和webview缓存文件
                DataCleanManager.cleanExternalCache(mContext);
                File dir = mContext.getCacheDir();
                // The WebView cache folder sits inside the app cache directory and is emptied
                // separately from the external cache.
                File webCachedir = new File(dir + "/webviewCacheChromium/");
                DataCleanManager.deleteFilesByDirectory(webCachedir);
                //清除log日志
                File root = Environment.getExternalStorageDirectory();
                File logCache = new File(root + "/ZenteBex/Crash/");
                DataCleanManager.deleteFilesByDirectory(logCache);
                // The toast shows as soon as the calls return, without waiting for the background
                // disk clear.
                MyUtils.toast("已清空");
                break;
            case R.id.lin_feedback:
                GoTo.go(mContext, FeedBackActivity.class);
                break;
            case R.id.lin_service_num:
                call();
                break;
            case R.id.lin_update_pwd:
                Intent intent = new Intent(mContext, UpdatePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.exit_login:
                logout();
                break;
        }
    }

    @Override
    protected void initData() {
        // Views are looked up before setData and push, which write to them.
        initFind();
        PersonData pd = PersonInfo.getPersonInfo();
        // With no stored person, cuscode and mobile stay null and resetMiPush later sends empty
        // strings.
        if (pd != null) {
            cuscode = pd.CusCode;
            mobile = pd.Mobile;
        }
        setData();
        push();
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_user_set;
    }


    protected void initFind() {

        rl_version_update = getView(R.id.rl_version_update);
        lin_feedback = getView(R.id.lin_feedback);
        lin_update_pwd = getView(R.id.lin_update_pwd);
        lin_service_num = getView(R.id.lin_service_num);
        lin_clear_cache = getView(R.id.lin_clear_cache);
        cb_push_remind = getView(R.id.cb_push_remind);
        newVersion = getView(R.id.tv_versions);
        exit_login = getView(R.id.exit_login);
        lin_clear_cache.setOnClickListener(this);
        rl_version_update.setOnClickListener(this);
        lin_feedback.setOnClickListener(this);
        lin_update_pwd.setOnClickListener(this);
        lin_service_num.setOnClickListener(this);
        exit_login.setOnClickListener(this);
        // Title taps also go to onClick, but it has no case for them, so they do nothing.
        tv_headName.setOnClickListener(this);
        showServerOnLongClick();
        //显示或隐藏退出登录
        boolean loggedIn = MyUtils.isLogin(mContext);
        // When not logged in, the logout and change-password rows are hidden, so those onClick
        // branches cannot be reached.
        if(!loggedIn){
            exit_login.setVisibility(View.GONE);
            lin_update_pwd.setVisibility(View.GONE);
        }
    }

    protected void setData() {
        tv_headName.setText("设置");
        version_local = MyUtils.getVersionName(mContext);
        newVersion.setTextColor(Color.BLACK);
        // Shows the local version at once; the request below may replace this text once it
        // answers.
        newVersion.setText("当前版本：" + version_local);
        new OkHttpRequest(versionurl, mContext).getResult(new OkHttpRequest.GetResult() {
            @Override
            public void gresult(String result) {
                ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
                // An unparsable response leaves the local version label as it is.
                if (gson == null) return;
                Log.e("OkHttpRequest", "result--" + result);
                if (gson.success) {
                    Version ver = JSONHelper.parseObject(gson.data, Version.class);
                    if (ver != null) {
                        version_new = ver.Version;
                        newVersion.setTextColor(Color.BLACK);
                        newVersion.setText("当前版本：" + version_local);
                        appUrl = ver.AppUrl;
                        // When MyUtils.compare reports true, the label turns red and shows the
                        // server version instead of the local one.
                        boolean hasNewVersion = MyUtils.compare(version_local, version_new);
                        if (hasNewVersion) {
                            newVersion.setTextColor(Color.RED);
                            newVersion.setText("可更新，新版本：" + ver.Version);
                        }
                        // The click listener was already set in initFind; setting it again here
                        // changes nothing.
                        rl_version_update.setOnClickListener(UserSetActivity.this);
                    }
                }
            }
        });
    }

    //调起电话
    private void call() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确定拨打客服吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only fills the dialer with the number from this URI; the user still
                // has to place the call.
                Uri uri = Uri.parse("tel://4000000000");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        // A null listener on the cancel button just dismisses the dialog.
        builder.setNegativeButton("取消", null).create().show();
    }

    private void logout() {
        SharedPreferences shared = getSharedPreferences("loginmsg", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.remove("GsonData");
        // commit writes synchronously, so the login data is gone before LoginActivity starts.
        editor.commit();
        resetJpush();
        resetMiPush();
        // Finishing first takes this screen off the back stack, so Back from the login screen does
        // not return here.
        finish();
        GoTo.go(mContext, LoginActivity.class);
    }
    //退出登录时注销极光推送
    private void resetJpush() {
        String alias = "";
        Set<String> set = new HashSet<String>();
        // An empty alias with an empty tag set clears this device's JPush alias and tags; a 6002
        // failure is retried through taCallBack.
        setJpushAlias(alias, set);
    }

    //退出登录时注销小米推送
    private void resetMiPush() {
        String alias = "";
        String tag1 = "";
        if (!TextUtils.isEmpty(cuscode)) {
            // The alias is the MD5 of "fh_" plus the customer code, e.g. "fh_" + "A1" hashed, and
            // must match the value used when it was set.
            alias = MyUtils.getMD5("fh_" + cuscode);
        }
        if (!TextUtils.isEmpty(mobile)) {
            tag1 = MyUtils.getMD5("fh_" + mobile);
        }
        MiPushClient.unsetAlias(mContext, alias, null);
        MiPushClient.unsubscribe(mContext, tag1, null);
    }

    public void setJpushAlias(String alias,Set<String> set) {
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, set, taCallBack);
    }

    /**
     * Only changes the checkbox label between the on and off texts; the shown code saves nothing
     * and sends nothing to either push service.
     */
    private void push() {
        cb_push_remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cb_push_remind.setText("已开启");
                }else {
                    cb_push_remind.setText("已关闭");
                }
            }
        });
    }

    /**
     * The local index shadows the retry-counter field; it only holds the position of the URL's
     * last colon.
     */
    private void showServerOnLongClick() {
        //长按标题显示当前服务器地址的片段
        tv_headName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String url = NetURL.url;
                int index = url.lastIndexOf(":");
                String host = url.substring(0, index);
                int dotIndex = host.lastIndexOf(".");
                String hostTail = url.substring(dotIndex, index + 3);
                MyUtils.toast("s3-" + hostTail);
                // Returning false leaves the long press unconsumed, so other handling of the
                // gesture still runs.
                return false;
            }
        });

        tv_headName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    // Each finger release moves the previous release time into lastClickTime and
                    // records the new one.
                    case MotionEvent.ACTION_UP:
                        lastClickTime = currentClickTime;
                        currentClickTime = System.currentTimeMillis();
                        break;
                }
                // Returning false lets the view go on to deliver its click and long-click events.
                return false;
            }
        });
    }

    /**
     * Millisecond timestamps of the two latest releases on the title, written only by the touch
     * listener above.
     */
    long currentClickTime = 0;
    long lastClickTime = 0;
    long click_spacing_time = 500;

}

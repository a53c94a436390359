/*
 * Shows one system message. initData reads the message id from the launching intent and sends a
 * request with the current customer code. If the reply is successful and carries data, the nested
 * data is parsed and its Data HTML is drawn in a WebView that setView builds and adds to the
 * layout. The request callback is the only caller of setView, so nothing is drawn when the reply
 * is empty, unsuccessful or has no data.
 */
package com.zentebex.mm.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.MessageDate;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.PersonInfo;

/**
 * 功能：系统消息详情
 */
public class SystemMessageDetail extends BaseActivity {

    /**
     * Id of the message to fetch. It is 0 when the intent has no "sys_msg_id" extra, and that 0 is
     * still sent in the query.
     */
    private int messageId;

    @Override
    protected void initData() {
        tv_headName.setText("系统消息");
        messageId = getIntent().getIntExtra("sys_msg_id",0);

        // This runs after messageId is read because the request URL is built from it.
        requestData();

    }

    private void requestData() {
        // The query joins the current person's customer code and the message id, for example
        // "?cuscode=C01&messageId=7".
        String url = NetURL.sys_msg + "?cuscode=" + PersonInfo.getPersonInfo().CusCode
                +"&messageId="+messageId;
        OkHttpRequest request = new OkHttpRequest(url, mContext);
        request.getResult(new OkHttpRequest.GetResult() {
            @Override
            public void gresult(String result) {
                if(!TextUtils.isEmpty(result)){
                    // The reply is parsed twice: first into the shared success/data envelope, then
                    // its data string into a MessageDate whose Data field holds the HTML.
                    ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
                    if(rg.success){
                        if(rg.data !=null){
                            MessageDate message = JSONHelper.parseObject(rg.data,MessageDate.class);
                            //显示到WebView
                            setView(message.Data);
                        }

                    }
                }
            }
        });
    }

    /**
     * 显示到WebView
     * @param str
     */
    public  void setView(String str){
        Log.e("sysmsgdet", "str     "+str);
        LinearLayout layout = getView(R.id.sys_msg_layout);
        // A new WebView is created and appended on every call, so a second call adds a second view
        // to the LinearLayout after the first one.
        WebView webView = new WebView(mContext);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addView(webView);

        WebSettings set = webView.getSettings();
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        set.setUseWideViewPort(false);
        //是否支持缩放
        set.setSupportZoom(false);
        set.setLoadWithOverviewMode(false);

        //设置webview的缓存路径
        String cacheDirPath = getFilesDir().getAbsolutePath()+"/Cache";
        set.setCacheMode(WebSettings.LOAD_DEFAULT);//运用程序缓存数据
        set.setDatabasePath(cacheDirPath);//设置数据库缓存路径
        set.setAppCachePath(cacheDirPath);//设置appCache的缓存路径
        set.setAppCacheEnabled(true);//开启appCache特性

        // The appended style makes every image block-level and full width so pictures fit the
        // screen. With a null base URL, relative links in the HTML have nothing to resolve
        // against.
        webView.loadDataWithBaseURL(null, str+"<style>img {   display: block;   width: 100%;}</style>", "text/html", "utf-8", null);
    }



    @Override
    public void onClick(View v) {

    }

    @Override
    protected int setContentId() {
        return R.layout.system_message_detail;
    }
}

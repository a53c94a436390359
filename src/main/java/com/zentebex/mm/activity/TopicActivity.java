/*
 * Shows one news article. initData finds the layout's WebView, builds the article URL from the
 * "articleid" extra and fetches it. A successful reply with data is parsed into an Article, and
 * its PcContent HTML goes to setWebView, which configures the view and loads the HTML. The WebView
 * field is set before the request is sent, so the callback can use it.
 */
package com.zentebex.mm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.Article;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;

/**
 * 功能：资讯
 */
public class TopicActivity extends BaseActivity {
    WebView topicWebView;

    @Override
    protected void initData() {
        tv_headName.setText("资讯");
        Intent intent = getIntent();
        String articleid = intent.getStringExtra("articleid");
        topicWebView = getView(R.id.topicWebView);
        // The id is appended to the base URL with no separator or encoding. If the extra is
        // absent, Java string concatenation appends the text "null".
        String url = NetURL.url_article + articleid;
        OkHttpRequest request = new OkHttpRequest(url, mContext);
        request.getResult(new OkHttpRequest.GetResult() {
            @Override
            public void gresult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    ResultGson r = JSONHelper.parseObject(result, ResultGson.class);
                    if (r.success) {
                        if (r.data != null) {
                            Article article = JSONHelper.parseObject(r.data, Article.class);
                            setWebView(article.PcContent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Zoom, wide viewport and overview mode are all off, so the content lays out at the view's own
     * width. Cache files go in the Cache folder under the app's files directory.
     */
    private void setWebView(String pcContent) {
        WebSettings set = topicWebView.getSettings();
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

        // The style rule comes after the article's HTML and forces every image to full width. A
        // null pcContent would show as the literal text "null" before it.
        String string = pcContent+"<style>img {   display: block;   width: 100%;}</style>";

        topicWebView.loadDataWithBaseURL(null,string, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int setContentId() {
        return R.layout.activity_topic;
    }
}

/*
 * Shows a special-topic web page in a WebView built at runtime, with a JavaScript bridge named
 * "phone" and a file-backed cache. initData picks the URL from an "id" extra or a "url" extra and
 * builds the view only when one of them is present. Links to a different host open outside the
 * app, and the back key steps through the page history first. A scan result returned with request
 * code 1 either looks up a product and opens its detail screen or loads a source page in the same
 * WebView.
 */
package com.zentebex.mm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.HtmlUtil;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;

public class SubjectActivity extends BaseActivity {
	WebView web ;
	LinearLayout lin;
	String url;
	/**
	 * This field hides the inherited mContext; initData sets it before initView passes it to the
	 * WebView and the bridge.
	 */
	Context mContext;
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		web = new WebView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		web.setLayoutParams(params);
		lin = (LinearLayout) findViewById(R.id.ll_sub);
		lin.addView(web);
		web.getSettings().setJavaScriptEnabled(true);
		// Pages get an HtmlUtil instance under the JavaScript name "phone".
		web.addJavascriptInterface(new HtmlUtil(mContext), "phone");
		web.loadUrl(url);

		// 缓存
		
		
		WebSettings set = web.getSettings();
		// One folder under the app's files directory serves both the database path and the app
		// cache path.
		String cacheDirPath = getFilesDir().getAbsolutePath() + 	"/Cache";		
		set.setCacheMode(WebSettings.LOAD_DEFAULT);	
		set.setDatabasePath(cacheDirPath);
		set.setDatabaseEnabled(true);
		set.setAppCachePath(cacheDirPath);
		set.setAppCacheEnabled(true);
		
		// web方法调用
		web.setWebChromeClient(new WebChromeClient());
		web.setWebViewClient(new WebViewClient(){
			// The native bridge serves the host this screen opened; a link to another host
			// opens outside the app, out of the bridge's reach.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				String host = Uri.parse(link).getHost();
				// Links whose host is null, such as many non-http schemes, and links to the same
				// host stay in the WebView.
				if (host != null && !host.equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// web is null when initData returned early, so the teardown is skipped; otherwise the view
		// is detached before being destroyed.
		if (web != null) {
			lin.removeView(web);
			web .removeAllViews();
            web.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while the WebView has history, and leaves the screen only
		// when it has none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web != null
				&& web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initData() {
		mContext = this;
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		String subjectUrl = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		// An "id" extra wins over a "url" extra; if neither is present the method returns, leaving
		// url and web null and the title unset.
		if(!TextUtils.isEmpty(id)){
			url = "http://m.mall.example/app/special?id=" + id;
		}else if(!TextUtils.isEmpty(subjectUrl)){
			url = subjectUrl;
		}else{
			return;
		}
		
		if(!TextUtils.isEmpty(title)){
			tv_headName.setText(title);
		}else{
			tv_headName.setText("专题");
		}
		MLog.d(SubjectActivity.class, "--组xxxxx接:" + url);
		initView();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with a non-empty "result" extra is handled: a 13-character result is
		// looked up as a product, any other length loads the source page with it as the code.
		if(requestCode==1&&data!=null){
			Bundle extras = data.getExtras();
			String scanResult=extras.getString("result");
			if(!TextUtils.isEmpty(scanResult)){
				if(scanResult.length()==13){
					requestItemid(scanResult);
				}else{
					url = "http://m.mall.example/home/source?platform=app&code=" + scanResult;
					web.loadUrl(url);
				}
			}	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void requestItemid(String code){
		// The code is appended straight to url_getItemId; on success rg.other is passed as
		// "itemid" to ProductDetail and this screen closes, otherwise a toast says there is no
		// matching product.
		new OkHttpRequest(NetURL.url_getItemId+code, mContext).getResult(new OkHttpRequest.GetResult() {
			@Override
			public void gresult(String result) {
				if(!TextUtils.isEmpty(result)){
					ResultGson rg = JSONHelper.parseObject(result,ResultGson.class);
					if(rg!=null&&rg.success){
						GoTo.go(mContext, ProductDetail.class, "itemid", rg.other);
						finish();
					}else{
						MyUtils.toast("暂无相关产品！");
					}
				}
			}
		});
	}
	@Override
	protected int setContentId() {
		return R.layout.activity_subject;
	}
}

/*
 * Shows one help topic. A WebView is built in code and added to ll_web, then a GET to the url
 * passed in the intent returns JSON whose data holds a Topic. The Topic's Title becomes the header
 * and its PcContent is rendered as HTML, and onDestroy detaches and destroys the WebView.
 */
package com.zentebex.mm.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.Topic;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;

public class HelpDetailActivity extends BaseActivity{
	private WebView webView;
	private String webtitle;
	private String webstr;
	private LinearLayout lin;
	@Override
	public void onClick(View v) {
		
	}
	@Override
	protected int setContentId() {
		return R.layout.help_detail;
	}
	/**
	 * Creating the WebView here keeps it owned by this screen alone, so onDestroy can remove it
	 * from lin and destroy it.
	 */
	protected void initFind() {
		this.webView = new WebView(mContext);
		
		lin = (LinearLayout)this.findViewById(R.id.ll_web);
	    
		lin.addView(this.webView);
	}
	
	@Override
	protected void initData() {
		this.initFind();
		String url = this.getIntent().getStringExtra("url");
		new OkHttpRequest(url, mContext).getResult(new OkHttpRequest.GetResult() {
			
			@Override
			public void gresult(String result) {
				if(!TextUtils.isEmpty(result)){
					MLog.d(mContext, result);
					ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
					// Nothing is shown unless the reply reports success and carries data;
					// otherwise the page stays blank under the default header.
					if(rg.success && rg.data!=null){
						Topic topic = JSONHelper.parseObject(rg.data, Topic.class);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						webView.setLayoutParams(params);
						WebSettings set = webView.getSettings();
						set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
						set.setUseWideViewPort(false);
						set.setSupportZoom(false);
						set.setLoadWithOverviewMode(true);
						tv_headName.setText(topic.Title);
						// With a null base URL, relative links in the topic HTML have no site to
						// resolve against; the text is read as UTF-8.
						webView.loadDataWithBaseURL(null, topic.PcContent, "text/html", "utf-8", null);
					}
				}
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if (webView != null) {
			lin.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}
}

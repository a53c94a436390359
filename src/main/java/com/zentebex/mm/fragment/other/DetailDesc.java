/*
 * Shows a product description HTML string in a web view, or a no-data layout when the string is
 * empty. It also keeps the shared MProductContentPage top flag in step with the web view's scroll
 * position: true at scroll offset 0 and false otherwise. The last value is remembered in isTop,
 * and setUserVisibleHint re-applies it when this fragment becomes visible and clears the flag when
 * the fragment is hidden.
 */
package com.zentebex.mm.fragment.other;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.zentebex.mm.R;
import com.zentebex.mm.fragment.BaseFragment;
import com.zentebex.mm.snapscrollview.MProductContentPage;
import com.zentebex.mm.view.DetailWebView;

public class DetailDesc extends BaseFragment {
	DetailWebView web_desc;
	private String webStr;
	boolean isTop = true;
	private LinearLayout mll;

	public DetailDesc(String str) {
		super();
		this.webStr = str;
	}

	public DetailDesc() {
		super();
	}

	@Override
	public int setLayoutId() {

		// The layout is chosen with the same empty test that createView uses, so addWebView only
		// runs when the include_webview layout, which holds ll_web, was inflated.
		return TextUtils.isEmpty(webStr) ? R.layout.product_detail_nodata_layout
				: R.layout.include_webview;
	}

	@Override
	public void createView() {
		if (!TextUtils.isEmpty(webStr)) {
			MProductContentPage.setIsTop(true);
			addWebView();
		} else {
			// 商品描述为空，把父容器的touch事件设置为false
			MProductContentPage.setIsTop(true);
		}
	}

	public void addWebView() {
		web_desc = getView(R.id.ll_web);
		/** 监听当前webview中滚动条的位置，判断是否处于顶部 */
		web_desc.setOnJDScrollListener(new DetailWebView.OnJDScrollListener() {

			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {

				// Only an offset of exactly 0 counts as the top; any downward scroll sets the
				// shared flag false.
				int yy = web_desc.getScrollY();// 为0的时候可以加载上一个画面

				if (yy == 0) {
					isTop = true;
					MProductContentPage.setIsTop(true);
				} else {
					isTop = false;
					MProductContentPage.setIsTop(false);
				}
			}

		});

		if (web_desc != null) {

			WebSettings set = web_desc.getSettings();
			set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			set.setUseWideViewPort(false);
			set.setSupportZoom(false);
			set.setLoadWithOverviewMode(false);
			// webview 开启缓存
			String cacheDirPath = getActivity().getFilesDir().getAbsolutePath()
					+ "/Cache";
			set.setCacheMode(WebSettings.LOAD_DEFAULT);
			set.setDatabasePath(cacheDirPath);
			set.setAppCachePath(cacheDirPath);
			set.setAppCacheEnabled(true);

			// The appended style shows every image as a block at full page width, so wide images
			// shrink to the view width; the content is loaded with a null base URL as UTF-8 HTML.
			webStr = webStr
					+ "<style>img {" + "   display: block;" + "   width: 100%;" + "}"
					+ "</style>";
			web_desc.loadDataWithBaseURL(null, webStr, "text/html",
					"utf-8", null);

		}

	}

	@SuppressLint("NewApi")
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (getUserVisibleHint()) {
			// 可见
			if (isTop) {
				MProductContentPage.setIsTop(true);
			} else {
				MProductContentPage.setIsTop(false);
			}
		} else {
			// 不可见
			MProductContentPage.setIsTop(false);
		}

	}

}

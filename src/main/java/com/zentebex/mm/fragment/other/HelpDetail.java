/*
 * Shows one help topic, with its title in a header and its HTML content in a WebView that is built
 * in code and added to the layout. A back image removes this fragment in a fragment transaction.
 * createView sets the title and the back handler, then setWebView builds and loads the page.
 */
package com.zentebex.mm.fragment.other;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentebex.mm.R;
import com.zentebex.mm.bean.Topic;
import com.zentebex.mm.fragment.BaseFragment;

public class HelpDetail extends BaseFragment {

	/**
	 * Set only by the one-argument constructor; createView and setWebView read its Title and
	 * PcContent.
	 */
	Topic topic;

	public HelpDetail(Topic topic) {
		this.topic = topic;
	}

	public HelpDetail() {
	}

	@Override
	public int setLayoutId() {
		return R.layout.help_detail_fragment;
	}

	@Override
	public void createView() {

		TextView tvName = getView(R.id.tv_helpName);
		tvName.setText(topic.Title);
		ImageView imgBack = getView(R.id.imgback);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// Removing this fragment closes the detail screen and leaves whatever lies under
				// it in the container.
				ft.remove(HelpDetail.this);
				ft.commit();
			}
		});
		setWebView();
	}

	private void setWebView() {

		// The WebView is appended as the last child of the helpFragment layout, so it sits below
		// the views that layout already holds.
		WebView web = new WebView(mContext);
		LinearLayout fl = getView(R.id.helpFragment);
		fl.addView(web);
		WebSettings set = web.getSettings();
		set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		set.setUseWideViewPort(false);
		// 不缩放
		set.setSupportZoom(false);
		set.setLoadWithOverviewMode(false);

		// The database and app cache paths share one Cache folder under the app's files directory.
		String cacheDirPath = getActivity().getFilesDir().getAbsolutePath()
				+ "/Cache";
		set.setCacheMode(WebSettings.LOAD_DEFAULT);
		set.setDatabasePath(cacheDirPath);
		set.setAppCachePath(cacheDirPath);
		set.setAppCacheEnabled(true);
		String webStr = topic.PcContent;
		// The appended style makes each image a block as wide as the page, so a picture wider than
		// the screen shrinks to fit it.
		webStr = webStr + "<style>img {"
				+ "   display: block;   width: 100%;" + "}</style>";
		web.loadDataWithBaseURL(null, webStr, "text/html", "utf-8", null);
	}

}

/*
 * Lists news articles: a GET to the article-list URL returns JSON whose data is parsed into
 * ArticleList items for HomeArticleMessageAdapter. Tapping a row opens TopicActivity with that
 * article's Id passed as articleid.
 */
package com.zentebex.mm.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.HomeArticleMessageAdapter;
import com.zentebex.mm.bean.ArticleList;
import com.zentebex.mm.bean.CategoryData;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;

import java.util.List;

public class HomeMessageActivity extends BaseActivity{
	private ListView listView;
	/**
	 * Filled only by the request callback. Rows exist only after the adapter is set, so the click
	 * handler reads this list only once it holds data.
	 */
	List<ArticleList> articleList;
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initData() {
		tv_headName.setText("新闻资讯");
		listView = this.getView(R.id.message_item);

		new OkHttpRequest(NetURL.url_articleList, mContext).getResult(new OkHttpRequest.GetResult() {
			@Override
			public void gresult(String result) {
				if (!TextUtils.isEmpty(result)) {
					CategoryData gson = JSONHelper.parseObject(result, CategoryData.class);
					// The same list object backs both the adapter and the click handler, so a row
					// position maps straight to its article.
					articleList = JSONHelper.parseCollection(gson.data, ArticleList.class);
					HomeArticleMessageAdapter articleAdapter = new HomeArticleMessageAdapter(mContext,articleList);
					listView.setAdapter(articleAdapter); 
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoTo.go(mContext, TopicActivity.class,"articleid", articleList.get(position).Id+"");
			}
		});
	}

	@Override
	protected int setContentId() {
		return R.layout.activity_home_message;
	}
}

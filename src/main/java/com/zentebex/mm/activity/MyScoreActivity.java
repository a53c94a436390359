/*
 * Shows the customer's points: the balance passed in the GPBal extra fills both the total and
 * usable fields, and the point log fetched by CusCode fills a ListView through
 * ScoreConvertAdapter. Tapping the score layout opens CategoryGridViewActivity for the
 * points-exchange category, with isScore set to true.
 */
package com.zentebex.mm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.ScoreConvertAdapter;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.Score;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.PersonInfo;

import java.util.List;

public class MyScoreActivity extends BaseActivity {

	private LinearLayout layout_score;
	private TextView sum_score, usable_score, expire_score;
	private ListView listView;

	protected void init() {
		tv_headName.setText("积分详情");
		
		sum_score = getView(R.id.sum_score);
		usable_score = getView(R.id.usable_score);
		expire_score = getView(R.id.expire_score);
		layout_score = getView(R.id.layout_score);
		listView = getView(R.id.listView1);
		// One balance string feeds both total and usable; expire_score is not set here.
		String GPBal = getIntent().getStringExtra("GPBal");
		sum_score.setText(GPBal);
		usable_score.setText(GPBal);
		
		layout_score.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, CategoryGridViewActivity.class);
					// Category id 93 is passed as a string, together with a title and the isScore
					// flag for the grid screen.
					intent.putExtra("classid", "93");// 积分换购分类ID
					intent.putExtra("title", "积分换购");
					intent.putExtra("isScore", true);
					startActivity(intent);
				}
			});
		
		// A failed response or a null data field leaves the list empty, since no adapter is set.
		OkHttpRequest request = new OkHttpRequest(NetURL.url_getGPLog + "?cuscode="+ PersonInfo.getPersonInfo().CusCode, mContext);
		request.getResult(new OkHttpRequest.GetResult() {
			@Override
			public void gresult(String result) {
				ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
				if (gson == null) return;
				if (gson.success && gson.data != null) {
					List<Score> list = JSONHelper.parseCollection(gson.data,Score.class);
					ScoreConvertAdapter adapter = new ScoreConvertAdapter(list, mContext);
					listView.setAdapter(adapter);
				}
			}
		});

	}

	@Override
	protected void initData() {

		init();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int setContentId() {
		return R.layout.activity_my_score;
	}
}

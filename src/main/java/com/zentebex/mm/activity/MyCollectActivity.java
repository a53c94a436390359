/*
 * Shows the user's saved products: initData requests the collection list through
 * Constant.getMyCollect with arguments 1 and 100 and fills the list view, or shows an empty
 * layout, and tapping a row opens ProductDetail for that item.
 */
package com.zentebex.mm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.adapter.MyCollectAdapter;
import com.zentebex.mm.bean.ProItems;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.view.EmptyLayout;

import java.util.List;

public class MyCollectActivity extends BaseActivity {
	private ListView lv_collect;
private List<ProItems> proItemlist;
	@Override
	protected void initData() {
		lv_collect = getView(R.id.lv_collect);
		initEvent();
		tv_headName.setText("我的收藏");
		String url = Constant.getMyCollect(mContext,1,100);
		  new OkHttpRequest(url, mContext).getResult(new OkHttpRequest.GetResult() {
				
				@Override
				public void gresult(String result) {
					ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
					// An unparsable reply leaves the screen unchanged.
					if (gson == null) return;
					if (gson.success) {
						// Success with no data or an empty JSON array shows the empty layout with
						// type 4; an unsuccessful reply shows it with type 0.
						if (TextUtils.isEmpty(gson.data) ||gson.data.equals("[]" )) {
							new EmptyLayout(MyCollectActivity.this, R.id.collectFrame, 4);
						} else {
							proItemlist = JSONHelper.parseCollection(gson.data, ProItems.class);
							MyCollectAdapter collectAdapter = new MyCollectAdapter(proItemlist, mContext);
							lv_collect.setAdapter(collectAdapter);
						}
					}else{
						new EmptyLayout(MyCollectActivity.this, R.id.collectFrame, 0);
					}
				}
			});
	}

	@Override
	protected int setContentId() {
		return R.layout.activity_my_collect;
	}

	@Override
	public void onClick(View v) {

	}
	/**
	 * proItemlist is only filled when data arrives, and row positions index straight into it; both
	 * ids are passed as strings.
	 */
	protected void initEvent() {
		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext,ProductDetail.class);
				intent.putExtra("itemid",proItemlist.get(position).ItemId + "");
				intent.putExtra("isKit",proItemlist.get(position).IsKit + "");
				startActivity(intent);
			}
		});
	}
}

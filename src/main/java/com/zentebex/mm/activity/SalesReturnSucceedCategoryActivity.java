/*
 * Loads the signed-in customer's return records and shows them in a list, or shows an image when
 * the list is empty. The request runs once in initData, and its callback fills the adapter.
 */
package com.zentebex.mm.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.SalesReturnSucceedCategoryAdapter;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.RtnList;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.PersonInfo;

import java.util.List;

public class SalesReturnSucceedCategoryActivity extends BaseActivity {
	private ListView listView;
	private ImageView img;
	@Override
	protected void initData() {
		tv_headName.setText("退货列表");
		listView = getView(R.id.listView);
		img =getView(R.id.img);
		// The customer code from PersonInfo is added to url_getList as the cuscode query parameter
		// of a GET request.
		new OkHttpRequest(NetURL.url_getList+"?cuscode="+PersonInfo.getPersonInfo().CusCode, mContext).getResult(new OkHttpRequest.GetResult() {
			@Override
			public void gresult(String result) {
				ResultGson gson = JSONHelper.parseObject(result,ResultGson.class);
				if (gson == null) return;
				if(gson.success){
					// A reply with null data changes neither view, so both keep their layout
					// visibility.
					if(gson.data!=null){
						List<RtnList> list = JSONHelper.parseCollection(gson.data, RtnList.class);
						// An empty list shows the placeholder image but never hides the list view.
						if(list.size()>0){
							img.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							SalesReturnSucceedCategoryAdapter adapter = new SalesReturnSucceedCategoryAdapter(mContext, list);
							listView.setAdapter(adapter);
						}else{
							img.setVisibility(View.VISIBLE);
						}
					}
					
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	protected int setContentId() {
		return R.layout.activity_sales_return_succeed_category;
	}
}

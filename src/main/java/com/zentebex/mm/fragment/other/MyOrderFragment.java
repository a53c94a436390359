/*
 * Shows the user's orders as a paged list that loads more when the list is scrolled to the end.
 * The index, kept in the arguments, is passed with page and pagesize to Constant.getMyOrder to
 * build the request URL. createView resets paging and requests page 1, and the list's load
 * listener asks for the next page while totalPage is greater than page. Each response appends its
 * orders to orderdatasAll, the list the adapter shares, so pages after the first need only
 * notifyDataSetChanged. The empty placeholder shows when the server reports zero pages.
 */
package com.zentebex.mm.fragment.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zentebex.mm.R;
import com.zentebex.mm.adapter.MyOrderAdapter;
import com.zentebex.mm.bean.MyOrder;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.fragment.BaseFragment;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.view.PushLoadListView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends BaseFragment {

	/**
	 * Counts from 1 and holds the number of the last page requested.
	 */
	private int page = 1;

	private int pagesize = 10;
	private List<MyOrder> orderdatas;
	String url;
	private List<MyOrder> orderdatasAll = new ArrayList<MyOrder>();
	private MyOrderAdapter orderAdapter;
	private PushLoadListView lv_orderList ;
	/**
	 * Total page count taken from the server's other field, used to stop paging.
	 */
	private int totalPage;
	private int index;
	private LinearLayout rl_null ;

	public MyOrderFragment() {
	}

	public MyOrderFragment(int index) {
		this.index = index;
		// Kept in the arguments, which a fragment recreated by the system gets back.
		Bundle args = new Bundle();
		args.putInt("index", index);
		setArguments(args);
	}
	

	@Override
	public int setLayoutId() {
		return R.layout.myorder_fragment;
	}

	@Override
	public void createView() {
		if (getArguments() != null) index = getArguments().getInt("index");
		lv_orderList = getView(R.id.lv_orderlist);
		rl_null = getView(R.id.rl_null);
		// A recreated view starts the list again from page 1 on a new adapter.
		page = 1;
		orderdatasAll.clear();
		orderAdapter = null;
		getMyOrderTask();
		lv_orderList.setOnLoadListener(new PushLoadListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// With totalPage 3, scrolling loads pages 2 and 3; once page reaches 3, the
				// listener only ends the loading footer.
				if (totalPage > page) {
					page++;
					getMyOrderTask();
				}else {
					lv_orderList.loadComplete();	
				}
			}
		});
	}
	
	
	
	private void getMyOrderTask(){
		url = Constant.getMyOrder(getActivity(), page, pagesize, index);
		OkHttpRequest request = new OkHttpRequest(url, mContext);
		request.getResult(new OkHttpRequest.GetResult() {
			
			@Override
			public void gresult(String result) {
				// Loading ends first, so the footer clears even when the result is empty or
				// unsuccessful.
				lv_orderList.loadComplete();
				if (!TextUtils.isEmpty(result)) {
					ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
					if (gson.success && gson.data != null) {
						// The server sends the page count as text in other, and it is parsed as an
						// int here.
						totalPage = Integer.parseInt(gson.other);
						if (totalPage == 0) {
							rl_null.setVisibility(View.VISIBLE);
						}else {
							rl_null.setVisibility(View.GONE);
						}
						orderdatas = JSONHelper.parseCollection(gson.data,MyOrder.class);
						Log.d("MyOrderFragment", "parseCollection: " + JSONHelper.parseCollection(gson.data,MyOrder.class));
						Log.d("MyOrderFragment", "gson.data: " + gson.data);
						 Log.d("MyOrderFragment", "orderdatas: " + orderdatas.size());
						// Pages are only appended, never replaced, so orderdatasAll grows for the
						// view's lifetime.
						orderdatasAll.addAll(orderdatas);
						// The first successful response creates the adapter over orderdatasAll,
						// and later pages reuse it because they add to that same list.
						if (orderAdapter == null) {
							 Log.d("MyOrderFragment", "orderdatasAll: " + orderdatasAll.size());
									orderAdapter = new MyOrderAdapter(mContext, orderdatasAll);
									lv_orderList.setAdapter(orderAdapter );
										
								}else {
									orderAdapter.notifyDataSetChanged();
								}
					}else {
						// An unsuccessful response only logs its message, and the list keeps what
						// it had.
						MLog.e(MyOrderFragment.class, "gson.msg   ：   " + gson.msg);
					}

				}
			}
		});
	}
	
	
	
}

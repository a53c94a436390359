/*
 * Builds the account tab. It shows either the user's name or login and register prompts, and fills
 * two grids of shortcuts from a navigation list fetched from the server. createView finds the
 * views, sets up pull-to-refresh and the first request, then wires the click handlers. requestList
 * sets the header for the current login state, records that state in isRequestLogin and fetches
 * the list. bindList then splits the list into the order grid and the "more" grid. onResume
 * compares the live login state with the recorded one and reloads only when they differ or after a
 * return from settings.
 */
package com.zentebex.mm.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.DefaultRefresh;
import com.zentebex.mm.IDefaultRefresh;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.BatchBuyActivity;
import com.zentebex.mm.activity.LoginActivity;
import com.zentebex.mm.activity.MyOrderFragmentActivity;
import com.zentebex.mm.activity.MySystemMessageActivity;
import com.zentebex.mm.activity.RegistActivity;
import com.zentebex.mm.activity.UserSetActivity;
import com.zentebex.mm.bean.Nav;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.OtherToGo;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.utils.ViewHolder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Fragment5 extends BaseFragment implements OnClickListener {
	private LinearLayout message;
	private LinearLayout layout_order;
	private LinearLayout layout_distribution;
	private LinearLayout lin_userinfo, lin_login;
	private ImageView iv_login;
	private LinearLayout ll_rightSet;
	private TextView login, regist, tv_name;
	private GridView moreGrid;
	private GridView orderGrid;
	private List<Nav> navlist;
	/**
	 * Cache only: it is read again from MyUtils.isLogin on every grid tap.
	 */
	private boolean loggedIn = false;
	/**
	 * These two lists back the grid adapters and are refilled in place by bindList.
	 */
	private List<Nav> navlistOrder = new ArrayList<Nav>();
	private List<Nav> navlistMore = new ArrayList<Nav>();
	/**
	 * Whether the most recent requestList ran in logged-in mode; onResume compares it with the
	 * current state.
	 */
	private boolean isRequestLogin = false;
	/**
	 * Set when settings is opened, so that one logged-in resume afterwards triggers a reload.
	 */
	private boolean isGoSet = false;

	@Override
	public int setLayoutId() {
		return R.layout.main_fragment_me1;
	}

	@Override
	public void createView() {
		// The order matters: requestList uses views found in initFind, and initEvent uses
		// ll_rightSet, which is only assigned in initData.
		initFind();
		initData();
		initEvent();
	}

	private void initData() {
		// Looked up in the host activity's view tree, not this fragment's layout, so the activity
		// must contain this id.
		ll_rightSet = (LinearLayout) getActivity().findViewById(R.id.ll_rightSet);
		ScrollView sv_fragment_me = getView(R.id.sv_fragment_me);
		DefaultRefresh defaultRefresh = new DefaultRefresh(getActivity(), ptrFrameLayout, sv_fragment_me);
		// A pull-down gesture reruns the same request as the initial load.
		defaultRefresh.getResultData(new IDefaultRefresh() {
			@Override
			public void refreshData(PtrFrameLayout frame) {
				requestList();
			}
		});
		requestList();
	}

	@Override
	public void onResume() {
		// Login state now versus at the last request: logged out after a logged-in request
		// reloads, logged in after a logged-out request reloads, and logged in both times reloads
		// only after settings. Logged out both times does nothing.
		if (!MyUtils.isLogin(this.mContext)) {
			if (isRequestLogin) {
				requestList();
			}
		} else {
			if (!isRequestLogin) {
				requestList();
			} else if (isGoSet) {
				requestList();
				// Cleared so later resumes in the same state do not reload again.
				isGoSet = false;
			}
		}
		super.onResume();
	}

	private void initEvent() {
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoTo.go(getActivity(), LoginActivity.class);
			}
		});
		regist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoTo.go(getActivity(), RegistActivity.class);
			}
		});
		ll_rightSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isGoSet = true;
				GoTo.go(getActivity(), UserSetActivity.class);
			}
		});
		moreGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Login is checked at tap time. A logged-out user goes to login with the tapped
				// Nav passed as the "nav" extra.
				loggedIn = MyUtils.isLogin(getActivity());
				if (loggedIn) {
					new OtherToGo(getActivity()).tg(navlistMore.get(position).Ext1,
							navlistMore.get(position).key);
				} else {
					GoTo.go(getActivity(), LoginActivity.class, "nav", navlistMore.get(position));
				}
			}
		});
		orderGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				loggedIn = MyUtils.isLogin(getActivity());
				if (loggedIn) {
					new OtherToGo(getActivity()).tg(navlistOrder.get(position).Ext1,
							navlistOrder.get(position).key);
				} else {
					GoTo.go(getActivity(), LoginActivity.class, "nav", navlistOrder.get(position));
				}
			}
		});
	}

	/**
	 * Updates the header for the login state before the network call, so the header changes even
	 * if the request fails.
	 */
	private void requestList() {
		String url = "";
		if (MyUtils.isLogin(this.mContext)) {
			String grade = "";
			if(PersonInfo.getPersonInfo()!=null){
				grade = PersonInfo.getPersonInfo().GradeType;
			}
			if (!TextUtils.isEmpty(grade)) {
				// Grade "0" hides the distribution entry, and any other or missing grade shows it.
				// For example, "0" gives GONE, while "2" or "" gives VISIBLE.
				if (grade.equals("0")) {
					layout_distribution.setVisibility(View.GONE);
				} else {
					layout_distribution.setVisibility(View.VISIBLE);
				}
			} else {
				layout_distribution.setVisibility(View.VISIBLE);
			}
			// The logged-in URL adds cuscode so the server can fill per-user data such as the
			// order badge counts; without a cached profile it is empty.
			url = NetURL.memberNavList + "?cuscode=" + (PersonInfo.getPersonInfo() == null ? "" : PersonInfo.getPersonInfo().CusCode) + "&versionno=20166231600";
			// Recorded before the request returns, so onResume sees the mode even while loading.
			isRequestLogin = true;
			lin_userinfo.setVisibility(View.VISIBLE);
			lin_login.setVisibility(View.GONE);
			PersonData personData = PersonInfo.getPersonInfo();
			if(personData!=null){
				// Only set when a cached profile exists; otherwise the previous text stays.
				tv_name.setText("用户名：" + MyUtils.formatPhonenum(personData.CusName));
			}
		} else {
			isRequestLogin = false;
			url = NetURL.memberNavList + "?versionno=20166231600";
			lin_userinfo.setVisibility(View.GONE);
			lin_login.setVisibility(View.VISIBLE);
		}
		Log.d("url", "fragment5:" + url);
		new OkHttpRequest(url, getActivity()).getResult(new OkHttpRequest.GetResult() {
			@Override
			public void gresult(String result) {
				// An empty response is ignored, so the grids keep their earlier contents.
				if (!TextUtils.isEmpty(result)) {
					bindList(result);
				}
			}
		});
	}

	private void bindList(String result) {
		ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
		// On failure or missing data nothing changes, including both grids.
		if (rg.success && rg.data != null) {
			navlist = JSONHelper.parseCollection(rg.data, Nav.class);
			// Cleared first so that repeated refreshes do not append duplicate entries.
			navlistOrder.clear();
			navlistMore.clear();
			// Ext2 "1" marks order entries, "19" marks the "more" entries
			for (int i = 0; i < navlist.size(); i++) {
				String ext2 = navlist.get(i).Ext2;
				if (ext2.equals("1")) {
					navlistOrder.add(navlist.get(i));
				} else if (ext2.equals("19")) {
					navlistMore.add(navlist.get(i));
				}
			}
			// New adapters are built on every bind instead of notifying the old ones.
			FAdapter2 orderAdapter = new FAdapter2(mContext, navlistOrder,R.layout.fragment_me_grid_view_item2);
			orderGrid.setAdapter(orderAdapter);
			FAdapter moreAdapter = new FAdapter(mContext, navlistMore,R.layout.fragment_me_grid_view_item);
			moreGrid.setAdapter(moreAdapter);
		}
	}

	private void initFind() {
		moreGrid = getView(R.id.lv_mylist);
		orderGrid = getView(R.id.gridView);
		login = getView(R.id.login);
		regist = getView(R.id.regist);
		message = getView(R.id.ll_message);
		layout_order = getView(R.id.layout_order);
		layout_distribution = getView(R.id.layout_distribution);
		lin_userinfo = getView(R.id.lin_userinfo);
		lin_login = getView(R.id.lin_login);
		iv_login = getView(R.id.iv_login);
		tv_name = getView(R.id.tv_name);
		message.setOnClickListener(this);
		layout_distribution.setOnClickListener(this);
		layout_order.setOnClickListener(this);
		// Same grade rule as requestList, applied from the cached profile before any request. It
		// is skipped when logged out or when no profile is cached.
		if (MyUtils.isLogin(this.mContext) && PersonInfo.getPersonInfo() != null) {
			if (!TextUtils.isEmpty(PersonInfo.getPersonInfo().GradeType)) {
				if (PersonInfo.getPersonInfo().GradeType.equals("0")) {
					layout_distribution.setVisibility(View.GONE);
				} else {
					layout_distribution.setVisibility(View.VISIBLE);
				}
			} else {
				layout_distribution.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// All three sections need login, and a logged-out tap on any of them opens login.
		if (!MyUtils.isLogin(this.mContext)) {
			GoTo.go(getActivity(), LoginActivity.class);
		} else {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.ll_message:
				GoTo.go(mContext, MySystemMessageActivity.class);
				break;
			case R.id.layout_order:
				GoTo.go(mContext, MyOrderFragmentActivity.class);
				break;
			case R.id.layout_distribution:
				// Distribution is started with a bare Intent instead of GoTo.
				intent.setClass(mContext, BatchBuyActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Row for the "more" grid: label from key, image loaded from the value URL with a center crop.
	 */
	private class FAdapter extends CommAdapter<Nav> {
		public FAdapter(Context context, List<Nav> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, Nav item, int position) {
			holder.setText(R.id.tv_lvitem, item.key);
			ImageView iv = holder.getView(R.id.img);
			Glide.with(getActivity()).load(item.value).centerCrop().into(iv);
		}
	}

	/**
	 * Row for the order grid, which also carries a count badge.
	 */
	private class FAdapter2 extends CommAdapter<Nav> {

		public FAdapter2(Context context, List<Nav> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, Nav item, int position) {
			TextView tvBadge = holder.getView(R.id.textView1);
			// The badge shows only when logged in and Ext3 is non-empty and not "0". Ext3 "3"
			// shows "3", while "0" or "" hides it. Both branches set visibility so that the row
			// always matches its current item.
			if (MyUtils.isLogin(mContext)&&!TextUtils.isEmpty(item.Ext3) && !item.Ext3.equals("0")) {
				Log.d("convert", "tvBadge-" + tvBadge);
				tvBadge.setVisibility(View.VISIBLE);
				holder.setText(R.id.textView1, item.Ext3);
			} else {
				tvBadge.setVisibility(View.GONE);
			}
			ImageView iv = holder.getView(R.id.img_order);
			Glide.with(getActivity()).load(item.value).centerCrop().into(iv);
		}
	}
}

/*
 * Lists the customer's promotion coupons. initData binds the list and its placeholder, turns the
 * title bar's right view into a link to a rule help page, reads the order total from the intent
 * and requests the coupon list. The parsed list goes to an adapter together with that total and
 * the list view.
 */
package com.zentebex.mm.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.PromoteAdapter;
import com.zentebex.mm.bean.Promote;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import java.util.List;

/**
 * 促销码
 * 
 */
public class PromoteCodeActivity extends BaseActivity {
	private TextView emptyText;
	private ListView lv_promote;
	/**
	 * Help page opened by the rule link, chosen by a fixed id.
	 */
	private String ruleUrl = NetURL.url_getHelp
			+ "?id=" + "313";
	// 总金额
	double totalAmount;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int setContentId() {
		return R.layout.activity_promote_code;
	}

	@Override
	protected void initData() {
		tv_headName.setText("促销券");
		lv_promote = getView(R.id.lv_promote);
		// The placeholder is the view with id layout.
		emptyText = getView(R.id.layout);
		new MyUtils().addRuleText(mContext, baseTitleRight);
		// 点击监听事件
		baseTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到帮助详情页面
				GoTo.go(mContext, HelpDetailActivity.class, "url", ruleUrl);
			}
		});
		// 获取数据
		totalAmount = getIntent().getDoubleExtra("totalAmount", 0);
		// totalAmount is 0 when the caller passes no extra; the list request is keyed only by the
		// customer code.
		new OkHttpRequest(NetURL.url_getPromentList + "?cuscode="
				+ PersonInfo.getPersonInfo().CusCode, mContext).getResult(new OkHttpRequest.GetResult() {

			@Override
			public void gresult(String result) {
				ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
				if (gson == null) return;
				// On failure or missing data neither view's visibility is changed.
				if (gson.success && gson.data != null) {
					list = JSONHelper.parseCollection(gson.data, Promote.class);
					// emptyText is the empty placeholder and is shown only when the
					// list is empty.
					if (list.size() > 0) {
						emptyText.setVisibility(View.GONE);
						lv_promote.setVisibility(View.VISIBLE);
						PromoteAdapter adapter = new PromoteAdapter(mContext, list, totalAmount,
								lv_promote);
						lv_promote.setAdapter(adapter);
					}else {
						emptyText.setVisibility(View.VISIBLE);
						lv_promote.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Filled by the request callback and stays null until a successful reply arrives.
	 */
	List<Promote> list;
}

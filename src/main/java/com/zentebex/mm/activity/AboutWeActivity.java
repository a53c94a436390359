/*
 * Shows a help screen. On setup it fetches help topics from the server, parses the response into a
 * list of Topic objects and binds their titles to a ListView through HelpAdapter. Tapping a row
 * opens a HelpDetail fragment for that topic inside the parentFrame container.
 */
package com.zentebex.mm.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.Topic;
import com.zentebex.mm.fragment.other.HelpDetail;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.ViewHolder;

import java.util.List;

/**
 * 帮助界面
 * 
 */
public class AboutWeActivity extends BaseActivity {

	private ListView lv_help;
	private List<Topic> topicList;

	@Override
	public void onClick(View view) {

	}

	/**
	 * Starts the fetch and wires the row listener; the list fills only later, once the callback
	 * has parsed a successful response that has data.
	 */
	@Override
	protected void initData() {
		tv_headName.setText("帮助");

		lv_help = getView(R.id.lv_help);
		new OkHttpRequest(NetURL.url_help, mContext)
				.getResult(new OkHttpRequest.GetResult() {
					@Override
					public void gresult(String result) {
						if (!TextUtils.isEmpty(result)) {
							ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
							if (rg.success&&rg.data!=null) {
								topicList = JSONHelper.parseCollection(rg.data, Topic.class);
								setView();
							}
						}
					}
				});
		lv_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// position indexes topicList directly, so it must match the adapter that setView
				// built from that same list.
				HelpDetail helpDetail = new HelpDetail(topicList.get(position));
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// The fragment is added over the existing content rather than replacing it.
				ft.add(R.id.parentFrame, helpDetail);
				ft.commit();
			}
		});
	}

	/**
	 * Builds a new adapter over the current topicList each time it is called.
	 */
	public void setView() {
		HelpAdapter adapter = new HelpAdapter(mContext, topicList,
				R.layout.help_list_item);
		lv_help.setAdapter(adapter);
	}

	private class HelpAdapter extends CommAdapter<Topic> {

		public HelpAdapter(Context context, List<Topic> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, Topic t, int position) {
			holder.setText(R.id.helpView, t.Title);
		}
	}

	@Override
	protected int setContentId() {
		return R.layout.activity_about_we;
	}

}

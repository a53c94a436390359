/*
 * Lists the customer's system messages in a SlideAndDragListView that has one swipe-out delete
 * button. Data is fetched by CusCode; non-empty data fills the list, while empty data shows the
 * rl_null placeholder. Tapping a row opens SystemMessageDetail with that message's Id, and swiping
 * to delete posts the removal and drops the entry from listdatas when the server replies.
 * listdatas is shared by the adapter, the row-click listener and the delete handler, which all
 * index it by list position.
 */
package com.zentebex.mm.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.SystemMessageAdapter;
import com.zentebex.mm.bean.MessageDate;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.view.listslide.Menu;
import com.zentebex.mm.view.listslide.MenuItem;
import com.zentebex.mm.view.listslide.SlideAndDragListView;

import java.util.List;

public class MySystemMessageActivity extends BaseActivity {

	private SlideAndDragListView lvMessage;
	/**
	 * Set only when the fetch returns data; the click and delete listeners read it by position.
	 */
	List<MessageDate> listdatas;
	LinearLayout rl_null;

	@Override
	public void onClick(View v) {
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {

		lvMessage = getView(R.id.listview);
		rl_null = getView(R.id.rl_null);
		tv_headName.setText("系统消息");
		
		String url=NetURL.url_getmessagelist+"?cuscode="+PersonInfo.getPersonInfo().CusCode;
		OkHttpRequest request = new OkHttpRequest(url, mContext);
		request.getResult(new OkHttpRequest.GetResult() {
			
			@Override
			public void gresult(String result) {
				Log.d("sysmsg", "result\t\t\t"+result);
				ResultGson gson=JSONHelper.parseObject(result, ResultGson.class);
				if (gson == null) return;
				if (gson.success) {
					// A null or empty data string both lead to the placeholder; an unsuccessful
					// response changes neither view.
					if (!TextUtils.isEmpty(gson.data)) {
						rl_null.setVisibility(View.GONE);
						lvMessage.setVisibility(View.VISIBLE);
						
						listdatas = JSONHelper.parseCollection(gson.data,
								MessageDate.class);
						SystemMessageAdapter adapter = new SystemMessageAdapter(
								mContext, listdatas, lvMessage);

						/*
						 * 设置SlideAndDragListView菜单样式
						 */
						Menu menu = new Menu(new ColorDrawable(Color.WHITE),
								false, 0);
						// The single delete item uses direction -1, which the menu click handler
						// below treats as a delete.
						MenuItem infoItem = new MenuItem.Builder()
								.setWidth(100)
								.setBackground(
										new ColorDrawable(
												getResources()
														.getColor(
																R.color.red_price)))
								.setDirection(-1).setText("删除")
								.setTextColor(Color.WHITE).build();
						menu.addItem(infoItem);
						lvMessage.setMenu(menu);
						lvMessage.setAdapter(adapter);
					}else {
						lvMessage.setVisibility(View.GONE);
						rl_null.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		
		// Added before the fetch finishes; it reads listdatas at click time, not at setup time.
		lvMessage.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {
			@Override
			public void onListItemClick(View v, int position) {
				// Position indexes listdatas directly, so the list and the adapter must keep the
				// same order.
				GoTo.go(mContext, SystemMessageDetail.class, "sys_msg_id", listdatas.get(position).Id);
			}
		});

		/**
		 * 设置菜单项点击监听
		 */
		lvMessage.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
			@Override
			public int onMenuItemClick(View v, final int itemPosition, int buttonPosition, int direction) {
				
				// Direction 1 only scrolls back; direction -1 starts deletion and removes the row;
				// any other direction does nothing.
				switch (direction) {
				case 1:
					return Menu.ITEM_SCROLL_BACK;
				case -1:
					// 删除菜单：请求服务器删除该条消息
					OkHttpRequest request = new OkHttpRequest(NetURL.url_deletemessagelist, mContext, 
							new String[]{"cuscode","MessageId"}, new String[]{PersonInfo.getPersonInfo().CusCode,listdatas.get(itemPosition).Id+""});
					// The entry is removed in the callback whatever the reply says; itemPosition
					// is the row index from the moment of the swipe.
					request.postResult(new OkHttpRequest.PostResult() {
						
						@Override
						public void presult(String result) {
							listdatas.remove(itemPosition);
							// Removing the last message shows the placeholder; the list view
							// itself stays visible.
							if(listdatas.size() ==0){
							   rl_null.setVisibility(View.VISIBLE);
							}
						}
					});
					// Returned at once, before the server replies, so the row animates out
					// straight away.
					return Menu.ITEM_DELETE_FROM_BOTTOM_TO_TOP;
				}
				return Menu.ITEM_NOTHING;
			}
		});

	}

	@Override
	protected int setContentId() {
		return R.layout.activity_my_system_message;
	}
}

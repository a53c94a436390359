/*
 * Shows the customer's delivery addresses from the server, lets the user set one as default, edit
 * or delete rows, and hands the chosen address back to the caller. setData posts the customer
 * code, afterRequestAreaInfo parses the list, selectItem fills defaultMap, and MAdapter draws each
 * row with a checked or unchecked image taken from defaultMap. defaultMap is keyed by list
 * position and is rewritten by setDefaultAddress and afterDelete and read by back, so it must stay
 * in step with addresslist's indices. Leaving by the back arrow or back key returns result 1002
 * with the address whose flag is true, or null.
 */
package com.zentebex.mm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.MyAddress;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.bean.PostParam;
import com.zentebex.mm.bean.ResultGson;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.request.OkHttpUtil;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类说明: 收货地址页面
 *
 */
public class AddressActivity extends BaseActivity {


	 private ListView lv_address;
	 private Button btn_add_address;
	 private MAdapter addressAdapter;

	 private List<MyAddress> addresslist;
	 private int deleteId;
	 private HashMap<Integer,Boolean> maps;
	 /**
	  * Position-to-flag map: true marks the default row. A position with no entry keeps whatever
	  * image its row view already showed, because convert only sets the image when an entry
	  * exists.
	  */
	 private HashMap<Integer,Boolean> defaultMap = new HashMap<Integer,Boolean>();
	 private boolean ispo = false;
	 String addressid = "addressid";
	 String addressUrl ;

	@Override
	protected int setContentId() {
		return R.layout.activity_my_address;
	}

	@Override
	public void onClick(View arg0) {

	}


	@Override
	protected void initData() {
		tv_headName.setText("收货地址");
		btn_add_address = getView(R.id.btn_add_address);
		lv_address = getView(R.id.lv_address);
		// When this extra is true, tapping a row and getting both server saves to succeed also
		// returns that row to the caller and closes the screen (see setDefaultAddress).
		ispo = getIntent().getBooleanExtra("ispo", false);
		if(ispo){
			addressid = "addressid";
			addressUrl = NetURL.url_saveOrderAddress;
		}else{
			addressid = "id";
			addressUrl = NetURL.url_saveDefaultAddress;
		}
		// The list loads asynchronously; the listeners are bound at once, and the list view has no
		// rows to tap until the response arrives.
		setData();
		initEvent();

	}

	@SuppressLint("UseSparseArrays")
	public void setData() {
		OkHttpRequest request;
		String[] name_keys = new String[]{"cuscode"}  ;
		String[] name_values = new String[]{PersonInfo.getPersonInfo().CusCode} ;
		// The response goes to afterRequestAreaInfo whether or not it is empty; only the log line
		// depends on it being non-empty.
		request = new OkHttpRequest(NetURL.url_addresslist, mContext, name_keys, name_values);
		request.postResult(new OkHttpRequest.PostResult() {

			@Override
			public void presult(String result) {
				if(!TextUtils.isEmpty(result)){
					Log.e("xxxxx","result" + result);
				}

				afterRequestAreaInfo(result);
			}
		});
	}

	 /**
	 * 删除的item选中
	 * @param ll_delete
	 * @param position
	 */
	private void deleteListener(LinearLayout ll_delete, final int position) {
		 // convert calls this on every draw, so the listener is replaced each time and the
		 // captured position is the row's position when it was last bound.
		 ll_delete.setOnClickListener(new View.OnClickListener(){

			 @Override
			 public void onClick(View v) {
				 new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						 .setTitleText("确定要删除吗?")
						 .setContentText(addresslist.get(position).AreaInfo)
						 .setCancelText("取消")
						 .setConfirmText("删除")
						 .showCancelButton(true)
						 .setCancelClickListener(null)
						 .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							 @Override
							 public void onClick(SweetAlertDialog sDialog) {
								 String[] name_keys = new String[]{"cuscode", "addressid"};
								 PersonData persondata = PersonInfo.getPersonInfo();
								 // The server identifies the row by customer code plus the address
								 // Id, not by list position.
								 String[] name_values = new String[]{persondata.CusCode, addresslist.get(position).Id+""};
								 MLog.e(mContext, "删除url=" + NetURL.url_deladdress);
								 MLog.e(mContext, "删除   addresslist ：" + addresslist.size());

								 deleteId = addresslist.get(position).Id;
								 OkHttpRequest req = new OkHttpRequest(NetURL.url_deladdress, mContext, name_keys, name_values);
								 req.postResult(new OkHttpRequest.PostResult() {

									 @Override
									 public void presult(String result) {
										 if(!TextUtils.isEmpty(result)){
											 ResultGson gson = JSONHelper.parseObject(result,ResultGson.class);
											 if(gson!= null){
												 // afterDelete runs only when the reply parses; an
												 // empty reply leaves the list untouched.
												 afterDelete(gson, position);
											 }
										 }
									 }
								 });
								 // The dialog closes as soon as the request is sent, without
								 // waiting for the reply.
								 sDialog.dismiss();

							 }
						 })
						 .show();

			}

		 });

	}


	 /**
	  * 编辑item选中
	  * @param ll_edit
	  * @param position
      */
	private void editListener(LinearLayout ll_edit, final int position) {

		ll_edit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,EditAddressActivity.class);
				MyAddress addressBean = new MyAddress() ;
				addressBean = addresslist.get(position);
				intent.putExtra("Address", addressBean);
				// Request code 10 is shared with the add button; onActivityResult reloads the list
				// when either screen answers with 999.
				startActivityForResult(intent,10);

			}

		});

	}

	/**
	 * Removes the row locally only when the server reports success; the message, if any, is shown
	 * in both cases.
	 */
	private void afterDelete(ResultGson gson, final int position) {
		 if(gson.success){
			 addresslist.remove(position);
			 // The default flag is read by the pre-removal position. The list is redrawn at once;
			 // if the deleted row was the default and rows remain, the new first row is also made
			 // default on the server.
			 if( defaultMap != null && defaultMap.get(position) !=null && defaultMap.get(position)==true && addresslist.size()>0){
				 addressAdapter.notifyDataSetChanged();
				 setDefaultAddress(0 , false);
			 }else{
				 addressAdapter.notifyDataSetChanged();
			 }
			 // The rows below the deleted one move up a place, and their default flags with them.
			 for (int i = position; i < addresslist.size(); i++) {
				 defaultMap.put(i, defaultMap.get(i + 1));
			 }
			 // Drops the last key, which after the shift belongs to no row; in the example, key 2.
			 defaultMap.remove(addresslist.size());
		 }
		 if(!TextUtils.isEmpty(gson.msg)){
			 Toast.makeText(mContext, gson.msg, 800).show();
		 }
	}


	/**
	 * Two chained posts: first the default-address URL, then the order-address URL. Nothing
	 * happens for a position past the end of the list, and network failures are ignored.
	 */
	private void setDefaultAddress(final int position, final boolean isChoose) {
		if(addresslist.size()>position){
			List<PostParam> postParams = new ArrayList<>();
			postParams.add(new PostParam("id",String.valueOf(addresslist.get(position).Id)));
			postParams.add(new PostParam("cuscode", PersonInfo.getPersonInfo().CusCode));
			OkHttpUtil.post(NetURL.url_saveDefaultAddress, postParams, new OkHttpUtil.ResultCallback() {
				@Override
				public void onSuccess(String response) {
					ResultGson gson = JSONHelper.parseObject(response, ResultGson.class);
					if(gson.success){
						// Every row is cleared before the chosen one is set, so at most one flag
						// is true after a successful save.
						for(int i= 0;i<addresslist.size();i++){
							defaultMap.put(i, false);
							addresslist.get(i).IsDefault = 0;
						}
						defaultMap.put(position, true);
						addresslist.get(position).IsDefault = 1;

						addressAdapter.notifyDataSetChanged();

						List<PostParam> postParams = new ArrayList<>();
						postParams.add(new PostParam("addressid",String.valueOf(addresslist.get(position).Id)));
						postParams.add(new PostParam("cuscode", PersonInfo.getPersonInfo().CusCode));
						OkHttpUtil.post(NetURL.url_saveOrderAddress, postParams, new OkHttpUtil.ResultCallback() {
							@Override
							public void onSuccess(String response) {
								ResultGson gson = JSONHelper.parseObject(response,ResultGson.class);
								if(gson.success ){

									// From a delete, isChoose is false, so the screen never closes
									// there; only a row tap in ispo mode returns the address.
									if(isChoose && ispo){
										backRefresh(position);
									}

								}
							}

							@Override
							public void onFailure(Exception e) {

							}
						});
					}
					else if(!TextUtils.isEmpty(gson.msg)){
						MyUtils.toast(gson.msg);
					}
				}

				@Override
				public void onFailure(Exception e) {

				}
			});

		}

	}


	/**
	 * 事件响应
	 */
	public void initEvent() {
		imgback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes with result 1002 and the current default address, as the back key does.
				back();
			}
		});
		btn_add_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddAddressActivity.class);
				startActivityForResult(intent,10);

			}

		});

		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A tap always goes through the server; the check mark moves only after the first
				// post succeeds.
				setDefaultAddress(position , true);
			}
		});
	}

	private void afterRequestAreaInfo(String result) {
		ResultGson gson = JSONHelper.parseObject(result,ResultGson.class);
		if (gson == null) return;
		if(gson.success){
			// The list is replaced, not merged, so a reload after add or edit shows the server's
			// current rows.
			addresslist = JSONHelper.parseCollection(gson.data,MyAddress.class);
			if(addresslist!=null){
			// Flags must be filled before the adapter is set so the first draw already shows the
			// default mark.
			selectItem();
			addressAdapter = new MAdapter(mContext, addresslist,R.layout.user_address_tochoose_listitem);
			lv_address.setAdapter(addressAdapter);
			// With exactly one address it is marked default in the map and on the server, but its
			// IsDefault field is not changed and the server's reply is ignored.
			if(addresslist.size()==1){
				defaultMap.put(0,true);
				List<PostParam> postParams = new ArrayList<>();
				postParams.add(new PostParam("id",String.valueOf(addresslist.get(0).Id)));
				postParams.add(new PostParam("cuscode", PersonInfo.getPersonInfo().CusCode));
				OkHttpUtil.post(NetURL.url_saveDefaultAddress, postParams, new OkHttpUtil.ResultCallback() {
					@Override
					public void onSuccess(String response) {

					}

					@Override
					public void onFailure(Exception e) {

					}
				});
			}
		 }

		}
		else if(!TextUtils.isEmpty(gson.msg)){
			MyUtils.toast(gson.msg);
		}
	}


	 /**
	  * item选中
	  */
	private void selectItem() {
		 // Every position gets an entry, true where IsDefault is 1; if several rows are 1, all are
		 // marked.
		 for(int i= 0;i< addresslist.size();i++){
			 defaultMap.put(i, false);
			 if(addresslist.get(i).IsDefault==1){
				 defaultMap.put(i, true);
			 }
		 }

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the add and edit screens use request code 10; any other result code leaves the list
		// as it is.
		if(requestCode == 10 && resultCode == 999){
			setData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// back calls setResult before finish, so the result is already set when super runs.
		back();
		super.onBackPressed();
	}

	private  void back(){
		int position = -1;
		// If several flags are true, the last entry visited wins; with none, position stays -1.
		for (Iterator<Map.Entry<Integer, Boolean>> it = defaultMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, Boolean> entry = it.next();
			int key = entry.getKey();
			boolean val = entry.getValue();
			if(val){
				position = key;
			}

		}
		backRefresh(position);
	}

	private void backRefresh(int position) {
		MyAddress address = null;
		// Both -1 and an index past the end of the list send a null address.
		if(position == -1){
			address = null;
		}else{
			if (addresslist.size() > position){
				address = addresslist.get(position);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("address", address);
		// Result code 1002 is sent whether or not an address was found.
		setResult(1002 , intent);
		Log.d("Address", "resultcode---1002  ");

		finish();
	}

	class MAdapter extends CommAdapter<MyAddress> {

		public MAdapter(Context context, List<MyAddress> datas, int layoutId) {
			super(context, datas,layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final MyAddress t,final int position) {
			if(defaultMap != null && defaultMap.get(position) != null){

				if(defaultMap.get(position)){
					holder.setImage(R.id.iv_choose, R.drawable.checked_img);
				}else{
					holder.setImage(R.id.iv_choose, R.drawable.unchoose);
				}
			}
			// Text comes from addresslist by position rather than from t; area and street are
			// joined with no separator.
			holder.setText(R.id.tv_user_name, "姓名:" + addresslist.get(position).AccepterName);
			holder.setText(R.id.tv_user_mobile, "电话:" + addresslist.get(position).Mobile);
			holder.setText(R.id.tv_user_address, "地址:" + addresslist.get(position).AreaInfo+addresslist.get(position).Address);

			LinearLayout ll_edit = holder.getView(R.id.edit);
			editListener(ll_edit, position);
			LinearLayout ll_delete = holder.getView(R.id.delete);
			deleteListener(ll_delete, position);

		}
	}

}

/*
 * Lets the user edit a saved delivery address passed in the "Address" intent extra and send it
 * back to the server. setData fills the form from that address, and initData starts loading the
 * area tree for the province/city/district picker. On save, onClick checks the fields and
 * saveEditInfo posts them. afterPostInfo then links the address to the order and, if it is the
 * default address, re-saves it as default before onback returns result 999 and closes. The name
 * and code fields are shared state: they are set first from the passed address and replaced when
 * the picker is confirmed.
 */
package com.zentebex.mm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.area.CityBean;
import com.zentebex.mm.area.CityDialog3;
import com.zentebex.mm.area.ShowCityDialog;
import com.zentebex.mm.bean.MyAddress;
import com.zentebex.mm.bean.PostParam;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.request.OkHttpUtil;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.view.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑收货地址页面
 */
public class EditAddressActivity extends BaseActivity {
	private EditText et_name, et_mobile, et_phone, et_address;
	private TextView tv_area;
	private RelativeLayout rl_area;// 选择城市

	/** 保存信息 */
	private Button btn_saveinfo;
	/**
	 * These names and codes start from the passed address and are overwritten by the picker
	 * callback; saveEditInfo sends whatever they hold at save time.
	 */
	private String ProvinceName, CityName, DistrictName;
	private String userName, userMobile, userAddress, userAddressArea, address,
			phone;
	private MyAddress addressinfo;
	/**
	 * The province and city codes are strings that showCityDialog parses with Integer.parseInt,
	 * while the district code is stored as an int.
	 */
	private String provincecode, citycode;
	int districtcode;
	int id;
	private String province;
	private String city;
	private String district;
	private List<CityBean> cityList;
	private String addressId;
	/**
	 * Copied from the passed address; a value of 1 makes afterPostInfo also call the
	 * default-address endpoint before closing.
	 */
	int IsDefault = 0;// 是否默认 0否 1是

	/**
	 * True while the first area fetch from initData is in flight, so a tap on the area row then
	 * does nothing instead of starting a second fetch.
	 */
	private boolean isrequest = false;

	@Override
	public void onClick(View v) {
		// The checks run in order and only the first failing field is toasted; the phone field is
		// optional and never checked.
		switch (v.getId()) {
		case R.id.btn_saveinfo:
			userName = et_name.getText().toString();
			userMobile = et_mobile.getText().toString();
			phone = et_phone.getText().toString();
			userAddress = et_address.getText().toString();
			userAddressArea = tv_area.getText().toString();
			if (TextUtils.isEmpty(userName)) {
				MyUtils.toast("用户名不能为空");
			} else if (TextUtils.isEmpty(userMobile)) {
				MyUtils.toast("手机号不能为空");
			} else if (userAddressArea.equals("请选择")
					|| TextUtils.isEmpty(userAddressArea)) {
				MyUtils.toast("请选择地址");
			} else if (TextUtils.isEmpty(userAddress)) {
				MyUtils.toast("详细地址不能为空");
			} else {
				saveEditInfo();
			}
			break;
		}
	}

	private void saveEditInfo() {
		// Keys and values are paired by index, 13 of each, so reordering one array without the
		// other sends values under the wrong keys.
		String[] name = { "cuscode", "cusname", "mobile", "phone", "address",
				"areainfo", "cityname", "districtname", "provincename",
				"citycode", "districtcode", "provincecode", "addressid" };
		Log.d("Editxxxxxx", "userAddress  " + userAddress + "  xxx  "
				+ province + city + district + "    citycode" + citycode);
		Log.d("Editxxxxxx", "districtcode  " + districtcode);
		Log.d("Editxxxxxx", "provincecode  " + provincecode);
		Log.d("Editxxxxxx", "addressinfo.Id  "+addressinfo.Id );

		// "areainfo" gets the address field, with names joined by single spaces, e.g. province P,
		// city C and district D give "P C D".
		String[] values = {
				PersonInfo.getPersonInfo().CusCode,
				userName,
				userMobile,
				phone,
				userAddress,
				address,
				CityName,
				DistrictName,
				ProvinceName,
				citycode,
				districtcode + "",
				provincecode,
				addressinfo.Id + "" };
		new OkHttpRequest(NetURL.url_saveaddress, mContext, name, values)
				.postResult(new OkHttpRequest.PostResult() {

					@Override
					public void presult(String result) {
						// An empty response is ignored with no message, and the page stays open.
						if (!TextUtils.isEmpty(result)) {
							afterPostInfo(result);
						}
					}
				});
	}

	@Override
	protected void initData() {
		// initFind must run before setData because setData writes into the views it looks up.
		initFind();
		setData();
		isrequest = true;
		// The area tree is loaded up front so the picker can open at once; a failure or a false
		// success flag leaves cityList null.
		OkHttpUtil.get(NetURL.url_getareainfo, new OkHttpUtil.ResultCallback() {

			@Override
			public void onSuccess(String response) {
				isrequest = false;
				if (!TextUtils.isEmpty(response)) {
					ResultGson rg = JSONHelper.parseObject(response,
							ResultGson.class);
					if (rg.success) {
						if (rg.data != null) {
							cityList = JSONHelper.parseCollection(rg.data,
									CityBean.class);
						}
					}

				}
			}

			@Override
			public void onFailure(Exception e) {
				isrequest = false;
			}
		});

		rl_area.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// With no list and no fetch running, it fetches and then opens the dialog; with a
				// fetch running, the tap is dropped; with a list, it opens the dialog directly.
				if (cityList == null) {
					if (!isrequest) {
						getCityInfo();
					}
				} else {
					showCityDialog();
				}
				super.onNoDoubleClick(v);
			}
		});
	}

	@Override
	protected int setContentId() {
		return R.layout.activity_edit_address;
	}

	protected void initFind() {
		tv_headName.setText("编辑地址");
		et_name = getView(R.id.et_name);
		et_mobile = getView(R.id.et_mobile);
		et_phone = getView(R.id.phone);
		et_address = getView(R.id.et_address);

		rl_area = getView(R.id.rl_area);
		tv_area = getView(R.id.tv_area);
		btn_saveinfo = getView(R.id.btn_saveinfo);
		btn_saveinfo.setOnClickListener(this);
	}

	protected void setData() {
		// The "Address" extra is required, because addressinfo is read on the next line.
		addressinfo = (MyAddress) getIntent().getSerializableExtra("Address");
		ProvinceName = addressinfo.ProvinceName;
		CityName = addressinfo.CityName;
		DistrictName = addressinfo.DistrictName;
		
		
		provincecode = addressinfo.ProvinceCode;
		citycode = addressinfo.CityCode;
		districtcode = addressinfo.DistrictCode;
		IsDefault = addressinfo.IsDefault;
		// The area text is built only when all three names are non-empty; otherwise tv_area keeps
		// the text from the layout.
		if (!TextUtils.isEmpty(ProvinceName) && ProvinceName != null) {
			if (!TextUtils.isEmpty(CityName) && CityName != null) {
				if (!TextUtils.isEmpty(DistrictName) && DistrictName != null) {
					address = ProvinceName + " " + CityName + " "
							+ DistrictName;
				}

			}
		}
		id = addressinfo.Id;
		if (!TextUtils.isEmpty(addressinfo.AccepterName)
				&& addressinfo.AccepterName != null) {
			et_name.setText(addressinfo.AccepterName);
		}
		if (!TextUtils.isEmpty(addressinfo.Mobile)
				&& addressinfo.Mobile != null) {
			et_mobile.setText(addressinfo.Mobile);

		}
		if (!TextUtils.isEmpty(addressinfo.Phone) && addressinfo.Phone != null) {
			et_phone.setText(addressinfo.Phone);

		}

		if (!TextUtils.isEmpty(addressinfo.Address)
				&& addressinfo.Address != null) {
			et_address.setText(addressinfo.Address);
			et_address.setHorizontallyScrolling(true);

		}
		if (!TextUtils.isEmpty(address) && address != null) {
			tv_area.setText(address);
		}
		// This replaces the title that initFind set.
		tv_headName.setText("编辑收货地址");
	}

	@Override
	public void onBackPressed() {
		// onback already sets the result and calls finish before super runs.
		onback();
		super.onBackPressed();
	}

	private void onback() {
		Intent intent = new Intent();
		intent.putExtra("addressId", addressId);
		// Result code 999 carries the addressId field as the "addressId" extra.
		setResult(999, intent);
		finish();
	}

	public void getCityInfo() {
		// Unlike the fetch in initData, this one opens the picker as soon as the list is parsed.
		new OkHttpRequest(NetURL.url_getareainfo, mContext)
				.getResult(new OkHttpRequest.GetResult() {

					@Override
					public void gresult(String result) {
						if (!TextUtils.isEmpty(result)) {
							ResultGson rg = JSONHelper.parseObject(result,
									ResultGson.class);
							if (rg.success) {
								if (rg.data != null) {
									cityList = JSONHelper.parseCollection(
											rg.data, CityBean.class);
									showCityDialog();
								}
							}
						}
					}
				});
	}

	private void showCityDialog() {
		// Any level that is not matched stays at 0. For example, if the province matches index 2
		// but no city matches, the dialog opens at {2, 0, 0}.
		int i = 0;
		int j = 0;
		int k = 0;
		int[] position = new int[3];
		// The search is skipped when the province code is empty or "0", so the picker opens at the
		// first entry of each level.
		if (!TextUtils.isEmpty(provincecode) && !provincecode.equals("0")) {// 省份
			int pcode = Integer.parseInt(provincecode);
			int ccode = Integer.parseInt(citycode);
			for (i = 0; i < cityList.size(); i++) {
				if (cityList.get(i).id == pcode) {
					position[0] = i;
					for (j = 0; j < cityList.get(i).AreaInfoList.size(); j++) {// 市
						if (cityList.get(i).AreaInfoList.get(j).id == ccode) {
							position[1] = j;
							for (k = 0; k < cityList.get(i).AreaInfoList.get(j).AreaInfoList
									.size(); k++) {
								if (cityList.get(i).AreaInfoList.get(j).AreaInfoList
										.get(k).id == districtcode) {
									position[2] = k;

								}
							}
						}
					}
				}
			}
		}
		CityDialog3 cityDialog = new CityDialog3(position, mContext,
				R.style.gt_dialog, cityList,
				new CityDialog3.OnClickListening() {

					@Override
					public void onOkClick(String province, String city,
							String district, String provincecode,
							String providecode, String districtcode) {
						// The label joins the names without spaces, while address joins them with
						// single spaces for the "areainfo" parameter.
						tv_area.setText(province + city + district);
						EditAddressActivity.this.province = province;
						EditAddressActivity.this.city = city;
						EditAddressActivity.this.district = district;
						ProvinceName = province; CityName = city; DistrictName = district;
						address = EditAddressActivity.this.province + " "
								+ city + " " + district;
						EditAddressActivity.this.provincecode = provincecode;
						// The callback's fifth argument, providecode, is stored as the city code.
						EditAddressActivity.this.citycode = providecode;
						// A non-numeric district code would throw NumberFormatException here.
						EditAddressActivity.this.districtcode = Integer
								.parseInt(districtcode);
					}
				});
		ShowCityDialog.initDialog(this, cityDialog);
	}

	private void afterPostInfo(String result) {
		// The chain is saveaddress, then saveOrderAddress, then saveDefaultAddress only when
		// IsDefault is 1, then onback; a failed step stops the chain and the page stays open.
		ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
		if (gson.success) {
			new OkHttpRequest(NetURL.url_saveOrderAddress, mContext, new String[]{"addressid","cuscode"}, new String[]{addressinfo.Id+"",
					PersonInfo.getPersonInfo().CusCode}).postResult(new OkHttpRequest.PostResult() {
						@Override
						public void presult(String result) {
							ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
							if (gson == null) return;
							if (gson.success) {
								List<PostParam> postParams = new ArrayList<PostParam>();
								postParams.add(new PostParam("cuscode", PersonInfo.getPersonInfo().CusCode));
								postParams.add(new PostParam("id", addressinfo.Id+""));		
								if (IsDefault == 1){
									OkHttpUtil.post(NetURL.url_saveDefaultAddress, postParams, new OkHttpUtil.ResultCallback() {
										@Override
										public void onSuccess(String response) {
											ResultGson gson = JSONHelper.parseObject(response, ResultGson.class);
											if (gson.success) {
												onback();
											}
										}
										
										@Override
										public void onFailure(Exception e) {
										}
									});
								}else{
									onback();
								}
							}
						}
					});
		}
		// The server message is toasted whether or not the save succeeded, right after the
		// follow-up request starts.
		MyUtils.toast(gson.msg);
	}
}

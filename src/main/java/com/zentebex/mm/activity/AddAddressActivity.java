/*
 * Collects a new delivery address and posts it to the server. The province, city and district list
 * is prefetched in setData and shown in CityDialog3 when the area row is tapped. The dialog's
 * choice fills both the area text and the six province, city and district fields. Saving checks
 * the form fields in order, and on a successful response it returns result code 999 and closes.
 */
package com.zentebex.mm.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.area.CityBean;
import com.zentebex.mm.area.CityDialog3;
import com.zentebex.mm.area.ShowCityDialog;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.location.MLocation;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.request.OkHttpUtil;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import java.util.List;

/**
 * 功能：新增收货地址
 * 
 */
@SuppressLint("ShowToast")
public class AddAddressActivity extends BaseActivity{
	private EditText et_name;
	private EditText et_address;
	private EditText et_mobile;
	private EditText et_phone;
	private RelativeLayout rl_area;
	private TextView tv_area;
	private Button btn_address;
	private String userName;
	String[] locationBindName = {};
	private String userMobile;
	private String userPhone;
	private String userArea;
	private String userAddress;
	MLocation mlocation;
	private List<CityBean> cityList;
	private String province,city,district;
	private String provincecode,citycode,districtcode;
	/**
	 * True while the prefetch in setData is in flight, so a tap on the area row does not start a
	 * second request.
	 */
	private boolean isrequest = false;
	

	@Override
	protected void initData() {
		initFind();
		setData();
		initEvent();
	}

	@Override
	protected int setContentId() {
		return R.layout.activity_add_address;
	}

	/**初始化控件*/
	protected void initFind() {
		et_name = getView(R.id.et_name);
		et_mobile = getView(R.id.et_mobile);
		et_phone = getView(R.id.phone);
		tv_area = getView(R.id.tv_area);
		et_address = getView(R.id.et_address);
		btn_address = getView(R.id.btn_saveaddress);
		rl_area=getView(R.id.rl_area);
	}

	/**设置数据*/
	protected void setData() {
		tv_headName.setText("添加收货地址");
		isrequest = true;
		OkHttpUtil.get(NetURL.url_getareainfo , new OkHttpUtil.ResultCallback() {
			@Override
			public void onSuccess(String response) {
				// Cleared on success or failure alike, so a later tap can retry if cityList is
				// still null.
				isrequest = false;
				if (!TextUtils.isEmpty(response)) {
					ResultGson rg = JSONHelper.parseObject(response, ResultGson.class);
					if (rg.success&&rg.data!=null) {
						cityList = JSONHelper.parseCollection(rg.data, CityBean.class);
					}
				}
			}
			@Override
			public void onFailure(Exception e) {
				isrequest = false;
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		onback();
		super.onBackPressed();
	}

	/**返回*/
	private void onback() {
		finish();
	}

	/**初始化监听*/
	protected void initEvent() {
		rl_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// There are three cases. A loaded list shows the dialog. No list and no pending
				// request fetches the list and shows the dialog on success. No list while the
				// prefetch is still running ignores the tap.
				if (cityList == null) {
					if (!isrequest) {
						getCityInfo();
					}
				} else {
					showCityDialog();
				}
			}
		});
		
		btn_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = et_name.getText().toString();
				userMobile = et_mobile.getText().toString();
				userPhone = et_phone.getText().toString();
				userArea = tv_area.getText().toString();
				userAddress = et_address.getText().toString();
				isSureForRequest();
			}
		});
	}

	/**
	 * Unlike the prefetch, this path opens the dialog itself once a successful response is parsed.
	 */
	public void getCityInfo() {
		new OkHttpRequest(NetURL.url_getareainfo,mContext).getResult(new OkHttpRequest.GetResult() {
			@Override
			public void gresult(String result) {
				if (!TextUtils.isEmpty(result)) {
					ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
					if (rg.success) {
						cityList = JSONHelper.parseCollection(rg.data, CityBean.class);
						showCityDialog();
					}
				}
			}
		});
	}
	
	/** 判断数据是否为空 */
	public void isSureForRequest() {
		// Checks run in order and stop at the first failure: an empty name, a mobile number that
		// is not exactly 11 characters (so a 10-digit entry is rejected), no area text, or an
		// empty street address.
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(mContext, "用户名不能为空", 800).show();
		} else if (userMobile.length() != 11) {
			Toast.makeText(mContext, "请输入正确的手机号", 800).show();
		} else if (TextUtils.isEmpty(userArea)) {
			MyUtils.toast("请选择省市地区");
		} else if (TextUtils.isEmpty(userAddress)) {
			Toast.makeText(mContext, "详细地址不能为空", 800).show();
		} else {
			// name and values are parallel arrays of 13 entries each, and each key's value sits at
			// the same index.
			String[] name = { "cuscode", "cusname", "mobile", "phone", "address", "areainfo", "cityname",
					"districtname", "provincename", "citycode", "districtcode", "provincecode", "addressid" };
			PersonData persondata = PersonInfo.getPersonInfo();
			// areainfo joins the three names with single spaces, and addressid is always sent as 0
			// from this screen.
			String[] values={persondata.CusCode, userName, userMobile, userPhone+""
					, userAddress,province+" "+city+" "+district,city,district,province
					,citycode,districtcode,provincecode,"0"};
			Log.d("Editxxxxxx", "userAddress  "+userAddress +"  xxx  "+province+city+district+"    citycode"+citycode);
			Log.d("Editxxxxxx", "districtcode  "+districtcode);
			Log.d("Editxxxxxx", "provincecode  "+provincecode);
			new OkHttpRequest(NetURL.url_saveaddress, mContext,
					name , values).postResult(new OkHttpRequest.PostResult() {
				@Override
				public void presult(String result) {
					if (!TextUtils.isEmpty(result)) {
						afterPostInfo(result);	
					}
				}
			});
		}
	}

	private void afterPostInfo(String result) {
		// Any server message is shown whether or not the save succeeded.
		ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
		if (!TextUtils.isEmpty(gson.msg)) {
			MyUtils.toast(gson.msg);
		}
		if (gson.success) {
			// Result code 999 is returned to the opening screen only when the save succeeds.
			setResult(999);
			finish();
		}
	}
	
	private void showCityDialog() {
		// Each call builds a fresh dialog over the current cityList.
		CityDialog3 cityDialog = new CityDialog3(mContext, R.style.gt_dialog,cityList, new CityDialog3.OnClickListening() {
			@Override
			public void onOkClick(String provinceStr, String cityStr, String areaStr,
					String provinceCode, String cityCode, String areaCode) {
				// The displayed area puts two spaces between names, while the posted areainfo uses
				// one.
				tv_area.setText(provinceStr + "  " + cityStr + "  " + areaStr);
				province = provinceStr;
				city = cityStr;
				district = areaStr;
				provincecode = provinceCode;
				citycode = cityCode;
				districtcode = areaCode;
			}
		});
		ShowCityDialog.initDialog(this, cityDialog);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// mlocation is stopped only when one has been set.
		if (mlocation != null) {
			mlocation.stopService();
		}
	}
}

/*
 * Parses the server's JSON pay parameters into a WeChat PayReq, saves out_trade_no in the private
 * trade preferences, and sends the request through an IWXAPI registered with the app's WeChat id.
 * commit writes the trade number before the request is sent, so it is already stored by the time a
 * pay result can arrive.
 */
package com.zentebex.mm.wxapi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.MyUtils;

/**
 * Turns the server's WeChat pay parameters into a pay request for WeChat, and keeps the order's
 * out_trade_no in the "trade" preferences, where WXPayEntryActivity reads it back.
 */
public class WXGetPayReq {
	private final Context mContext;

	public WXGetPayReq(Context context) {
		this.mContext = context;
	}

	public void getReq(String json) {
		// Each PayReq field is read by its exact server key, and a missing key leaves that field
		// null.
		JSONObject params = JSON.parseObject(json);
		PayReq req = new PayReq();
		req.appId = params.getString("appid");
		req.partnerId = params.getString("partnerid");
		req.prepayId = params.getString("prepayid");
		req.packageValue = params.getString("package");
		req.nonceStr = params.getString("noncestr");
		req.timeStamp = params.getString("timestamp");
		req.sign = params.getString("sign");
		mContext.getSharedPreferences("trade", Context.MODE_PRIVATE).edit()
				.putString("out_trade_no", params.getString("out_trade_no")).commit();
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constant.WEIXINAPPID, false);
		api.registerApp(Constant.WEIXINAPPID);
		if (!MyUtils.isWXAppInstalledAndSupported(api)) {
			MyUtils.toast("您尚未安装微信");
		}
		api.sendReq(req);
	}
}

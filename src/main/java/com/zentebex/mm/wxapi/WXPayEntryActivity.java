/*
 * Receives WeChat SDK payment callbacks: the intent that reaches onCreate or onNewIntent goes to
 * the SDK, which calls onResp. For a payment response, success opens the order-success screen
 * using order details read from CashierDesk's static fields, then reports the stored out_trade_no
 * to the server. Other result codes only choose a message. After that, every response is logged
 * and toasted, and the activity closes.
 */
package com.zentebex.mm.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.SucceedOrderActivity;
import com.zentebex.mm.fragment.other.CashierDesk;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	IWXAPI api;
	Context mContext;
	TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wxentry);
        mContext = this;
        String APP_ID = "YOUR_WX_APP_ID";
        // tv is written in onResp, so it has to be found before handleIntent can fire a callback.
        tv = (TextView) findViewById(R.id.tv);
    	api = WXAPIFactory.createWXAPI(this, APP_ID, false);
    	api.handleIntent(this.getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		setIntent(intent);
		api.handleIntent(intent, this);
		
		
		super.onNewIntent(intent);
	}

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		String str=null;
		
		// Responses of any other type skip the switch, so str stays null.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			
			switch (resp.errCode) {
			
			case BaseResp.ErrCode.ERR_OK:
				 str = "支付成功";
				 String pay_url = NetURL.url_weixinReturn;
				 // out_trade_no comes from the "trade" preferences and defaults to an empty string
				 // when none was saved.
				 String out_trade_no = mContext.getSharedPreferences("trade", Context.MODE_PRIVATE).getString("out_trade_no","");
				 //跳转
				 Intent intent = new Intent();
					intent.setClass(mContext, SucceedOrderActivity.class);
					if (CashierDesk.submit_orderCode != null) {
						intent.putExtra("ordercode", CashierDesk.submit_orderCode);
					}
					// A value of "0" is treated as absent, so SucceedOrderActivity gets no extra
					// for it; the order code is passed whenever it is non-null.
					if (CashierDesk.submit_MarketPrice != null
							&& !CashierDesk.submit_MarketPrice.equals("0")) {
						intent.putExtra("MarketPrice",
								CashierDesk.submit_MarketPrice);
					}
					if (CashierDesk.submit_orderAccount != null
							&& !CashierDesk.submit_orderAccount.equals("0")) {
						intent.putExtra("price",
								CashierDesk.submit_orderAccount);
					}
					
					
					intent.putExtra("payway", "微信");
					
					startActivity(intent);
				 // The server report goes out after the success screen has been started, using the
				 // return URL and the stored trade number.
				 MyUtils.PostPayReturn(pay_url, out_trade_no);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				str = "用户取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				str = "-4，认证被否决";
				break;
			case BaseResp.ErrCode.ERR_COMM:
				str = "-1，错误";
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				str = "-3，发送失败";
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				str = "-5，不支持错误";
				break;
			}
			// Shows the raw response fields on this screen, which finish() closes right after.
			tv.setText(
					"errCode:" +resp.errCode+
					",\n errStr:"+resp.errStr +
					",\n openId:" +resp.openId +
					",\n transaction:" + resp.transaction +
					",\n checkArgs()" + resp.checkArgs() +
					",\n getType():" + resp.getType() +
					",\n hashCode():" + resp.hashCode()
			);
			
			
		}  
		
		
		MLog.d(WXPayEntryActivity.class, str+"");
		
		Toast.makeText(mContext, "提示："+str, Toast.LENGTH_SHORT).show();
		
		// Runs for every response, whether paid or not, so this screen never stays open.
		finish();
	}

}

/*
 * Receives WeChat SDK callbacks for login and sharing: onCreate and onNewIntent pass the launching
 * intent to the SDK, which then calls onResp. A refusal, a cancel, an unknown code or a finished
 * share shows a short toast and closes the screen. An approved login, marked by LoginActivity's
 * static wx_login flag, sends the returned auth code to the server. isSuccessLogin then reads the
 * reply, either stores the user data in the "loginmsg" preferences or sends the user to phone
 * binding, and closes the screen.
 */
package com.zentebex.mm.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.BindMobileActivity;
import com.zentebex.mm.activity.LoginActivity;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {
	
	IWXAPI api;
	String result = null;
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wxentry);
        mContext = this;
        String APP_ID = "YOUR_WX_APP_ID";
    	// The API object must exist before either handleIntent call, because onNewIntent reuses
    	// this same instance.
    	api = WXAPIFactory.createWXAPI(this, APP_ID,
				false);
				api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Replacing the stored intent keeps getIntent in step with the callback being handled when
		// this activity instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
		super.onNewIntent(intent);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXEntryActivity", "**onResp****errCode-" + resp.errCode);
		switch (resp.errCode) {

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// 用户拒绝授权
			result = "拒绝授权";
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// 用户取消
			result = "已取消";
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			finish();
			break;
		// This is the only branch that leaves the screen open; on login, isSuccessLogin closes it
		// once the server replies.
		case BaseResp.ErrCode.ERR_OK:// 用户同意
			if (LoginActivity.wx_login) {
				// 微信登录
				String code = ((SendAuth.Resp) resp).code;
				
				Log.d("WXEntryActivity", "**onResp****code received");
				// 用code向服务器请求token
				OkHttpRequest request = new OkHttpRequest(NetURL.url_get_wx_token
						+ "?code=" + code, mContext);
				// isSuccessLogin treats an empty body as a failed login.
				request.getResult(new OkHttpRequest.GetResult() {

					@Override
					public void gresult(String body) {
						isSuccessLogin(body);
					}
				});
			} else {
				// 分享
				result = "分享成功";
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			result = "未知错误";
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
		// Cleared on every response, so the next response counts as a share unless LoginActivity
		// sets the flag again.
		LoginActivity.wx_login = false;
	}

	/**
	 * Every path ends in finish(), so the screen never stays open. A null parse result or an empty
	 * body shows a generic failure toast, and a server-side failure shows the server's own
	 * message.
	 */
	public void isSuccessLogin(String result) {
		MLog.d(WXEntryActivity.class, "result :   " + result);
		if (!TextUtils.isEmpty(result)) {
			ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
			if (rg == null) {
				MyUtils.toast("登录失败");
				finish();
			} else if (rg.success) {
				// 保存用户数据到SharedPreferences
				SharedPreferences share = getSharedPreferences(
						"loginmsg", MODE_PRIVATE);
				SharedPreferences.Editor edit = share.edit();
				edit.putString("GsonData", rg.data);
				// commit writes synchronously, so the stored data is saved before the activity
				// finishes.
				edit.commit();
				finish();
			} else {
				MLog.e(LoginActivity.class, "result.msg  :  " + rg.msg);
				// Codes 1 and 2 send the user to BindMobileActivity with rg.other passed as
				// "unionid" and "wx" as the type; any other failure code only shows the message.
				if (rg.code == 2 || rg.code == 1) {
					MyUtils.toast(rg.msg);
					GoTo.go(mContext, BindMobileActivity.class, "unionid",
							rg.other, "type", "wx");
				} else
					MyUtils.toast(rg.msg);
				finish();
			}
		} else {
			// A failed token request: the user is told and not left on this blank screen.
			MyUtils.toast("登录失败");
			finish();
		}
	}
}

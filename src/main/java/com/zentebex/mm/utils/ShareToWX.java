/*
 * Sends a web page link to WeChat as a friend message or a timeline post, with an optional
 * 150-pixel square thumbnail taken from a bitmap. shareToFriend creates and registers a new API
 * object on each call, so an instance holds no share state between calls.
 */
package com.zentebex.mm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareToWX {
	Context mContext;
	int errcode_cancel = 0 ;
	int errcode_success = 1 ;
	int errcode_deny = 2 ;
	int errcode_unknown = 3 ;
	String appId = "YOUR_WX_APP_ID";

	IWXAPI api;
	String text;
	int THUMB_SIZE = 150;
	public ShareToWX(Context context){
		this.mContext = context;
	}
	
	/**
	 * 
	 * @param bmp
	 * @param flag flag == 1分享到好友flag==2分享到朋友圈
	 * @param description
	 * @param title
	 * @param weburl
	 * @return
	 */
	public String shareToFriend(Bitmap bmp,int flag, String description,String title,String weburl){
		final String result;
		
		api = WXAPIFactory.createWXAPI(mContext, appId, false);
		
		api.registerApp(appId);// 将该app注册到微信
		// When WeChat is missing or unsupported nothing is sent and 微信未安装 is returned; callers
		// compare against that exact string, and an empty string means the request was sent.
		if(MyUtils.isWXAppInstalledAndSupported(api)){
			// 初始化一个WXWebpageObject对象
			WXWebpageObject web = new WXWebpageObject();
			web.webpageUrl = weburl;
			
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			
			msg.mediaObject = web;
			
			msg.description = description;
			Log.d("shareToFriend", "bmp        "+bmp);
			// The thumbnail is scaled to THUMB_SIZE on both sides whatever the aspect ratio, and
			// the caller's bitmap is recycled whenever scaling produced a new one, so it must not
			// be drawn afterwards.
			if(bmp!=null){
			// 创建缩略图 
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true); 
			// Scaling may hand back bmp itself, which must stay usable for the thumbnail.
			if (thumbBmp != bmp) bmp.recycle(); 
			// 将缩略图转换成byte[]
			msg.thumbData = MyUtils.bmpToByteArray(thumbBmp, true);    
			}
			msg.title = title;
			
			final SendMessageToWX.Req req = new SendMessageToWX.Req();// 构造一个Req
			req.transaction = "img" + String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Only flag 2 sets the timeline scene; flag 1 or any other value leaves the request's
			// default scene.
			if (flag == 2) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);
			result = "";
		}else{
			result = "微信未安装";
			Log.d("ShareToWX", "微信未安装");
		}
		
		return result;
	}
	

	
	

}

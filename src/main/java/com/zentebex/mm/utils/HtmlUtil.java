/*
 * Bridges a web page to native navigation and social sharing. A page calls startWebActivity with a
 * packed string. For type 100 it records the share target and any page-supplied fields, then asks
 * the server for share info, which overwrites the title, description, url and image URL. BmpThread
 * then downloads that image and posts message 2 to hand, which dispatches on shareTypeNum to
 * WeChat (1, 2), Qzone (3), QQ (4) or Weibo (5). Each call also passes the packed string to
 * OtherToGo.chooseIntent, and the share paths cast mContext to Activity, so it must be one.
 */
package com.zentebex.mm.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.ShareInfo;
import com.zentebex.mm.request.OkHttpRequest;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

public class HtmlUtil {
	private QQAuth mQQAuth;//qq登录认证
	private Context mContext;
	/**
	 * Share target read from the shareType segment: 1 WeChat friend, 2 WeChat timeline, 3 Qzone, 4
	 * QQ, 5 Weibo; it is read later by hand.
	 */
	private int shareTypeNum;
	private QQShare qqShare;
	private QzoneShare qzoneShare;
	// 注册微博 API 对象
	private IWeiboShareAPI mWeiboShareAPI ;
	/**
	 * Set by BmpThread on its worker thread and read by hand once message 2 arrives; no message is
	 * posted when the download or decoding fails, so no share starts then.
	 */
	private Bitmap bmp=null;
	private ShareInfo shareInfo;
	private String description="",title="";
	private String weburl="";
	public String imgUrl;
	
	/**
	 * Creates the QQ auth and Weibo share API objects up front; mContext is kept for every later
	 * share and navigation call.
	 */
	public HtmlUtil(Context mContext) {
		this.mContext = mContext;
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mContext);
		// 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
	}
	
	@JavascriptInterface
	public void startWebActivity(String data) {
		Log.e("Htmlutil", "startWebActivity----" + data);
		String arr[] = data.replace("$", "=").replace("||", ",").split(",");
		int typeNum = Integer.parseInt(MyUtils.getRegValue(arr[0],
				"type=(\\d+)").toString());
		Log.e("HtmlUtil", "typeNum   " + typeNum);
		// 分享功能
		if (typeNum == 100) {
			// Defaults for when the packed string has no title= or Url= segment; all of these
			// fields may be replaced again by the server reply in getShareInfoRequest.
			title="示例商城";
			weburl="www.shop.example";
			shareTypeNum = Integer.parseInt(MyUtils.getRegValue(arr[1], "shareType=(\\d+)")
					.toString());
			// Keys are matched case-sensitively by prefix, so the link must arrive as Url= while
			// img=, title= and des= are lowercase; a later segment with the same key wins.
			for (int i = 0; i < arr.length; i++) {
				String str = arr[i];
				if (str.startsWith("img=")) {
					imgUrl = str.substring(4, str.length());
				}
				if (str.startsWith("title=")) {
					title = str.substring(6, str.length());
				}
				if (str.startsWith("des=")) {
					description = str.substring(4, str.length());
				}
				if (str.startsWith("Url=")) {
					weburl = str.substring(4, str.length());
				}
			}
			// The request is asynchronous; sharing starts only after its reply and the image
			// download complete.
			getShareInfoRequest();
		}
		// Runs for every type, including 100, which chooseIntent does not list, so it returns
		// false without starting anything.
		OtherToGo.chooseIntent(mContext,arr,typeNum,null);
	}

/**
 *分享
 */
	private void gotoShare(final String Title,final String url,String imgurl,String description,int type) {
		// Maps the handler's share types to shareToQQ's: 3 becomes 2 (Qzone) and 4 becomes 1 (QQ);
		// any other value does nothing.
		switch(type) {
			case 3 : {
				shareToQQ(2,Title, url,description,imgurl);
			} break;
			case 4 : {
				shareToQQ(1,Title, url,description,imgurl);
			} break;
		}
	}
	
	// 编辑微博分享内容
	private void shareToWeibo(String title,String url,Bitmap bitmap) {
		// 注册到微博客户端
		mWeiboShareAPI.registerApp();

     SsoHandler mSsoHandler = null;
     // SSO authorization is started with AuthListener, and the share request below is built and
     // sent in the same call, independent of that listener's outcome; both need mContext to be an
     // Activity.
     AuthInfo mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
		            "email,direct_messages_read,direct_messages_write,"
		            +"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
		            +"follow_app_official_microblog,"
		            + "invitation_write");
		    mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
		    mSsoHandler.authorize(new AuthListener());
     
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
		TextObject textObject = new TextObject();
		Log.e("htmlutil", "title: "+title+"  url:  "+url+"    "+bitmap);

		textObject.text = title+" "+url;
		weiboMessage.textObject = textObject;
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		weiboMessage.imageObject = imageObject;
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest((Activity)mContext, request);
		
		
	}
	

	/**
	 * Type 1 shares to QQ with imageUrl as a single string; type 2 shares to Qzone with imageUrl
	 * as a one-element list and cflag 1. Only the matching share object is created, and the thread
	 * below reads the same type to pick it.
	 */
	private void shareToQQ(int type,String Title,String url,String description,String imgurl) {
		if(type == 1){
		qqShare = new QQShare(mContext, mQQAuth.getQQToken());
		}else{
		qzoneShare = new QzoneShare(mContext, mQQAuth.getQQToken());
		}
		final Bundle params = new Bundle();
		
		params.putString("title", Title);
		params.putString("targetUrl", url);
		params.putString("summary", description);
		if(type == 1){
		params.putString("imageUrl", imgurl);
		}
		if(type == 2){
			ArrayList<String> al =new ArrayList<String>();
			al.add(imgurl);
			params.putStringArrayList("imageUrl", al);
			params.putInt("cflag", 1);
		}
		// The share call runs on a new thread; success shows a toast, while cancel and error are
		// ignored.
		new Thread(new Runnable() {
			@Override
			public void run(){
				switch(type) {
					case 1 : {
						qqShare.shareToQQ((Activity) mContext, params, new IUiListener() {

							@Override
							public void onCancel() {

							}

							@Override
							public void onComplete(Object arg0) {
								MyUtils.toast("分享成功");
							}

							@Override
							public void onError(UiError arg0) {

							}
						});
					} break;
					case 2 : {
						qzoneShare.shareToQzone((Activity) mContext, params, new IUiListener() {

							@Override
							public void onCancel() {

							}

							@Override
							public void onComplete(Object arg0) {
								MyUtils.toast("分享成功");
							}

							@Override
							public void onError(UiError arg0) {

							}
						});
					} break;
				}

			}
		}).start();

	}
	
	
	// 获取分享信息
		private void getShareInfoRequest() {
			// The customer code from the stored login data is sent as cuscode, or an empty value
			// when none is stored.
			OkHttpRequest request = new OkHttpRequest(NetURL.url_recommendShare
					+ "?cuscode=" + (PersonInfo.getPersonInfo() == null ? "" : PersonInfo.getPersonInfo().CusCode),mContext);
			request.getResult(new OkHttpRequest.GetResult() {

				@Override
				public void gresult(String result){
					if(!TextUtils.isEmpty(result)){
						MLog.d(HtmlUtil.class,"result---"+result);
						ResultGson rg = JSONHelper.parseObject(result,ResultGson.class);
						// Only a successful reply that carries data replaces the share fields and
						// triggers the image download; otherwise nothing further happens in this
						// path.
						if(rg.success&&rg.data!=null){
							shareInfo = JSONHelper.parseObject(rg.data, ShareInfo.class);
							title = shareInfo.Title;
							description = shareInfo.ShareDesc;
							weburl = shareInfo.Url;
							imgUrl = shareInfo.Img;
							new BmpThread().start();
						}
						
					}
				}
			});

		}
	
		// 获取分享图片
		private class BmpThread extends Thread {
			@Override
			public void run() {
				try {
					// Downloads imgUrl as set from the server reply, with a 3000 ms connect
					// timeout; only an HTTP 200 response is decoded.
					URL url = new URL(imgUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(3000);
					conn.setRequestMethod("GET");
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						bmp = BitmapFactory.decodeStream(is);
						// 图片解码失败则不分享
						if (bmp == null) {
							return;
						}
						// Message 2 hands the share over to hand; an exception above or a non-200
						// status ends the thread without posting, so no share starts.
						hand.sendMessage(Message.obtain(hand, 2));
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}

		
		
		
		/**
		 * Built with the no-argument constructor, so it runs on the looper of the thread that
		 * constructed HtmlUtil; shareTypeNum picks the target.
		 */
		Handler hand = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 2) {
					if(bmp!=null){
						ShareToWX share = new ShareToWX(mContext);
						switch(shareTypeNum){
						case 1:
							// ShareToWX returns 微信未安装 when WeChat is absent, and only that string
							// triggers the toast; flag 1 is a friend share and 2 the timeline, and
							// ShareToWX may recycle bmp.
							if(share.shareToFriend(bmp, 1, description, title, weburl).equals("微信未安装")){
								MyUtils.toast("微信未安装");
				        	}
							break;
						case 2:
							if(share.shareToFriend(bmp, 2, description, title, weburl).equals("微信未安装")){
								MyUtils.toast("微信未安装");
				        	}
							break;
						case 3:
							// QQ and Qzone take the image by URL, so here bmp only gates whether
							// the share runs.
							gotoShare(title, weburl,imgUrl,description,3);
							break;
						case 4:
							gotoShare(title, weburl,imgUrl,description,4);
							break;
						case 5:
							// Weibo attaches the decoded bitmap directly.
							shareToWeibo(title, weburl,bmp);
							break;
						}
						
						
				}
				}
			}
		};
		
		/**
		 * Receives the outcome of the SSO authorization started in shareToWeibo. It logs the phone
		 * number, takes no action on a valid session, and on an invalid one only logs whether a
		 * code came back.
		 */
		class AuthListener implements WeiboAuthListener {
		    
		    @Override
		    public void onComplete(Bundle values) {
		        // 从 Bundle 中解析 Token
		        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		        //从这里获取用户输入的 电话号码信息
		        String  phoneNum =  mAccessToken.getPhoneNum();
		        Log.e("AuthListener", "phoneNum      "+phoneNum);
		        if (mAccessToken.isSessionValid()) {
		            
		        } else {

		            // 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
		                String code = values.getString("code");
		                Log.e("HtmlUtil", "auth code received: "+(code != null));
		        };
		    }
		    
		    @Override
		    public void onWeiboException(WeiboException arg0) {
		        
		    }
		    
		    @Override
		    public void onCancel() {
		    }
		}
		
}

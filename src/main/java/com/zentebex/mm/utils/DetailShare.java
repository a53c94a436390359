/*
 * Shares a product's title, selling point, link and a 240-size picture URL to one channel chosen
 * by flag. WeChat goes through ShareToWX. QQ and Qzone share one parameter bundle and one result
 * listener. Weibo gets a text-only message. Cases 3 to 5 cast mContext to Activity, so the context
 * must be one for those flags.
 */
package com.zentebex.mm.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zentebex.mm.bean.ProItems;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares a product page: flag 1 WeChat friend, 2 WeChat moments, 3 Qzone, 4 QQ, 5 Weibo; any
 * other flag shares nothing.
 */
public class DetailShare {
	private final Context mContext;

	public DetailShare(Context context) {
		this.mContext = context;
	}

	public void share(int flag, ProItems item, String url) {
		// An empty PicUrl gives an empty image URL rather than a built one.
		String img = TextUtils.isEmpty(item.PicUrl) ? "" : Constant.BindImgurl(item.PicUrl, Constant.bindimg_240);
		switch (flag) {
		case 1:
		case 2:
			// The flag, 1 or 2, is passed on to ShareToWX to pick the target; a non-empty result
			// string is shown to the user.
			String result = new ShareToWX(mContext).shareToFriend(null, flag, item.SellPoint, item.Title, url);
			if (!TextUtils.isEmpty(result)) {
				MyUtils.toast(result);
			}
			break;
		case 3:
		case 4:
			Bundle params = new Bundle();
			params.putString("title", item.Title);
			params.putString("targetUrl", url);
			params.putString("summary", item.SellPoint);
			QQAuth auth = QQAuth.createInstance(Constant.QQAPPID, mContext);
			// QQ takes imageUrl as a single string, while Qzone below needs it as a string list.
			if (flag == 4) {
				params.putString("imageUrl", img);
				new QQShare(mContext, auth.getQQToken()).shareToQQ((Activity) mContext, params, listener);
			} else {
				ArrayList<String> images = new ArrayList<String>();
				images.add(img);
				params.putStringArrayList("imageUrl", images);
				new QzoneShare(mContext, auth.getQQToken()).shareToQzone((Activity) mContext, params, listener);
			}
			break;
		case 5:
			IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(mContext, Constant.WEIBOAPI_KEY);
			api.registerApp();
			WeiboMultiMessage message = new WeiboMultiMessage();
			message.textObject = new TextObject();
			// Weibo carries only text: the title, a space, then the link.
			message.textObject.text = item.Title + " " + url;
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as the transaction id.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = message;
			api.sendRequest((Activity) mContext, request);
			break;
		default:
			break;
		}
	}

	/**
	 * Only completion is reported, as a toast; errors and cancels pass silently.
	 */
	private final IUiListener listener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			MyUtils.toast("分享成功");
		}

		@Override
		public void onError(UiError error) {
		}

		@Override
		public void onCancel() {
		}
	};
}

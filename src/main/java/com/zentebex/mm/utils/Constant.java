/*
 * Holds app-wide keys, UI labels, tab resources and rule codes, and builds GET URLs by appending
 * query parameters to NetURL endpoint bases. The collect, order and order-detail builders read the
 * customer code from PersonInfo's current record, while the comment builders take it as an
 * argument. It also prefixes relative image paths with a host, takes file names from paths, and
 * reads the screen size from WindowManager.
 */
package com.zentebex.mm.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.PersonData;

public class Constant {
	public static final String QQAPPID = "YOUR_QQ_APP_ID";
	public static final String WEIXINAPPID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXINAPI_KEY = "YOUR_WEIXIN_API_KEY";
	public static final String APIAPPKEY = "YOUR_API_APP_KEY";
	public static final String APIAPPSECRET = "YOUR_API_APP_SECRET";
	// 平台协议
	public static final String PLATFORM = "android";
	// 新浪微博授权
	public static final String WEIBOAPI_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	// Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数。通过 Scope，平台将开放更多的微博核心功能给开发者，同时也加强用户隐私保护，提升了用户体验，用户在新 OAuth2.0
	// 授权页中有权利选择赋予应用的功能。
	// 一般来说，只要我们在 authorize 时尽可能少的去请求权限，就可以讨得用户喜欢，减少回绝率，这也是一个 OAuth 最佳实践。
	// 目前 Scope 支持传入多个 Scope 权限，用逗号分隔。
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	// bindImageList的几种大小规格的后缀
	public static final String bindimg_400 = "_400x400.jpg";
	public static final String bindimg_80 = "_80x80.jpg";
	public static final String bindimg_240 = "_240x240.jpg";
	// 标题
	public static final String LOGINTITLE = "登录";
	public static final String REGISTERTITLE = "注册";
	public static final String FORGETTITLE = "忘记密码";
	// 我的---tag
	public static final String MYACCOUNT = "我的礼券";
	public static final String MYCOLLECT = "我的收藏";
	public static final String MYCOMMENT = "我的评论";
	public static final String MYBALANCE = "余额管理";
	// 订单
	public static final String THEORDER = "我的订单";
	// 订单---tag
	public static final String ORDERDETIAL = "订单详情";
	// 地址管理
	public static final String ADDADDRESS = "添加收货地址";
	public static final String EDITADDRESS = "编辑收货地址";
	// 设置
	public static final String USERSET = "设置";
	public static final String NETERR = "您的网络出问题了！";
	// 页面跳转
	public static final String LOGIN_GO = "login_go";
	public static final int LOGIN_GO_MYRECOMMEND = 1;

	// 推送
	public static final String MI_PUSH_APPID = "YOUR_MI_PUSH_APP_ID";
	public static final String MI_PUSH_APPKEY = "YOUR_MI_PUSH_APP_KEY";
	public static final String PUSH_KEY = "action";
	public static final String PUSH_NOTIFYID = "notifyid";

	// 礼券---特殊规则接口参数
	// 礼券使用/不可用的规则
	public static final String ACCOUNT_USE_RULE = "310";
	// 优惠券兑换规则
	public static final String YOUHUI_EXCHANGE_RULE = "311";
	// 优惠券使用/不可用的规则
	public static final String YOUHUI_USE_RULE = "312";
	// 促销券使用规则
	public static final String PROMOTE_USE_RULE = "313";

	/**
	 * 获取可评价的订单信息 page 从1开始 pagesize 页大小 cuscode 顾客代码 ordercode 订单代码
	 * 
	 * @return
	 */
	public static String getMy_not_comment(int page, int pagesize,
			String cuscode, String ordercode) {
		// Values are concatenated as they are, so a null cuscode becomes the text "null"; page 1,
		// pagesize 10, cuscode C1 and ordercode O9 give
		// base?page=1&pagesize=10&cuscode=C1&ordercode=O9.
		return NetURL.url_canreview + "?" + "page=" + page + "&" + "pagesize="
				+ pagesize + "&" + "cuscode=" + cuscode + "&" + "ordercode="
				+ ordercode;
	}

	/**
	 * 获取已评价的订单信息
	 * 
	 * @return
	 */
	public static String my_had_comment(String cuscode, int page, int pagesize) {
		// Parameter order differs from getMy_not_comment: the customer code comes first here, and
		// it is also the first query parameter.
		return NetURL.url_getuserreview + "?" + "cuscode=" + cuscode + "&"
				+ "page=" + page + "&" + "pagesize=" + pagesize;
	}

	/**
	 * 我的收藏map
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static String getMyCollect(Context context, int page, int pagesize) {
		String url = "";
		// No null check is made here, unlike getMyOrderDetial, so the caller must ensure person
		// info is present or the CusCode read below throws NullPointerException.
		PersonData persondata = PersonInfo.getPersonInfo();
		url = NetURL.url_getcollect + "?" + "cuscode=" + persondata.CusCode
				+ "&" + "page=" + page + "&" + "pagesize=" + pagesize;

		return url;
	}

	/**
	 * 我的订单map page pagesize cuscode status 订单状态
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static String getMyOrder(Context context, int page, int pagesize,
			int status) {
		String url = "";
		PersonData persondata = PersonInfo.getPersonInfo();
		// With cuscode C1, page 2, pagesize 10 and status 0 the result is
		// base?cuscode=C1&page=2&pagesize=10&status=0.
		url = NetURL.url_orderlist + "?" + "cuscode=" + persondata.CusCode
				+ "&" + "page=" + page + "&" + "pagesize=" + pagesize + "&"
				+ "status=" + status;
		return url;
	}

	/**
	 * 我的订单详情map
	 * 
	 * @param context
	 * @param ordercode
	 * @return
	 */
	public static String getMyOrderDetial(Context context, String ordercode) {
		PersonData persondata = PersonInfo.getPersonInfo();

		// Returns null when no person info is available, so callers must handle a null URL instead
		// of an empty one.
		return persondata == null ? null
				: NetURL.url_orderdetail + "?" + "cuscode="
						+ persondata.CusCode + "&" + "ordercode=" + ordercode;
	}

	/**
	 * bind后面加上Constant.bindimg_400或者Constant.bindimg_80,imgurl为大图地址
	 * 
	 * @return
	 */
	public static String BindImgurl(String imgurl, String format) {

		// The size suffix is appended after the whole path, including its extension: "a/b.jpg"
		// with bindimg_80 becomes "a/b.jpg_80x80.jpg".
		if (!TextUtils.isEmpty(format)) {
			imgurl = imgurl + format;
		}
		String reg = "Http:(.+)";
		// String.valueOf turns a null result into the text "null", which is not empty, so a null
		// from the lookup never adds the prefix.
		Object value = MyUtils.getRegValue2(imgurl, reg);
		// The host prefix is added only when the regex lookup yields an empty string. The scheme
		// matches in any case, so "Http:" and "http:" both count as full addresses.
		if (TextUtils.isEmpty(String.valueOf(value))) {
			imgurl = "http://p.shopapp.example/" + imgurl;
		}
		return imgurl;
	}

	// 获得图片的名字
	public static String getPicName(String imgname) {
		// lastIndexOf returns -1 when there is no slash, so substring(0) returns the whole name;
		// "img/a/b.png" gives "b.png".
		int index = imgname.lastIndexOf("/");
		return imgname.substring(index + 1);
	}

	// 获取屏幕的长宽
	public static int getWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Display reads the current orientation at call time, so width and height swap when the
		// screen rotates.
		return windowManager.getDefaultDisplay().getWidth();
	}

	public static int getHeight(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getHeight();
	}

	// =========定位用到的 =========
	// 本地广播的action
	public static final String LOCATION_BROADCAST_ACTION = "com.location.broadcast";
	// intent中传的经纬度
	public static final String LOCATION_BROADCAST_INTENT_NAME = "locationIntentName";
	public static final String PHONENUMBER = "4000000000";

	// 图片轮播的标志位
	public static final String pagerPosition = "pagerPosition";

	// Home界面标签
	public static int[] images = { R.drawable.h_home_2, R.drawable.h_category_2,
			R.drawable.h_cart_2, R.drawable.h_me_2 };
	/**
	 * Index-aligned with images and tabString: entry i is the selected-state icon for tab i.
	 */
	public static int[] imageSelect = { R.drawable.h_home_1,
			R.drawable.h_category_1, R.drawable.h_cart_1, R.drawable.h_me_1 };

	// 标签
	public static String[] tabString = { "首页", "分类", "购物车", "我的" };

	// 订单tab栏
	public static String orderTabString[] = { "全部订单", "已取消", "待支付", "已支付" };

	/**
	 * Computed once, when Constant is first loaded, so later changes to the IO directory are not
	 * reflected, and an exception thrown by getIODir surfaces as ExceptionInInitializerError.
	 */
	public static final String APK_PATH = MyUtils.getIODir() + "/" + "shopapp.apk";

}

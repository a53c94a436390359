/*
 * Turns a packed navigation string into an Activity launch. tg parses the string in the same
 * format HtmlUtil uses, with $ for = and || as the separator, and delegates to chooseIntent.
 * chooseIntent takes the type code and the second and third segments and starts the matching
 * screen. It returns false for 7, 23, 24, 25 and any unlisted code; every other listed code
 * returns true. Type 9 links marked Islogin go through subject, which adds the customer's
 * identifiers to the URL or sends the user to log in first.
 */
package com.zentebex.mm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zentebex.mm.CaptureActivity;
import com.zentebex.mm.MainActivity;
import com.zentebex.mm.activity.AccountActivity;
import com.zentebex.mm.activity.AddressActivity;
import com.zentebex.mm.activity.BalanceMoneyActivity;
import com.zentebex.mm.activity.CategoryGridViewActivity;
import com.zentebex.mm.activity.LoginActivity;
import com.zentebex.mm.activity.MyCollectActivity;
import com.zentebex.mm.activity.MyOrderFragmentActivity;
import com.zentebex.mm.activity.MyPhoneTestingActivity;
import com.zentebex.mm.activity.MySystemMessageActivity;
import com.zentebex.mm.activity.MyWalletActivity;
import com.zentebex.mm.activity.ProductDetail;
import com.zentebex.mm.activity.PublicMainActivity;
import com.zentebex.mm.activity.SalesReturnSucceedCategoryActivity;
import com.zentebex.mm.activity.ShowCommentActivity;
import com.zentebex.mm.activity.SubjectActivity;
import com.zentebex.mm.bean.PersonData;

public class OtherToGo {
	private Context mContext;
	public OtherToGo(Context mContext){
		this.mContext = mContext;
	}
	
	/**
	 * Example: "type$3||id$42" becomes ["type=3", "id=42"] and opens SubjectActivity with id 42
	 * and the given title; the return value is chooseIntent's.
	 */
	public boolean tg(String string, String title){

		Log.e("OtherToGo", "string--"+string);
		String arr[] = string.replace("$", "=").replace("||", ",").split(",");
		int typeNum = Integer.parseInt(MyUtils.getRegValue(arr[0], "type=(\\d+)")
				.toString());
		boolean flag = chooseIntent(mContext, arr, typeNum,title);
		Log.d("OtherToGo", "typeNum   "+typeNum+"--isIntent-"+flag);
		
		return flag;
		
	}

	/**
	 * data1 and data2 stay null when the array has fewer than two or three segments; arr[0] is not
	 * read here, only typeNum.
	 */
	public static boolean chooseIntent(Context mContext,String arr[],int typeNum,String title){
		String data1 = null;
		String data2 = null;
		if(arr.length>1){
			data1 = arr[1];
		}
		if(arr.length>2){
			data2 = arr[2];
		}

		switch (typeNum) {
		case 1:
			String REG_simple_itemid = "itemid=(\\d+)";
			String REG_simple_prmcode = "prmcode=(\\d+)";
			// Expects itemid in the second segment and prmcode in the third; the "" + value
			// concatenation below turns each result, null included, into its text form.
			Object simple_itemid = MyUtils.getRegValue(data1, REG_simple_itemid);
			Object simple_prmcode = MyUtils.getRegValue(data2, REG_simple_prmcode );
			Log.d("OtherToGo", "itemid  "+simple_itemid+"  ***  "+simple_prmcode);
			Intent productIntent = new Intent(mContext, ProductDetail.class);
			productIntent.putExtra("itemid","" + simple_itemid);
			productIntent.putExtra("prmcode","" + simple_prmcode);
			// ProductDetail opens with isKit "0" here and "1" in case 4.
			productIntent.putExtra("isKit", "0");
			// NEW_TASK lets the launch work when mContext is not an Activity.
			productIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(productIntent);
			break;
		case 2:
			//商品列表
			String classRegex = "classid=(\\d+)";
			Object classid = MyUtils.getRegValue(data1, classRegex);
			// With no classid in the second segment nothing opens, yet the method still returns
			// true.
			if(classid != null){
				GoTo.goForNewTask(mContext, CategoryGridViewActivity.class, "classid",
						String.valueOf(classid),"title",title);
			}
			break;
		
		case 3:
			//专题
			String subString = "id=(\\d+)";
			Object id = MyUtils.getRegValue(data1, subString);
			GoTo.goForNewTask(mContext, SubjectActivity.class, "id", ""+id,"title",title);
			break;
		case 4:
			//组合商品
			String REG_multi_itemid = "itemid=(\\d+)";
			Object multi_itemid = MyUtils.getRegValue(data1, REG_multi_itemid);
			GoTo.goForNewTask(mContext, ProductDetail.class, "itemid", multi_itemid+"","isKit","1");
			break;
		// Type 7 is reported as unhandled, like 23, 24, 25 and the default branch.
		case 7:
			return false;
		case 9:
			MLog.e(OtherToGo.class, "str--"+arr);
			if (data1.startsWith("url=")) {
				String url = data1.substring(4, data1.length());
				if(arr.length>2){
					if(arr[2].equals("Islogin")){
						//登录
						subject(mContext,url, title);
					}else{
						GoTo.goForNewTask(mContext, SubjectActivity.class, "url", url,"title",title);
					}
				}else{
					MLog.d(OtherToGo.class, "--组合链接:"+url);
					GoTo.goForNewTask(mContext, SubjectActivity.class, "url", url,"title",title);
				}

			}
			break;
		case 10:
			//系统消息
			GoTo.go(mContext, MySystemMessageActivity.class);
			break;
		case 11:
			// Opens MainActivity with pagerPosition 1, whereas 22 and 199 open it with no extra.
			Intent mIntent = new Intent(mContext, MainActivity.class);
			mIntent.putExtra("pagerPosition", 1);
			mContext.startActivity(mIntent);
			break;
		case 12:
			//我的订单
			GoTo.go(mContext, MyOrderFragmentActivity.class);
			break;
		case 13:
			//我的钱包
			GoTo.go(mContext, MyWalletActivity.class);
			break;
		case 14:
			//地址管理
			Intent intent = new Intent(mContext, AddressActivity.class);
			intent.putExtra("isMyCenter", false);
			mContext.startActivity(intent);
			break;
			
		case 15:
			//手机检测
			GoTo.go(mContext, MyPhoneTestingActivity.class);
			break;
			
		case 16:
			//我的收藏
			GoTo.go(mContext, MyCollectActivity.class);
			break;
			
		case 17:
			//我的评论
			GoTo.go(mContext, ShowCommentActivity.class);
			break;

		case 18:
			//账户管理
			GoTo.go(mContext, AccountActivity.class);
			break;

		case 19:
			//账户余额
			GoTo.go(mContext, BalanceMoneyActivity.class);
			break;
		// mContext must be an Activity here, since the scanner is started for a result with
		// request code 1.
		case 20:
			//扫描二维码
        	Intent openCameraIntent = new Intent(mContext,
    				CaptureActivity.class);
        	 ((Activity) mContext).startActivityForResult(openCameraIntent, 1);
			break;
		case 22:
			//首页
			GoTo.go(mContext, MainActivity.class);
			break;
		case 23:
			return false;
		case 24:
			return false;
		case 25:
			return false;
			case 26:
				//我的优惠券
				Intent couponIntent = new Intent(mContext, PublicMainActivity.class);
				// PublicMainActivity serves cases 26, 27 and 28, which differ only in status "1",
				// "7" or "5".
				couponIntent.putExtra("status", "1");
				mContext.startActivity(couponIntent);
				break;
			case 27:
				//我的钱包（礼品卡）
				Intent giftCardIntent = new Intent(mContext, PublicMainActivity.class);
				giftCardIntent.putExtra("status", "7");
				mContext.startActivity(giftCardIntent);
				break;
			case 28:
				//我的钱包（卡券）
				Intent cardIntent = new Intent(mContext, PublicMainActivity.class);
				cardIntent.putExtra("status", "5");
				mContext.startActivity(cardIntent);
				break;
			case 29:
				//我的退货
				Intent returnsIntent = new Intent(mContext, SalesReturnSucceedCategoryActivity.class);
				mContext.startActivity(returnsIntent);
				break;
			// 199 behaves the same as 22.
			case 199:
				GoTo.go(mContext, MainActivity.class);
				break;
			default:
				return false;
		}
		return true;
	}
	


	/**
	 *专题跳转
	 */
	private static void subject(Context context,String url,String title){
		if(MyUtils.isLogin(context)){
			PersonData personData = PersonInfo.getPersonInfo();
			// Without stored person data the URL opens unchanged.
			if (personData != null) {
				if(url.indexOf("?") == -1){
					url += ("?appcuscode="+personData.CusCode+"&DesCusCode="+personData.DesCusCode+
							"&appmobile="+personData.Mobile);
				}else{
					// Only this branch replaces a null CusCode with 0.
					url += ("&appcuscode="+(personData.CusCode==null?0:personData.CusCode)+"&DesCusCode="+personData.DesCusCode+
							"&appmobile="+personData.Mobile);
				}
				
			}
			MLog.d(OtherToGo.class, "--组合链接:"+url);
			GoTo.goForNewTask(context, SubjectActivity.class, "url", url,"title",title);
		}else{
			// When not logged in, LoginActivity receives login_go 1 with the original url and
			// title instead of the subject page opening.
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("login_go", 1);
			intent.putExtra("url",url);
			intent.putExtra("title",title);
			context.startActivity(intent);
		}
	}
	
	
}

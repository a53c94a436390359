/*
 * Shows the signed-in customer's shopping cart as a list with quantity buttons, delete dialogs, a
 * gift picker and a total, and shows a login prompt when no one is signed in. Every change
 * (quantity, delete, taking a gift) is posted to the server, and a successful reply usually leads
 * to cartTask, which reloads the whole cart. cartTask's reply goes through initResultData into the
 * shared fields cartItemList, giftPromtoes, promoteCanUseList, realAmount and sumAmount; after
 * that the gift views are rebuilt, gift items are appended to the list, and the adapter and total
 * are refreshed. The lifecycle methods choose between the login prompt and a reload, and
 * justCreated stops the first onResume after createView from loading a second time. Rows are bound
 * by cartAdapterSetView, which picks controls by IsGift (1: fixed quantity, 2: priced in points)
 * and gifttype.
 */
package com.zentebex.mm.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zentebex.mm.DefaultRefresh;
import com.zentebex.mm.IDefaultRefresh;
import com.zentebex.mm.MainActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.LoginActivity;
import com.zentebex.mm.activity.ProductDetail;
import com.zentebex.mm.activity.ProductOrder;
import com.zentebex.mm.bean.CartData;
import com.zentebex.mm.bean.CartItem;
import com.zentebex.mm.bean.PromoteCanUse;
import com.zentebex.mm.bean.PromoteModel;
import com.zentebex.mm.bean.Promtoes;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.Skulist;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.request.OkHttpRequest.PostResult;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.utils.ViewHolder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last parsed cart reply in fields, so row clicks, dialogs and the total all read the
 * state of the latest reload.
 */
public class Fragment3 extends BaseFragment {
	private ListView lv_cart;
	private TextView tv_totalamount;
	private TextView tv_totalamount_2;
	private Button btn_account, btn_login, btn_kankan;
	private RelativeLayout rl_cart;// 不为空的时候显示的布局
	private CartAdapter cartAdapter;
	
	/**
	 * Rebuilt on each successful reload: the plain items come first, then the items of every gift
	 * promotion. It is null only before the first reply, which setAdapter treats as a cue to load.
	 */
	private ArrayList<CartItem> cartItemList;
	private LinearLayout ll_no_pro, ll_no_login;// 购物车为空显示布局，有登录没有商品，
	private LinearLayout promoteParentLayout;
	private TextView num;
	private LinearLayout cartGift;
	/**
	 * Set in createView and cleared by every onResume, so only the first resume after creation
	 * skips its reload.
	 */
	private boolean justCreated=false;
	/**
	 * Only the first entry is ever read, for the gift picker and its promotion code.
	 */
	private List<PromoteCanUse> promoteCanUseList;
	/**
	 * Target quantity, handed from a row's plus or minus click to updateItemQty or
	 * updatePromoteItemQty.
	 */
	private int itemNum;
	/**
	 * SKUs offered by the first usable promotion; addPromoteViews indexes it by gift row.
	 */
	private List<Skulist> skuList;

	/**
	 * Promotions whose items are appended to cartItemList; the delete dialog searches it for an
	 * IsGift 1 row's promotion code.
	 */
	private List<Promtoes> giftPromtoes;
	/**
	 * Both come straight from the reply: realAmount is shown as money in tv_totalamount, sumAmount
	 * as a plain number in tv_totalamount_2.
	 */
	private int realAmount,sumAmount;
	@Override
	public int setLayoutId() {
		return R.layout.main_fragment_thirdtab;
	}

	@Override
	public void createView() {
		// Set before cartTask starts below, so the onResume that follows does not request the cart
		// again.
		justCreated= true;
		lv_cart = getView(R.id.lv_cart);
		tv_totalamount = getView(R.id.tv_totalamount);
		tv_totalamount_2 = getView(R.id.tv_totalamount_2);
		btn_account = getView(R.id.btn_account);
		rl_cart = getView(R.id.rl_cart);
		ll_no_pro = getView(R.id.rl_null);
		ll_no_login = getView(R.id.linear_layout);
		btn_login = getView(R.id.login);
		btn_kankan = getView(R.id.kankan);
		num = getView(R.id.num);
		promoteParentLayout = getView(R.id.linearLayout);
		cartGift = getView(R.id.cartGift);

		// Both empty-state layouts start hidden; cartTask's reply or the login check below shows
		// whichever one applies.
		ll_no_login.setVisibility(View.GONE);
		ll_no_pro.setVisibility(View.GONE);
		btn_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login result comes back through onActivityResult, which ignores the request
                // code and simply checks the login again.
                GoTo.goForResult(getActivity(), LoginActivity.class, 790);
            }
        });
		btn_kankan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoTo.goWithNewTask(getActivity(), MainActivity.class);
			}
		});
		btn_account.setOnClickListener(new OnClickListener() {// 结算
					@Override
					public void onClick(View v) {
						// Checkout opens only when the last loaded cart had items; its result also
						// goes through onActivityResult, which reloads the cart.
						if (cartItemList != null && cartItemList.size() > 0) {
							Intent intent = new Intent(getActivity(), ProductOrder.class);
							startActivityForResult(intent, 789);

						}
					}
				});
		ScrollView sv_cart = getView(R.id.sv_cart);
		// A pull refresh reloads only when signed in; when signed out the gesture changes nothing.
		new DefaultRefresh(getActivity(), ptrFrameLayout,sv_cart).getResultData(new IDefaultRefresh() {
			@Override
			public void refreshData(PtrFrameLayout frame) {
				if(MyUtils.isLogin(getActivity())){
					ll_no_login.setVisibility(View.GONE);
					cartTask();
				}
			}
		});
		Log.e("Fragment3", "createView");
		if (!MyUtils.isLogin(mContext)) {// 进去之前判断是否登陆
			rl_cart.setVisibility(View.GONE);
			Log.e("Fragment3", "未登录");
			ll_no_login.setVisibility(View.VISIBLE);// 显示登录框
		} else {
			ll_no_login.setVisibility(View.GONE);// 隐藏登录界面
			Log.e("Fragment3", "已登录");
			cartTask();
		}

	}

	@Override
	public void onResume() {
		MLog.e(Fragment3.class,"onResume"+justCreated);
		// On later resumes the login may have changed elsewhere, so the layouts are chosen again
		// and the cart reloads when signed in.
		if (!justCreated){
			if (MyUtils.isLogin(getActivity())) {
				ll_no_login.setVisibility(View.GONE);
				rl_cart.setVisibility(View.VISIBLE);
				cartTask();
			} else {
				rl_cart.setVisibility(View.GONE);
				ll_no_login.setVisibility(View.VISIBLE);// 显示登录框
			}

		}
		justCreated=false;
		super.onResume();


	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, whether from login or checkout, leads to a fresh login check and a reload.
		if (MyUtils.isLogin(getActivity())) {
			ll_no_login.setVisibility(View.GONE);
			rl_cart.setVisibility(View.VISIBLE);
			cartTask();
		} else {
			ll_no_login.setVisibility(View.VISIBLE);// 显示登录框
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Three cases: a null list means nothing has loaded yet, so it requests the cart; an empty
	 * list shows the empty layout; otherwise a new adapter over the current list replaces the old
	 * one.
	 */
	private void setAdapter() {
		if (cartItemList == null) {
			cartTask();
		} else {
			if (cartItemList.size() <= 0) {
				rl_cart.setVisibility(View.GONE);
				ll_no_pro.setVisibility(View.VISIBLE);
			} else {// 购物车不为空  
				ll_no_pro.setVisibility(View.GONE);
				rl_cart.setVisibility(View.VISIBLE);
				cartAdapter = new CartAdapter(mContext, cartItemList,R.layout.cart_list_item);
				lv_cart.setAdapter(cartAdapter);
			}
		}
	}

	/**
	 * Passes binding to cartAdapterSetView so that rows can use the fragment's fields and request
	 * methods.
	 */
	class CartAdapter extends CommAdapter<CartItem>{
		
		public CartAdapter(Context context, List<CartItem> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(final ViewHolder holder, final CartItem item,final int position) {
			cartAdapterSetView(holder,item,position);
		}
		
	}

	private void cartAdapterSetView(final ViewHolder holder,final CartItem item,final int position) {
		LinearLayout ll_add_sub = holder.getView(R.id.ll_add_sub);
		ImageView iv_propic = holder.getView(R.id.iv_propic);
		ImageView iv_sub = holder.getView(R.id.iv_sub);
		ImageView iv_add = holder.getView(R.id.iv_add);
		ImageView iv_del = holder.getView(R.id.iv_del);
		TextView tv_title = holder.getView(R.id.tv_title);
		final TextView tv_giftNum = holder.getView(R.id.tv_giftNum);
		final TextView tv_pronum = holder.getView(R.id.tv_pronum);
		String title = item.Title;
		// IsGift 1 rows cannot change quantity and show it as "×n". Their delete icon appears only
		// when gifttype is 1; it is hidden for 2 and for the 0 that initResultData gives plain
		// items.
		if(item.IsGift == 1){//若是买送
			title = item.Remark + title;
			ll_add_sub.setVisibility(View.GONE);
			tv_giftNum.setText("×"+item.Qty);
			tv_giftNum.setVisibility(View.VISIBLE);
			if(item.gifttype == 1){//赠的商品可以删除
				iv_del.setVisibility(View.VISIBLE);
			}else if(item.gifttype == 2){//换的不可以删除
				iv_del.setVisibility(View.INVISIBLE);
			}else{//未添加任何活动的不显示右下角删除
				iv_del.setVisibility(View.INVISIBLE);
			}

		}else{
			tv_giftNum.setVisibility(View.GONE);
			ll_add_sub.setVisibility(View.VISIBLE);
			iv_del.setVisibility(View.VISIBLE);
		}
		tv_title.setText(title);
		tv_pronum.setText(item.Qty + "");
		// Exchange rows show their price as GF points, and all others show SalePrice in yuan.
		if(item.IsGift ==2){//若是换购商品
			holder.setText(R.id.tv_price, item.GF+"积分");
		}else{
			holder.setText(R.id.tv_price, "¥"+item.SalePrice);
		}

		TextView tv_discount = holder.getView(R.id.discount);
		TextView tv_subtotal = holder.getView(R.id.tv_subtotal);
		tv_subtotal.setText("¥"+item.MarketPrice);
		tv_subtotal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The struck-through market price and the discount are hidden when the two prices match.
		if(item.SalePrice == item.MarketPrice){
			tv_subtotal.setVisibility(View.GONE);
			tv_discount.setVisibility(View.GONE);
		}
		// The discount uses the tenths style: sale over market price times 10, so a sale price at
		// 0.85 of market gives 8.5. MarketPrice 0 leaves dis at 0 and so avoids a division by
		// zero.
		float dis = 0;
		if(item.MarketPrice>0){
			dis = item.SalePrice/item.MarketPrice*10;
		}
		
		// Results of 10 (full price) and 0 hide the label; any other value is rounded half-up to
		// two places and shown with 折, e.g. 8.50折.
		if ((dis != 10) && dis != 0) {
			tv_discount.setVisibility(View.VISIBLE);
			// Building the BigDecimal from the float's string keeps its short decimal form, not
			// the float's exact binary value.
			tv_discount.setText(new BigDecimal(dis + "").setScale(2, BigDecimal.ROUND_HALF_UP)+"折");
		} else {
			tv_discount.setVisibility(View.INVISIBLE);
		}
		
		if (!(TextUtils.isEmpty(item.PicUrl))) {
			String imgurl = Constant.BindImgurl(item.PicUrl, "_400x400.jpg");
			Glide.with(mContext).load(imgurl).placeholder(R.drawable.logo_200).centerCrop().crossFade().into(iv_propic);
		}
		// At quantity 1 or less the minus button is disabled and greyed; plus stays enabled at
		// every quantity.
		if (item.Qty <= 1) {// 数量为1时
			iv_add.setEnabled(true);
			iv_sub.setEnabled(false);
			iv_sub.setBackgroundResource(R.drawable.sub_cannot_press);
			iv_add.setBackgroundResource(R.drawable.add);
		} else {
			iv_sub.setEnabled(true);
			iv_add.setEnabled(true);
			iv_sub.setBackgroundResource(R.drawable.sub);
			iv_add.setBackgroundResource(R.drawable.add);
		}
		
		// One listener per row, sorted by view id; it keeps the item and position from this bind.
		OnClickListener listener = new OnClickListener(){
			Intent intent;
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_sub:
					// itemNum is read from the displayed quantity, not from item.Qty, and stored
					// in a field that updatePromoteItemQty and updateItemQty read, so it must be set before either
					// call. The minus button never sends a quantity below 1; at 1 it resends 1.
					itemNum = Integer.parseInt(tv_pronum.getText().toString()); 
					if(itemNum > 1){ 
						itemNum--;
					}
					// Exchange items with a real promotion code (not empty, not "0") use the
					// promotion quantity endpoint, which also needs prmcode; every other item uses
					// the plain one.
					if(item.IsGift == 2 && !MyUtils.isEmpty(item.proCode)  && !item.proCode.equals("0")){
						updatePromoteItemQty(item);
					}else{//活动搭配
						updateItemQty(item);
					}
					break;
				case R.id.iv_add:
					// The plus button has no upper limit here; the server's answer decides whether
					// the cart changes.
					itemNum = Integer.parseInt(tv_pronum.getText().toString()); 
					itemNum++; 
					Log.d("Fragment3", "---"+item.IsGift);
					if(item.IsGift == 2  && !MyUtils.isEmpty(item.proCode)  && !item.proCode.equals("0")){
						updatePromoteItemQty(item);
					}else{//活动搭配
						updateItemQty(item);
					}
					break;
				case R.id.iv_propic:
				case R.id.tv_title:
					// Item id and kit flag are sent as strings, along with the row's promotion
					// code, which may be null for plain items.
					intent = new Intent(getActivity(), ProductDetail.class);
					intent.putExtra("itemid", item.ItemId+"");
					intent.putExtra("isKit", item.IsKit+"");
					intent.putExtra("prmcode", item.proCode);
					
					startActivity(intent);
					break;
				case R.id.iv_del:
					// Only opens the confirm dialog; nothing is deleted until the user presses OK.
					delClickListener(item,position);
					break;
				default:
					break;
				}
			}
		};
		
		tv_title.setOnClickListener(listener);
		iv_propic.setOnClickListener(listener);
		iv_add.setOnClickListener(listener);
		iv_sub.setOnClickListener(listener);
		iv_del.setOnClickListener(listener);
	}
	/**
	 * Posts ids, the target quantity, the customer code and the promotion code to the promotion
	 * quantity endpoint.
	 */
	private void updatePromoteItemQty(CartItem item ){
		String[] name = new String[] { "itemid", "skuid", "qty" ,"cuscode","prmcode"};
		String[] value = new String[] { item.ItemId + "", item.SkuId + "",itemNum+"", PersonInfo.getPersonInfo().CusCode , item.proCode};
		updateCartItemNum(NetURL.url_UpdateCartPromoteQty,item,name,value);
	}
	/**
	 * Same post as updatePromoteItemQty, but without prmcode and to the plain quantity endpoint.
	 */
	private void updateItemQty(CartItem item ){
		String[] name = new String[] { "itemid", "skuid", "qty" ,"cuscode"};
		String[] value = new String[] { item.ItemId + "", item.SkuId + "",itemNum+"", PersonInfo.getPersonInfo().CusCode };
		updateCartItemNum(NetURL.url_updatecartqty,item,name,value);
	}
	/**
	 * 更改购物车商品数量
	 */
	private void updateCartItemNum(String url,final CartItem item,String[] name,String[] value){	
				// On success the whole cart is reloaded, not just the row, so totals and gift
				// counts come from the server. A failed or empty reply leaves the screen as it is,
				// with no message.
				new OkHttpRequest(url, null, name, value)
				.postResult(new PostResult() {

					@Override
					public void presult(String result) {
						if(!TextUtils.isEmpty(result)){
							Log.d("Fragment3","更改数量--"+result);
							ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
							if(gson.success){
								cartTask();
							}
						}
					}
				});
	
	}
	/**
	 * 删除购物车一个商品
	 * @param pos
	 */
	private void delItem(final int pos) {
		// pos indexes cartItemList both when posting and again in the reply, so it relies on the
		// list not being replaced by a reload in between.
		String[] name = new String[] { "skuid", "cuscode"};
		String[] value = new String[] {
				cartItemList.get(pos).SkuId + "", PersonInfo.getPersonInfo().CusCode };
		new OkHttpRequest(NetURL.url_delitem, mContext, name, value)
				.postResult(new PostResult() {

					@Override
					public void presult(String result) {
						if (!TextUtils.isEmpty(result)) {
							ResultGson gson = JSONHelper.parseObject(
									result, ResultGson.class);
							if (gson.success) {
								// On success the row is removed locally. An empty cart shows the
								// empty layout without a reload; otherwise the cart reloads so
								// totals and promotions are recalculated.
								if(cartItemList.remove(cartItemList.get(pos))){
									if (cartItemList.size() <= 0) {
										// 如果修改数量后购物车为空
										ll_no_pro.setVisibility(View.VISIBLE);
										rl_cart.setVisibility(View.GONE);

									} else {
										ll_no_pro.setVisibility(View.GONE);
										cartTask();
									}
									
								}
							} else {
								MyUtils.toast(gson.msg);
							}
						}
					}

				});

	}
	/**
	 * 删除购物车一个换购赠品
	 * @param pos
	 */
	private void delPrmItem(final int pos) {
		// Same flow as delItem, but it also posts the row's promotion code to the promotion
		// removal endpoint.
		String[] name = new String[] { "skuid", "cuscode","prmCode"};
		String[] value = new String[] {
				cartItemList.get(pos).SkuId + "", PersonInfo.getPersonInfo().CusCode,
				cartItemList.get(pos).proCode + ""};
		new OkHttpRequest(NetURL.url_removePromote, mContext, name, value)
				.postResult(new PostResult() {

					@Override
					public void presult(String result) {
						if (!TextUtils.isEmpty(result)) {
							ResultGson gson = JSONHelper.parseObject(
									result, ResultGson.class);
							if (gson.success) {
								if(cartItemList.remove(cartItemList.get(pos))){
									if (cartItemList.size() <= 0) {
										// 如果修改数量后购物车为空
										ll_no_pro.setVisibility(View.VISIBLE);
										rl_cart.setVisibility(View.GONE);

									} else {
										ll_no_pro.setVisibility(View.GONE);
										cartTask();
									}
								}
							} else {
								MyUtils.toast(gson.msg);
							}
						}
					}

				});

	}

	/**
	 * Posts the customer code. A successful reply replaces every cart field and rebuilds the gift
	 * picker, list and total; an empty reply changes nothing.
	 */
	private void cartTask() {
		String[] name = new String[] { "cuscode" };
		String[] value = new String[] { PersonInfo.getPersonInfo().CusCode };
		new OkHttpRequest(NetURL.url_getcartinfo, getActivity(), name, value)
				.postResult(new PostResult() {

					@Override
					public void presult(String result) {
						Log.d("cartTask", "++" + result);
						if (!TextUtils.isEmpty(result)) {
							ResultGson gson = JSONHelper.parseObject(result,
									ResultGson.class);
							if (gson != null && gson.success) {
								initResultData(gson.data);
								// Old gift views are removed first, otherwise each reload would
								// add another copy of them.
								promoteParentLayout.removeAllViews();
								if (promoteCanUseList != null
										&& promoteCanUseList.size() > 0) {
									cartGift.setVisibility(View.VISIBLE);
									// Only the first usable promotion fills the picker; its
									// counter shows gifts taken against the allowed total, e.g.
									// 1/3.
									skuList = promoteCanUseList.get(0).SKUList;
									int selectQty = promoteCanUseList.get(0).SelectQty;
									int totalQty = promoteCanUseList.get(0).TotalQty;
									num.setText("选择赠品(已领取" + selectQty + "/" + totalQty + ")");
									if(skuList.size()>0){
										for(int i=0;i<skuList.size();i++) { 
											// The reply can arrive after the fragment has left its
											// activity; rows are then skipped, because inflating
											// needs one.
											if (getActivity() != null){
												final View giftView = LayoutInflater.from(getActivity()).inflate(R.layout.cart_gift_items, null);
												addPromoteViews(giftView,i);
												promoteParentLayout.addView(giftView);
											}
										}
									}
								}else{
									cartGift.setVisibility(View.GONE);
								}
								// Gift items go after the plain items, so row positions index this
								// combined list, and the delete methods rely on that.
								if(giftPromtoes != null){
									for (int i = 0; i < giftPromtoes.size(); i++) {
										cartItemList.addAll(giftPromtoes.get(i).CartItems);
									}
								}
								Log.d("Fragment3", "giftPromtoes.size()--"+cartItemList.size());
								// The list is not null here, so setAdapter binds it and does not
								// start another load.
								if (cartItemList.size() > 0) {
									setAdapter();
									setTotalCount();
								} else {
									rl_cart.setVisibility(View.GONE);
									ll_no_pro.setVisibility(View.VISIBLE);
								}
							} else {
								// A failed reply hides the cart but shows neither empty layout.
								rl_cart.setVisibility(View.GONE);
								Log.e("Fragment3", "请求失败");
							}
						}
					}
				});
	}
	/**
	 * Resets the parsed state for each reply, so stale items or promotions never survive a reload.
	 */
	private void initResultData(String result){
		cartItemList = new ArrayList<CartItem>();
		CartData cartdata = JSONHelper.parseObject(result, CartData.class);
		// A reply without plain items keeps the empty list, which gift items are added to.
		if (cartdata.CartItems != null) cartItemList = cartdata.CartItems;
		giftPromtoes = cartdata.GiftPromtoes;
		realAmount = cartdata.RealAmount;
		sumAmount = cartdata.SumAmount;
	
		if(cartItemList != null)//该变单个购物项的介绍方式
		for(CartItem item: cartItemList){
			// Plain items get gifttype 0, which hides the delete icon if the server marks one with
			// IsGift 1.
			item.gifttype = 0;
		}
		
		if(giftPromtoes != null)//该变买送和换购活动具体购物项的介绍方式
		for (int i = 0; i < giftPromtoes.size(); i++) {
			for (int k = 0; k < giftPromtoes.get(i).CartItems.size(); k++) {
				// Each gift item takes its promotion's GiftType and ProCode; row binding uses
				// these for delete visibility, and the quantity and delete paths send the code.
				giftPromtoes.get(i).CartItems.get(k).gifttype = giftPromtoes.get(i).GiftType;
				giftPromtoes.get(i).CartItems.get(k).proCode = giftPromtoes.get(i).ProCode;
			}

		}PromoteModel promoteModel = cartdata.PromoteModel;
		// Without a promotion model the list is cleared, so cartTask hides the gift picker.
		if(promoteModel != null){
			promoteCanUseList = promoteModel.promoteCanUse;
		}else{
			promoteCanUseList = null;
		}
	}
	/**
	 * 刷新总额
	 */
	private void setTotalCount() {
		
		// Only the points total is summed here, as GF times Qty over IsGift 2 rows, e.g. 150
		// points × 2 = 300. The compound addition truncates each double into the int. Money comes
		// from realAmount, not from the rows.
		int Gf = 0;
		for (int i = 0; i < cartItemList.size(); i++) {
			int num = cartItemList.get(i).Qty;
			if(cartItemList.get(i).IsGift == 2){
				double gf = cartItemList.get(i).GF;

				double gfSubtotal = gf * num;
				Gf += gfSubtotal;
			}
		}
		
		// Both positive shows "¥r  g积分", points only shows "g积分", and every other case shows "¥r",
		// which includes "¥0" when both are zero.
		if(realAmount > 0 && Gf > 0){
			tv_totalamount.setText("¥"+realAmount+"  "+Gf+"积分");
		}else if(realAmount == 0 && Gf >0){
			tv_totalamount.setText(Gf + "积分");
		}else if(realAmount > 0 && Gf ==0){
			tv_totalamount.setText("¥"+realAmount);
		}else{
			tv_totalamount.setText("¥"+realAmount);
		}
		tv_totalamount_2.setText(sumAmount+"");
		// Called only when the list has items, so the empty layout is hidden.
		ll_no_pro.setVisibility(View.GONE);// 隐藏购物车为空界面
	}


	/**
	 * Fills gift row i from skuList; the image is made a square one third of the screen width.
	 */
	private void addPromoteViews(View view, final int i) {
		TextView button = (TextView) view.findViewById(R.id.button);  
		ImageView img = (ImageView) view.findViewById(R.id.img);  
		TextView title = (TextView) view.findViewById(R.id.title);  
		title.setText(skuList.get(i).Title);
		String imgurl = skuList.get(i).Pic;
		ViewGroup.LayoutParams imgParams = img.getLayoutParams();
		imgParams.width = Constant.getWidth(getActivity())/3;
		imgParams.height = Constant.getWidth(getActivity())/3;
		img.setLayoutParams(imgParams);
		
		if (!(TextUtils.isEmpty(imgurl))) {
			imgurl = Constant.BindImgurl(imgurl, "_400x400.jpg");
			Glide.with(mContext).load(imgurl)
	        .placeholder(R.drawable.logo_200)
			.crossFade().into(img);
		}
		final int skuid = skuList.get(i).SkuId;
		// Every gift row shares the first usable promotion's code.
		final String prmCode = promoteCanUseList.get(0).PrmCode;
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap asks the server to add one unit of this SKU. Success reloads the cart,
				// which updates the counter; failure shows the server's message.
				String[] name = new String[] { "skuid", "cuscode","prmcode","qty" };
				String qty = 1+"";
				String[] value = new String[] { skuid + "",
						PersonInfo.getPersonInfo().CusCode,prmCode,qty };
				Log.d("url", "fragment3:"+NetURL.url_addToPromote);
				new OkHttpRequest(NetURL.url_addToPromote, mContext,name,value).postResult(new PostResult() {
					@Override
					public void presult(final String result) {
						ResultGson resultbean = JSONHelper.parseObject(result, ResultGson.class);
						// An unparsable reply is ignored without any message.
						if (resultbean == null) return;
						Log.e("onClick", "result--" + result);
						if (resultbean.success) {
							cartTask();
						}else{
							Toast.makeText(mContext, resultbean.msg,500).show();
						}
					}
				});
			}
		});
		

		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ProductDetail.class);
				// skuList is read when tapped, so it uses the list from the most recent reload.
				intent.putExtra("itemid", skuList.get(i).ItemId+"");
				intent.putExtra("isKit", skuList.get(i).Iskit+"");
				intent.putExtra("prmcode", prmCode);

				startActivity(intent);
			}
		});

		
		
	}
	
	/**
	 * 删除商品需要的dialog
	 */
	private void delClickListener(final CartItem item,final int position) {
		// Deletion runs only after OK, and the path depends on IsGift; Cancel just closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.delect_product_hint, null);
		builder.setView(view).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// For IsGift 1 it searches each promotion for an item with the same
						// ItemId. Only a GiftType 1 match posts a removal with that promotion's
						// code, and a match in more than one promotion posts more than one
						// removal.
						if (item.IsGift == 1) {// 买送
							String skuId;

							for (Promtoes promtoe : giftPromtoes) {
								for (int j = 0; j < promtoe.CartItems.size(); j++) {
									if (item.ItemId == promtoe.CartItems.get(j).ItemId) {
										if (promtoe.GiftType == 1) {// 可以删除
											final String prmCode = promtoe.ProCode;
											skuId = item.SkuId + "";

											String[] name = new String[] {
													"skuid", "cuscode",
													"prmcode" };
											String[] value = new String[] {
													skuId,
													PersonInfo
															.getPersonInfo().CusCode,
													prmCode };
											new OkHttpRequest(
													NetURL.url_removePromote,
													mContext, name, value)
													.postResult(new PostResult() {

														@Override
														public void presult(String result) {
															ResultGson gson = JSONHelper.parseObject(
																					result,
																					ResultGson.class);
															if (gson == null) return;
															Log.d("result","result--" + result);
															if (gson.success) {
																cartTask();
															} else {
																MyUtils.toast(gson.msg);
															}
														}
													});// 删除之后需要刷新界面
										}
										// Ends the scan of this promotion after its first ItemId
										// match; the outer loop goes on to the next promotion.
										break;
									}
								}
							}
						} else if (item.IsGift == 2) {
							// An exchange item with a real promotion code is removed through the
							// promotion endpoint; without one it is deleted like a plain item.
							if(!MyUtils.isEmpty(item.proCode)  && !item.proCode.equals("0")){
								delPrmItem(position);
							}else{
								delItem(position);
							}
						}else{//未添优惠活动的删除方式
							delItem(position);
						}

					}
				}).setNegativeButton("取消", null).create().show();
	}

}

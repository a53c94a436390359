/*
 * Shows one product's detail page and lets the user pick a quantity, switch between the product's
 * SKUs, collect, share and add the product to the cart. initData binds the bottom bar; if the
 * network is reachable, DataContent reads itemid, isKit and prmcode from the launching Intent,
 * builds the two snap pages and calls detailTask, whose response is handed to setView, and
 * initEvent wires the bottom bar. setView parses the response into proDetail, decides through flag
 * whether adding to the cart is allowed, fills the top page through setTopPageView, DetailBigImg
 * and setRecycleView, and sets up the bottom tabs. Tapping a SKU rewrites itemid, skuid and isKit
 * and calls detailTask again, so every reload refills the same inflated views from those shared
 * fields. cartItemCount comes from the server's cart info, grows after each successful add, and is
 * drawn on the cart badge by setCartCount.
 */
package com.zentebex.mm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.MainActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.DetailRecyclerViewAdapter;
import com.zentebex.mm.adapter.PicPagerAdapter;
import com.zentebex.mm.bean.AddCartSuitJson;
import com.zentebex.mm.bean.Announcement;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.bean.ProductDetailEntity;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.Skulist;
import com.zentebex.mm.fragment.other.DetailDesc;
import com.zentebex.mm.fragment.other.DetailParameter;
import com.zentebex.mm.fragment.other.DetailReview;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.request.OkHttpRequest.GetResult;
import com.zentebex.mm.request.OkHttpRequest.PostResult;
import com.zentebex.mm.snapscrollview.MProductContentPage;
import com.zentebex.mm.snapscrollview.MProductDetailInfoPage;
import com.zentebex.mm.snapscrollview.MSnapPageLayout;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.DetailShare;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.LocalDisplay;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.utils.RecyclerItemClickListener;
import com.zentebex.mm.utils.RecyclerItemClickListener.OnItemClickListener;
import com.zentebex.mm.view.BadgeView;
import com.zentebex.mm.view.MyRadioButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "CommitTransaction" })
public class ProductDetail extends BaseActivity {

	private List<Fragment> viewFragment;
	// Supplies the promotion title and content and the guarantee image and text read by setView
	// and setTopPageView; starting with an empty instance lets those reads run before any response
	// has carried one.
	Announcement announcement = new Announcement();
	PopupWindow pop;
	private Button btn_addcart;
	// Replaced by the Intent extra in DataContent, where it can become null if the extra is
	// missing, and by the tapped SKU's ItemId on a SKU switch.
	private String itemid = "";
	// Chosen in setView as the SkuId of the first skulist entry whose ItemId matches itemid; if no
	// entry matches, it keeps its earlier value, 0 before any match.
	private int skuid;
	private MyRadioButton rb_collect, rb_share, rb_cart;
	private RecyclerView rv_datail_recyclerview;
	private TextView tv_pronum, sum_price;
	private LinearLayout mLayout, layout_accoumcement;
	private ProductDetailEntity proDetail;
	private TextView proDetailDesc, proDetailReview, proDetailParameter;
	private ViewPager mPager;
	// Set by setView; when false, an add-to-cart click for a non-kit item without a promotion
	// returns before any request is built.
	boolean flag = false;
	private View viewdesc, viewparameter, viewreview;
	private TextView tv_accouncement, otherMsg;
	private String carturl, proUrl, prmCode;
	// Parallel arrays of POST parameter names and values, paired by index and rebuilt on each
	// add-to-cart click.
	private String[] kitName, kitValue;
	// Picks the detail request URL and the shared page URL; it comes from the Intent (0 when the
	// extra is absent) and is later replaced by the tapped SKU's Iskit.
	private int isKit;
	private ViewGroup anim_mask_layout;
	private BadgeView cartCountView;
	// Re-read from the quantity TextView on each quantity touch and add-to-cart click, and reset
	// to 1 when another SKU is tapped.
	private int proQty = 1;

	private MSnapPageLayout snapPageLayout = null;
	private MProductDetailInfoPage topPage = null;
	private MProductContentPage bottomPage = null;
	private View topPageView;
	private View bottomPageView;
	private int cartItemCount = 0;

	@SuppressLint("ClickableViewAccessibility")
	private void initEvent() {

		// One listener serves all three bottom buttons and tells them apart by view identity. It
		// acts once a tap, when the finger lifts. These buttons return false so the view's own
		// touch handling still runs; any other view returns true.
		OnTouchListener l = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				if (v == rb_collect) {
					// Without a login, the user is sent to the login screen and no collect request
					// is made.
					if (!MyUtils.isLogin(mContext)) {
						GoTo.go(mContext, LoginActivity.class);
						MyUtils.toast("未登录");
					} else {
						PersonData persondata = PersonInfo.getPersonInfo();
						// Names and values are paired by position when bindUrlForGet builds the
						// GET query.
						String[] name = { "itemid", "cuscode", "descuscode" };
						String[] value = { itemid, persondata.CusCode, persondata.DesCusCode };
						String url = MyUtils.bindUrlForGet(NetURL.url_addcollect, name, value);
						new OkHttpRequest(url, mContext).getResult(new GetResult() {
							@Override
							public void gresult(String result) {
								if (!TextUtils.isEmpty(result)) {
									ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
									if (rg.success) {
										MyUtils.toast("收藏成功");
										// The button is disabled so the same product cannot be
										// collected twice; a SKU tap re-enables it and restores
										// the uncollected look.
										rb_collect.setEnabled(false);
										rb_collect.setCompoundDrawablesWithIntrinsicBounds(null,
												getResources().getDrawable(R.drawable.detail_collect_true), null, null);
										rb_collect.setTextColor(getResources().getColor(R.color.red_price));
										rb_collect.setText("已收藏");
									}
								}
							}
						});
					}
					return false;
				}
				if (v == rb_share) {
					toshare();
					return false;
				}
				if (v == rb_cart) {
					Intent intent = new Intent(mContext, MainActivity.class);
					// CLEAR_TOP brings an existing MainActivity back to the front and removes the
					// activities above it instead of stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("pagerPosition", 2);
					startActivity(intent);
					return false;
				}
				return true;
			}
		};

		rb_collect.setOnTouchListener(l);
		rb_share.setOnTouchListener(l);
		rb_cart.setOnTouchListener(l);
		btn_addcart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!MyUtils.isLogin(mContext)) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					// tv_pronum is only assigned once setTopPageView has run, so a click before
					// the first load falls back to a quantity of 1.
					if (tv_pronum != null) {
						proQty = Integer.parseInt(tv_pronum.getText().toString());
					} else {
						proQty = 1;
					}
					// Nothing is sent until a product has loaded; the branch is chosen by the
					// loaded entity's IsKit, not by the isKit field.
					if (!TextUtils.isEmpty(itemid) && proDetail != null) {
						switch (proDetail.item.IsKit) {
						case 0:
							// An IsGift 2 item that arrived with a promotion code goes to the
							// promotion URL and carries prmcode; anything else goes to the plain
							// cart URL only when flag is true.
							if (proDetail.item.IsGift == 2 && !TextUtils.isEmpty(prmCode)) {
								kitName = new String[] { "itemid", "skuid", "qty", "cuscode", "prmcode" };
								kitValue = new String[] { itemid, skuid + "", "" + proQty,
										PersonInfo.getPersonInfo().CusCode, prmCode };
								carturl = NetURL.url_addToPromote;
							} else {
								if (flag) {
									kitName = new String[] { "itemid", "skuid", "qty", "cuscode" };
									kitValue = new String[] { itemid, skuid + "", "" + proQty,
											PersonInfo.getPersonInfo().CusCode };
									carturl = NetURL.url_addtocart;
								} else {
									// Leaves with no request and no toast; every case in setView
									// that sets flag to false also sets the button text to 赠品不可购买.
									return;
								}
							}
							MLog.d(ProductDetail.class, "itemid :" + itemid + ";   skuid  : " + skuid + " ;  qty :  "
									+ proQty + "; prmcode:" + prmCode);
							break;
						// A kit is sent as one JSON object: the skulist entry whose ItemId equals
						// the kit's ItemId supplies the main skuid with the chosen quantity, and
						// every other entry becomes a sub-item with its own KitSubQty. For
						// example, entries A (the kit itself), B with KitSubQty 2 and C with 1
						// give itemid A, A's skuid, qty proQty and Kitsubitemlist [B×2, C×1].
						case 1:// 套餐
							carturl = NetURL.url_addtokitcart;
							AddCartSuitJson cartJson = new AddCartSuitJson();
							cartJson.itemid = proDetail.item.ItemId;
							cartJson.qty = proQty;
							List<AddCartSuitJson> suitlist = new ArrayList<AddCartSuitJson>();
							for (Skulist sku : proDetail.skulist) {
								if (sku.ItemId == proDetail.item.ItemId) {
									cartJson.skuid = sku.SkuId;
								} else {
									AddCartSuitJson suitJson = new AddCartSuitJson();
									suitJson.itemid = sku.ItemId;
									suitJson.skuid = sku.SkuId;
									suitJson.qty = sku.KitSubQty;
									suitlist.add(suitJson);
								}
							}
							cartJson.Kitsubitemlist = suitlist;

							String reqJs = JSON.toJSONString(cartJson);
							kitName = new String[] { "CusCode", "jsonarray" };
							kitValue = new String[] { PersonInfo.getPersonInfo().CusCode, reqJs };
							break;
						default:
							break;
						}
						new OkHttpRequest(carturl, mContext, kitName, kitValue).postResult(new PostResult() {
							@Override
							public void presult(String result) {
								Log.e("ProductDetail", "result   " + result);
								if (!TextUtils.isEmpty(result)) {
									ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
									// On success the badge count rises locally by the added
									// quantity instead of fetching the cart again; on failure the
									// server's msg is toasted only when it is non-empty.
									if (rg.success) {
										ImageView goods = new ImageView(mContext);
										goods.setBackgroundResource(R.drawable.product);
										int[] start_location = new int[2];
										btn_addcart.getLocationInWindow(start_location);
										cartItemCount += proQty;
										setCartCount();
									} else {
										if (!TextUtils.isEmpty(rg.msg)) {
											MyUtils.toast(rg.msg);
										}
									}
								}
							}
						});
					}
				}

			}
		});

	}

	// Builds a new full-screen popup on every call, anchored to the bottom of the window through
	// the share button.
	private void toshare() {
		View pop_view = LayoutInflater.from(mContext).inflate(R.layout.detail_share_popwindow, null, false);
		pop = new PopupWindow(pop_view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(rb_share, Gravity.BOTTOM, 0, 0);

		final ImageView share_share_weixi = (ImageView) pop_view.findViewById(R.id.share_share_weixi);
		final ImageView share_weixi_circle = (ImageView) pop_view.findViewById(R.id.share_weixi_circle);
		final ImageView share_qq_circle = (ImageView) pop_view.findViewById(R.id.share_qq_circle);
		final ImageView share_qq = (ImageView) pop_view.findViewById(R.id.share_qq);
		final ImageView share_weibo = (ImageView) pop_view.findViewById(R.id.share_weibo);
		final TextView btn_share_cancel = (TextView) pop_view.findViewById(R.id.share_cancel);
		// Tapping the ll_share area outside the icons closes the popup.
		View layout = pop_view.findViewById(R.id.ll_share);
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		OnTouchListener l = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Unlike the bottom-bar listener, this one returns true for every action other
				// than finger lift, so down and move events are consumed here.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isKit == 0) { // 代表是普通商品
						// The shared link depends on whether the current item is a normal product
						// or a kit, so it is rebuilt on each tap after a SKU switch may have
						// changed isKit.
						proUrl = "http://m.shop.example/p-" + itemid + ".html";
					} else if (isKit == 1) { // 代表是套餐之中的商品
						proUrl = "http://m.shop.example/k-" + itemid + ".html";
					}

					// The flag passed to DetailShare is chosen by which icon was touched, matching
					// views by identity.
					int shareFlag = 0;
					if (v == share_share_weixi) {
						shareFlag = 1;
					}
					if (v == share_weixi_circle) {
						shareFlag = 2;
					}
					if (v == share_qq_circle) {
						shareFlag = 3;
					}
					if (v == share_qq) {
						shareFlag = 4;
					}
					if (v == share_weibo) {
						shareFlag = 5;
					}
					new DetailShare(mContext).share(shareFlag, proDetail.item, proUrl);

					if (v == btn_share_cancel) {
						pop.dismiss();
					}

					return false;
				}

				return true;
			}
		};

		share_share_weixi.setOnTouchListener(l);
		share_weixi_circle.setOnTouchListener(l);
		share_qq_circle.setOnTouchListener(l);
		share_qq.setOnTouchListener(l);
		share_weibo.setOnTouchListener(l);
		btn_share_cancel.setOnTouchListener(l);

	}

	@Override
	public void onClick(View v) {
	}

	private void DataContent() {
		Intent intent = getIntent();
		itemid = intent.getStringExtra("itemid");
		// A missing isKit extra means 0; a present but non-numeric one makes parseInt throw.
		isKit = intent.getStringExtra("isKit") == null ? 0 : Integer.parseInt(intent.getStringExtra("isKit"));
		prmCode = intent.getStringExtra("prmcode") == null ? "" : intent.getStringExtra("prmcode");

		Log.d("ProductDetail", "itemid--" + itemid + "；isKit--" + isKit + "；prmCode--" + prmCode);

		// With no itemid, nothing is built or requested and the page stays empty.
		if (!TextUtils.isEmpty(itemid)) {
			getView(R.id.view);
			// The badge is attached to the cart button here, before any cart-count response can
			// reach setCartCount.
			cartCountView = new BadgeView(mContext, rb_cart);

			snapPageLayout = getView(R.id.mSnapLayout);
			topPage = new MProductDetailInfoPage(this, getLayoutInflater().inflate(R.layout.detail_product_content_page1, null));
			bottomPage = new MProductContentPage(this, getLayoutInflater().inflate(R.layout.detail_product_content_page2, null));

			// Both pages are inflated once; their root views are kept and refilled on every reload
			// instead of being inflated again.
			snapPageLayout.setSnapPages(topPage, bottomPage);
			topPageView = topPage.getRootView();
			bottomPageView = bottomPage.getRootView();
			detailTask();
		}
	}

	// 根据不同的商品类型,存放路径不同
	private void detailTask() {
		String requestUrl = null;

		// Values 1 and 2 both use the kit URL without prmcode; any other value leaves requestUrl
		// null. For example, isKit 0, itemid 123 and an empty prmCode give url_itemDetail +
		// "?itemid=123&prmcode=".
		switch (isKit) {
		case 0:
			requestUrl = NetURL.url_itemDetail + "?itemid=" + itemid + "&prmcode=" + prmCode;
			Log.e("ProductDetail", "requestUrl---" + requestUrl);
			break;
		case 1:
			requestUrl = NetURL.url_itemGetKitItem + "?itemid=" + itemid;
			break;
		case 2:
			requestUrl = NetURL.url_itemGetKitItem + "?itemid=" + itemid;
			break;
		}
		Log.d("ProductDetail", "requestUrl--" + requestUrl + "                           itemid=" + itemid);
		new OkHttpRequest(requestUrl, mContext).getResult(new GetResult() {
			@Override
			public void gresult(String result) {
				// An empty response leaves the page exactly as it was.
				if (!TextUtils.isEmpty(result)) {
					setView(result);
				}
			}
		});
	}

	private void setView(String result) {
		ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);

		// Nothing on the page changes when the response has no data.
		if (!TextUtils.isEmpty(gson.data)) {

			// The cart count is fetched again on every load, SKU switches included, and replaces
			// any count kept locally.
			if (MyUtils.isLogin(mContext)) {
				new OkHttpRequest(NetURL.url_getcartinfo, mContext, new String[] { "cuscode" }, new String[] { PersonInfo.getPersonInfo().CusCode }).postResult(new PostResult() {
					@Override
					public void presult(String result) {
						ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
						if (rg == null) return;
						if (rg.success) {
							if (rg.other != null) {
								// other carries the cart's item count as a decimal string.
								cartItemCount = Integer.parseInt(rg.other);
								setCartCount();
							}
						}
					}
				});
			}

			proDetail = JSONHelper.parseObject(gson.data, ProductDetailEntity.class);
			if (proDetail != null) {
				// The SKU is matched by comparing itemid with each entry's ItemId as text, and the
				// first match wins.
				for (int i = 0; i < proDetail.skulist.size(); i++) {
					if (itemid.equals(proDetail.skulist.get(i).ItemId + "")) {
						skuid = proDetail.skulist.get(i).SkuId;
						break;
					}
				}

				// Buying is blocked for IsGift 1, allowed when SalePrice is empty, and for a zero
				// price allowed only when IsGift is 2; any non-zero price is allowed. For example,
				// SalePrice "0.00" with IsGift 0 blocks buying, while "0.00" with IsGift 2 allows
				// it.
				if (proDetail.item.IsGift == 1) {
					flag = false;
					btn_addcart.setText("赠品不可购买");

				} else {

					if (TextUtils.isEmpty(proDetail.item.SalePrice)) {
						flag = true;
						btn_addcart.setText("加入购物车");

					} else {
						if (MyUtils.DecimalFormatPrice(proDetail.item.SalePrice) == 0.00) {
							if (proDetail.item.IsGift == 2) {
								flag = true;
								btn_addcart.setText("加入购物车");
							} else {
								btn_addcart.setText("赠品不可购买");
								flag = false;
							}
						} else {
							flag = true;
							btn_addcart.setText("加入购物车");
						}
					}
				}

				// When other is empty, the announcement from the previous load (at first an empty
				// one) stays in use.
				if (!TextUtils.isEmpty(gson.other)) {
					announcement = JSONHelper.parseObject(gson.other, Announcement.class);
				}

				// Runs after the announcement is parsed, because setTopPageView reads its
				// guarantee image and text; it also assigns tv_pronum and sum_price, which the
				// quantity and add-to-cart handlers rely on.
				setTopPageView(topPageView);
				otherMsg = (TextView) topPageView.findViewById(R.id.otherMsg);
				layout_accoumcement = (LinearLayout) topPageView.findViewById(R.id.layout_accoumcement);
				tv_accouncement = (TextView) topPageView.findViewById(R.id.accouncement);
				tv_accouncement.setText(announcement.promotetitle);
				if (TextUtils.isEmpty(announcement.promotecontent)) {
					layout_accoumcement.setVisibility(View.GONE);
				} else {
					layout_accoumcement.setVisibility(View.VISIBLE);
					otherMsg.setText(announcement.promotecontent);
				}

				// The pager and the dot layout must be found before DetailBigImg and
				// setRecycleView use them; the page listener reads mLayout only when a page is
				// selected, after this assignment.
				rv_datail_recyclerview = (RecyclerView) topPageView.findViewById(R.id.rv_datail_recyclerview);
				mPager = (ViewPager) topPageView.findViewById(R.id.detail_pager);
				pagerListener();
				mLayout = (LinearLayout) topPageView.findViewById(R.id.dot_layout);

				DetailBigImg();
				setRecycleView();

				proDetailDesc = (TextView) bottomPageView.findViewById(R.id.proDetailDesc);
				proDetailReview = (TextView) bottomPageView.findViewById(R.id.proDetailReview);
				proDetailParameter = (TextView) bottomPageView.findViewById(R.id.proDetailParameter);

				viewdesc = bottomPageView.findViewById(R.id.view_desc);
				viewparameter = bottomPageView.findViewById(R.id.view_parameter);
				viewreview = bottomPageView.findViewById(R.id.view_review);
				// Each load shows the description tab first; the tab colours are reset separately,
				// by selectDescTab on a SKU tap.
				FragmentTransaction ft = getFragmentManager().beginTransaction();

				String appdesc = null;
				if (proDetail.desc != null) {
					appdesc = proDetail.desc.AppDesc;
				}

				// appdesc stays null when the entity has no desc block, and DetailDesc receives
				// that null.
				DetailDesc descFragment = new DetailDesc(appdesc);
				ft.replace(R.id.detailBottomLayout, descFragment);
				ft.commit();

				// Each tab puts a fresh fragment into detailBottomLayout and reads proDetail when
				// clicked, so after a SKU switch it shows the product loaded most recently.
				OnClickListener tabClick = new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.proDetailDesc:
							selectDescTab();
							String appdesc = null;
							if (proDetail.desc != null) {
								appdesc = proDetail.desc.AppDesc;
							}
							getFragmentManager().beginTransaction().replace(R.id.detailBottomLayout, new DetailDesc(appdesc)).commit();
							break;
						case R.id.proDetailParameter:
							selectParameterTab();
							getFragmentManager().beginTransaction().replace(R.id.detailBottomLayout, new DetailParameter(proDetail.Skupro)).commit();
							break;
						case R.id.proDetailReview:
							selectReviewTab();
							getFragmentManager().beginTransaction()
									.replace(R.id.detailBottomLayout, new DetailReview(proDetail.item.ItemId, proDetail.item.SpuId)).commit();
							break;
						}
					}
				};

				proDetailDesc.setOnClickListener(tabClick);
				proDetailParameter.setOnClickListener(tabClick);
				proDetailReview.setOnClickListener(tabClick);
			}
		}
	}

	public void setDrawableLeft(int drawId, TextView tv) {
		Drawable drawable = getResources().getDrawable(drawId);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	private void qtyListener(final ImageView iv_sub, final ImageView iv_add, final TextView tv_pronum) {
		OnTouchListener l = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The current quantity is read back from the TextView, so the text there, not
				// proQty, is the source of truth between touches.
				proQty = Integer.parseInt(tv_pronum.getText().toString());
				if (v == iv_sub) {
					// Quantity never drops below 1; at 1 the minus icon switches to its disabled
					// image and the count stays.
					if (proQty > 1) {
						proQty -= 1;
						iv_sub.setImageResource(R.drawable.sub);
						
						if (proDetail.item.IsGift == 2) {
							// The total is the unit amount times the quantity: GF with 积分 for
							// IsGift 2, otherwise the sale price with ¥. For example, a price of
							// 25 and a quantity of 3 show ¥75 after formatnum.
							sum_price.setText(MyUtils.formatnum(proDetail.item.GF * proQty) + "积分");
						} else {
							sum_price.setText("¥" + MyUtils.formatnum(MyUtils.decimalIntPrice(proDetail.item.SalePrice) * proQty));
						}
						
					} else { 
						iv_sub.setImageResource(R.drawable.sub_cannot_press);
					}
					tv_pronum.setText(String.valueOf(proQty));
					return false;
				}

				if (v == iv_add) {
					proQty += 1;
					if (proQty > 1) {
						iv_sub.setImageResource(R.drawable.sub);

						if (proDetail.item.IsGift == 2) {
							sum_price.setText(MyUtils.formatnum(proDetail.item.GF * proQty) + "积分");
						} else {
							sum_price.setText("¥" + MyUtils.formatnum(MyUtils.DecimalFormatPrice(proDetail.item.SalePrice) * proQty));
						}
					}
					tv_pronum.setText(String.valueOf(proQty));
					return false;
				}
				return true;
			}
		};

		iv_sub.setOnTouchListener(l);
		iv_add.setOnTouchListener(l);
	}

	private void pagerListener() {
		mPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mLayout.getChildCount(); i++) {
					// Only the dot whose index equals the selected page is enabled, which gives it
					// the active look.
					mLayout.getChildAt(i).setEnabled(i == position);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Asks the ancestors not to intercept touches while the image pager scrolls, so
				// the snap layout does not take a horizontal swipe as a page snap.
				mPager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 底部点击事件一
	 */
	private void selectDescTab() {
		setBottomTab(proDetailDesc, R.color.theme_color);
		setBottomTab(proDetailReview, R.color.text_black_222);
		setBottomTab(proDetailParameter, R.color.text_black_222);

		setBottomTabLine(viewdesc, true);
		setBottomTabLine(viewparameter, false);
		setBottomTabLine(viewreview, false);
	}

	/**
	 * 底部点击事件二
	 */
	private void selectParameterTab() {
		setBottomTab(proDetailParameter, R.color.theme_color);
		setBottomTab(proDetailDesc, R.color.text_black_222);
		setBottomTab(proDetailReview, R.color.text_black_222);
		setBottomTabLine(viewdesc, false);
		setBottomTabLine(viewparameter, true);
		setBottomTabLine(viewreview, false);
	}

	/**
	 * 底部点击事件三
	 */
	private void selectReviewTab() {
		setBottomTab(proDetailReview, R.color.theme_color);
		setBottomTab(proDetailDesc, R.color.text_black_222);
		setBottomTab(proDetailParameter, R.color.text_black_222);
		setBottomTabLine(viewdesc, false);
		setBottomTabLine(viewparameter, false);
		setBottomTabLine(viewreview, true);
	}

	/**
	 * 底部按钮颜色变化
	 */
	private void setBottomTab(TextView tv, int textColor) {
		tv.setTextColor(getResources().getColor(textColor));
	}

	/**
	 * 底部按钮下划线控制
	 */
	private void setBottomTabLine(View v, boolean isVisible) {
		if (isVisible) {
			v.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps each underline's space, so the tab labels do not
			// shift when the selection changes.
			v.setVisibility(View.INVISIBLE);
		}
	}

	private RecyclerItemClickListener skuClickListener;

	public void setRecycleView() {
		DetailRecyclerViewAdapter recyAdapter = new DetailRecyclerViewAdapter(mContext, proDetail.skulist, itemid);
		LinearLayoutManager llm = new LinearLayoutManager(mContext);
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);

		rv_datail_recyclerview.setLayoutManager(llm);
		LayoutParams params = rv_datail_recyclerview.getLayoutParams();
		LocalDisplay.init(mContext);
		// The list spans the screen width minus 20 dp; its height is 20% of the screen width plus
		// 120 px, for example 216 + 120 = 336 px on a 1080 px wide screen.
		params.width = Constant.getWidth(mContext) - LocalDisplay.dp2px(20);
		params.height = (int) (Constant.getWidth(mContext) * 0.2) + 120;
		rv_datail_recyclerview.setLayoutParams(params);
		rv_datail_recyclerview.setAdapter(recyAdapter);
		// Each reload calls this again on the same view, so the previous load's listener goes.
		if (skuClickListener != null) rv_datail_recyclerview.removeOnItemTouchListener(skuClickListener);
		rv_datail_recyclerview.addOnItemTouchListener(skuClickListener = new RecyclerItemClickListener(mContext, rv_datail_recyclerview, new OnItemClickListener() {
			@Override
			public void onItemLongClick(View view, int position) {
			}

			@Override
			public void onItemClick(View view, int position) {
				// A tap on a SKU scrolls back to the top and restores the uncollected collect
				// button, since the newly loaded SKU's collect state is not known.
				topPageView.scrollTo(0, 0);

				rb_collect.setEnabled(true);
				rb_collect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.detail_collect_false), null, null);
				rb_collect.setTextColor(Color.parseColor("#ffffff"));
				rb_collect.setText("收藏");

				selectDescTab();
				// skuid, isKit and itemid are replaced before detailTask runs, because the request
				// URL and the later skuid matching in setView read them.
				skuid = proDetail.skulist.get(position).SkuId;
				isKit = proDetail.skulist.get(position).Iskit;
				itemid = String.valueOf(proDetail.skulist.get(position).ItemId);
				Log.d("ProductD", "itemid---" + itemid);
				proQty = 1;
				tv_pronum.setText(proQty + "");
				detailTask();
			}
		}));
	}

	private void setTopPageView(View topPageView) {
		TextView tv_title = (TextView) topPageView.findViewById(R.id.detail_title);
		tv_title.setText(proDetail.item.Title);
		TextView tv_price = (TextView) topPageView.findViewById(R.id.detail_price);
		TextView tv_marketprice = (TextView) topPageView.findViewById(R.id.detail_marketPrice);
		TextView tv_discount = (TextView) topPageView.findViewById(R.id.tv_discount);
		
		if (proDetail.item.IsGift == 2) {
			tv_price.setText(proDetail.item.GF + "积分");
			tv_marketprice.setVisibility(View.GONE);
			tv_discount.setVisibility(View.GONE);
		} else {
			tv_price.setText("¥" + MyUtils.decimalIntPrice(proDetail.item.SalePrice));
			// Market price and discount are hidden when the market price equals the sale price;
			// both strings are compared as text.
			if (proDetail.item.MarketPrice.equals(proDetail.item.SalePrice)) {
				tv_marketprice.setVisibility(View.GONE);
				tv_discount.setVisibility(View.GONE);
			} else {

				tv_marketprice.setVisibility(View.VISIBLE);
				tv_discount.setVisibility(View.VISIBLE);
			}

		}

		if (MyUtils.DecimalFormatPrice(proDetail.item.MarketPrice) != 0.00) {
			// The discount is the sale price over the market price times 10, rounded half up to
			// two places. For example, 59 over 99 gives 5.9595…, shown as 5.96折.
			float dis = (float) (MyUtils.DecimalFormatPrice(proDetail.item.SalePrice) / MyUtils.DecimalFormatPrice(proDetail.item.MarketPrice) * 10);

			// A zero ratio, such as a zero sale price, hides the discount but keeps its space.
			if (dis != 0.0) {

				// The float goes through its decimal string, so rounding works on the printed
				// value rather than on the float's exact binary value.
				BigDecimal discount = new BigDecimal(dis + "");// 要四舍五入的数字
				tv_discount.setText(discount.setScale(2, BigDecimal.ROUND_HALF_UP) + "折");// 保留两位小数
				tv_marketprice.setText("¥" + MyUtils.formatnum(proDetail.item.MarketPrice));

				tv_marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				tv_discount.setVisibility(View.INVISIBLE);
			}
		}

		TextView tv_SellPoint = (TextView) topPageView.findViewById(R.id.tv_SellPoint);
		tv_SellPoint.setText(proDetail.item.SellPoint);

		TextView ProductionDate = (TextView) topPageView.findViewById(R.id.ProductionDate);
		ImageView img_production = (ImageView) topPageView.findViewById(R.id.img_production);
		if (!TextUtils.isEmpty(announcement.promiceimg)) {
			// Glide is only started while the activity is not finishing.
			if (!((Activity) mContext).isFinishing()) {
				Glide.with(mContext).load(announcement.promiceimg).into(img_production);
			}
		}
		ProductionDate.setText(announcement.promiceconten);

		tv_pronum = (TextView) topPageView.findViewById(R.id.tv_pronum);
		sum_price = (TextView) topPageView.findViewById(R.id.sum_price);
		// The initial total is for a quantity of 1.
		if (proDetail.item.IsGift == 2) {
			sum_price.setText(MyUtils.formatnum(proDetail.item.GF) + "积分");
		} else {
			sum_price.setText("¥" + MyUtils.decimalIntPrice(proDetail.item.SalePrice));
		}

		ImageView iv_sub = (ImageView) topPageView.findViewById(R.id.iv_sub);
		ImageView iv_add = (ImageView) topPageView.findViewById(R.id.iv_add);

		// setOnTouchListener replaces any earlier listener, so reloads do not stack quantity
		// handlers on the same views.
		qtyListener(iv_sub, iv_add, tv_pronum);
	}

	private void DetailBigImg() {
		PicPagerAdapter picAdapter = new PicPagerAdapter(proDetail.PicList, mContext);
		// Keeps up to three pages on each side of the current one alive, so nearby images are not
		// rebuilt when swiping.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(picAdapter);

		int width = Constant.getWidth(mContext);
		LayoutParams lp = mPager.getLayoutParams();
		lp.width = width;
		// The pager is screen-wide with a 4:3 aspect ratio, for example 1080 × 810 px.
		lp.height = width * 3 / 4;
		mPager.setLayoutParams(lp);

		MyUtils util = new MyUtils();
		util.initDots(proDetail.PicList, mContext, mLayout);
		for (int i = 0; i < mLayout.getChildCount(); i++) {
			// Only the first dot starts enabled, matching the pager's first page.
			if (i == 0) {
				mLayout.getChildAt(i).setEnabled(true);
			} else {
				mLayout.getChildAt(i).setEnabled(false);
			}
		}
	}

	@Override
	protected void initData() {
		tv_headName.setText("商品详情");
		rb_collect = getView(R.id.rb_collect);
		rb_share = getView(R.id.rb_share);
		rb_cart = getView(R.id.rb_cart);
		btn_addcart = getView(R.id.btn_addcart);
		// Without network access the page is neither loaded nor wired, so the bottom bar has no
		// listeners.
		if (MyUtils.isAccessNetwork(mContext)) {
			DataContent();
			initEvent();
		}

	}

	private void setCartCount() {
		cartCountView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.cart_num_dot_scale));
		if (cartCountView != null) {
			// A count of 0 hides the badge; above 99 it shows "..."; two-digit counts get padding
			// 3 instead of 5 so the text fits. For example, 12 shows "12" with padding 3.
			if (cartItemCount == 0) {
				cartCountView.hide();
			} else {
				if (cartItemCount > 99) {
					cartCountView.setText("...");
				} else {
					cartCountView.setText(cartItemCount + "");
				}

				if (cartItemCount > 9) {
					cartCountView.setPading(3);
				} else {
					cartCountView.setPading(5);
				}
				cartCountView.show();
			}
		}
	}

	@Override
	protected int setContentId() {
		return R.layout.activity_product_detail;
	}

	@Override
	protected void onDestroy() {
		// System.gc only asks the runtime for a collection; it is not guaranteed to run one.
		System.gc();
		super.onDestroy();
	}

	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		int x = location[0] + 70;
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
		rb_cart.getLocationInWindow(end_location);// 购物车图标的位置

		int ww = (int) btn_addcart.getX();
		int w = ww / 3 - 20;
		int offsetX = 0 - start_location[0] + 40;// 计算被点击商品的坐标与目标位置（购物车图标）的距离偏移量
		int offsetY = end_location[1] - start_location[1];

		TranslateAnimation translateAnimationX0 = new TranslateAnimation(0, -w / 2, 0, 0);
		translateAnimationX0.setInterpolator(new AccelerateInterpolator());
		translateAnimationX0.setRepeatCount(0);
		translateAnimationX0.setDuration(300);

		TranslateAnimation translateAnimationY0 = new TranslateAnimation(0, 0, 0, -200);
		translateAnimationY0.setInterpolator(new LinearInterpolator());
		translateAnimationY0.setRepeatCount(0);
		translateAnimationY0.setDuration(300);

		TranslateAnimation translateAnimationYY = new TranslateAnimation(0, 0, 0, 200);
		translateAnimationYY.setInterpolator(new AccelerateInterpolator());
		translateAnimationYY.setRepeatCount(0);
		translateAnimationYY.setStartOffset(400);
		translateAnimationYY.setDuration(350);

		RotateAnimation rotateAnimation = new RotateAnimation(0, -360, 0, 0);
		rotateAnimation.setRepeatCount(0);

		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationX0);
		set.addAnimation(translateAnimationY0);
		set.addAnimation(translateAnimationYY);
		set.setDuration(700);
		view.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
	}

}

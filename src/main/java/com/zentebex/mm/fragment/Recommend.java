/*
 * Fragment that builds the home recommendation screen: a list whose header holds a category grid,
 * a cycling banner pager and four promo images, followed by CMS sections. Data loads as a chain:
 * categories, then banners and promo images, then CMS sections. Each step first reads a cached
 * JSON string from DBManager keyed by its URL, goes to the network only when that string is empty,
 * and stores the response before parsing it. Each step starts the next only when its parse
 * succeeds. Pull-to-refresh deletes the three cache entries, clears Glide's caches and restarts
 * the chain, while a scan button routes the scanned text to one of two lookup requests.
 */
package com.zentebex.mm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.CaptureActivity;
import com.zentebex.mm.DefaultRefresh;
import com.zentebex.mm.IDefaultRefresh;
import com.zentebex.mm.MainActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.ProductDetail;
import com.zentebex.mm.activity.SubjectActivity;
import com.zentebex.mm.adapter.HomeAdapter;
import com.zentebex.mm.adapter.RecommendGridViewBaseAdapter;
import com.zentebex.mm.bean.Banner;
import com.zentebex.mm.bean.CmsData;
import com.zentebex.mm.bean.HomeAdData;
import com.zentebex.mm.bean.HomeCMSItemList;
import com.zentebex.mm.bean.Nav;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.db.DBManager;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.OtherToGo;
import com.zentebex.mm.utils.StatusBarSet;
import com.zentebex.mm.view.MyADViewPager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页--推荐界面 类
 */
@SuppressLint("NewApi")
public class Recommend extends BaseFragment {
	/**
	 * Filled by setAdData from the ad payload; setHeadPager turns each entry's Img into one pager
	 * page.
	 */
	private List<Banner> bannerList;// banner图
	private List<Nav> navlist;// nav分类
	/**
	 * Up to four promo entries: index 0 goes to iv_image_up, 1 to iv_image_left1, 2 to
	 * iv_image_left2 and 3 to iv_image_right.
	 */
	private List<Banner> imgAdExtensionItemList;//四图cms
	List<List<HomeCMSItemList>> list;

	// 广告栏
	private MyADViewPager adPager;

	/**
	 * Carries headView as its header row and, once setData runs, a HomeAdapter over cmsList.
	 */
	private ListView lv_recomment;
	/** 头视图布局 **/
	private View headView;

	/** 4映射控件 **/
	private ImageView iv_leftImage, iv_image_up, iv_image_left1, iv_image_left2, iv_image_right;
	private GridView gridView;
	private RecommendGridViewBaseAdapter gridViewAdapter;

	/**
	 * Parsed CMS sections; the header pager and promo images are only set up when this parses to a
	 * non-null list.
	 */
	private List<CmsData> cmsList;

	/**
	 * Cache of raw JSON responses keyed by request URL; the code treats an empty query result as a
	 * miss.
	 */
	private DBManager db;
	/**
	 * Set by the scroll listener in goTop: true while the first visible row index is above 2.
	 */
	private boolean boo_topImg = false;

	/**
	 * Banner pages for adPager, cleared and rebuilt on every setHeadPager call.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private LayoutInflater layinflater;

	/**
	 * Created in imgPageSetting and handed to adPager in setHeadPager, so imgPageSetting must run
	 * first.
	 */
	private MyADViewPager.ImageCycleViewListener cyclelistener;

   
	@Override
	public void createView() {
		// layinflater is needed by inflateView, so it must be set before any banner page is built.
		Log.e("Recommend", "createView");
		if (getActivity() != null) {
			layinflater = LayoutInflater.from(getActivity());
		}
		
		new StatusBarSet(getActivity()).setStatusBarColor(Color.WHITE);
		
		// The scanner is started with request code 1, which is the code onActivityResult checks
		// for.
		iv_leftImage = (ImageView) getActivity().findViewById(R.id.imgback);
		iv_leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), CaptureActivity.class).putExtra("flag", "1"), 1);				
			}
		});
		db = new DBManager(getActivity());
		lv_recomment = getView(R.id.lv_homeRecomment);

		// Must run before requestData(). showNav() sets the adapter on gridView, and the four
		// images are loaded into views that exist only after this call.
		addHeadViewLayout();

		// Starts the load chain; on a warm cache the whole chain runs synchronously here.
		requestData();

		goTop();
		
		refreshView();

	}

	/**
	 * 请求数据
	 */
	private void requestData() {

		// 获取分类的数据
		setCategoryImg();
	}

	/**
	 * 获取并设置分类
	 */
	private void setCategoryImg() {

		// Cache-first: a stored response skips the network entirely.
		String homenav = db.query(NetURL.url_homenav);
		MLog.e(Recommend.class, "--" + homenav);
		if (!TextUtils.isEmpty(homenav)) {
			showNav(homenav);
		} else {
			requestNavData();
		}

	}

	/**
	 * 请求nav的数据
	 */
	private void requestNavData() {
		// An empty response stores nothing and stops the chain, so banners and CMS sections are
		// not loaded either.
		OkHttpRequest request = new OkHttpRequest(NetURL.url_homenav, getActivity());
		request.getResult(new OkHttpRequest.GetResult() {

			@Override
			public void gresult(String result) {
				if (!TextUtils.isEmpty(result)) {
					MLog.e(Recommend.class, "-" + result);
					// Stored before parsing, so the next createView reads it from the cache
					// instead of the network.
					db.insertData(NetURL.url_homenav, result);
					showNav(result);
				}

			}
		});
	}

	/**
	 * 解析nav数据
	 * 
	 * @param result
	 */
	private void showNav(String result) {
		// Only a successful, non-empty payload rebuilds the grid adapter and moves on to the
		// banner step.
		ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
		if (gson.success && gson.data != null) {
			navlist = JSONHelper.parseCollection(gson.data, Nav.class);
			gridViewAdapter = new RecommendGridViewBaseAdapter(navlist, mContext);
			gridView.setAdapter(gridViewAdapter);

			requestBannerData();
		}
	}

	/**
	 * 请求banner的数据
	 */
	private void requestBannerData() {
		// Same cache-first pattern as the category step, keyed by the ad URL.
		String result = db.query(NetURL.url_ad);
		MLog.d(Recommend.class, "result---url_ad----" + result);
		if (!TextUtils.isEmpty(result)) {
			setAdData(result);
		} else {
			OkHttpRequest request = new OkHttpRequest(NetURL.url_ad, getActivity(), false);
			request.getResult(new OkHttpRequest.GetResult() {

				@Override
				public void gresult(String result) {
					if (!TextUtils.isEmpty(result)) {
						db.insertData(NetURL.url_ad, result);
						setAdData(result);
					}

				}
			});
		}
	}

	/**
	 * 解析banner数据
	 * 
	 * @param result
	 */
	private void setAdData(String result) {
		MLog.d(Recommend.class, "result-------" + result);
		ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
		if (gson.success && gson.data != null) {
			HomeAdData adData = new HomeAdData();
			// The freshly constructed HomeAdData is replaced at once by the parse result, which
			// may be null.
			adData = JSONHelper.parseObject(gson.data, HomeAdData.class);
			if (adData == null) return;
			bannerList = adData.ImgAdItemListBanner;
			imgAdExtensionItemList = adData.ImgAdExtensionItemList;
			// The CMS step runs only after both banner and promo lists are assigned, since setData
			// reads them.
			requestCMSData();
		}
	}

	/**
	 * 请求CMS数据
	 */
	private void requestCMSData() {
		String result = db.query(NetURL.url_cms);
		if (!TextUtils.isEmpty(result)) {
			setData(result);
		} else {
			itemDataRequest();
		}

	}

	/**
	 * 请求数据
	 */
	private void itemDataRequest() {
		OkHttpRequest request = new OkHttpRequest(NetURL.url_cms, getActivity(), false);
		request.getResult(new OkHttpRequest.GetResult() {

			@Override
			public void gresult(String result) {
				if (!TextUtils.isEmpty(result)) {
					db.insertData(NetURL.url_cms, result);
					setData(result);
				}

			}
		});
	}

	/**
	 * 设置数据
	 * 
	 * @param result
	 */
	private void setData(String result) {
		// Builds the rest of the header and the list from the CMS payload; runs again on every
		// refresh.
		ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
		if (gson.success && gson.data != null) {
			cmsList = JSONHelper.parseCollection(gson.data, CmsData.class);
			if (cmsList != null) {
				// addHeadView makes a new MyADViewPager and listener, and setHeadPager then fills
				// that pager, so the two calls must stay in this order.
				addHeadView();
				setHeadPager();

				if (imgAdExtensionItemList != null) {
					for (int i = 0; i < imgAdExtensionItemList.size(); i++) {
						String imgurl = null;
						ImageView iv = null;
						// Example: with five promo entries, index 4 matches no case, imgurl stays
						// null and nothing is loaded.
						switch (i) {
						case 0:
							imgurl = imgAdExtensionItemList.get(i).Img;
							iv = iv_image_up;
							break;
						case 1:
							imgurl = imgAdExtensionItemList.get(i).Img;
							iv = iv_image_left1;
							break;
						case 2:
							imgurl = imgAdExtensionItemList.get(i).Img;
							iv = iv_image_left2;
							break;
						case 3:
							imgurl = imgAdExtensionItemList.get(i).Img;
							iv = iv_image_right;
							break;
						}
						if (!TextUtils.isEmpty(imgurl)) {
							Glide.with(getActivity()).load(imgurl).placeholder(R.drawable.logo_200).crossFade().into(iv);
						}
					}
				}
				// 图片底下广告;
				View.OnClickListener imageClick = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A slot past the end of a short list has no entry and does nothing.
						if (imgAdExtensionItemList != null) {
							switch (v.getId()) {
							case R.id.iv_image_up:
								if (imgAdExtensionItemList.size() > 0) new OtherToGo(getActivity()).tg(imgAdExtensionItemList.get(0).Url, imgAdExtensionItemList.get(0).Title);
								
								break;
							case R.id.iv_image_left1:
								if (imgAdExtensionItemList.size() > 1) new OtherToGo(getActivity()).tg(imgAdExtensionItemList.get(1).Url, imgAdExtensionItemList.get(1).Title);
							
								break;
							case R.id.iv_image_left2:
								if (imgAdExtensionItemList.size() > 2) new OtherToGo(getActivity()).tg(imgAdExtensionItemList.get(2).Url, imgAdExtensionItemList.get(2).Title);
								break;
							case R.id.iv_image_right:
								if (imgAdExtensionItemList.size() > 3) new OtherToGo(getActivity()).tg(imgAdExtensionItemList.get(3).Url, imgAdExtensionItemList.get(3).Title);
								break;

							}
						}
						
					}
				};
				iv_image_up.setOnClickListener(imageClick);
				iv_image_left1.setOnClickListener(imageClick);
				iv_image_left2.setOnClickListener(imageClick);
				iv_image_right.setOnClickListener(imageClick);

				// Set after addHeaderView, so the header stays above the CMS rows.
				HomeAdapter adapter = new HomeAdapter(mContext, cmsList, R.layout.home_adapter_item);
				lv_recomment.setAdapter(adapter);
			}
		}
	}

	/**
	 * 头视图布局
	 */
	private void addHeadViewLayout() {
		// Inflated with no parent; the list attaches it as a header.
		headView = LayoutInflater.from(mContext).inflate(R.layout.m_linearlayout, null);
		gridView = (GridView) headView.findViewById(R.id.gridView1);

		/** 4张图控件 **/
		iv_image_up = (ImageView) headView.findViewById(R.id.iv_image_up);
		iv_image_left1 = (ImageView) headView.findViewById(R.id.iv_image_left1);
		iv_image_left2 = (ImageView) headView.findViewById(R.id.iv_image_left2);
		iv_image_right = (ImageView) headView.findViewById(R.id.iv_image_right);

		// The header is added before setData sets any adapter on the list.
		lv_recomment.addHeaderView(headView);
	}

	/**
	 * 添加 头视图，含轮播，分类及4个活动
	 */
	private void addHeadView() {
		imgPageSetting();
	}

	/**
	 * Pads the page list with a copy of the last banner in front and the first at the end: banners
	 * A, B, C give pages C, A, B, C, A.
	 */
	private void setHeadPager() {
		views.clear();
		/** 头视图轮播图下载 **/
		if (bannerList.size() != 0) {
			views.add(inflateView(bannerList.get(bannerList.size() - 1).Img));
			for (int i = 0; i < bannerList.size(); i++) {
				views.add(inflateView(bannerList.get(i).Img));
			}
			views.add(inflateView(bannerList.get(0).Img));
			// adPager is set by addHeadView just before this in setData.
			if (adPager != null) {
				adPager.setData(views, bannerList, cyclelistener);
			}

		}
	}

	/**
	 * 头视图轮播图各个参数的设置
	 */
	private void imgPageSetting() {
		// The pager view is placed inside the header's layout container.
		LinearLayout headViewPage = (LinearLayout) headView.findViewById(R.id.layout);
		adPager = new MyADViewPager(getActivity(), headViewPage);
		adPager.createADView();
		adPager.setCycle(true);
		adPager.setWheel(true);
		adPager.setTime(2000);
		adPager.setIndicatorCenter();
		// The pull-to-refresh horizontal-move setting follows whether the pager auto-scrolls.
		if (adPager.isWheel()) {
			ptrFrameLayout.disableWhenHorizontalMove(false);
		} else {
			ptrFrameLayout.disableWhenHorizontalMove(true);
		}
		cyclelistener = new MyADViewPager.ImageCycleViewListener() {
			@Override
			public void onImageClick(Banner info, int postion, View imageView) {
				String bannerurl = info.Url;
				// Without a network the banner tap only shows a toast; with one, an empty Url is
				// ignored.
				if (MyUtils.isAccessNetwork(getActivity())) {
					if (!TextUtils.isEmpty(bannerurl)) {
						new OtherToGo(mContext).tg(bannerurl, info.Title);
					}
				} else {
					MyUtils.toast("您的网络出问题了！");
				}

			}

		};
	}

	/**
	 * 图片，加载initView
	 * 
	 * @param imgurl
	 * @return
	 */
	private ImageView inflateView(String imgurl) {
		// Inflated without a parent; the pager takes ownership of the view.
		ImageView iv = (ImageView) layinflater.inflate(R.layout.view_banner, null, false);
		// The multiply runs before the integer division, so the 375:230 shape holds. A width of
		// 1080 gives 1080*230/375 = 662.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Constant.getWidth(mContext), Constant.getWidth(mContext) * 230 / 375);
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (getActivity() != null) {

			Glide.with(getActivity()).load(imgurl).crossFade().into(iv);
		}
		return iv;
	}
	

	/**
	 * 下来刷新数据
	 */
	private void refreshView() {
		// Wires pull-to-refresh on the list to reload all data.
		DefaultRefresh dr = new DefaultRefresh(mContext, ptrFrameLayout, lv_recomment);
		dr.getResultData(new IDefaultRefresh() {
			@Override
			public void refreshData(PtrFrameLayout frame) {
				// With the three cache entries gone, requestData's cache checks all miss and each
				// step fetches from the network.
				db.delete(NetURL.url_ad);
				db.delete(NetURL.url_cms);
				db.delete(NetURL.url_homenav);
				// Glide's disk cache clear must run off the main thread, while clearMemory below
				// must run on it.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Glide.get(mContext).clearDiskCache();  //清理磁盘
					}
				}).start();
				Glide.get(mContext).clearMemory();//清理内存
				requestData();
			}
		});

	}

	/**
	 * 到顶部
	 */
	private void goTop() {
		// Only tracks position; no scroll state handling is done.
		lv_recomment.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 3 sets the flag, 2 clears it; the header counts as row
				// 0.
				if (firstVisibleItem > 2) {// 第一个可见项已超过前3项
					boo_topImg = true;

				} else {
					boo_topImg = false;
				}
			}
		});

	}



	@Override
	public int setLayoutId() {
		return R.layout.home_recomment;
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Matches the request code passed when starting the scanner; a cancelled scan with no data
		// is ignored.
		if (requestCode == 1 && data != null) {
			Bundle bundle = data.getExtras();
			/* 读取扫码返回的内容 */
			String scanResult = bundle.getString("result");
			MLog.e(MainActivity.class, "onActivityResult-1--scanResult--" + scanResult);
			// The regex result, if non-empty as a string, is appended to the URL-number lookup
			// address.
			Object urlno = MyUtils.getRegValue2(scanResult, "Http:(.+)");
			MLog.e(MainActivity.class, "onActivityResult-1--scanResult--" + urlno);

			if (!TextUtils.isEmpty(String.valueOf(urlno))) {
				String url = NetURL.url_geturlno + urlno;
				MLog.e(MainActivity.class, "onActivityResult-1--url--" + url);
				requestUrlNO(url);
			} else if (scanResult.length() == 13) {
				requestItemid(scanResult);
			} else {
				requestUrlNO(scanResult);
			}

		}
	}

	/**
	 * On a successful reply with a non-null other value, opens SubjectActivity with a page address
	 * built from that value.
	 */
	private void requestUrlNO(String url) {
		OkHttpRequest request = new OkHttpRequest(url, mContext);
		request.getResult(new OkHttpRequest.GetResult() {

			@Override
			public void gresult(String result) {
				if (!TextUtils.isEmpty(result)) {
					MLog.e(MainActivity.class, "onActivityResult-1--scanResult--" + result);
					ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
					if (rg.success && rg.other != null) {
						GoTo.go(mContext, SubjectActivity.class, "url", "http://m.shop.example/home/source?platform=app&code=" + rg.other,
								"title", "产品追溯");
					}
				}
			}
		});
	}

	/**
	 * Success opens ProductDetail with the returned item id; failure shows the server message when
	 * there is one.
	 */
	private void requestItemid(final String code) {
		OkHttpRequest request = new OkHttpRequest(NetURL.url_getItemId + code, mContext);
		request.getResult(new OkHttpRequest.GetResult() {
			
			@Override
			public void gresult(String result) {
				MLog.e(Recommend.class, NetURL.url_getItemId + code+"result-1-" + result);
				 
				if (!TextUtils.isEmpty(result)) {
					ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
					if (rg != null && rg.success) {
						GoTo.go(mContext, ProductDetail.class, "itemid", rg.other);
					} else {
						if (rg != null && !TextUtils.isEmpty(rg.msg)) {
							MyUtils.toast(rg.msg);
						}

					}
				}

			}
		});
	}

	@Override
	public void onResume() {
		// Restarts banner auto-scroll when the fragment returns to the foreground.
		if (adPager != null) {
			adPager.setWheel(true);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops auto-scroll while the fragment is not visible; onResume turns it back on.
		if (adPager != null) {
			if (adPager.isWheel()) {
				adPager.setWheel(false);
			}
		}

		super.onPause();
	}

}

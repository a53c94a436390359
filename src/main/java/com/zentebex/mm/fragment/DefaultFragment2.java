/*
 * Builds a home screen: a ListView whose rows are news items and whose header holds a banner
 * pager, a navigation grid, a recommended image and several ad slots. Each of the three sections
 * (news, navigation, ads) is first looked up in a local ResultDataDao table under a fixed key. If
 * it is there it is parsed and bound with no network call; otherwise it is fetched over HTTP,
 * stored under that key, and then bound. Pull-to-refresh empties the table and Glide's caches and
 * reruns the same load, so every section is fetched again. createView must run first, since it
 * sets dao, layoutinflater and the header views every other method uses.
 */
package com.zentebex.mm.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.DefaultRefresh;
import com.zentebex.mm.IDefaultRefresh;
import com.zentebex.mm.MyApplication;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.DefaultSmsAdapter;
import com.zentebex.mm.adapter.RecommendGridViewBaseAdapter;
import com.zentebex.mm.bean.Banner;
import com.zentebex.mm.bean.CmsData;
import com.zentebex.mm.bean.HomeAdData;
import com.zentebex.mm.bean.Nav;
import com.zentebex.mm.db.ResultData;
import com.zentebex.mm.db.ResultDataDao;
import com.zentebex.mm.request.OkHttpUtil;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.OtherToGo;
import com.zentebex.mm.utils.ViewHolder;
import com.zentebex.mm.view.BannerViewPager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class DefaultFragment2 extends BaseFragment {
    private LinearLayout titleLinF;
    private LinearLayout layout1, layout2;
    private GridView layout3;
    private LinearLayout banner;
    private FrameLayout recomme;
    private ImageView recomme_bg;
    private LayoutInflater layoutinflater;
    private ListView lv_recomment;
    private GridView gv_guide;
    private ResultDataDao dao;
    /**
     * Fixed primary keys that keep the three cached responses apart in one table; insertData
     * forces each stored row's id to one of them.
     */
    private Long cmsKey = 1000L;
    private Long navKey = 1001L;
    private Long adKey = 1002L;
    private List<Nav> navlist;
    private List<Banner> bannerList;
    private List<Banner> imgAdExtensionItemList;
    private List<CmsData> cmsList;
    private String url_homenav = NetURL.url_homenav;
    private String url_ad = NetURL.url_ad;
    private String url_cms = NetURL.url_cms;
    /**
     * Receives what 0 from setRecommeParams' worker thread, with width in arg1, height in arg2 and
     * the image URL in obj. It resizes recomme to full screen width while keeping the image's
     * aspect ratio, e.g. w=720, h=360 on a 1080 px screen gives 1080×540.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int w = msg.arg1;
                int h = msg.arg2;
                // Both the screen width lookup and Glide.with need a live Activity, so a message
                // arriving after detach or finish is dropped.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    int screenWidth = MyUtils.getScreenWidth(getActivity());
                    ViewGroup.LayoutParams layoutParams = recomme.getLayoutParams();
                    layoutParams.width = screenWidth;
                    layoutParams.height = (int) (screenWidth * ((float) h / w));
                    recomme.setLayoutParams(layoutParams);
                    Glide.with(getActivity()).load(msg.obj.toString()).into(recomme_bg);
                }
            }
        }
    };

    @Override
    public int setLayoutId() {
        return R.layout.home_recomment;
    }

    @Override
    public void createView() {
        // dao must be set before request() and refreshView(), which both read it.
        dao = MyApplication.getApplication().getDaoSession().getResultDataDao();
        if (getActivity() != null) {
            layoutinflater = LayoutInflater.from(getActivity());
        }
        lv_recomment = getView(R.id.lv_homeRecomment);
        titleLinF = getView(R.id.titleLinF);
        // Returning true consumes every touch on the title bar, so taps on it do not reach the
        // list drawn beneath.
        titleLinF.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The header is attached before any adapter is set (setSms sets it later), which older
        // Android versions require for addHeaderView.
        View headerView = layoutinflater.inflate(R.layout.default_fragment_2, null);
        lv_recomment.addHeaderView(headerView);
        banner = (LinearLayout) headerView.findViewById(R.id.layout);
        gv_guide = (GridView) headerView.findViewById(R.id.gv_guide);
        recomme = (FrameLayout) headerView.findViewById(R.id.recomme);
        recomme_bg = (ImageView) headerView.findViewById(R.id.recomme_bg);
        layout1 = (LinearLayout) headerView.findViewById(R.id.layout1);
        layout2 = (LinearLayout) headerView.findViewById(R.id.layout2);
        layout3 = (GridView) headerView.findViewById(R.id.layout3);
        // Order matters: headChange needs lv_recomment, and refreshView hooks pull-to-refresh into
        // the same request() path used here.
        headChange();
        request();
        refreshView();
    }

    /**
     * For each section a cached row skips the network entirely. A cached row that is unsuccessful
     * or has null data leaves that section unbound, and it is not refetched until a
     * pull-to-refresh empties the table.
     */
    private void request() {
        //资讯
        if (dao.load(cmsKey) == null) {
            requestCms();
        } else {
            ResultData resd = dao.load(cmsKey);
            if (resd != null) {
                if (resd.getSuccess()&&resd.getData()!=null) {
                    cmsList=JSONHelper.parseCollection(resd.getData(),CmsData.class);
                    setSms();
                }
            }
        }

        //首页导航
        if (dao.load(navKey) == null) {
            requestNav();
        } else {
            ResultData resd = dao.load(navKey);
            if (resd != null) {
                if (resd.getSuccess()&&resd.getData()!=null) {
                    navlist = JSONHelper.parseCollection(resd.getData(), Nav.class);
                    setNav();
                }
            }
        }

        //广告
        if (dao.load(adKey) == null) {
            requestAd();
        } else {
            ResultData resd = dao.load(adKey);
            if (resd != null) {
                if (resd.getSuccess()&&resd.getData()!=null) {
                    // The ad payload is one object carrying two lists: items for the banner pager
                    // and extension items routed by Ext1 in setAd.
                    HomeAdData adData = JSONHelper.parseObject(resd.getData(), HomeAdData.class);
                    if (adData != null) {
                        bannerList = adData.ImgAdItemListBanner;
                        imgAdExtensionItemList = adData.ImgAdExtensionItemList;
                        setAd();
                    }
                }
            }
        }

    }

    private void requestCms() {
        // On success the whole ResultData is stored before parsing, so later launches reparse it
        // from the table exactly as here. On failure the error is only logged and the news list
        // stays as it was.
        OkHttpUtil.get(url_cms, new OkHttpUtil.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                ResultData rd = JSONHelper.parseObject(response, ResultData.class);
                Log.d("DefaultF", "requestCms   " + response);
                if (rd != null) {
                    if (rd.getSuccess()&&rd.getData()!=null) {
                        insertData(dao, cmsKey, rd);
                        cmsList = JSONHelper.parseCollection(rd.getData(), CmsData.class);
                        setSms();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                MLog.d(DefaultFragment2.class, "Exception    " + e);
            }
        });
    }

    private void requestNav() {
        OkHttpUtil.get(url_homenav, new OkHttpUtil.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                ResultData rd = JSONHelper.parseObject(response, ResultData.class);
                if (rd != null) {
                    if (rd.getSuccess()&&rd.getData()!=null) {
                        insertData(dao, navKey, rd);
                        navlist = JSONHelper.parseCollection(rd.getData(), Nav.class);
                        setNav();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                MLog.d(DefaultFragment2.class, "Exception    " + e);
            }
        });
    }

    private void requestAd() {
        OkHttpUtil.get(url_ad, new OkHttpUtil.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                ResultData rd = JSONHelper.parseObject(response, ResultData.class);
                Log.d("DefaultF", "response-url_ad1-" + response);
                if (rd != null) {
                    if (rd.getSuccess()&&rd.getData()!=null) {
                        insertData(dao, adKey, rd);
                        HomeAdData adData = JSONHelper.parseObject(rd.getData(), HomeAdData.class);
                        if (adData != null) {
                            bannerList = adData.ImgAdItemListBanner;
                            imgAdExtensionItemList = adData.ImgAdExtensionItemList;
                            setAd();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                MLog.d(DefaultFragment2.class, "Exception    " + e);
            }
        });
    }

    /**
     * Each call replaces the list adapter; the header survives because it belongs to the ListView,
     * not the adapter.
     */
    private void setSms() {
        if (cmsList != null) {
            DefaultSmsAdapter adapter = new DefaultSmsAdapter(getActivity(), cmsList, R.layout.default_sms_list_item2);
            lv_recomment.setAdapter(adapter);
        }
    }

    private void setNav() {
        if (navlist != null) {
            RecommendGridViewBaseAdapter gridViewAdapter = new RecommendGridViewBaseAdapter(navlist, mContext);
            gv_guide.setAdapter(gridViewAdapter);
        }
    }

    /**
     * The banner pager is built into the banner layout and given ptrFrameLayout. Extension items
     * are routed by Ext1: 1 goes to the recommended image, 2 to layout1, 4 to the layout3 grid,
     * and 5 and 6 to the left and right three-image groups; any other value is ignored. Several
     * Ext1 = 2 items each replace layout1's content, so the last one wins.
     */
    private void setAd() {
        if (bannerList != null) {
            if (getActivity() != null) {
                BannerViewPager bannerPager = new BannerViewPager(getActivity());
                bannerPager.createHeadPager(bannerList, layoutinflater, banner, ptrFrameLayout);
            }
        }
        if (imgAdExtensionItemList != null) {
            // This local list shadows the banner LinearLayout field within this block.
            final List<Banner> banner = new ArrayList<>();
            List<Banner> banner_l = new ArrayList<>();
            List<Banner> banner_r = new ArrayList<>();
            for (Banner banner1 : imgAdExtensionItemList) {
                String imgUrl = banner1.Img;
                Log.d("DefaultF", "banner   " + banner1.Img);
                switch (banner1.Ext1) {
                    case 1:
                        setRecommeParams(imgUrl);
                        break;
                    case 2:
                        setLayout1(layout1, banner1);
                        break;
                    case 4:
                        Log.d("DefaultF", "layout3   " + banner1.Url);
                        banner.add(banner1);
                        break;
                    case 5:
                        banner_l.add(banner1);
                        break;
                    case 6:
                        banner_r.add(banner1);
                        break;
                }
            }
            // Clearing first stops repeated calls, such as after a refresh, from stacking style
            // views. The left group is shown only with exactly 3 items, and the right group only
            // when the left group does not have exactly 3; with 3 of each, only the left group
            // appears.
            layout2.removeAllViews();
            if (banner_l.size() == 3) {
                View styleView = layoutinflater.inflate(R.layout.home_rl_style1, null);
                setLayout2(styleView, banner_l, 1);
                layout2.addView(styleView);
            } else if (banner_r.size() == 3) {
                View styleView = layoutinflater.inflate(R.layout.home_rl_style2, null);
                setLayout2(styleView, banner_r, 2);
                layout2.addView(styleView);
            }
            // The grid adapter is set even when no Ext1 = 4 items arrived, which leaves the grid
            // empty.
            setLayout3(layout3, banner);
        }
    }

    /**
     * Glide's downloadOnly(...).get() blocks, so the download and decode run on a new thread.
     * Integer.MIN_VALUE for both sizes is Glide's original-size value. The cached file is decoded
     * only to read its intrinsic size, which is then sent to handler.
     */
    private void setRecommeParams(final String imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(imgUrl)) {
                        if (getActivity() != null) {
                            File file = Glide.with(getActivity())
                                    .load(imgUrl)
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();
                            Drawable draw = Drawable.createFromPath(file.getAbsolutePath());
                            if (draw != null) {
                                int h = draw.getIntrinsicHeight();
                                // The handler uses only the ratio h/w, so converting both sides
                                // with dpToPx changes the result by rounding at most.
                                h = MyUtils.dpToPx(h);
                                int w = draw.getIntrinsicWidth();
                                w = MyUtils.dpToPx(w);
                                handler.sendMessage(Message.obtain(handler, 0, w, h, imgUrl));
                                Log.d("DefaultF", "h:  " + h + "   w:" + w);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Replaces whatever layout1 held with one full-width image that opens banner.Url through
     * OtherToGo.tg with an empty second argument.
     */
    private void setLayout1(LinearLayout linear, final Banner banner) {
        if (getActivity() != null) {
            ImageView imageView = new ImageView(getActivity());
            ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(imgParams);
            if (!TextUtils.isEmpty(banner.Img)) {
                if (getActivity() != null) {
                    Glide.with(getActivity()).load(banner.Img).into(imageView);
                }
            }
            linear.removeAllViews();
            linear.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new OtherToGo(getActivity()).tg(banner.Url, "");
                }
            });
        }
    }

    /**
     * Reads indexes 0 to 2 without a size check; setAd only calls it with lists of exactly 3
     * items.
     */
    private void setLayout2(View view, final List<Banner> banner, int style) {
        ImageView img1 = (ImageView) view.findViewById(R.id.img1);
        ImageView img2 = (ImageView) view.findViewById(R.id.img2);
        ImageView img3 = (ImageView) view.findViewById(R.id.img3);
        if (!TextUtils.isEmpty(banner.get(0).Img)) {
            if (getActivity() != null) {
                Glide.with(getActivity()).load(banner.get(0).Img).centerCrop().into(img1);
            }
        }
        if (!TextUtils.isEmpty(banner.get(1).Img)) {
            if (getActivity() != null) {
                Glide.with(getActivity()).load(banner.get(1).Img).centerCrop().into(img2);
            }
        }
        if (!TextUtils.isEmpty(banner.get(2).Img)) {
            if (getActivity() != null) {
                Glide.with(getActivity()).load(banner.get(2).Img).centerCrop().into(img3);
            }
        }
        // A single listener maps the clicked view's id to a list index; an id not among the three
        // leaves bannerUrl empty.
        View.OnClickListener imgClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bannerUrl = "";
                switch (v.getId()) {
                    case R.id.img2:
                        bannerUrl = banner.get(1).Url;
                        break;
                    case R.id.img1:
                        bannerUrl = banner.get(0).Url;
                        break;
                    case R.id.img3:
                        bannerUrl = banner.get(2).Url;
                        break;
                }
                new OtherToGo(getActivity()).tg(bannerUrl, "");
            }
        };
        img1.setOnClickListener(imgClick);
        img2.setOnClickListener(imgClick);
        img3.setOnClickListener(imgClick);
    }

    /**
     * The grid has no header, so position indexes banner directly.
     */
    private void setLayout3(GridView gv_3, final List<Banner> banner) {
        GvAdapter adapter = new GvAdapter(getActivity(), banner, R.layout.imageview);
        gv_3.setAdapter(adapter);
        gv_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new OtherToGo(getActivity()).tg(banner.get(position).Url, "");
            }
        });
    }

    /**
     * Each cell is half the screen width minus 12 dp wide and a quarter of the screen width tall.
     * For example, on a 1080 px screen it is 540 px − dpToPx(12) wide and 270 px tall, which suits
     * two columns.
     */
    private class GvAdapter extends CommAdapter<Banner> {
        public GvAdapter(Context context, List<Banner> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Banner item, int position) {
            ImageView imageview = holder.getView(R.id.imageview);
            if (!TextUtils.isEmpty(item.Img)) {
                if (getActivity() != null) {
                    int ScreenW = MyUtils.getScreenWidth(getActivity());
                    ViewGroup.LayoutParams imgParams = imageview.getLayoutParams();
                    imgParams.width = (int) (ScreenW * 0.5 - MyUtils.dpToPx(12));
                    imgParams.height = (int) (ScreenW * 0.25);
                    imageview.setLayoutParams(imgParams);
                    Glide.with(getActivity()).load(item.Img).into(imageview);
                }
            }
        }
    }

    /**
     * Sets the row id to key, then either inserts it or deletes the old row and reinserts, so each
     * key holds at most one row. Only the first-insert path catches exceptions; errors on the
     * replace path propagate to the caller.
     */
    private void insertData(ResultDataDao dao, Long key, ResultData rd) {
        rd.setId(key);
        if (dao.load(key) == null) {
            try {
                dao.insert(rd);
            } catch (Exception e) {
                Log.e("首页", "数据添加到数据库失败  " + e);
            }
        } else {
            dao.deleteByKey(key);
            dao.insert(rd);
        }
    }

    /**
     * DefaultRefresh wires pull-to-refresh on ptrFrameLayout and lv_recomment. Emptying the table
     * makes every dao.load in request() return null, so all three sections are fetched again.
     */
    private void refreshView() {
        DefaultRefresh dr = new DefaultRefresh(mContext, ptrFrameLayout, lv_recomment);
        dr.getResultData(new IDefaultRefresh() {
            @Override
            public void refreshData(PtrFrameLayout frame) {
                try {
                    dao.deleteAll();
                } catch (Exception e) {
                    Log.e("首页", "数据删除失败  " + e);
                }
                // Glide requires clearDiskCache off the main thread and clearMemory on it, hence
                // the split.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(mContext).clearDiskCache();
                    }
                }).start();
                Glide.get(mContext).clearMemory();
                request();
            }
        });
    }

    /**
     * While the header is the first visible item, its top offset sets the title bar's state. Under
     * 20 px the bar is hidden; otherwise its alpha is (top − 20) / dpToPx(150), e.g. top = 170
     * with dpToPx(150) = 450 gives about 0.33. Once the header scrolls off, alpha is fixed at 1.
     */
    private void headChange() {
        lv_recomment.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.d("DefaultF", "onScroll--scrollState-" + scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == 0){
                View vv = lv_recomment.getChildAt(0);
                if (vv != null){
                    int top = Math.abs(vv.getTop());
                    if (top < 20) {
                        titleLinF.setAlpha(0f);
                        titleLinF.setVisibility(View.GONE);
                    } else {
                        titleLinF.setVisibility(View.VISIBLE);
                        float hpx = MyUtils.dpToPx(150);
                        float alp = (top - 20) / hpx;
                        titleLinF.setAlpha(alp);
                    }
                }
            } else {
                titleLinF.setAlpha(1f);
            }
        }
    });
}
}

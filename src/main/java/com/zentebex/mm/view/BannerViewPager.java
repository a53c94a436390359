/*
 * Builds the image carousel at the top of a pull-to-refresh screen. createHeadPager first calls
 * imgPageSetting, which makes a fresh MyADViewPager inside the given layout, turns on cycle and
 * wheel mode with a time of 2000, and prepares the click listener. It then inflates one full-width
 * image per banner plus two edge copies and passes views, banners and listener to the pager.
 * Tapping a banner opens its Url through OtherToGo when the network is reachable.
 */
package com.zentebex.mm.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.bean.Banner;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.OtherToGo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager {

    private MyADViewPager adPager;
    private List<ImageView> views = new ArrayList<>();
    private MyADViewPager.ImageCycleViewListener cyclelistener;
    private Activity act;

    public BannerViewPager(Activity act) {
        this.act = act;
    }

    /**
     * An empty banner list leaves views empty and skips setData, so the pager made in
     * imgPageSetting gets no data.
     */
    public void createHeadPager(List<Banner> infos, LayoutInflater inflater, LinearLayout headViewPage, PtrFrameLayout ptrFrameLayout) {
        imgPageSetting(headViewPage, ptrFrameLayout);
        views.clear();
        if (infos.size() != 0) {
            // The last banner goes first and the first banner last around the full list, matching
            // the cycle mode; banners A, B, C give views C, A, B, C, A, so views has infos.size()
            // + 2 entries.
            views.add(inflateView(infos.get(infos.size() - 1).Img, inflater));  //显示图片的配置
            for (int i = 0; i < infos.size(); i++) {
                final Banner info = infos.get(i);
                views.add(inflateView(info.Img, inflater));  //显示图片的配置
            }
            views.add(inflateView(infos.get(0).Img, inflater));  //显示图片的配置
            if (adPager != null) {
                adPager.setData(views, infos, cyclelistener);
            }
        }
    }


    public void imgPageSetting(LinearLayout headViewPage, PtrFrameLayout ptrFrameLayout) {
        adPager = new MyADViewPager(act, headViewPage);
        adPager.createADView();
        adPager.setCycle(true);
        adPager.setWheel(true);
        adPager.setTime(2000);
        adPager.setIndicatorCenter();//设置圆点指示图标
        // In wheel mode the pull-to-refresh layout keeps reacting during horizontal moves;
        // otherwise it is told to ignore them.
        if (adPager.isWheel()) {
            ptrFrameLayout.disableWhenHorizontalMove(false);
        } else {
            ptrFrameLayout.disableWhenHorizontalMove(true);
        }
        cyclelistener = new MyADViewPager.ImageCycleViewListener() {

            @Override
            public void onImageClick(Banner info, int postion, View imageView) {
                String bannerurl = info.Url;
                // The network is checked before the URL: offline, the toast shows even for a
                // banner with no URL; online, an empty URL does nothing.
                if (MyUtils.isAccessNetwork(act)) {
                    if (!TextUtils.isEmpty(bannerurl)) {
                        new OtherToGo(act).tg(bannerurl, info.Title);
                    }
                } else {
                    MyUtils.toast("您的网络出问题了！");
                }
            }
        };
    }

    //获取到布局
    private ImageView inflateView(String imgurl, LayoutInflater inflater) {
        // Inflated with a null root, so params are set by hand: full screen width and a 375:230
        // shape, e.g. width 1080 px gives height 1080 * 230 / 375 = 662 after integer division.
        ImageView iv = (ImageView) inflater.inflate(R.layout.view_banner, null, false);
        LinearLayout.LayoutParams lp
                = new LinearLayout.LayoutParams(MyUtils.getScreenWidth(act), MyUtils.getScreenWidth(act) * 230 / 375);
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (act != null)
            Glide.with(act).load(imgurl).crossFade().into(iv);
        return iv;
    }

}

/*
 * Supplies a ViewPager with one page per ProductDetailHeadPic, each a home_head_item view whose
 * image Glide loads. instantiateItem inflates a new view every time and adds it to the container,
 * and destroyItem removes it again. The page view itself is returned as the key, so
 * isViewFromObject only needs an identity check.
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.bean.ProductDetailHeadPic;
import com.zentebex.mm.utils.Constant;

import java.util.List;

public class PicPagerAdapter extends PagerAdapter {
    List<ProductDetailHeadPic> datas;
    Context mContext;

    /**
     * The raw List is stored without a check. Its entries must be ProductDetailHeadPic, or reading
     * Url in instantiateItem throws a ClassCastException.
     */
    public PicPagerAdapter(List list, Context context) {
        this.datas = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 销毁position位置的界面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    /**
     * 初始化position位置的界面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mContext,
                R.layout.home_head_item, null);
        ImageView imageView = (ImageView) view
                .findViewById(R.id.imageView1);
            String imgurl = datas.get(position).Url;
        if (!TextUtils.isEmpty(imgurl)) {
            // A null suffix is passed here, while the list adapters pass _400x400.jpg.
            imgurl = Constant.BindImgurl(imgurl, null);
            Glide.with(mContext)
                    .load(imgurl)
                    .placeholder(R.drawable.logo_200)
                    .centerCrop()
                    .crossFade()
                    .into(imageView);
            int width = Constant.getWidth(mContext);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // The image is made square at three quarters of Constant.getWidth, e.g. 1080 gives 810
            // by 810. Pages without a Url keep the layout's own size.
            lp.width = width * 3 / 4;
            lp.height = width * 3 / 4;
            imageView.setLayoutParams(lp);
        }
        container.addView(view);
        return view;
    }
}

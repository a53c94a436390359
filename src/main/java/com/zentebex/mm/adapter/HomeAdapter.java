/*
 * Binds each home CMS section: a header image, a title, and two row containers (ll_layout1 and
 * ll_layout2) filled with inflated product cards. convert splits the items into kits and plain
 * items and picks a row arrangement. setLayout inflates each card, sizes it and wires its click,
 * and setview fills the card's image, title and prices.
 */
package com.zentebex.mm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.activity.ProductDetail;
import com.zentebex.mm.bean.Banner;
import com.zentebex.mm.bean.CmsData;
import com.zentebex.mm.bean.HomeCMSItemList;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.HtmlUtil;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends CommAdapter<CmsData> {
	private Context context;

	public HomeAdapter(Context context,
			List<CmsData> datas, int layoutId) {
		super(context, datas, layoutId);
		this.context = context;

	}

	@Override
	public void convert(ViewHolder holder, CmsData data, int position) {

		if (data != null) {
			ImageView subImg = holder.getView(R.id.sub_img);

			TextView subtitle = holder.getView(R.id.sub_title);
			LinearLayout Layout1 = holder.getView(R.id.ll_layout1);
			LinearLayout Layout2 = holder.getView(R.id.ll_layout2);
			
			if (!TextUtils.isEmpty(data.ImgUrl)) {
				Glide.with(context).load(data.ImgUrl).crossFade().centerCrop()
						.into(subImg);
			}

			subtitle.setText(data.Title);
			List<HomeCMSItemList> itemlist = data.ItemList;
			if (itemlist != null) {
				List<HomeCMSItemList> multiCms = new ArrayList<HomeCMSItemList>();
				List<HomeCMSItemList> simpleItem = new ArrayList<HomeCMSItemList>();
				for (HomeCMSItemList item : itemlist) {
					if (item.IsKit==1) {
						multiCms.add(item);
					} else {
						simpleItem.add(item);
					}					
				}

				// Both rows are emptied first, because a recycled item view would otherwise keep
				// the cards of the section it showed before.
				Layout1.removeAllViews();
				Layout2.removeAllViews();

				// When any kit exists, all kits go in the first row and all plain items in the
				// second, whatever the counts.
				if (multiCms.size() > 0) {                   
					for (int i = 0; i < multiCms.size(); i++) {
						setLayout(multiCms.get(i), Layout1, 1);
					}
					for (int i = 0; i < simpleItem.size(); i++) {
						setLayout(simpleItem.get(i), Layout2, 0);
					}
					return;
				}
				
				int simpleItemSize= simpleItem.size();
				if (simpleItemSize >0) {                        
					// For plain-only sections, 1 or 2 items fill the first row; 3 go in the first
					// row; 6 split 3+3; 4 split 2+2; 5 split 2+3. Counts above six match no case,
					// so no cards are added.
					switch (simpleItem.size()) {
					case 1:					
						setLayout(simpleItem.get(0), Layout1, 0);					
						break;
					case 2:
						for (int i = 0; i < 2; i++) {
							setLayout(simpleItem.get(i), Layout1, 0);
						}						
						break;
					case 3:		
					case 6:	
					    for (int i = 0; i < 3; i++) {
							setLayout(simpleItem.get(i), Layout1, 0);
						}
						    
						for (int i = 3; i < simpleItem.size(); i++) {
							setLayout(simpleItem.get(i), Layout2, 0);
						}	
					   return;
					case 5:						
						for (int i = 0; i < 2; i++) {
							setLayout(simpleItem.get(i), Layout1, 0);
						}
						
						for (int i = 2; i < simpleItem.size(); i++) {
							setLayout(simpleItem.get(i), Layout2, 0);
						}							
						return;
					case 4:
						for (int i = 0; i < 2; i++) {
							setLayout(simpleItem.get(i), Layout1, 0);
						}					
						for (int i = 2; i < simpleItem.size(); i++) {
							setLayout(simpleItem.get(i), Layout2, 0);
						}							
					   return;
				}				
				
			  }
		    }
		}
		
	}

	/**
	 * Makes a banner image open banner.Url in a web page when the network is reachable and the URL
	 * is non-empty. Without network, the click only shows a toast.
	 */
	private void setOnItemBannerListener(ImageView itemBanner,
			final Banner banner) {
		itemBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyUtils.isAccessNetwork(mContext)) {
					if (!TextUtils.isEmpty(banner.Url)) {
						new HtmlUtil(mContext).startWebActivity(banner.Url);

					}
				} else {
					MyUtils.toast("您的网络出问题了！");
				}

			}
		});

	}

	private void setview(final HomeCMSItemList item, View itemView) {
		ImageView img = (ImageView) itemView.findViewById(R.id.img);
		TextView title = (TextView) itemView.findViewById(R.id.title);
		TextView marketPrice = (TextView) itemView
				.findViewById(R.id.marketPrice);
		TextView price = (TextView) itemView.findViewById(R.id.price);
		// The card image is square at 30% of the width from Constant.getWidth.
		ViewGroup.LayoutParams param = img.getLayoutParams();
       //适配图片
		param.width = (int) (Constant.getWidth(context) * 0.30);
		param.height = (int) (Constant.getWidth(context) * 0.30);
		img.setLayoutParams(param);
				
		if (!TextUtils.isEmpty(item.PicUrl)) {
			Glide.with(context).load(item.PicUrl).placeholder(R.drawable.logo_200).crossFade().centerCrop()
					.into(img);									
		}		
		String titleStr=item.Title;				
		title.setText(titleStr);
        if(item.IsKit==1){
			
			// For kits, equal formatted prices hide the original price with INVISIBLE, which keeps
			// its space so cards stay aligned. Otherwise the original price is shown struck
			// through beside the discounted one.
			if(MyUtils.DecimalFormatPrice(item.MarketPrice)==MyUtils.DecimalFormatPrice(item.SalePrice)){
				marketPrice.setVisibility(View.INVISIBLE);
				price.setText("销售价 ¥" + MyUtils.formatnum(item.SalePrice));
			}else {
				marketPrice.setVisibility(View.VISIBLE);
				marketPrice.setText("原价 ¥" + MyUtils.formatnum(item.MarketPrice));			
				marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				price.setText("优惠价 ¥" + MyUtils.formatnum(item.SalePrice));
			}
			
			
		}else {
			// Plain items drop the original-price view with GONE and show only the sale price.
			marketPrice.setVisibility(View.GONE);
			price.setText("¥" + MyUtils.formatnum(item.SalePrice));
		}

	}

	@SuppressLint("NewApi")
	private void setLayout(final HomeCMSItemList data, LinearLayout layout,
			int iskit) {

		View itemView = LayoutInflater.from(context).inflate(
				R.layout.home_listview_items_gridview1_item, null);
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable
		// instead.
		if(android.os.Build.VERSION.SDK_INT<16){
			itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border));
		}else{
			itemView.setBackground(mContext.getResources().getDrawable(R.drawable.border));
		}
		setview(data, itemView);
		LinearLayout.LayoutParams params = null;
		// A width of 0 with weight 1 splits each row evenly among its cards. Height is 45% of the
		// Constant.getWidth value, plus 15 px for kits and minus 15 px for plain items; a width of
		// 1080 gives 501 versus 471. Any other iskit value leaves params null.
		if (iskit == 1) {// 差异化显示					
			 params = new LinearLayout.LayoutParams(0, (int) (Constant
					.getWidth(context) * 0.45)+15, 1);

		} else if (iskit == 0) {
			 params = new LinearLayout.LayoutParams(0, (int) (Constant
					.getWidth(context) * 0.45)-15, 1);

		}
		itemView.setLayoutParams(params);		
		layout.addView(itemView);
		// The detail page opens only when the network is reachable; otherwise the click shows a
		// toast.
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyUtils.isAccessNetwork(mContext)) {

					GoTo.go(context, ProductDetail.class, "itemid",data.ItemId+"","isKit",data.IsKit+"");
				} else {
					MyUtils.toast("您的网络出问题了！");
				}

			}
		});

	}

}

/*
 * Binds HomeCMSItemList entries into RecyclerView cells that show a level badge, a sale price and
 * a product picture. The constructor stores the list and a TextView; each new ViewHolder copies
 * that TextView's tag onto its badge view and sizes its picture as a square a third of
 * Constant.getWidth wide. onBindViewHolder then fills the cell from the item at that index, and
 * getItemCount treats a null list as empty.
 */
package com.zentebex.mm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.bean.HomeCMSItemList;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.MyUtils;

import java.util.List;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    private List<HomeCMSItemList> listdatas;
    /**
     * tagView is read only in the ViewHolder constructor. It must be non-null by then, or creating
     * a holder throws.
     */
    TextView tagView;

    public HomeRecyclerViewAdapter(Context context, List<HomeCMSItemList> list, TextView textView) {
        mContext = context;
        listdatas = list;
        tagView = textView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving the attaching to RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // Ext1 must parse as an integer, or binding throws NumberFormatException. Only levels 1 to
        // 3 choose a badge. Any other value leaves smallImage at 0, which shows no badge.
        int level = Integer.parseInt(listdatas.get(i).Ext1);
        int smallImage = 0;
        switch (level) {
            case 1:
                smallImage = R.drawable.level_1;
                break;
            case 2:
                smallImage = R.drawable.level_2;
                break;
            case 3:
                smallImage = R.drawable.level_3;
                break;
            default:
                break;
        }

        // The badge is set on every bind because holders are recycled; skipping this would leave a
        // previous row's badge on the cell.
        viewHolder.smallImage.setImageResource(smallImage);
        // The formatted SalePrice is shown after the fixed "优惠价 ¥" label.
        viewHolder.mTextView.setText("优惠价 ¥" + MyUtils.formatnum(listdatas.get(i).SalePrice));
        String imgUrl = listdatas.get(i).PicUrl;
        // logo_200 shows while loading. Loading into a recycled ImageView makes Glide drop that
        // view's earlier request.
        Glide.with(mContext).load(imgUrl).placeholder(R.drawable.logo_200).centerCrop().crossFade().into(viewHolder.mImageView);
    }

    @Override
    public int getItemCount() {
        return listdatas==null?0:listdatas.size();
    }

    /**
     * Kept as an inner class so its constructor can read the adapter's mContext and tagView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView smallImage;
        public TextView mTextView;
        public ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            smallImage = (ImageView) itemView.findViewById(R.id.duanwei);
            mTextView = (TextView) itemView.findViewById(R.id.price);
            mImageView = (ImageView) itemView.findViewById(R.id.pic);

            // carry over the tag of the passed-in TextView
            smallImage.setTag(tagView.getTag());
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            // The cast truncates, e.g. a width of 1080 gives (int) 356.4 = 356 for both sides.
            params.width = (int) (Constant.getWidth(mContext) * 0.33);
            params.height = (int) (Constant.getWidth(mContext) * 0.33);
            mImageView.setLayoutParams(params);
        }
    }

}

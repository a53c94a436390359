/*
 * Grid with a hidden loading footer that asks for more data when the user stops scrolling at the
 * bottom. The scroll listener records the end of the visible range and the item count on every
 * scroll; when scrolling turns idle there, it shows the footer, sets isLoading and calls onLoad.
 * The caller must call loadComplete when its data arrives, since until then isLoading blocks any
 * further load.
 */
package com.zentebex.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zentebex.mm.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class PushLoadGridView extends GridViewWithHeaderAndFooter {
    private OnLoadListener onLoadListener;
    private View footerView;
    int totalItemNum = 0;
    int lastVisibleItem = 0;
    boolean isLoading = false;

    public PushLoadGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PushLoadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PushLoadGridView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.load_text, null);
        TextView loadText = (TextView) footerView.findViewById(R.id.loadText);
        JumpingBeans.with(loadText).appendJumpingDots().build();
        footerView.setVisibility(View.GONE);
        // Field initializers run right after the super constructor, so lis is already set here. A
        // view holds one scroll listener, so setting another through setOnScrollListener would
        // stop the load trigger.
        setOnScrollListener(lis);
        addFooterView(footerView);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void loadComplete() {
        footerView.setVisibility(View.GONE);
        isLoading = false;
        invalidate();
    }

    AbsListView.OnScrollListener lis = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The bottom is reached when the visible range's exclusive end equals the count, e.g.
            // first 12 plus 8 visible gives 20 of 20. Loading starts only once scrolling stops
            // there.
            if (lastVisibleItem == totalItemNum && scrollState == SCROLL_STATE_IDLE && !isLoading) {
                isLoading = true;
                footerView.setVisibility(View.VISIBLE);
                if (onLoadListener != null) {
                    onLoadListener.onLoad();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastVisibleItem = firstVisibleItem + visibleItemCount;
            totalItemNum = totalItemCount;
        }
    };

    public interface OnLoadListener {
        void onLoad();
    }
}

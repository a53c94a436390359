/*
 * Horizontally scrollable row of text tabs, each a TextView with an optional icon above its text,
 * where one tab at a time shows the selected color and icon. All tab views sit in one horizontal
 * LinearLayout added by the constructor. Colors, images, tab count and start position must be set
 * before setTabString, because setTabString builds the tab views and marks the start tab at once.
 * A tap released on a tab restyles every tab as normal, styles that one as selected, then reports
 * its index through onTabClick.
 */
package com.zentebex.mm.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentebex.mm.MyApplication;
import com.zentebex.mm.utils.LocalDisplay;

import java.util.ArrayList;
import java.util.List;

public class TitleTab extends HorizontalScrollView {
    /**
     * When nonzero, divides the screen width in place of the number of tab strings; with 5, a
     * longer list scrolls with five tabs per screen width.
     */
    private int tabCount = 0;
    private ArrayList<String> mTabString = new ArrayList<String>();
    private int[] mTabImage = null;
    private int[] mTabImageSelect = null;
    private ArrayList<TextView> mTabView = new ArrayList<TextView>();

    private LinearLayout layout;

    /**
     * Overwritten with the computed width by each getItemWith call.
     */
    private int mItemWeight = -1; // tab项宽度
    private int mItemBackground = -1; // 子项的背景
    private int mTextColor = Color.BLACK; // 字体颜色,默认黑色
    private int mTextSelectColor = Color.BLACK; // 字体颜色 选中时,默认黑色
    private int width_ = 22;
    /**
     * Text size in sp for both normal and selected tabs, so selection shows only through color and
     * icon.
     */
    private int TextViewSize = 12;
    private onTabClick click;
    /**
     * Index styled as selected when setTabString builds the tabs; set through setTabPosition.
     */
    int position = 0;
    private int tabsize;

    public TitleTab(Context context) {
        super(context);
        initViewPagerTableLayout();
    }

    public TitleTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPagerTableLayout();
    }

    public TitleTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewPagerTableLayout();
    }

    // 初始化view
    private void initViewPagerTableLayout() {
        layout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(0, 8, 0, 5);
        layout.setLayoutParams(layoutParams);
        addView(layout);
    }

    /**
     * Each call appends views for the whole list to those already in the layout and mTabView, then
     * styles the tab at position, which must be a valid index into the list.
     */
    private void setTitle() {
        tabsize = mTabString.size();
        for (int i = 0; i < mTabString.size(); i++) {
            addTabItem(layout, i);
        }
        setDefaultPositionTab(position);
    }

    private void setDefaultPositionTab(int position) {
        mTabView.get(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, TextViewSize);
        mTabView.get(position).setTextColor(mTextSelectColor == 0 ? Color.BLUE : mTextSelectColor);
        setSelectImage(mTabView.get(position), position);
    }

    private void addTabItem(LinearLayout item, final int position) {
        TextView textView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(getItemWith(), LayoutParams.MATCH_PARENT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextViewSize);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        this.setTextView(textView, position);
        // Returning true for every other action consumes the press so the UP event reaches this
        // listener; on UP it returns false.
        textView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Tabs are restyled before the callback runs, so the callback sees the new
                    // selection already applied.
                    TitleTab.this.initTab(position);
                    if (click != null) {
                        click.onClick(position);
                    }
                    return false;
                }
                return true;
            }
        });
        item.addView(textView);
        mTabView.add(textView);
    }

    /**
     * Every tab is reset using its tag, which setTextView sets to its index, then the tab at id
     * gets the selected color and icon.
     */
    private void initTab(int id) {
        for (TextView text : mTabView) {
            setTextView(text, (int) text.getTag());
        }
        mTabView.get(id).setTextSize(TypedValue.COMPLEX_UNIT_SP, TextViewSize);
        mTabView.get(id).setTextColor(mTextSelectColor);
        setSelectImage(mTabView.get(id), id);
    }

    private void setTextView(TextView tv, int position) {
        tv.setText(mTabString.get(position) == null ? "" : mTabString.get(position));
        setImage(tv, position);
        tv.setGravity(Gravity.CENTER);
        tv.setFocusable(false);
        tv.setTextColor(mTextColor);
        tv.setTag(position);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setImage(TextView tv, int position) {
        // A 0 entry means no icon and leaves any drawable the tab already has; the array needs an
        // entry for every tab index.
        if (mTabImage != null && mTabImage[position] != 0) {
            setDrawable(tv, mTabImage[position]);
        }
    }

    private void setSelectImage(TextView tv, int position) {
        if (mTabImageSelect != null && mTabImageSelect[position] != 0) {
            setDrawable(tv, mTabImageSelect[position]);
        }
    }

    /**
     * Screen width divided by tabCount, or by the number of tab strings when tabCount is 0; e.g.
     * 1080 px and four strings give 270 px per tab. The context must be an Activity for the cast.
     */
    public Integer getItemWith() {
        return mItemWeight = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth()
                / (tabCount == 0 ? tabsize : tabCount);
    }


    public int getItemBackground() {
        return mItemBackground;
    }

    public void setItemBackground(int mItemBackground) {
        // 0 is stored as -1, the same as the unset default.
        this.mItemBackground = mItemBackground == 0 ? -1 : mItemBackground;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int mTextColor) {
        // 0 falls back to black, the default.
        this.mTextColor = mTextColor == 0 ? Color.BLACK : mTextColor;
    }

    public int getTextSelectColor() {
        return mTextSelectColor;
    }

    public void setTextSelectColor(int mTextSelectColor) {
        // 0 falls back to blue, while the unset default stays black.
        this.mTextSelectColor = mTextSelectColor == 0 ? Color.BLUE : mTextSelectColor;
    }

    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    public int setTabPosition(int position) {
        return this.position = position;
    }

    public ArrayList<String> getTabString() {
        return mTabString;
    }

    public void setTabString(ArrayList<String> mTabString) {
        this.mTabString = mTabString;
        setTitle();
    }

    public void setTabImages(int images[], int[] imageSelect) {
        this.mTabImage = images;
        this.mTabImageSelect = imageSelect;
    }

    /**
     * Builds a new list from the layout's children on each call, casting each child to TextView.
     */
    public List<TextView> getTabTextView() {
        int count = layout.getChildCount();
        List<TextView> textViewList = new ArrayList<TextView>();
        for (int i = 0; i < count; i++) {
            textViewList.add((TextView) layout.getChildAt(i));
        }
        return textViewList;
    }

    /**
     * The icon is drawn above the text in a 25 by 25 dp box starting 2 dp down, whatever the
     * drawable's own size.
     */
    private void setDrawable(TextView tv, int img) {
        Drawable drawable = getResources().getDrawable(img);
        LocalDisplay.init(MyApplication.getAppContext());
        int left = LocalDisplay.dp2px(0.0F);
        int top = LocalDisplay.dp2px(2.0F);
        int right = LocalDisplay.dp2px(25.0F);
        int bottom = LocalDisplay.dp2px(27.0F);
// 设置图片显示的范围
        Log.e("TitleTab", "getIntrinsicWidth----" + drawable.getIntrinsicWidth());
        drawable.setBounds(left, top, right, bottom);
        tv.setCompoundDrawables(null, drawable, null, null);
    }

    public onTabClick setOnTabItemClick(onTabClick click) {
        this.click = click;
        return click;
    }

    public interface onTabClick {
        void onClick(int position);
    }

}

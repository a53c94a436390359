/*
 * Caches one inflated row layout per list row and lets an adapter fill its child views through
 * chained setters. getViewHolder either inflates a new row, whose root view stores the holder as
 * its tag, or takes the holder back from a recycled row's tag and updates its position. Checkbox
 * state lives in static fields that every holder shares, keyed by row position, so it outlasts row
 * recycling. setCheck or setCheckBox must run once before getCheckedPos returns anything but null,
 * and clearPos resets the map.
 */
package com.zentebex.mm.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ViewHolder {
    private SparseArray<View> mViews;
    /**
     * Holds positions in the order they were checked; being static, it is shared by every holder
     * and every list that uses this class.
     */
    private static List<Integer> mCheckedPos;
    private int mPosition;
    // 记录各条目checkbox的选中状态
    private static SparseBooleanArray mPos;
    private View mConvertView;
    private LayoutInflater mInflater;
    private Context mContext;

    private ViewHolder(Context context, int layoutId, ViewGroup parent, int position) {
        mContext = context;
        mViews = new SparseArray<View>();
        mInflater = LayoutInflater.from(context);
        mConvertView = mInflater.inflate(layoutId, parent, false);
        mPosition = position;
        mConvertView.setTag(this);
    }

    /**
     * Call from an adapter's getView. A null convertView means there is no recycled row, so a new
     * one is inflated; otherwise the row must have been made here, since its tag is cast back to
     * ViewHolder. Return getConvertView of the result as the row.
     */
    public static ViewHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, layoutId, parent, position);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
        }
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Falls back to findViewById under the row root when the child isn't in mViews; the cast to E
     * is unchecked, so asking for the wrong type fails with ClassCastException where the caller
     * assigns it.
     */
    public <E extends View> E getView(int viewId) {
        E v = (E) mViews.get(viewId);
        if (v == null) {
            v = (E) mConvertView.findViewById(viewId);
        }
        return v;
    }

    public int getmPosition() {
        return mPosition;
    }

    public ViewHolder setRadioButton(int viewId, boolean boo) {
        RadioButton rb = getView(viewId);
        rb.setChecked(boo);
        return this;
    }

    public ViewHolder setEditHint(int viewId, String text) {
        EditText view = getView(viewId);
        view.setHint(text);
        return this;
    }

    public ViewHolder setEditText(int viewId, String text) {
        EditText view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * Null or empty text is skipped, so the view keeps what it showed before, which on a recycled
     * row is the earlier row's text.
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    /**
     * True shows the uploaded label in one opaque color; false shows the not-uploaded label in
     * opaque red.
     */
    public ViewHolder setTextWithBoolean(int viewId, boolean uploaded) {
        TextView view = getView(viewId);
        if (uploaded) {
            view.setText("已上传");
            view.setTextColor(0xFF009688);
        } else {
            view.setText("未上传");
            view.setTextColor(0xFFFF0000);
        }
        return this;
    }

    public ViewHolder setImage(int viewId, int imageId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageId);
        return this;
    }

    /**
     * Marks the current row as checked without any click; each call appends to mCheckedPos, so
     * calling it twice for one position lists that position twice.
     */
    public void setCheck(int viewId) {
        if (mPos == null) {
            mPos = new SparseBooleanArray();
            mCheckedPos = new ArrayList<>();
        }
        CheckBox cb = getView(viewId);
        cb.setChecked(true);
        mPos.put(mPosition, true);
        mCheckedPos.add(mPosition);
    }

    /**
     * Restores the box from mPos, where absent positions read as false, then installs a listener.
     * The listener reads the field mPosition at click time, so after recycling it records the row
     * the holder now shows.
     */
    public void setCheckBox(int viewId) {
        if (mPos == null) {
            mPos = new SparseBooleanArray();
            mCheckedPos = new ArrayList<>();
        }
        final CheckBox cb = getView(viewId);
        cb.setChecked(mPos.get(mPosition));
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb.isChecked()) {
                    mPos.put(mPosition, cb.isChecked());
                    mCheckedPos.add(mPosition);
                } else {
                    mPos.delete(mPosition);
                    // The Integer cast makes List.remove drop the value rather than an index;
                    // position 5 removes the entry 5, not the sixth element.
                    mCheckedPos.remove((Integer) mPosition);
                }
            }
        });
    }

    /**
     * Null until setCheck or setCheckBox has run.
     */
    public static List<Integer> getCheckedPos() {
        return mCheckedPos;
    }

    // 清除保存的选中状态
    public static void clearPos() {
        // Only mPos is emptied; entries already in the list from getCheckedPos remain.
        if (mPos != null) {
            mPos.clear();
        }
    }

    public void setProgress(int viewId, int prg) {
        ProgressBar pb = getView(viewId);
        pb.setProgress(prg);
    }

    /**
     * False uses INVISIBLE, so the button keeps its space; isImageViewShow uses GONE, which frees
     * it.
     */
    public void setButtonVisible(int viewId, boolean visible) {
        Button button = getView(viewId);
        if (visible) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * visible is unboxed here, so a null Boolean throws NullPointerException.
     */
    public void isImageViewShow(int viewId, Boolean visible) {
        ImageView imageView = getView(viewId);
        if (visible) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


}

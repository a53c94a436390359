/*
 * Shows a caller-supplied view inside a dimmed, bottom-anchored dialog with cancel and confirm
 * buttons, reporting taps through optional listeners. showDialog stores the Dialog and its layout
 * params in fields that dismissdialog reuses, so dismissdialog works only after showDialog.
 * Listeners are read when a button is tapped, so they may be set before or after showing.
 */
package com.zentebex.mm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentebex.mm.R;
import com.zentebex.mm.utils.MyUtils;

public class OrderDialogs {
    Context mContext;
    Dialog dialog;
    WindowManager.LayoutParams lp;

    /**
     * The context must be an Activity, because showDialog casts it to one to read the screen size.
     */
    public OrderDialogs(Context context) {
        mContext = context;
    }

    public interface OnDlalogClickListener {
        void onClick(OrderDialogs dialog);
    }

    private OnDlalogClickListener mCancelClickListener;
    private OnDlalogClickListener mConfirmClickListener;

    /**
     * Each call builds a new Dialog and overwrites the dialog and lp fields. The passed view is
     * added to layout_dialog, so a view that already has a parent makes addView throw.
     */
    public void showDialog(View view) {
        dialog = new Dialog(mContext, R.style.CustomProgressDialog);

        View parentView = LayoutInflater.from(mContext).inflate(R.layout.product_order_dialog, null);
        LinearLayout dialogLayout = (LinearLayout) parentView.findViewById(R.id.layout_dialog);
        TextView cancel = (TextView) parentView.findViewById(R.id.tv_cancel);
        TextView sure = (TextView) parentView.findViewById(R.id.tv_confirm);

        dialogLayout.addView(view);
        dialog.setContentView(parentView);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM; // 底部显示
        lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        // Width is whatever MyUtils.getScreenWidth returns and height is half of getScreenHeight,
        // integer-divided, so 1921 gives 960.
        lp.width = MyUtils.getScreenWidth((Activity) mContext);
        lp.height = MyUtils.getScreenHeight((Activity) mContext) / 2;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();

        // Cancel always dismisses, after its listener if one is set. Confirm dismisses only when
        // no listener is set; otherwise the listener must dismiss the dialog itself.
        View.OnClickListener click=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_cancel) {
                    if (mCancelClickListener != null) {
                        mCancelClickListener.onClick(OrderDialogs.this);
                    }
                    dismissdialog();
                } else if (v.getId()== R.id.tv_confirm){
                    if (mConfirmClickListener != null) {
                        mConfirmClickListener.onClick(OrderDialogs.this);
                    }else {
                        dismissdialog();
                    }
                }
            }
        };
        cancel.setOnClickListener(click);
        sure.setOnClickListener(click);
    }

    public void dismissdialog() {
        // Setting dimAmount to 0 before dismiss removes the dim; calling this before showDialog
        // throws, since lp and dialog are still null.
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.dismiss();
    }

    /**
     * Returns this so the setters can be chained before the final showDialog call.
     */
    public OrderDialogs setCancelClickListener(OnDlalogClickListener listener) {
        mCancelClickListener = listener;
        return OrderDialogs.this;
    }

    public OrderDialogs setConfirmClickListener(OnDlalogClickListener listener) {
        mConfirmClickListener = listener;
        return OrderDialogs.this;
    }
}

/*
 * Sets up a pull-to-refresh layout with a material-style header and passes each refresh to a
 * listener registered later through getResultData. The constructor tunes resistance and timing,
 * attaches the header and installs the handler, so the layout is ready once the object exists.
 */
package com.zentebex.mm;

import android.content.Context;
import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class DefaultRefresh {

    IDefaultRefresh refresh;

    public DefaultRefresh(Context mContext, final PtrFrameLayout ptrFrameLayout, final View contentView) {
        final MaterialHeader header = new MaterialHeader(mContext);
        header.setPtrFrameLayout(ptrFrameLayout);
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setDurationToCloseHeader(1000);
        ptrFrameLayout.setLoadingMinTime(1500);
        //下拉时内容保持不动
        ptrFrameLayout.setPinContent(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // Calls the listener synchronously and then requests completion right away; the 1500 ms
        // minimum loading time keeps the header visible at least that long.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (refresh != null) {
                    refresh.refreshData(frame);
                }

                ptrFrameLayout.refreshComplete();

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
                header.setPadding(0, 15, 0, 10);
                // A non-null contentView replaces the layout's own content when deciding whether a
                // pull may start.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentView == null ? content : contentView, footer);
            }
        });
    }

    /**
     * Registers the listener; a refresh before this call only closes the header.
     */
    public void getResultData(IDefaultRefresh idr) {
        this.refresh = idr;
    }
}

/*
 * Puts an EmptyFragment, built with the given flag, into a container view as soon as it is
 * constructed. It is removed again once the user taps refresh in it, provided setRefresh has
 * registered a callback. That callback runs the caller's refresh before the removal is committed.
 */
package com.zentebex.mm.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.zentebex.mm.fragment.EmptyFragment;

public class EmptyLayout {

    private Activity activity;
    private int containerViewId;
    private int flag;
    private FragmentTransaction transaction;
    private EmptyFragment EFragment;
    private refreshData ref;

    //进来便会显示Empty界面
    public EmptyLayout(Activity act, int containerViewId, int flag) {
        activity = act;
        this.containerViewId = containerViewId;
        this.flag = flag;
        if (activity != null) {
            FragmentManager manager = activity.getFragmentManager();
            transaction = manager.beginTransaction();
            EFragment = new EmptyFragment(flag);
            transaction.add(containerViewId, EFragment);
            transaction.commit();
        }
    }

    /**
     * Needs a non-null activity in the constructor, since EFragment is only created there. ref is
     * assigned after the listener is registered, which works because the listener reads ref only
     * when a tap happens.
     */
    public refreshData setRefresh(refreshData refr) {
        //点击刷新时回调刷新方法，并移除Empty界面
        EFragment.ClickToRefresh(new EmptyFragment.ClickToRefresh() {
            @Override
            public void refresh(View v) {
                ref.refresh();
                FragmentManager manager = activity.getFragmentManager();
                transaction = manager.beginTransaction();
                transaction.remove(EFragment);
                transaction.commit();
            }
        });
        ref = refr;
        return refr;
    }

    public interface refreshData {
        void refresh();
    }


}

/*
 * Shows one of several placeholder layouts, chosen by the flag given to the constructor; unknown
 * flags fall back to empty_layout. With flags 0 and 1, a tap on emptyLinear is passed to a
 * ClickToRefresh callback registered through ClickToRefresh(). With flags 2 and 3, the button
 * removes this fragment and then opens LoginActivity for a result or MainActivity in a new task.
 * Flags 4 and 5 only display their layout.
 */
package com.zentebex.mm.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zentebex.mm.MainActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.activity.LoginActivity;
import com.zentebex.mm.utils.GoTo;

public class EmptyFragment extends BaseFragment {
    private int flag;
    private int layoutId;
    LinearLayout linear;
    ClickToRefresh refresh;

    /**
     * Leaves flag at 0. When the framework recreates a fragment it calls this no-arg constructor,
     * so a recreated instance shows empty_layout.
     */
    public EmptyFragment() {
    }

    public EmptyFragment(int flag) {
        this.flag = flag;
    }

    @Override
    public int setLayoutId() {
        // Cases 0 to 5 store the id in layoutId; default returns empty_layout without storing it.
        switch (flag) {
            case 0:
                layoutId = R.layout.empty_layout;
                break;
            case 1:
                layoutId = R.layout.net_no_work;
                break;
            case 2:
                layoutId = R.layout.cart_login_list_item_isnull;
                break;
            case 3:
                layoutId = R.layout.rl_list_item_isnull;
                break;
            case 4:
                layoutId = R.layout.data_null_xml;
                break;
            case 5:
                layoutId = R.layout.my_order_list_item_null;
                break;
            default:
                return R.layout.empty_layout;
        }
        return layoutId;
    }


    public interface ClickToRefresh {
        void refresh(View v);
    }

    /**
     * Each case looks up views that exist only in its own layout; this stays consistent because
     * both methods switch on the same flag field.
     */
    @Override
    public void createView() {
        switch (flag) {
            case 0:
                linear = getView(R.id.emptyLinear);
                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback is read at tap time, so it may be registered after
                        // createView; with none set, the tap does nothing.
                        if (refresh != null) {
                            refresh.refresh(v);
                        }
                    }
                });
                break;
            case 1:
                linear = getView(R.id.emptyLinear);
                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (refresh != null) {
                            refresh.refresh(v);
                        }
                    }
                });
                break;
            case 2:
                Button login = getView(R.id.login);
                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fragment is removed before navigating, so it is gone when the user
                        // comes back.
                        removeFragment();
                        GoTo.goForResult(getActivity(), LoginActivity.class, 790);
                    }
                });
                break;
            case 3:
                Button kankan = getView(R.id.kankan);
                kankan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFragment();
                        GoTo.goWithNewTask(getActivity(), MainActivity.class);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Requires the fragment to be attached, because getActivity() is dereferenced directly.
     * commit() schedules the removal rather than performing it at once.
     */
    public void removeFragment() {
        FragmentManager manager = getActivity().getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    /**
     * Stores the callback used by flags 0 and 1 and returns that same callback, not this fragment.
     */
    public ClickToRefresh ClickToRefresh(ClickToRefresh refresh) {
        this.refresh = refresh;
        return refresh;
    }
}

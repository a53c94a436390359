/*
 * Hosts a four-tab main screen. The base layout holds a title bar, a frame for the subclass layout
 * and a bottom TitleTab, and the four fragments (home, category, cart, me) live both in the
 * fragments array and in one container under fixed tags. On first creation the starting tab's
 * fragment is added. On recreation the platform's restored fragments are found by tag, and all but
 * the saved tab are hidden. Tab clicks hide and show fragments instead of replacing them, so a
 * fragment keeps its state once created, and they also update the title text, title bar and
 * right-hand settings area; currentIndex records the visible tab.
 */
package com.zentebex.mm;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.db.DBManager;
import com.zentebex.mm.fragment.CategoryFragment;
import com.zentebex.mm.fragment.DefaultFragment2;
import com.zentebex.mm.fragment.Fragment3;
import com.zentebex.mm.fragment.Fragment5;
import com.zentebex.mm.utils.ExitAppUtil;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.StatusBarSet;
import com.zentebex.mm.view.TitleTab;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class DefaultActivity extends Activity implements View.OnClickListener {

    /**
     * Bundle key that carries currentIndex across recreation.
     */
    public static final String fragmentCurrentIndex = "currentIndex";

    protected Context mContext;

    //fragment管理器
    protected FragmentManager fragmentManager;
    /**
     * Slot i holds the fragment for tab i (0 home, 1 category, 2 cart, 3 me); a slot stays null
     * until that tab is first shown or is restored by tag, so tab indexes must be 0 to 3.
     */
    protected Fragment[] fragments = new Fragment[4];
    /**
     * Index of the visible tab. A tab click changes it only after selectFragment has run, so
     * selectFragment can still hide the previous fragment.
     */
    private int currentIndex;

    protected TextView tv_headName;

    protected ImageView iv_leftImage;
    protected LinearLayout ll_rightSet;
    protected LinearLayout ll_titleLayout;
    protected PtrFrameLayout ptrLayout;
    protected View view_parentTopLine;
    //父类的FrameLayout
    private FrameLayout baseFrameLayout;

    //自定义导航栏
    protected TitleTab tab;

    /**
     * Called once, at the end of onCreate, with the starting tab and after the first fragment
     * transaction is committed.
     */
    protected abstract void createView(int currentIndex);

    /**
     * Starting tab on a fresh launch; it is ignored when saved state exists.
     */
    protected abstract int setDefaultPagerPosition();

    /**
     * Called from initTab with the starting tab, before the click listener is installed.
     */
    public abstract void setTab(int currentIndex);

    //子类layoutId
    protected abstract int setContentId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置基类layout
        setContentView(R.layout.activity_default);
        //获取Context
        mContext = this;
        ExitAppUtil.getInstance().addActivity(this);
        //初始化View
        findView();

        //设置子类的layout
        View v = LayoutInflater.from(this).inflate(setContentId(), null);
        // baseFrameLayout is set in findView, so findView must run before this line.
        baseFrameLayout.addView(v);

        //初始化fragmentManager
        fragmentManager = getFragmentManager();
        // currentIndex starts at the saved tab on recreation, else at the default position,
        // because initTab, selectFragment and createView read it.
        int pagerPosition = savedInstanceState != null ? savedInstanceState.getInt(fragmentCurrentIndex) : setDefaultPagerPosition();
        Log.d("DefaultActivity", "DefaultActivity--setDefaultPagerPosition-" + pagerPosition);
        // Set before initTab so that the listener's equality check and selectFragment's hide step
        // start from the starting tab.
        currentIndex = pagerPosition;
        //导航栏监听
        initTab(currentIndex);

        Log.e("DefaultActivity", "savedInstanceState--" + savedInstanceState);
        // On recreation the platform has already re-added the fragments under their tags, so they
        // are only looked up here; adding new ones would put duplicates in the container.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(fragmentCurrentIndex);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            fragments[0] = fragmentManager.findFragmentByTag("home");
            fragments[1] = fragmentManager.findFragmentByTag("category");
            fragments[2] = fragmentManager.findFragmentByTag("cart");
            fragments[3] = fragmentManager.findFragmentByTag("me");
            for (int i = 0; i < fragments.length; i++) {
                // Slots for tabs never opened before the recreation are null and are skipped.
                if (currentIndex != i && fragments[i] != null) {
                    ft.hide(fragments[i]);
                }
            }
            ft.commit();

        }
        else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // On a fresh start currentIndex equals pagerPosition and every slot is null, so
            // selectFragment takes its create branch and only adds the starting fragment.
            selectFragment(pagerPosition, ft);
            ft.commit();
        }
        //开头请求
        createView(pagerPosition);
    }

    @Override
    protected void onDestroy() {
        //删除指定key
        new DBManager(mContext).delete(NetURL.url_categoryItemList);
        ExitAppUtil.getInstance().delActivity(this);
        super.onDestroy();
    }

    /**
     * Sets the header for the starting tab and then installs the click listener. Example: starting
     * at tab 3 shows the title bar and the settings area, blanks the header text and hides the top
     * line.
     */
    private void initTab(int currentIndex) {
        setTab(currentIndex);
        new StatusBarSet(this).setNoStatusBar();
        // Any index outside 0 to 3 leaves the title bar as inflated.
        switch (currentIndex) {//首页
            case 0:
                setDefaultTitle();
                tv_headName.setText("首页");
                view_parentTopLine.setVisibility(View.VISIBLE);
                break;
            case 1://全部商品
                setOtherTitle();
                tv_headName.setText("全部商品");
                view_parentTopLine.setVisibility(View.VISIBLE);
                break;
            case 2://购物车
                setOtherTitle();
                tv_headName.setText("购物车");
                view_parentTopLine.setVisibility(View.VISIBLE);
                break;
            case 3://我的
                setOtherTitle();
                setLLVisibile(ll_rightSet);
                tv_headName.setText("");
                view_parentTopLine.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        //导航栏监听实现
        tab.setOnTabItemClick(new TitleTab.onTabClick() {
            @Override
            public void onClick(int index) {
                Log.e("setOnTabItemClick", "currentIndex---" + DefaultActivity.this.currentIndex);
                // Clicking the tab that is already shown does nothing, so no transaction is made.
                if (DefaultActivity.this.currentIndex != index) {
                    //替换fragments.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // selectFragment still sees the old currentIndex here, which it needs in order
                    // to hide the outgoing fragment.
                    selectFragment(index, ft);
                    ft.commit();
                    //设置headname和rightImg
                    if (index == 3) {//我的
                        setLLVisibile(ll_rightSet);
                        view_parentTopLine.setVisibility(View.GONE);
                    }
                    else {
                        setLLInVisibile(ll_rightSet);
                        view_parentTopLine.setVisibility(View.VISIBLE);
                    }
                    //设置头部内容部分
                    String name;
                    // Index 0, and any value not matched below, gets the home title.
                    if (index == 1) {
                        name = "全部商品";
                    }
                    else if (index == 2) {
                        name = "购物车";
                    }
                    else if (index == 3) {
                        name = "";
                    }
                    else {
                        name = "首页";
                    }
                    tv_headName.setText(name);
                    //设置头部的title
                    if (index == 0) {//首页
                        setDefaultTitle();
                    }
                    else {
                        setOtherTitle();
                    }

                    // Updated last, after every step above has used the old value.
                    DefaultActivity.this.currentIndex = index;
                }
            }
        });
    }

    /**
     * Adds steps to ft and returns it; the caller commits. The current tab's fragment is hidden,
     * then the target fragment is shown, or created and added under its tag. Example: the first
     * move from tab 0 to tab 2 finds slot 2 null, so it hides slot 0 and adds a new Fragment3 as
     * "cart"; going back to 0 hides slot 2 and shows slot 0. The tags must match the ones looked
     * up in onCreate.
     */
    private FragmentTransaction selectFragment(int index, FragmentTransaction ft) {
        new StatusBarSet(this).setNoStatusBar();
        if (fragments[index] != null) {
            ft.hide(fragments[currentIndex]);
            ft.show(fragments[index]);
        }
        else {//ifnot fragment[index],new one.
            if (fragments[currentIndex] != null) {
                ft.hide(fragments[currentIndex]);
            }
            switch (index) {
                case 0:
                    fragments[0] = new DefaultFragment2();
                    ft.add(R.id.defaultFrameLayout, fragments[0], "home");
                    break;
                case 1:
                    fragments[1] = new CategoryFragment();
                    ft.add(R.id.defaultFrameLayout, fragments[1], "category");
                    break;
                case 2:
                    fragments[2] = new Fragment3();
                    ft.add(R.id.defaultFrameLayout, fragments[2], "cart");
                    break;
                case 3:
                    fragments[3] = new Fragment5();
                    ft.add(R.id.defaultFrameLayout, fragments[3], "me");
                    break;
                default:
                    fragments[0] = new DefaultFragment2();
                    ft.add(R.id.defaultFrameLayout, fragments[0], "home");
                    break;
            }
        }
        return ft;
    }

    private void setLLVisibile(LinearLayout ll) {
        ll.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE, so the title bar layout does not shift.
     */
    private void setLLInVisibile(LinearLayout ll) {
        ll.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to choose the starting tab and which restored fragment stays
        // visible.
        outState.putInt(fragmentCurrentIndex, currentIndex);
    }

    //首页标题
    private void setDefaultTitle() {
        // The home tab shows no title bar at all.
        ll_titleLayout.setVisibility(View.GONE);
        new StatusBarSet(this).setNoStatusBar();

    }

    //其他标题
    private void setOtherTitle() {
        ll_titleLayout.setVisibility(View.VISIBLE);
        // The cast requires the title layout's parent to give margin-capable params; each non-home
        // tab sets the top margin to 25 dp converted to pixels.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ll_titleLayout.getLayoutParams();
        params.topMargin = MyUtils.dpToPx(25);
        ll_titleLayout.setLayoutParams(params);
    }


    /**
     * Every id here comes from activity_default, so this must run after setContentView.
     */
    private void findView() {
        tv_headName = getView(R.id.tv_headName);
        baseFrameLayout = getView(R.id.frameLayout);
        view_parentTopLine = getView(R.id.view_parentTopLine);
        tab = getView(R.id.defaultBottomTab);
        ll_rightSet = getView(R.id.ll_rightSet);
        ll_titleLayout = getView(R.id.TitleLayout);
        ptrLayout = getView(R.id.ptrLayout);
    }

    /**
     * Same lookup as in BaseActivity, but final so subclasses cannot change it.
     */
    public final <E extends View> E getView(int id) {
        try {
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("BaseActivity", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(DefaultActivity.this);
    }

    @Override
    protected void onPause() {
        // The analytics pause is reported before super.onPause, the reverse of the order in
        // onResume.
        MobclickAgent.onPause(DefaultActivity.this);
        super.onPause();
    }


}

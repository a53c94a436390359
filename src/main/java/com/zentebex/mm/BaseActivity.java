/*
 * Gives fragment-hosting activities a shared screen frame. onCreate installs a base layout with a
 * title bar, header and bottom slots and a pull-to-refresh area, inflates the subclass layout from
 * setContentId into the content frame, binds the title bar views, and then calls initData. Because
 * initBar runs before initData, subclasses can use the bar fields there. Each instance registers
 * with ExitAppUtil on create and unregisters on destroy. onResume and onPause pass session events
 * to the push and analytics libraries.
 */
package com.zentebex.mm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zentebex.mm.utils.ExitAppUtil;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context mContext;

    protected RelativeLayout baseTitleRight;
    protected PtrFrameLayout baseDefaultPtrLayout;
    protected FrameLayout baseFrameLayout;
    protected FrameLayout baseHeadLayout;
    protected FrameLayout baseBottomLayout;
    public TextView tv_headName;
    public ImageView imgback;
    public LinearLayout titleLayout;

    /**
     * Layout resource inflated into baseFrameLayout; it is read once in onCreate, before the title
     * views are bound.
     */
    protected abstract int setContentId();

    /**
     * Runs last in onCreate, after both the content and the title views exist.
     */
    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置基类layout
        setContentView(R.layout.base_activity_framelayout);
        //获取Context
        mContext = this;
        // Paired with delActivity in onDestroy.
        ExitAppUtil.getInstance().addActivity(this);
        baseFrameLayout = getView(R.id.ptrFrameLayout);
        //设置子类的layout
        View v = LayoutInflater.from(this).inflate(setContentId(), null);

        baseFrameLayout.addView(v);
        //初始化标题
        initBar();

        initData();
    }


    @Override
    protected void onDestroy() {
        ExitAppUtil.getInstance().delActivity(this);
        super.onDestroy();
    }

    private void initBar() {
        titleLayout = getView(R.id.TitleLayout);

        imgback = getView(R.id.imgback);
        tv_headName = getView(R.id.tv_headName);
        baseHeadLayout = getView(R.id.baseHeadLayout);
        baseBottomLayout = getView(R.id.baseBottomLayout);
        baseTitleRight = getView(R.id.ll_baseTitleRight);


        //图标监听返回
        imgback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //销毁当前页面
                finish();
            }
        });

        baseDefaultPtrLayout = getView(R.id.defaultPtrLayout);

    }

    /**
     * Generic findViewById whose return type is inferred from the assignment target, so callers
     * skip explicit casts; it returns null for an id that is not in the layout, and a cast failure
     * is logged and rethrown.
     */
    public <E extends View> E getView(int id) {
        try {
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("BaseActivity", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //jpush统计
        JPushInterface.onResume(mContext);
        //友盟统计
        MobclickAgent.onResume(BaseActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //jpush统计
        JPushInterface.onPause(mContext);
        //友盟统计
        MobclickAgent.onPause(BaseActivity.this);
    }

}

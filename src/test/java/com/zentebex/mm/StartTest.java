/*
 * Covers the launch path. The splash stores a start setting it gets from the server, then starts
 * MainActivity after a delay. MainActivity shows four bottom tabs, contacts the server for version
 * data, and asks before exiting on back. The second test checks two things: backing out of the
 * splash cancels the hand-over, and a recreated MainActivity keeps the tab it was on.
 */
package com.zentebex.mm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentebex.shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ShopServer server;

    @Before
    public void setUp() {
        // The server is shared by the whole run, so its log holds requests from earlier tests too.
        server = Shop.server();
    }

    @Test
    public void splashOpensMainWithTabsAndBackAsksToExit() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The setting is written only after the server reply arrives, so reading it straight after
        // setup could see the empty default.
        Shop.waitFor(() -> welcome.getSharedPreferences("start_data", 0).getString("url", "").length() > 0);
        assertEquals("type$1||itemid$101||prmcode$", welcome.getSharedPreferences("start_data", 0).getString("url", ""));

        // idleFor moves the paused looper's clock past the splash delay without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFirstIn", false));
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The bottom tab widget holds its tab views inside one container, so the tabs are the
        // children of child 0.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.defaultBottomTab)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        String[] labels = {"首页", "分类", "购物车", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // Either request passes the wait. Because the log is shared by the run, a request left by
        // an earlier test would pass it as well.
        Shop.waitFor(() -> server.log.contains("CacheVersion/Get") || server.log.contains("Version/GetLastVersion"));

        // The first back does not finish the activity; it shows a SweetAlertDialog that is read as
        // the latest dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog);
        assertEquals("要退出应用吗？", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        // Confirming in that dialog must finish MainActivity.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnTheSplashOpensNothingLaterAndARecreatedMainKeepsItsTab() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back is pressed and the splash is torn down before its delay ends. The 2600 ms idle
        // after that then proves no MainActivity start was left queued.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.defaultBottomTab)).getChildAt(0);
        // A lone ACTION_UP on the second tab switches to it, and the header then shows that tab's
        // title.
        tabs.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("全部商品", ((TextView) main.get().findViewById(R.id.tv_headName)).getText().toString());
        // recreate() tears the activity down and rebuilds it from saved state, so the title that
        // remains shows the tab was restored.
        main.recreate();
        assertEquals("全部商品", ((TextView) main.get().findViewById(R.id.tv_headName)).getText().toString());
    }
}

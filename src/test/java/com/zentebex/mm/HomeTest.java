/*
 * These Robolectric tests cover the home screen of MainActivity against the seeded ShopServer.
 * They check the CMS block list and the nav grid, reuse of cached home data with pull-to-refresh,
 * and an empty ad reply. They also check how OtherToGo turns a link string into a started screen
 * with its extras, ad layouts and full-height grids, block rendering without a type picture, and
 * opening each nav as a guest. Most tests begin with openHome, which returns only once both the
 * nav grid and the block list have their data.
 */
package com.zentebex.mm;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentebex.mm.activity.CategoryGridViewActivity;
import com.zentebex.mm.activity.LoginActivity;
import com.zentebex.mm.activity.ProductDetail;
import com.zentebex.mm.activity.PublicMainActivity;
import com.zentebex.mm.activity.SubjectActivity;
import com.zentebex.mm.utils.OtherToGo;
import com.zentebex.shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.server();
    }

    /**
     * Builds the home screen and waits until the nav grid has an adapter and the list has more
     * than one row; the first block is read at position 1, so that row must exist.
     */
    private MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView nav = main.findViewById(R.id.gv_guide);
        ListView list = main.findViewById(R.id.lv_homeRecomment);
        Shop.waitFor(() -> nav.getAdapter() != null && list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return main;
    }

    @Test
    public void homeShowsTheServersBlocksAndNavsAndANavOpensItsScreen() {
        MainActivity main = openHome();
        ListView list = main.findViewById(R.id.lv_homeRecomment);
        // Position 1 holds the first block, whose name and bracketed title come from the seed.
        View block = list.getAdapter().getView(1, null, list);
        assertEquals("有机大米 5kg", ((TextView) block.findViewById(R.id.itemName)).getText().toString());
        assertEquals("[今日推荐]", ((TextView) block.findViewById(R.id.itemTitle)).getText().toString());

        GridView nav = main.findViewById(R.id.gv_guide);
        assertEquals(5, nav.getAdapter().getCount());
        View first = nav.getAdapter().getView(0, null, nav);
        assertEquals("新品", ((TextView) first.findViewById(R.id.tv)).getText().toString());
        // The first nav opens the category grid with the nav's class id and title as extras.
        first.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryGridViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("classid"));
        assertEquals("新品", next.getStringExtra("title"));
    }

    @Test
    public void aCachedHomeLoadsWithoutAskingTheServerAndPullingRefreshesIt() {
        openHome();
        int asked = Collections.frequency(server.log, "CMS/Android_GetCMS");
        // A second home comes from the cache: the count of CMS requests in the server log must not
        // grow, yet all five navs still show.
        MainActivity again = openHome();
        assertEquals(asked, Collections.frequency(server.log, "CMS/Android_GetCMS"));
        assertEquals(5, ((GridView) again.findViewById(R.id.gv_guide)).getAdapter().getCount());

        ((in.srain.cube.views.ptr.PtrFrameLayout) again.findViewById(R.id.baseFragmentPtrLayout)).autoRefresh();
        Shop.waitFor(() -> Collections.frequency(server.log, "CMS/Android_GetCMS") == asked + 1);
    }

    @Test
    public void anAdReplyWithoutAnAdLeavesTheHomeStanding() {
        // route installs the handler and returns the one it replaced, which the finally block puts
        // back; the reply here is an empty array with no ad.
        ShopServer.Handler ad = server.route("ImgAd/AndroidGetAdOfHome", r -> new com.alibaba.fastjson.JSONArray());
        try {
            MainActivity main = openHome();
            Shop.waitFor(() -> server.log.contains("ImgAd/AndroidGetAdOfHome"));
            // Runs the main looper for half a second so posted ad work executes; the home must
            // still be open afterwards.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            assertFalse(main.isFinishing());
        } finally {
            server.route("ImgAd/AndroidGetAdOfHome", ad);
        }
    }

    private Intent follow(String link) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tg returns true when it recognises the link and starts something.
        assertTrue(new OtherToGo(main).tg(link, "标题"));
        ShadowActivity shadow = shadowOf(main);
        Intent next = shadow.getNextStartedActivity();
        // Some link types, such as the scanner, start for a result, so that queue is the fallback.
        return next != null ? next : shadow.getNextStartedActivityForResult().intent;
    }

    @Test
    public void linksOpenTheirScreensWithTheExtrasTheyRead() {
        // Parts are split on "||" and each key from its value on "$"; type 1 opens a product with
        // isKit "0".
        Intent product = follow("type$1||itemid$101||prmcode$7");
        assertEquals(ProductDetail.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("itemid"));
        assertEquals("7", product.getStringExtra("prmcode"));
        assertEquals("0", product.getStringExtra("isKit"));

        assertEquals("103", follow("type$1||itemid$103").getStringExtra("itemid"));

        // Type 4 opens the same product screen but with isKit "1".
        Intent kit = follow("type$4||itemid$201");
        assertEquals("201", kit.getStringExtra("itemid"));
        assertEquals("1", kit.getStringExtra("isKit"));

        Intent page = follow("type$9||url$http://h/p?a=1");
        assertEquals(SubjectActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h/p?a=1", page.getStringExtra("url"));

        // The Islogin flag sends a guest to the login screen with login_go set to 1 rather than to
        // the page.
        Intent gated = follow("type$9||url$http://h/p||Islogin");
        assertEquals(LoginActivity.class.getName(), gated.getComponent().getClassName());
        assertEquals(1, gated.getIntExtra("login_go", 0));

        Shop.signIn("13800000001");
        Intent signed = follow("type$9||url$http://h/p||Islogin");
        // When signed in, the customer code, encoded code and mobile number are appended; the bare
        // URL had no query, so they follow a "?".
        assertEquals("http://h/p?appcuscode=1001&DesCusCode=d1001&appmobile=13800000001", signed.getStringExtra("url"));

        assertEquals("1", follow("type$26").getStringExtra("status"));
        assertEquals(PublicMainActivity.class.getName(), follow("type$28").getComponent().getClassName());
        assertEquals(1, follow("type$11").getIntExtra("pagerPosition", 0));
        assertEquals(CaptureActivity.class.getName(), follow("type$20").getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Types the router does not handle return false and start nothing.
        assertFalse(new OtherToGo(main).tg("type$7", ""));
        assertFalse(new OtherToGo(main).tg("type$99", ""));
    }

    @Test
    public void everyAdKindIsLaidOutAndTheGridsShowAllTheirRows() {
        MainActivity main = openHome();
        GridView nav = main.findViewById(R.id.gv_guide);
        GridView ads = main.findViewById(R.id.layout3);
        // The ad grid fills after the home data, so its children are awaited too.
        Shop.waitFor(() -> ads.getAdapter() != null && ads.getChildCount() > 0 && nav.getChildCount() > 0);
        // All five navs are laid out as children, so the grid's height is not cutting off rows.
        assertEquals(5, nav.getChildCount());
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.layout2)).getChildCount());
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.layout1)).getChildCount());
        // The first ad in layout3 opens product 103.
        ads.performItemClick(null, 0, 0);
        assertEquals("103", shadowOf(main).getNextStartedActivity().getStringExtra("itemid"));
    }

    @Test
    public void aCmsBlockShowsItsTitleAndEveryChipWithoutATypePicture() {
        MainActivity main = openHome();
        // Round-tripping the seeded block through JSON gives a copy, so the edits below leave the
        // seed alone.
        com.zentebex.mm.bean.CmsData block = com.alibaba.fastjson.JSON.parseObject(
                server.seed.getJSONArray("cms").getJSONObject(0).toJSONString(), com.zentebex.mm.bean.CmsData.class);
        // A null type picture must still leave the bracketed title visible.
        block.ImgUrl = null;
        // Appends copies of the first two chips; the count of 4 checked below means the seeded
        // block holds two.
        for (int i = 0; i < 2; i++) block.ItemList.add(block.ItemList.get(i));
        ListView list = main.findViewById(R.id.lv_homeRecomment);
        View row = new com.zentebex.mm.adapter.DefaultSmsAdapter(main, new java.util.ArrayList<>(java.util.Arrays.asList(block)),
                R.layout.default_sms_list_item2).getView(0, null, list);
        // An exact width with unspecified height lets the inner grid measure every row before
        // layout.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        TextView title = row.findViewById(R.id.itemTitle);
        assertEquals("[今日推荐]", title.getText().toString());
        assertTrue(title.getHeight() > 0);
        assertEquals(4, ((GridView) row.findViewById(R.id.simpleItemGV)).getChildCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGuestCanOpenEveryHomeNav() throws Exception {
        // No sign-in happens here, so each nav runs as a guest.
        MainActivity main = openHome();
        GridView nav = main.findViewById(R.id.gv_guide);
        for (int i = 0; i < nav.getAdapter().getCount(); i++) {
            nav.getAdapter().getView(i, null, nav).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next == null) next = shadowOf(main).getNextStartedActivityForResult().intent;
            // Each target screen is built from the very intent the nav started; any screen that
            // throws during setup fails the test.
            Robolectric.buildActivity((Class<android.app.Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        }
    }
}

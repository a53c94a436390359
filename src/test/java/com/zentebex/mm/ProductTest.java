/*
 * Drives ProductDetail against the ShopServer routes: SKU choice in a RecyclerView, quantity and
 * totals, add-to-cart for ordinary, gift, points and kit products, the cart badge, favourites, QQ
 * share and the lower description, parameter and review tabs. open builds the page from itemid,
 * isKit and prmcode extras and waits for the title reply. touch sends raw MotionEvents because
 * several controls act on touch events rather than clicks. Server effects are read straight from
 * server.carts, server.catalog and server.log, counting a request before and after an action so
 * earlier calls don't count.
 */
package com.zentebex.mm;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.connect.share.QQShare;
import com.zentebex.mm.activity.LoginActivity;
import com.zentebex.mm.activity.ProductDetail;
import com.zentebex.shopserver.Carts;
import com.zentebex.shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page: SKUs, quantity, cart, badge, favourites, share and the second page. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.server();
    }

    /**
     * Returns only once the title text is non-empty, i.e. after the detail reply has been applied
     * to the page.
     */
    private static ProductDetail open(String itemid, String isKit, String prmcode) {
        ProductDetail page = Robolectric.buildActivity(ProductDetail.class, new Intent().putExtra("itemid", itemid)
                .putExtra("isKit", isKit).putExtra("prmcode", prmcode)).setup().get();
        Shop.waitFor(() -> page.findViewById(R.id.detail_title) != null
                && ((TextView) page.findViewById(R.id.detail_title)).getText().length() > 0);
        return page;
    }

    /**
     * Each action is sent as its own event at (1, 1); passing DOWN then UP makes a tap, while DOWN
     * alone is enough for controls that act on press.
     */
    private static void touch(View v, int... actions) {
        for (int action : actions) {
            long now = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Null when the customer has no cart on the server.
     */
    private Carts.Cart cart(String cuscode) {
        return server.carts.carts.get(cuscode);
    }

    @Test
    public void openSwitchSkuSetQuantityAndAddToCart() {
        ProductDetail page = open("101", "0", "");
        assertEquals("有机大米", text(page, R.id.detail_title));
        assertEquals("¥59", text(page, R.id.detail_price));
        assertEquals("加入购物车", text(page, R.id.btn_addcart));

        // No user is signed in yet, so adding to the cart opens the login screen instead.
        page.findViewById(R.id.btn_addcart).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        RecyclerView skus = page.findViewById(R.id.rv_datail_recyclerview);
        assertEquals(2, skus.getAdapter().getItemCount());
        // A RecyclerView in this environment has no layout until measured, so it is laid out at
        // 1000 by 300 to give its children positions to tap.
        skus.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        skus.layout(0, 0, 1000, 300);
        View second = skus.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        float x = second.getLeft() + 5, y = second.getTop() + 5;
        // A down and an up 50 ms apart, 5 px inside the second child, count as a tap on that SKU.
        skus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        skus.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shop.waitFor(() -> text(page, R.id.detail_price).equals("¥109"));

        View sub = page.findViewById(R.id.iv_sub), add = page.findViewById(R.id.iv_add);
        // Subtracting at quantity 1 leaves it at 1, so the quantity has a floor of 1.
        touch(sub, MotionEvent.ACTION_DOWN);
        assertEquals("1", text(page, R.id.tv_pronum));
        touch(add, MotionEvent.ACTION_DOWN);
        touch(add, MotionEvent.ACTION_DOWN);
        assertEquals("3", text(page, R.id.tv_pronum));
        // Two adds take the quantity to 3, and the sum is 3 × 109 = 327 for the second SKU.
        assertEquals("¥327", text(page, R.id.sum_price));

        Shop.signIn("13800000002");
        // The server keys carts by customer code, 1002 for this user; removing it makes the added
        // product the first row.
        server.carts.carts.remove("1002");
        page.findViewById(R.id.btn_addcart).performClick();
        Shop.waitFor(() -> cart("1002") != null && !cart("1002").rows.isEmpty());
        JSONObject row = cart("1002").rows.get(0);
        // The row carries the chosen second SKU and the quantity of 3 set above, not the defaults.
        assertEquals(1021, row.getIntValue("SkuId"));
        assertEquals(3, row.getIntValue("Qty"));

        // The count of detail requests is taken before switching back to the first SKU, so the
        // check below sees only requests caused by this tap.
        int asked = java.util.Collections.frequency(server.log, "Item/GetItem");
        skus.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        skus.layout(0, 0, 1000, 300);
        View first = skus.getChildAt(0);
        now = SystemClock.uptimeMillis();
        x = first.getLeft() + 5;
        y = first.getTop() + 5;
        skus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        skus.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shop.waitFor(() -> text(page, R.id.detail_price).equals("¥59"));
        // Idling 300 ms more lets any delayed second request arrive before counting, so exactly
        // one new request must have been made.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals("a tap after a SKU switch asks once", asked + 1, java.util.Collections.frequency(server.log, "Item/GetItem"));
    }

    @Test
    public void aPageWhoseReplyHasNoAnnouncementOpens() {
        // route returns the handler it replaces; the array lets the wrapper call that earlier
        // handler and clear the answer's other field, and finally puts it back so other tests are
        // unaffected.
        ShopServer.Handler[] detail = new ShopServer.Handler[1];
        detail[0] = server.route("Item/GetItem", r -> ((ShopServer.Answer) detail[0].handle(r)).other(null));
        try {
            ProductDetail page = open("101", "0", "");
            assertEquals(View.GONE, page.findViewById(R.id.layout_accoumcement).getVisibility());
        } finally {
            server.route("Item/GetItem", detail[0]);
        }
    }

    @Test
    public void whichEndpointEachKindOfProductTakes() {
        Shop.signIn("13800000002");
        server.carts.carts.remove("1002");
        ProductDetail gift = open("106", "0", "");
        // Item 106 is a gift: its button text says it cannot be bought, and clicking it adds
        // nothing to the cart.
        assertEquals("赠品不可购买", ((Button) gift.findViewById(R.id.btn_addcart)).getText().toString());
        gift.findViewById(R.id.btn_addcart).performClick();
        Shop.waitFor(() -> true);
        assertTrue(cart("1002") == null || cart("1002").rows.isEmpty());

        // The prmcode G1 turns item 105 into a points item priced in points; adding it goes
        // through cart/AddToPromote and stores G1 as proCode on the row.
        ProductDetail points = open("105", "0", "G1");
        assertEquals("500积分", text(points, R.id.detail_price));
        points.findViewById(R.id.btn_addcart).performClick();
        Shop.waitFor(() -> cart("1002") != null && cart("1002").rows.size() == 1);
        assertEquals("G1", cart("1002").rows.get(0).getString("proCode"));
        assertTrue(server.log.contains("cart/AddToPromote"));

        // With isKit "1" the kit shows three rows in the SKU list and adds one cart row holding
        // two sub-items.
        ProductDetail kit = open("201", "1", "");
        assertEquals(3, ((RecyclerView) kit.findViewById(R.id.rv_datail_recyclerview)).getAdapter().getItemCount());
        kit.findViewById(R.id.btn_addcart).performClick();
        Shop.waitFor(() -> cart("1002").rows.size() == 2);
        JSONObject kitRow = cart("1002").rows.get(1);
        assertEquals(2011, kitRow.getIntValue("SkuId"));
        assertEquals(2, kitRow.getJSONArray("subs").size());
    }

    @Test
    public void badgeFavouriteShareAndCart() {
        Shop.signIn("13800000001");
        // A cart row of quantity 120 is placed before the page opens, so the badge count reflects
        // it; 120 is shown as "..." instead of a number.
        Carts.Cart c = new Carts.Cart();
        JSONObject many = new JSONObject();
        many.put("SkuId", 3011);
        many.put("ItemId", 301);
        many.put("Qty", 120);
        c.rows.add(many);
        server.carts.carts.put("1001", c);
        ProductDetail page = open("101", "0", "");
        // The badge is the second child of the FrameLayout around rb_cart and turns visible only
        // after the cart count reply.
        Shop.waitFor(() -> page.findViewById(R.id.rb_cart).getParent() instanceof android.widget.FrameLayout
                && ((android.view.ViewGroup) page.findViewById(R.id.rb_cart).getParent()).getChildAt(1).getVisibility() == View.VISIBLE);
        TextView badge = (TextView) ((android.view.ViewGroup) page.findViewById(R.id.rb_cart).getParent()).getChildAt(1);
        assertEquals("...", badge.getText().toString());

        assertEquals("cart_num_dot_scale", page.getResources().getResourceEntryName(R.anim.cart_num_dot_scale));
        int favs = java.util.Collections.frequency(server.log, "Fav/favitem");
        // Down then up stores item 101 among this customer's favourites with exactly one more
        // Fav/favitem request, and the label changes.
        touch(page.findViewById(R.id.rb_collect), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        Shop.waitFor(() -> text(page, R.id.rb_collect).equals("已收藏"));
        assertTrue(server.catalog.favourites.get("1001").contains(101));
        assertEquals(favs + 1, java.util.Collections.frequency(server.log, "Fav/favitem"));

        // The share popup must not appear on press; it opens only on release.
        touch(page.findViewById(R.id.rb_share), MotionEvent.ACTION_DOWN);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        touch(page.findViewById(R.id.rb_share), MotionEvent.ACTION_UP);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        QQShare.shared = null;
        touch(popup.findViewById(R.id.share_qq), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals("有机大米", QQShare.shared.getString("title"));
        // The shared target URL is built from the item id 101.
        assertEquals("http://m.shop.example/p-101.html", QQShare.shared.getString("targetUrl"));

        // One tap on the cart starts MainActivity at pager position 2 and nothing else.
        touch(page.findViewById(R.id.rb_cart), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        Intent toCart = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toCart.getComponent().getClassName());
        assertEquals(2, toCart.getIntExtra("pagerPosition", 0));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void secondPageShowsDescriptionParametersAndReviews() {
        ProductDetail page = open("101", "0", "");
        Shop.waitFor(() -> page.findViewById(R.id.ll_web) != null);
        // On the lower page the description tab is selected by default and the other two tab
        // markers are hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_desc).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.view_parameter).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.view_review).getVisibility());
        page.findViewById(R.id.proDetailParameter).performClick();
        Shop.waitFor(() -> page.findViewById(R.id.listView1) != null && ((ListView) page.findViewById(R.id.listView1)).getAdapter() != null);
        ListView params = page.findViewById(R.id.listView1);
        assertEquals("5kg", text(params.getAdapter().getView(0, null, params), R.id.Vid_Name));

        page.findViewById(R.id.proDetailReview).performClick();
        Shop.waitFor(() -> page.findViewById(R.id.lv) != null && ((ListView) page.findViewById(R.id.lv)).getAdapter() != null);
        ListView reviews = page.findViewById(R.id.lv);
        View first = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("米很香", text(first, R.id.tv_comment));

        android.app.Fragment review = page.getFragmentManager().findFragmentById(R.id.detailBottomLayout);
        int shown = reviews.getAdapter().getCount();
        // Detaching and reattaching rebuilds the review fragment's view; the new list must hold
        // the same count, not the reviews added twice.
        page.getFragmentManager().beginTransaction().detach(review).commitNow();
        page.getFragmentManager().beginTransaction().attach(review).commitNow();
        ListView again = review.getView().findViewById(R.id.lv);
        Shop.waitFor(() -> again.getAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals("a new view shows each review once", shown, again.getAdapter().getCount());
    }
}

/*
 * Robolectric tests that run the categories tab, the category and points grids and the batch-buy
 * screen against the shared ShopServer fixture. Each test builds an activity and waits through
 * Shop.waitFor for adapters the server fills later. It then checks rendered rows, the intents that
 * clicks start, and server state such as the request log and the carts. Some tests change routes,
 * seed items or carts on the shared server, and the route and seed changes are put back in finally
 * blocks so later tests see the usual replies.
 */
package com.zentebex.mm;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentebex.mm.activity.BatchBuyActivity;
import com.zentebex.mm.activity.CategoryGridViewActivity;
import com.zentebex.mm.activity.ProductDetail;
import com.zentebex.mm.activity.ProductOrder;
import com.zentebex.mm.view.PushLoadGridView;
import com.zentebex.shopserver.Carts;
import com.zentebex.shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The categories tab, category and points grids, and batch order. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    /**
     * Taken again before each test; tests read its log, seed and carts and swap its route
     * handlers.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.server();
    }

    @Test
    public void categoriesTabListsGroupsJumpsAndOpensAProduct() {
        // Extra pagerPosition 1 makes MainActivity open on the categories tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pagerPosition", 1)).setup().get();
        ListView left = main.findViewById(R.id.lv_series);
        ExpandableListView right = main.findViewById(R.id.expandableListView);
        // Both adapters are filled only after the server replies, so counting earlier would hit
        // null adapters.
        Shop.waitFor(() -> left.getAdapter() != null && right.getExpandableListAdapter() != null);
        assertEquals(4, left.getAdapter().getCount());
        View oil = left.getAdapter().getView(1, null, left);
        assertEquals(View.GONE, oil.findViewById(R.id.tv_sub_item).getVisibility());
        // The row built for position 1 has its subtitle GONE; passing it back as convertView for
        // position 0 checks that the adapter sets visibility again rather than keeping what the
        // recycled view had.
        View rows = left.getAdapter().getView(0, oil, left);
        assertEquals("a recycled row shows the subtitle", View.VISIBLE, rows.findViewById(R.id.tv_sub_item).getVisibility());
        ExpandableListAdapter groups = right.getExpandableListAdapter();
        assertEquals(4, groups.getGroupCount());

        // Group 3 is the points group, so its price is shown in points rather than yuan.
        View points = groups.getChildView(3, 0, false, null, right);
        assertEquals("500积分", ((TextView) points.findViewById(R.id.tv_itemPrice)).getText().toString());
        View rice = groups.getChildView(0, 0, false, null, right);
        assertEquals("¥59.00", ((TextView) rice.findViewById(R.id.tv_itemPrice)).getText().toString());
        assertEquals("生产日期：2026-10-01", ((TextView) rice.findViewById(R.id.tv_itemDate)).getText().toString());
        assertEquals(View.VISIBLE, rice.findViewById(R.id.tv_itemMarketPrice).getVisibility());
        // Unlike the first child, the third child of group 0 is expected to hide its market price.
        View samePrice = groups.getChildView(0, 2, false, null, right);
        assertEquals(View.GONE, samePrice.findViewById(R.id.tv_itemMarketPrice).getVisibility());

        left.performItemClick(null, 2, 2);
        // Drains the main looper so a scroll or selection posted by the left-list click has run
        // before the right list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no selection, getSelectedItemPosition returns a negative value, so the first
        // visible flat position is used; either way it is turned into a packed position and its
        // group must be 2, the row clicked on the left.
        assertEquals(2, ExpandableListView.getPackedPositionGroup(right.getExpandableListPosition(right.getSelectedItemPosition() < 0 ? right.getFirstVisiblePosition() : right.getSelectedItemPosition())));

        // The packed position of group 1, child 1 is converted to the flat position the click
        // needs; that child must open ProductDetail for item 201 with isKit "1".
        right.performItemClick(null, right.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetail.class.getName(), product.getComponent().getClassName());
        assertEquals("201", product.getStringExtra("itemid"));
        assertEquals("1", product.getStringExtra("isKit"));
    }

    /**
     * Calls the grid's private load listener through reflection, as a scroll to the bottom would,
     * without needing layout or scrolling; renaming the field breaks this lookup.
     */
    private static void loadMore(PushLoadGridView grid) throws Exception {
        Field f = PushLoadGridView.class.getDeclaredField("onLoadListener");
        f.setAccessible(true);
        ((PushLoadGridView.OnLoadListener) f.get(grid)).onLoad();
    }

    @Test
    public void categoryGridPagesUntilThePageCount() throws Exception {
        CategoryGridViewActivity grid = Robolectric.buildActivity(CategoryGridViewActivity.class,
                new Intent().putExtra("classid", "3").putExtra("title", "零食")).setup().get();
        PushLoadGridView view = grid.findViewById(R.id.gridView1);
        Shop.waitFor(() -> view.getAdapter() != null);
        // The grid's adapter is a wrapper, so counts and items come from the adapter it wraps.
        android.widget.ListAdapter items = ((android.widget.WrapperListAdapter) view.getAdapter()).getWrappedAdapter();
        // The header shows the server's category name, not the "零食" title passed in the intent.
        assertEquals("坚果零食", grid.tv_headName.getText().toString());
        assertEquals(10, items.getCount());
        loadMore(view);
        // A second page takes the count from 10 to 12, the last page for this category.
        Shop.waitFor(() -> items.getCount() == 12);
        // Counts page requests so far; a further load past the last page must not add another one.
        int asked = Collections.frequency(server.log, "Item/GetItemsPageList");
        loadMore(view);
        // The condition is already true, so the comparison below relies only on what waitFor runs
        // before it returns.
        Shop.waitFor(() -> true);
        assertEquals(asked, Collections.frequency(server.log, "Item/GetItemsPageList"));

        view.performItemClick(null, 0, 0);
        assertEquals("301", shadowOf(grid).getNextStartedActivity().getStringExtra("itemid"));
    }

    @Test
    public void pointsGridShowsPointsItems() {
        CategoryGridViewActivity grid = Robolectric.buildActivity(CategoryGridViewActivity.class,
                new Intent().putExtra("isScore", true)).setup().get();
        GridView view = grid.findViewById(R.id.gridView1);
        // More than one cell is awaited so the first cell holds a loaded item rather than a
        // placeholder.
        Shop.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > 1);
        assertEquals("积分兑换", grid.tv_headName.getText().toString());
        View cell = view.getAdapter().getView(0, null, view);
        assertEquals("500积分", ((TextView) cell.findViewById(R.id.tv_mPrice)).getText().toString());
        // Builds an item whose sale and market prices are equal and renders it straight through
        // the grid adapter, so the hidden market price does not depend on the seeded items.
        com.zentebex.mm.bean.VItemsSkuList same = com.alibaba.fastjson.JSON.parseObject(
                "{\"SalePrice\":\"29.00\",\"MarketPrice\":\"29.00\"}", com.zentebex.mm.bean.VItemsSkuList.class);
        View plain = new com.zentebex.mm.adapter.ListItemGridBaseAdapter(grid, Collections.singletonList(same)).getView(0, null, view);
        assertEquals(View.GONE, plain.findViewById(R.id.tv_market_price).getVisibility());
    }

    @Test
    public void aLaterPointsReplyIsWhatTheGridShowsAndOpens() throws Exception {
        // Holds the handler that route replaces; the wrapper calls it and adds pagecount 2 so a
        // second page may be asked for, and finally puts it back. A lambda can read an array slot
        // assigned after it is made.
        ShopServer.Handler[] points = new ShopServer.Handler[1];
        points[0] = server.route("item/GetGPItemsList", r -> ((ShopServer.Answer) points[0].handle(r)).with("pagecount", 2));
        // Seed item 104; its IsGift value is saved so it can be restored after the test.
        JSONObject oil = server.seed.getJSONArray("items").stream().map(o -> (JSONObject) o)
                .filter(o -> o.getIntValue("ItemId") == 104).findFirst().get();
        int isGift = oil.getIntValue("IsGift");
        try {
            CategoryGridViewActivity grid = Robolectric.buildActivity(CategoryGridViewActivity.class,
                    new Intent().putExtra("isScore", true)).setup().get();
            PushLoadGridView view = grid.findViewById(R.id.gridView1);
            Shop.waitFor(() -> view.getAdapter() != null);
            // Changed after the first page has loaded, so the second reply differs from the first;
            // the grid must then open whatever item it holds at position 0.
            oil.put("IsGift", 2);
            loadMore(view);
            Shop.waitFor(() -> ((android.widget.WrapperListAdapter) view.getAdapter()).getWrappedAdapter().getCount() == 2);
            Object shown = ((android.widget.WrapperListAdapter) view.getAdapter()).getWrappedAdapter().getItem(0);
            view.performItemClick(null, 0, 0);
            assertEquals(((com.zentebex.mm.bean.VItemsSkuList) shown).ItemId + "", shadowOf(grid).getNextStartedActivity().getStringExtra("itemid"));
        } finally {
            oil.put("IsGift", isGift);
            server.route("item/GetGPItemsList", points[0]);
        }
    }

    @Test
    public void batchOrderSendsTheChosenQuantitiesToTheCart() {
        // Customer 1002's cart is removed so the batch starts from an empty cart.
        Shop.signIn("13800000002");
        server.carts.carts.remove("1002");
        BatchBuyActivity batch = Robolectric.buildActivity(BatchBuyActivity.class).setup().get();
        ExpandableListView right = batch.findViewById(R.id.expandableListView);
        Shop.waitFor(() -> right.getExpandableListAdapter() != null);
        // With no quantities chosen, calculating only shows the "nothing selected" toast.
        batch.findViewById(R.id.btn_calculate).performClick();
        Shop.waitFor(() -> "没有选择任何商品！".equals(ShadowToast.getTextOfLatestToast()));

        View child = right.getExpandableListAdapter().getChildView(0, 0, false, null, right);
        ListView skus = child.findViewById(R.id.listview);
        // SKU row 0 goes to 2; SKU row 1 goes up and back to 0, so only one SKU is sent.
        skus.getAdapter().getView(0, null, skus).findViewById(R.id.iv_add).performClick();
        skus.getAdapter().getView(0, null, skus).findViewById(R.id.iv_add).performClick();
        skus.getAdapter().getView(1, null, skus).findViewById(R.id.iv_add).performClick();
        skus.getAdapter().getView(1, null, skus).findViewById(R.id.iv_subtract).performClick();
        batch.findViewById(R.id.btn_calculate).performClick();
        Shop.waitFor(() -> shadowOf(batch).peekNextStartedActivity() != null);
        assertEquals(ProductOrder.class.getName(), shadowOf(batch).getNextStartedActivity().getComponent().getClassName());
        // Only SKU 1011 at quantity 2 reaches the cart; SKU 1021, raised then lowered, is absent.
        Carts.Cart cart = server.carts.carts.get("1002");
        assertEquals(1, cart.rows.size());
        JSONObject row = cart.rows.get(0);
        assertEquals(1011, row.getIntValue("SkuId"));
        assertEquals(2, row.getIntValue("Qty"));
        assertFalse(cart.rows.stream().anyMatch(r -> r.getIntValue("SkuId") == 1021));

        // After a batch is sent the chosen quantities are cleared, so clicking again must toast
        // and not post again.
        int sent = Collections.frequency(server.log, "cart/PostBatAddToCart");
        ShadowToast.reset();
        batch.findViewById(R.id.btn_calculate).performClick();
        Shop.waitFor(() -> "没有选择任何商品！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a sent batch is not sent again", sent, Collections.frequency(server.log, "cart/PostBatAddToCart"));
    }

    @Test
    public void batchTotalIsReadableEqualPricesArePlainAndAnOverStockBatchAddsNothing() {
        Shop.signIn("13800000002");
        server.carts.carts.remove("1002");
        BatchBuyActivity batch = Robolectric.buildActivity(BatchBuyActivity.class).setup().get();
        ExpandableListView right = batch.findViewById(R.id.expandableListView);
        Shop.waitFor(() -> right.getExpandableListAdapter() != null);
        ListView skus = right.getExpandableListAdapter().getChildView(0, 0, false, null, right).findViewById(R.id.listview);
        // The third SKU row of the first product is expected to hide its market price.
        assertEquals(View.GONE, skus.getAdapter().getView(2, null, skus).findViewById(R.id.tv_itemMarketPrice).getVisibility());

        skus.getAdapter().getView(0, null, skus).findViewById(R.id.iv_add).performClick();
        // SKU row 0 once and row 2 four times; the batch is expected to be refused for stock.
        for (int i = 0; i < 4; i++) skus.getAdapter().getView(2, null, skus).findViewById(R.id.iv_add).performClick();
        TextView price = batch.findViewById(R.id.tv_price);
        // Colour of the span on the total's first character, compared against the plain colour of
        // the bar behind it.
        int total = ((android.text.Spanned) price.getText()).getSpans(0, 1, android.text.style.ForegroundColorSpan.class)[0].getForegroundColor();
        int bar = ((android.graphics.drawable.ColorDrawable) ((View) price.getParent()).getBackground()).getColor();
        // Luminance runs from 0 to 1, so a gap above 0.5 asks for strong contrast between text and
        // bar.
        assertTrue(Math.abs(android.graphics.Color.luminance(total) - android.graphics.Color.luminance(bar)) > 0.5);

        batch.findViewById(R.id.btn_calculate).performClick();
        Shop.waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused batch leaves the cart empty, so even the in-stock row 0 is not added.
        assertTrue(server.carts.carts.get("1002").rows.isEmpty());
    }
}

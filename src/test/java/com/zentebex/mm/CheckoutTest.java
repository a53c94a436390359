/*
 * Robolectric tests for the cart tab, the order screen and the screens it opens for pay and
 * delivery ways, invoice and coupon, run against the shared ShopServer fixture. cartOf seeds a
 * customer's cart on the server and returns it so tests can watch its rows and gifts. orderScreen
 * and pickInto feed the results of those screens back into the order screen the way Android would
 * on return. Tests then check displayed totals and texts as well as server state: new orders,
 * emptied carts, wallet points and point-log lines.
 */
package com.zentebex.mm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentebex.mm.activity.AccountActivity;
import com.zentebex.mm.activity.InvoiceActivity;
import com.zentebex.mm.bean.OrderDetailInv;
import com.zentebex.mm.activity.PayAndSend;
import com.zentebex.mm.activity.ProductOrder;
import com.zentebex.mm.activity.SucceedOrderActivity;
import com.zentebex.mm.fragment.other.CashierDesk;
import com.zentebex.shopserver.Carts;
import com.zentebex.shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab and the order screen with its pickers. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Taken again before each test; tests seed carts, wallets and routes on it.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.server();
    }

    /** A cart of 101 x qty for the customer. */
    static Carts.Cart cartOf(ShopServer server, String cuscode, int qty) {
        // Put under the customer code, replacing any cart already there.
        Carts.Cart c = new Carts.Cart();
        JSONObject row = new JSONObject();
        row.put("SkuId", 1011);
        row.put("ItemId", 101);
        row.put("Qty", qty);
        c.rows.add(row);
        server.carts.carts.put(cuscode, c);
        return c;
    }

    /** The order screen over the signed-in customer's cart, with these pay and delivery ways picked. */
    static ProductOrder orderScreen(int payWayCode) {
        // The user-info block becomes visible only after the order data has loaded, so the ways
        // click waits for it.
        ProductOrder order = Robolectric.buildActivity(ProductOrder.class).setup().get();
        Shop.waitFor(() -> order.findViewById(R.id.lin_user_info).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.ll_payAndSend).performClick();
        // Consumes the ways screen's request and answers it with WAY_RESULTCODE; the pay code is
        // an int extra while the send code is the string "1".
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, PayAndSend.WAY_RESULTCODE,
                new Intent().putExtra("payWayCode", payWayCode).putExtra("sendWayCode", "1"));
        return order;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cartTabLoggedOutShowsTheLoginPanel() {
        // Opens on the cart tab with nobody signed in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pagerPosition", 2)).setup().get();
        Shop.waitFor(() -> main.findViewById(R.id.linear_layout) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_layout).getVisibility());
    }

    @Test
    public void cartRowsGiftQuantityDeleteAndCheckout() {
        Shop.signIn("13800000002");
        Carts.Cart cart = cartOf(server, "1002", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pagerPosition", 2)).setup().get();
        Shop.waitFor(() -> main.findViewById(R.id.lv_cart) != null && ((ListView) main.findViewById(R.id.lv_cart)).getAdapter() != null);
        ListView list = main.findViewById(R.id.lv_cart);
        assertEquals(1, list.getAdapter().getCount());
        // Totals for item 101 at quantity 2 as the seed prices it; one promotion gift is
        // available, none taken.
        assertTrue(text(main.getWindow().getDecorView(), R.id.tv_totalamount).startsWith("¥118"));
        assertEquals("138", text(main.getWindow().getDecorView(), R.id.tv_totalamount_2));
        assertEquals("选择赠品(已领取0/1)", text(main.getWindow().getDecorView(), R.id.num));

        LinearLayout gifts = main.findViewById(R.id.linearLayout);
        // The promotion route is taken down; the handler Shop.down returns is put back in finally.
        ShopServer.Handler take = Shop.down("cart/AddToPromote");
        try {
            gifts.getChildAt(0).findViewById(R.id.button).performClick();
            android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // A failed gift request must still close its wait dialog and leave the list at one
            // row.
            Shop.waitFor(() -> !wait.isShowing());
            assertEquals(1, list.getAdapter().getCount());
        } finally {
            server.route("cart/AddToPromote", take);
        }
        gifts.getChildAt(0).findViewById(R.id.button).performClick();
        // With the route back, the taken gift is listed as a second row and stored under promotion
        // P1.
        Shop.waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(text(list.getAdapter().getView(1, null, list), R.id.tv_title).endsWith("环保袋"));
        assertEquals(1, cart.gifts.get("P1").size());

        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_add).performClick();
        // The plus button raises the server quantity from 2 to 3.
        Shop.waitFor(() -> cart.rows.get(0).getIntValue("Qty") == 3);
        // Replaces the cart with a new quantity-1 cart; the earlier object is no longer the
        // server's, so the test follows one instead.
        cartOf(server, "1002", 1);
        Carts.Cart one = server.carts.carts.get("1002");
        View row = null;
        ((in.srain.cube.views.ptr.PtrFrameLayout) main.findViewById(R.id.baseFragmentPtrLayout)).autoRefresh();
        Shop.waitFor(() -> list.getAdapter().getCount() == 1 && text(list.getAdapter().getView(0, null, list), R.id.tv_pronum).equals("1"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_sub).performClick();
        Shop.waitFor(() -> true);
        // Minus at quantity 1 must not lower it further.
        assertEquals(1, one.rows.get(0).getIntValue("Qty"));

        main.findViewById(R.id.btn_account).performClick();
        assertEquals(ProductOrder.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_del).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Deleting asks for confirmation first; only the positive button removes the row, after
        // which the empty-cart view shows.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.waitFor(() -> one.rows.isEmpty());
        Shop.waitFor(() -> main.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCartReplyOfGiftsAloneListsThem() {
        Shop.signIn("13800000002");
        Carts.Cart cart = cartOf(server, "1002", 2);
        JSONObject gift = new JSONObject();
        gift.put("SkuId", 1061);
        gift.put("ItemId", 106);
        gift.put("Qty", 1);
        cart.gifts.computeIfAbsent("P1", k -> new java.util.ArrayList<>()).add(gift);
        // Answers the full-cart request with the cart's data minus CartItems, so only the gift
        // list remains; the returned handler is restored in finally.
        ShopServer.Handler full = server.route("Cart/PostGetFullCartInfo", r -> {
            JSONObject onlyGifts = server.carts.cartData(cart);
            onlyGifts.remove("CartItems");
            return new ShopServer.Answer(onlyGifts, "1");
        });
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pagerPosition", 2)).setup().get();
            Shop.waitFor(() -> main.findViewById(R.id.lv_cart) != null && ((ListView) main.findViewById(R.id.lv_cart)).getAdapter() != null);
            ListView list = main.findViewById(R.id.lv_cart);
            // Even without CartItems the gift alone is listed as a row.
            assertEquals(1, list.getAdapter().getCount());
            assertTrue(text(list.getAdapter().getView(0, null, list), R.id.tv_title).endsWith("环保袋"));
        } finally {
            server.route("Cart/PostGetFullCartInfo", full);
        }
    }

    /** Opens screen, lets pick run on it, and hands what it returns to the order screen. */
    private static <T extends android.app.Activity> void pickInto(ProductOrder order, Class<T> screen, java.util.function.Consumer<T> pick) {
        // Takes the intent the order screen just started and builds the picker from it, so the
        // picker sees exactly the extras it was given.
        Intent asked = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        T picker = Robolectric.buildActivity(screen, asked).setup().get();
        pick.accept(picker);
        // The pick must finish the picker; its result code and intent are then handed back as if
        // it had returned.
        assertTrue(picker.isFinishing());
        shadowOf(order).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void orderScreenPicksWaysInvoiceAndCouponThenSubmitsCashOnDelivery() {
        Shop.signIn("13800000001");
        cartOf(server, "1001", 2);
        // The first coupon of customer 1001 is given Status 1 before the order screen loads.
        server.wallet.coupons.get("1001").get(0).put("Status", 1);
        ProductOrder order = Robolectric.buildActivity(ProductOrder.class).setup().get();
        Shop.waitFor(() -> ((ListView) order.findViewById(R.id.lv_orderlist)).getAdapter() != null
                && order.findViewById(R.id.lin_user_info).getVisibility() == View.VISIBLE);
        assertEquals("张三  13800000001", text(order.getWindow().getDecorView(), R.id.tv_user_mobile));
        assertEquals("¥118", text(order.getWindow().getDecorView(), R.id.tv_user_pay));

        order.findViewById(R.id.ll_payAndSend).performClick();
        pickInto(order, PayAndSend.class, ways -> {
            GridView pay = ways.findViewById(R.id.gridView_payway);
            GridView send = ways.findViewById(R.id.gridView_shippingMethod);
            // Each grid cell is clicked through the parent of its on_line_pay view, which holds
            // the cell's click handling.
            Shop.waitFor(() -> pay.getAdapter() != null && send.getAdapter() != null);
            ((View) pay.getAdapter().getView(1, null, pay).findViewById(R.id.on_line_pay).getParent()).performClick();
            ((View) send.getAdapter().getView(0, null, send).findViewById(R.id.on_line_pay).getParent()).performClick();
            ways.findViewById(R.id.way_sure).performClick();
        });
        // Pay cell 1 is cash on delivery.
        assertEquals("货到付款", text(order.getWindow().getDecorView(), R.id.tv_payInfo));

        order.findViewById(R.id.tv_invoiceInfo).performClick();
        // Only peeked, so the same request stays queued for pickInto below.
        Intent asked = shadowOf(order).peekNextStartedActivityForResult().intent;
        InvoiceActivity noName = Robolectric.buildActivity(InvoiceActivity.class, asked).setup().get();
        noName.findViewById(R.id.rb_company).performClick();
        noName.findViewById(R.id.invoiceSure).performClick();
        Shop.waitFor(() -> "请输入公司名称".equals(ShadowToast.getTextOfLatestToast()));
        // A company invoice without a company name toasts and keeps the screen open.
        assertTrue(!noName.isFinishing());
        pickInto(order, InvoiceActivity.class, inv -> {
            inv.findViewById(R.id.rb_company).performClick();
            ((TextView) inv.findViewById(R.id.et_companyName)).setText("某某公司");
            inv.findViewById(R.id.invoiceSure).performClick();
        });
        assertEquals("某某公司", text(order.getWindow().getDecorView(), R.id.tv_invoiceInfo));

        order.findViewById(R.id.rl_ticket).performClick();
        pickInto(order, AccountActivity.class, coupons -> {
            ListView list = coupons.findViewById(R.id.lv_account);
            Shop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            list.performItemClick(null, 0, 0);
        });
        // Choosing the coupon lowers the amount due from ¥118 to ¥98.
        assertEquals("¥98", text(order.getWindow().getDecorView(), R.id.tv_user_pay));

        int before = server.orders.orders.size();
        order.findViewById(R.id.btn_commit).performClick();
        Shop.waitFor(() -> server.orders.orders.size() == before + 1);
        // Orders are appended, so index before is the one just made.
        JSONObject made = server.orders.orders.get(before);
        assertEquals("98", made.getString("NetAmt"));
        // Code 2 is cash on delivery, the same code payAndSend returns for that name.
        assertEquals(2, made.getIntValue("PayConCode"));
        assertEquals("某某公司", made.getJSONObject("Inv").getString("CompanyName"));
        // Submitting the order empties the customer's cart on the server.
        assertTrue(server.carts.carts.get("1001").rows.isEmpty());
        Shop.waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
        Intent succeed = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(SucceedOrderActivity.class.getName(), succeed.getComponent().getClassName());
        assertEquals(made.getString("OrderCode"), succeed.getStringExtra("ordercode"));

        SucceedOrderActivity done = Robolectric.buildActivity(SucceedOrderActivity.class, succeed).setup().get();
        assertEquals(made.getString("OrderCode"), text(done.getWindow().getDecorView(), R.id.order_code));
    }

    @Test
    public void anInvoiceOfAnUnknownTypeReturnsTheTypeItShows() {
        // A fresh invoice holds no type; the screen checks rb_type1 and must return type 1, so
        // what it shows and what it returns agree.
        OrderDetailInv unset = new OrderDetailInv();
        InvoiceActivity inv = Robolectric.buildActivity(InvoiceActivity.class, new Intent().putExtra("inv", unset)).setup().get();
        assertTrue(((android.widget.RadioButton) inv.findViewById(R.id.rb_type1)).isChecked());
        inv.findViewById(R.id.invoiceSure).performClick();
        assertEquals(1, shadowOf(inv).getResultIntent().getIntExtra("invoiceType", -1));
    }

    @Test
    public void onlinePayWithSomethingDueOpensTheCashier() {
        Shop.signIn("13800000001");
        cartOf(server, "1001", 1);
        ProductOrder order = Robolectric.buildActivity(ProductOrder.class).setup().get();
        Shop.waitFor(() -> order.findViewById(R.id.lin_user_info).getVisibility() == View.VISIBLE);
        // Pay code 3 with names supplied; an order with an amount due then opens the CashierDesk
        // fragment in parentFrame.
        Intent ways = new Intent().putExtra("payWayCode", 3).putExtra("sendWayCode", "1").putExtra("payWayName", "在线支付").putExtra("sendWayName", "快递配送");
        order.findViewById(R.id.ll_payAndSend).performClick();
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, PayAndSend.WAY_RESULTCODE, ways);
        order.findViewById(R.id.btn_commit).performClick();
        Shop.waitFor(() -> order.getFragmentManager().findFragmentById(R.id.parentFrame) instanceof CashierDesk);
        // Quantity 1 of item 101 leaves 69 yuan to pay.
        assertEquals("69元", text(order.getWindow().getDecorView(), R.id.account));
    }

    @Test
    public void payAndSendReturnsTheWaysItShowsAsChosen() {
        Shop.signIn("13800000001");
        // Pay id "2" and send id "2" are passed as the current choices.
        PayAndSend ways = Robolectric.buildActivity(PayAndSend.class, new Intent().putExtra("payid", "2").putExtra("sid", "2")).setup().get();
        GridView pay = ways.findViewById(R.id.gridView_payway);
        GridView send = ways.findViewById(R.id.gridView_shippingMethod);
        Shop.waitFor(() -> pay.getAdapter() != null && send.getAdapter() != null);
        ways.findViewById(R.id.way_sure).performClick();
        Intent back = shadowOf(ways).getResultIntent();
        assertEquals(2, back.getIntExtra("payWayCode", 0));
        assertEquals("货到付款", back.getStringExtra("payWayName"));
        // The send id "2" that was passed comes back as code "1", the way the screen shows as
        // chosen.
        assertEquals("1", back.getStringExtra("sendWayCode"));
        assertEquals("快递配送", back.getStringExtra("sendWayName"));
    }

    @Test
    public void pointsGoodsTakeTheirPointsAndAreRefusedWhenShort() {
        Shop.signIn("13800000001");
        // 800 points: the first order of item 105 costs 500 and leaves 300, below the second
        // order's 500.
        server.wallet.points.put("1001", 800);
        for (int round = 0; round < 2; round++) {
            // A new cart each round, since the first round's order empties the cart.
            Carts.Cart c = cartOf(server, "1001", 1);
            c.rows.get(0).put("SkuId", 1051);
            c.rows.get(0).put("ItemId", 105);
            ProductOrder order = orderScreen(3);
            int before = server.orders.orders.size();
            order.findViewById(R.id.btn_commit).performClick();
            if (round == 0) {
                // Waits for either an order or a toast, so a refusal in round 0 fails the
                // assertion below instead of timing out.
                Shop.waitFor(() -> server.orders.orders.size() == before + 1 || ShadowToast.getTextOfLatestToast() != null);
                assertEquals(null, ShadowToast.getTextOfLatestToast());
                assertEquals(300, (int) server.wallet.points.get("1001"));
                JSONObject line = server.wallet.pointLog.get("1001").get(0);
                // The point-log line links to the new order through RelCode and records the 500
                // points taken.
                assertEquals(server.orders.orders.get(before).getString("OrderCode"), line.getString("RelCode"));
                assertEquals(500, line.getIntValue("ChgBal"));
            } else {
                Shop.waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
                // The second round is refused with the short-of-points toast and no order is made.
                assertEquals(before, server.orders.orders.size());
            }
        }
    }
}

/*
 * These Robolectric tests work signed in as 13800000001 against the ShopServer's order, cart and
 * wallet data. They cover the order list by status and its buttons and the detail screen's
 * state-driven buttons. They also cover cancelling an unpaid order and cancelling a paid one with
 * a refund way, parcel traces, buying again and calling service. unpaidOrder adds a cloned, unpaid
 * order to server.orders for the tests that need one. Tests drive the app through clicks and then
 * check both the screens and the server's stored records.
 */
package com.zentebex.mm;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentebex.mm.activity.BeforeTraceActivity;
import com.zentebex.mm.activity.CancelOrderActivity;
import com.zentebex.mm.activity.MyOrderDetailActivity;
import com.zentebex.mm.activity.MyOrderFragmentActivity;
import com.zentebex.mm.activity.ProductOrder;
import com.zentebex.mm.activity.PublicMainActivity;
import com.zentebex.mm.activity.TraceActivity;
import com.zentebex.mm.fragment.other.CashierDesk;
import com.zentebex.shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order list, detail and its buttons, cancel, trace and buy again. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.server();
        Shop.signIn("13800000001");
    }

    /**
     * Clones the first seeded order into an unpaid one with a fresh code and appends it to the
     * server's list.
     */
    private JSONObject unpaidOrder() {
        // Called with product 1001 and quantity 1 before the order is built.
        CheckoutTest.cartOf(server, "1001", 1);
        JSONObject o = server.orders.orders.get(0).clone();
        // Takes nanoTime modulo 10⁸, so the code is "SO7" plus up to eight digits and does not
        // clash across calls.
        o.put("OrderCode", "SO7" + System.nanoTime() % 100000000);
        // Status 0 with an unpaid amount of 59 makes the list and detail offer payment and
        // cancelling.
        o.put("Status", 0);
        o.put("StatusMsg", "待付款");
        o.put("IsFinish", 0);
        o.put("UnPayAmt", "59");
        o.put("NetAmt", "59");
        o.put("tracks", new com.alibaba.fastjson.JSONArray());
        server.orders.orders.add(o);
        return o;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> started(android.app.Activity a) {
        List<String> names = new ArrayList<>();
        // Drains the started-activity queue, collecting each class name in start order.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }

    @Test
    public void listByStatusWithItsButtonsAndCopyingTheNumber() {
        JSONObject unpaid = unpaidOrder();
        org.robolectric.android.controller.ActivityController<MyOrderFragmentActivity> shown = Robolectric.buildActivity(MyOrderFragmentActivity.class).setup();
        MyOrderFragmentActivity list = shown.get();
        Shop.waitFor(() -> list.findViewById(R.id.lv_orderlist) != null && ((ListView) list.findViewById(R.id.lv_orderlist)).getAdapter() != null);
        ListView all = list.findViewById(R.id.lv_orderlist);
        // The list's adapter wraps the order adapter, so the rows are read from the wrapped one.
        android.widget.ListAdapter orders = ((android.widget.WrapperListAdapter) all.getAdapter()).getWrappedAdapter();
        View first = orders.getView(0, null, all);
        assertEquals("订单号:" + unpaid.getString("OrderCode"), text(first, R.id.ordercode));
        assertEquals("去支付", text(first, R.id.submit));
        // The last row is a finished order, which offers buying again instead of payment.
        View finished = orders.getView(orders.getCount() - 1, null, all);
        assertEquals("再次购买", text(finished, R.id.submit));
        ListView goods = finished.findViewById(R.id.listView);
        View good = goods.getAdapter().getView(0, null, goods);
        android.widget.ImageView picture = good.findViewById(R.id.iv_orderImage);
        // The picture loads asynchronously, so it is awaited before the row is reused.
        Shop.waitFor(() -> picture.getDrawable() != null);
        ((com.zentebex.mm.bean.OrderSubList) goods.getAdapter().getItem(0)).PicUrl = "";
        // Reusing the same row view for an item with an empty PicUrl must clear the old image
        // rather than keep it.
        goods.getAdapter().getView(0, good, goods);
        assertEquals("a row without a picture drops the one it showed", null, picture.getDrawable());

        // A long press on the order number copies it to the clipboard.
        first.findViewById(R.id.ordercode).performLongClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains(unpaid.getString("OrderCode")));

        // Pages of a FragmentPagerAdapter are tagged "android:switcher:<pager id>:<position>", so
        // position 0 can be looked up directly.
        android.app.Fragment page = list.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.orderviewpager + ":0");
        // Detaching and attaching rebuilds the page's view; the new list must hold the same count,
        // not the orders added twice.
        list.getFragmentManager().beginTransaction().detach(page).commitNow();
        list.getFragmentManager().beginTransaction().attach(page).commitNow();
        ListView again = page.getView().findViewById(R.id.lv_orderlist);
        Shop.waitFor(() -> again.getAdapter() != null);
        assertEquals("a new view shows the orders once", orders.getCount(), ((android.widget.WrapperListAdapter) again.getAdapter()).getWrappedAdapter().getCount());

        // After the activity is recreated, page 2 is the finished-orders page, and every row on it
        // must still offer buying again.
        shown.recreate();
        android.app.Fragment done = shown.get().getFragmentManager().findFragmentByTag("android:switcher:" + R.id.orderviewpager + ":2");
        Shop.waitFor(() -> done.getView() != null && ((ListView) done.getView().findViewById(R.id.lv_orderlist)).getAdapter() != null);
        ListView doneList = done.getView().findViewById(R.id.lv_orderlist);
        android.widget.ListAdapter doneOrders = ((android.widget.WrapperListAdapter) doneList.getAdapter()).getWrappedAdapter();
        assertTrue(doneOrders.getCount() > 0);
        for (int i = 0; i < doneOrders.getCount(); i++) {
            assertEquals("a recreated page keeps its kind", "再次购买", text(doneOrders.getView(i, null, doneList), R.id.submit));
        }

        // Opened with status "1", this screen lists orders to pay, so every row offers payment.
        PublicMainActivity toPay = Robolectric.buildActivity(PublicMainActivity.class, new Intent().putExtra("status", "1")).setup().get();
        Shop.waitFor(() -> toPay.findViewById(R.id.lv_orderlist) != null && ((ListView) toPay.findViewById(R.id.lv_orderlist)).getAdapter() != null);
        ListView payList = toPay.findViewById(R.id.lv_orderlist);
        android.widget.ListAdapter toPayOrders = ((android.widget.WrapperListAdapter) payList.getAdapter()).getWrappedAdapter();
        assertTrue(toPayOrders.getCount() > 0);
        for (int i = 0; i < toPayOrders.getCount(); i++) {
            assertEquals("去支付", text(toPayOrders.getView(i, null, payList), R.id.submit));
        }
    }

    @Test
    public void detailShowsTheStateAndItsButtonsThenPayOrCancel() {
        JSONObject unpaid = unpaidOrder();
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent().putExtra("ordercode", unpaid.getString("OrderCode"))).setup().get();
        // The state text stays empty until the detail has loaded.
        Shop.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_order_state).length() > 0);
        assertEquals("待付款", text(detail.getWindow().getDecorView(), R.id.tv_order_state));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pay).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel_order1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.again).getVisibility());

        detail.findViewById(R.id.pay).performClick();
        // Pay opens the cashier fragment inside parentFrame rather than a new screen.
        Shop.waitFor(() -> detail.getFragmentManager().findFragmentById(R.id.parentFrame) instanceof CashierDesk);

        detail.findViewById(R.id.cancel_order1).performClick();
        // Cancel starts for a result, so the cancel screen is built from that intent.
        Intent cancelIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class, cancelIntent).setup().get();
        Shop.waitFor(() -> true);
        // Submitting before a reason is picked shows the choose-a-reason toast.
        cancel.findViewById(R.id.button1).performClick();
        Shop.waitFor(() -> "请选择退货原因".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Clicking the reason row opens a picker dialog, and its confirm button is clicked to
        // accept the chosen reason.
        Shop.inDialogAfter(() -> cancel.findViewById(R.id.layout_reason).performClick(), R.id.city_ok).performClick();
        assertEquals("不想买了", text(cancel.getWindow().getDecorView(), R.id.reason));
        cancel.findViewById(R.id.button1).performClick();
        // The server's stored order is marked cancelled with the chosen reason as its cause.
        Shop.waitFor(() -> unpaid.getIntValue("IsCancel") == 1);
        assertEquals("不想买了", unpaid.getString("CanCelCause"));
        Shop.waitFor(cancel::isFinishing);
        // The cancel screen closes with result code 101 for the detail screen.
        assertEquals(101, shadowOf(cancel).getResultCode());

        MyOrderDetailActivity after = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent().putExtra("ordercode", unpaid.getString("OrderCode"))).setup().get();
        // A fresh detail now shows the cancelled state: pay and cancel hidden, buy again shown.
        Shop.waitFor(() -> text(after.getWindow().getDecorView(), R.id.tv_order_state).equals("已取消"));
        assertEquals(View.GONE, after.findViewById(R.id.pay).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.cancel_order1).getVisibility());
        assertEquals(View.VISIBLE, after.findViewById(R.id.again).getVisibility());
    }

    @Test
    public void detailAmountsArePricesAndAReloadHidesAReturnNoLongerOffered() {
        JSONObject finished = server.orders.orders.get(0).clone();
        finished.put("OrderCode", "SO8" + System.nanoTime() % 100000000);
        finished.put("Status", 4);
        finished.put("IsFinish", 1);
        // The first pay row shows the goods amount without postage: 105.3 − 5.1 = ¥100.2.
        finished.put("SumAmt", "105.3");
        finished.put("Postage", "5.1");
        finished.put("NetAmt", "105.3");
        finished.put("UnPayAmt", "0");
        server.orders.orders.add(finished);
        try {
            org.robolectric.android.controller.ActivityController<MyOrderDetailActivity> shown = Robolectric.buildActivity(
                    MyOrderDetailActivity.class, new Intent().putExtra("ordercode", finished.getString("OrderCode"))).setup();
            MyOrderDetailActivity detail = shown.get();
            ListView pay = detail.findViewById(R.id.lv_payInfo);
            Shop.waitFor(() -> pay.getAdapter() != null);
            assertEquals("¥100.2", text(pay.getAdapter().getView(0, null, pay), R.id.payInfoValue));
            // Status 4 with IsFinish 1 shows the return button.
            assertEquals(View.VISIBLE, detail.findViewById(R.id.sales_return).getVisibility());

            ListView products = detail.findViewById(R.id.lv_product_detail);
            View row = products.getAdapter().getView(0, null, products);
            android.widget.ImageView picture = row.findViewById(R.id.iv_pro);
            // Waits for the real picture, not the logo_200 placeholder, so the reuse below has an
            // image to replace.
            Shop.waitFor(() -> picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.logo_200);
            ((com.zentebex.mm.bean.OrderSubList) products.getAdapter().getItem(0)).PicUrl = "";
            // Reusing the row for an item with an empty PicUrl must show the placeholder again.
            products.getAdapter().getView(0, row, products);
            assertEquals("a row without a picture shows the placeholder", R.drawable.logo_200, shadowOf(picture.getDrawable()).getCreatedFromResId());

            finished.put("Status", 3);
            // Cycling through the lifecycle reloads the detail; with status now 3 the return
            // button is hidden.
            shown.pause().stop().restart().start().resume();
            Shop.waitFor(() -> detail.findViewById(R.id.sales_return).getVisibility() == View.GONE);
        } finally {
            // Its cents would not fit the whole-number amounts of the order lists in later tests.
            server.orders.orders.remove(finished);
        }
    }

    @Test
    public void aPaidOrderNotYetShippedIsCancelledWithItsRefundWay() {
        CheckoutTest.cartOf(server, "1001", 1);
        // The order screen comes from CheckoutTest.orderScreen with argument 3.
        ProductOrder order = CheckoutTest.orderScreen(3);
        int made = server.orders.orders.size();
        order.findViewById(R.id.btn_commit).performClick();
        Shop.waitFor(() -> server.orders.orders.size() == made + 1);
        JSONObject paid = server.orders.orders.get(made);
        // Marks the order as awaiting an app payment, then posts its code to the payment-return
        // endpoint, after which the server sets UnPayAmt to "0".
        paid.put("pendingPay", "WEIXINAPP");
        new com.zentebex.mm.request.OkHttpRequest(com.zentebex.mm.URL.NetURL.url + "OrderPayment/WeiXinReturn", order,
                new String[]{"result"}, new String[]{paid.getString("OrderCode")}).postResult(r -> { });
        Shop.waitFor(() -> "0".equals(paid.getString("UnPayAmt")));

        // The wallet balance is taken before cancelling, to check afterwards that the refund did
        // not go into the wallet.
        double balance = Double.parseDouble(server.wallet.balances.get("1001").getString("AcctBal"));
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent().putExtra("ordercode", paid.getString("OrderCode"))).setup().get();
        Shop.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_order_state).equals("待发货"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel_order1).getVisibility());
        detail.findViewById(R.id.cancel_order1).performClick();
        CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        // For this paid order the cancel screen shows a further section, awaited before picking a
        // reason.
        Shop.waitFor(() -> cancel.findViewById(R.id.linear_layout).getVisibility() == View.VISIBLE);
        Shop.inDialogAfter(() -> cancel.findViewById(R.id.layout_reason).performClick(), R.id.city_ok).performClick();
        cancel.findViewById(R.id.button1).performClick();
        // A paid order also needs a refund way, so submitting with only a reason shows the
        // choose-a-refund-way toast.
        Shop.waitFor(() -> "请选择退款方式".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        Shop.inDialogAfter(() -> cancel.findViewById(R.id.layout_way).performClick(), R.id.city_ok).performClick();
        assertEquals("原路退回", text(cancel.getWindow().getDecorView(), R.id.way));
        cancel.findViewById(R.id.button1).performClick();
        Shop.waitFor(() -> paid.getIntValue("IsCancel") == 1);
        // The refund way picked from the dialog is stored as RefundCode "1", and the wallet
        // balance stays within 0.001 of what it was.
        assertEquals("1", paid.getString("RefundCode"));
        assertEquals(balance, Double.parseDouble(server.wallet.balances.get("1001").getString("AcctBal")), 0.001);
    }

    @Test
    public void tracesBuyAgainAndCallingService() {
        // Seeded order SO90000002 has two parcels, so trace first opens a parcel chooser.
        MyOrderDetailActivity shipped = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent().putExtra("ordercode", "SO90000002")).setup().get();
        Shop.waitFor(() -> text(shipped.getWindow().getDecorView(), R.id.tv_order_state).length() > 0);
        shipped.findViewById(R.id.ll_trace).performClick();
        Intent choose = shadowOf(shipped).getNextStartedActivity();
        assertEquals(BeforeTraceActivity.class.getName(), choose.getComponent().getClassName());
        BeforeTraceActivity parcels = Robolectric.buildActivity(BeforeTraceActivity.class, choose).setup().get();
        ListView list = parcels.findViewById(R.id.lv_trace_no);
        assertEquals(2, list.getAdapter().getCount());
        // Picking position 1 opens the trace for the second parcel, ZT002.
        list.performItemClick(null, 1, 1);
        Intent one = shadowOf(parcels).getNextStartedActivity();
        assertEquals("ZT002", one.getStringExtra("expresscode"));

        MyOrderDetailActivity finished = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent().putExtra("ordercode", "SO90000001")).setup().get();
        Shop.waitFor(() -> text(finished.getWindow().getDecorView(), R.id.tv_order_state).length() > 0);
        finished.findViewById(R.id.ll_trace).performClick();
        // Seeded order SO90000001 has one parcel, so trace opens its two steps directly.
        Intent single = shadowOf(finished).getNextStartedActivity();
        assertEquals(TraceActivity.class.getName(), single.getComponent().getClassName());
        TraceActivity trace = Robolectric.buildActivity(TraceActivity.class, single).setup().get();
        ListView steps = trace.findViewById(R.id.lv_trace);
        Shop.waitFor(() -> steps.getAdapter() != null);
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("承运快递：圆通快递", text(trace.getWindow().getDecorView(), R.id.tv_payWay));
        // The carrier and order-number lines each sit alone in their parent.
        assertEquals(1, ((android.view.ViewGroup) trace.findViewById(R.id.tv_payWay).getParent()).getChildCount());
        assertEquals(1, ((android.view.ViewGroup) trace.findViewById(R.id.tv_orderCode).getParent()).getChildCount());

        // The user's cart is removed first, so the rows checked below come only from buying again.
        server.carts.carts.remove("1001");
        finished.findViewById(R.id.again).performClick();
        Shop.waitFor(() -> server.carts.carts.get("1001") != null && !server.carts.carts.get("1001").rows.isEmpty());
        // Buying again copies the order's quantity of 2 into the new cart row.
        assertEquals(2, server.carts.carts.get("1001").rows.get(0).getIntValue("Qty"));
        Shop.waitFor(() -> shadowOf(finished).peekNextStartedActivity() != null);
        Intent cart = shadowOf(finished).getNextStartedActivity();
        // After the cart is filled, the app opens the cart tab, at pager position 2.
        assertEquals(2, cart.getIntExtra("pagerPosition", 0));

        finished.findViewById(R.id.contact).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming the service popup opens the dialer, not a direct call.
        popup.getContentView().findViewById(R.id.sure).performClick();
        Intent dial = shadowOf(finished).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }
}

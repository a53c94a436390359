/*
 * Pays orders through the CashierDesk fragment shown over ProductOrder or the order list, checking
 * the order records kept in server.orders. cashierOverANewOrder signs in, fills a cart, chooses
 * pay and send ways and commits, so each test starts with the newest order awaiting payment.
 * lastOrder hands back that record itself, so waits can watch the server change UnPayAmt.
 * PayTask.paid decides whether the Alipay call succeeds; WeChat requests are captured in
 * WXAPIFactory.sent and answered by calling WXPayEntryActivity.onResp directly.
 */
package com.zentebex.mm;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zentebex.mm.activity.MyOrderDetailActivity;
import com.zentebex.mm.activity.MyOrderFragmentActivity;
import com.zentebex.mm.activity.ProductOrder;
import com.zentebex.mm.activity.SucceedOrderActivity;
import com.zentebex.mm.bean.PayResult;
import com.zentebex.mm.fragment.other.CashierDesk;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.wxapi.WXGetPayReq;
import com.zentebex.mm.wxapi.WXPayEntryActivity;
import com.zentebex.shopserver.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order at the cashier with the Alipay and WeChat stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Kept from setUp so the tests can read and change the server's order records directly.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.server();
        // PayTask.paid is static and so outlives a test; it is cleared here and again after each
        // test so a paid run cannot leak into the next.
        PayTask.paid = false;
    }

    @After
    public void unpaid() {
        PayTask.paid = false;
    }

    /** Submits an online-pay order of 101 x1 from the order screen; the cashier is then shown over it. */
    private ProductOrder cashierOverANewOrder() {
        Shop.signIn("13800000001");
        CheckoutTest.cartOf(server, "1001", 1);
        ProductOrder order = Robolectric.buildActivity(ProductOrder.class).setup().get();
        // The user-info block turns visible only after the order screen's data reply, so choosing
        // pay and send ways before that would act on an unloaded screen.
        Shop.waitFor(() -> order.findViewById(R.id.lin_user_info).getVisibility() == android.view.View.VISIBLE);
        order.findViewById(R.id.ll_payAndSend).performClick();
        // Answers the pay/send chooser directly with request code 10000 and the pay-way and
        // send-way values it would return, instead of driving the chooser screen.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, 10000,
                new Intent().putExtra("payWayCode", 3).putExtra("sendWayCode", "1"));
        order.findViewById(R.id.btn_commit).performClick();
        // Committing creates the order on the server; the cashier replaces the parentFrame content
        // only after that reply.
        Shop.waitFor(() -> order.getFragmentManager().findFragmentById(R.id.parentFrame) instanceof CashierDesk);
        return order;
    }

    private JSONObject lastOrder() {
        // Returns the last order the server appended, as the live object, so later server updates
        // to it are visible through the reference a test holds.
        return server.orders.orders.get(server.orders.orders.size() - 1);
    }

    @Test
    public void alipayUnpaidThenPaid() {
        ProductOrder order = cashierOverANewOrder();
        JSONObject made = lastOrder();
        // With PayTask.paid false the Alipay call ends as a user cancel, shown in a toast, and the
        // order keeps its unpaid amount of 69.
        order.findViewById(R.id.commit).performClick();
        Shop.waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("69", made.getString("UnPayAmt"));
        // The order info handed to PayTask carries the order code as a quoted out_trade_no value.
        assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"" + made.getString("OrderCode") + "\""));
        while (shadowOf(order).getNextStartedActivity() != null) ;
        order.getFragmentManager().findFragmentById(R.id.parentFrame).getView().findViewById(R.id.tv_headName).performClick();
        assertEquals("the title opens no success page for an unpaid order", null, shadowOf(order).getNextStartedActivity());

        // Paying again with paid set makes the server drop UnPayAmt to 0 and change the status,
        // after which the success page opens with the order code.
        PayTask.paid = true;
        order.findViewById(R.id.commit).performClick();
        Shop.waitFor(() -> "0".equals(made.getString("UnPayAmt")));
        assertEquals("待发货", made.getString("StatusMsg"));
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(SucceedOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(made.getString("OrderCode"), next.getStringExtra("ordercode"));
        SucceedOrderActivity done = Robolectric.buildActivity(SucceedOrderActivity.class, next).setup().get();
        // The label sits as the first child of the row holding pay_money and must be the view with
        // id textview.
        android.view.ViewGroup row = (android.view.ViewGroup) done.findViewById(R.id.pay_money).getParent();
        assertEquals("支付金额", ((android.widget.TextView) row.getChildAt(0)).getText().toString());
        assertEquals(done.findViewById(R.id.textview), row.getChildAt(0));
    }

    @Test
    public void weChatPayRequestThenCallback() {
        ProductOrder order = cashierOverANewOrder();
        JSONObject made = lastOrder();
        ListView rows = order.findViewById(R.id.lv_cashier);
        // Selects the second cashier row, after which commit sends a WeChat PayReq instead of
        // calling PayTask.
        rows.performItemClick(null, 1, 1);
        WXAPIFactory.sent.clear();
        order.findViewById(R.id.commit).performClick();
        Shop.waitFor(() -> !WXAPIFactory.sent.isEmpty());
        PayReq req = (PayReq) WXAPIFactory.sent.get(0);
        // The prepay id in the request comes from the server's reply, built here as "wx" plus the
        // order code, which proves the reply reached the request.
        assertEquals("wx" + made.getString("OrderCode"), req.prepayId);
        // The order code is saved in the trade preferences before the request goes out; the
        // callback below receives only a BaseResp carrying no order code.
        assertEquals(made.getString("OrderCode"), order.getSharedPreferences("trade", 0).getString("out_trade_no", ""));

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        BaseResp cancelled = new BaseResp(ConstantsAPI.COMMAND_PAY_BY_WX);
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A user-cancel response leaves the order unpaid and shows a short toast.
        entry.onResp(cancelled);
        Shop.waitFor(() -> true);
        assertEquals("69", made.getString("UnPayAmt"));
        assertEquals(android.widget.Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        BaseResp ok = new BaseResp(ConstantsAPI.COMMAND_PAY_BY_WX);
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        // An OK response makes the server mark the order paid, and the entry activity itself
        // starts the success page.
        entry.onResp(ok);
        Shop.waitFor(() -> "0".equals(made.getString("UnPayAmt")));
        assertEquals(SucceedOrderActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalAndLeavingTheCashierOpenTheOrderDetail() {
        ProductOrder order = cashierOverANewOrder();
        JSONObject made = lastOrder();
        // The back arrow on the cashier opens a confirm popup; confirming opens the order detail
        // for this order and finishes the order screen.
        order.getFragmentManager().findFragmentById(R.id.parentFrame).getView().findViewById(R.id.imgback).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.sure).performClick();
        Intent detail = shadowOf(order).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(made.getString("OrderCode"), detail.getStringExtra("ordercode"));
        assertTrue(order.isFinishing());

        ProductOrder again = cashierOverANewOrder();
        // Zeroing UnPayAmt on the stored record makes the server treat the order as already paid,
        // so commit shows that toast instead of paying.
        lastOrder().put("UnPayAmt", "0");
        again.findViewById(R.id.commit).performClick();
        Shop.waitFor(() -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
        java.util.List<String> started = new java.util.ArrayList<>();
        // Several activities may start here, so all their class names are collected and the detail
        // screen only has to be among them.
        for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
        assertTrue(started.contains(MyOrderDetailActivity.class.getName()));
    }

    @Test
    public void payingFromTheOrderListShowsTheOrderAmount() {
        cashierOverANewOrder();
        JSONObject made = lastOrder();
        MyOrderFragmentActivity list = Robolectric.buildActivity(MyOrderFragmentActivity.class).setup().get();
        Shop.waitFor(() -> list.findViewById(R.id.lv_orderlist) != null && ((ListView) list.findViewById(R.id.lv_orderlist)).getAdapter() != null);
        ListView all = list.findViewById(R.id.lv_orderlist);
        // The list adapter is wrapped, so the order rows are read from the wrapped adapter; row 0
        // is the order just made.
        android.widget.ListAdapter orders = ((android.widget.WrapperListAdapter) all.getAdapter()).getWrappedAdapter();
        orders.getView(0, null, all).findViewById(R.id.submit).performClick();
        Shop.waitFor(() -> list.getFragmentManager().findFragmentById(R.id.parentFrame) instanceof CashierDesk);
        PayTask.paid = true;
        list.getFragmentManager().findFragmentById(R.id.parentFrame).getView().findViewById(R.id.commit).performClick();
        Shop.waitFor(() -> "0".equals(made.getString("UnPayAmt")));
        Intent next = shadowOf(list).getNextStartedActivity();
        SucceedOrderActivity done = Robolectric.buildActivity(SucceedOrderActivity.class, next).setup().get();
        // The success page shows the order's SumAmt through DecimalFormatPrice, prefixed with the
        // yuan sign.
        assertEquals("¥" + MyUtils.DecimalFormatPrice(made.getString("SumAmt")),
                ((android.widget.TextView) done.findViewById(R.id.money)).getText().toString());
    }

    @Test
    public void payResultAndWeChatRequestRules() {
        // PayResult splits ';'-separated key={value} fields and keeps the inner text as is:
        // "resultStatus={9000}" gives "9000", and the result keeps its quotes and '&'.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"1\"&success=\"true\"", paid.getResult());
        // An empty string throws nothing and leaves the status null.
        PayResult empty = new PayResult("");
        assertNull(empty.getResultStatus());

        WXAPIFactory.sent.clear();
        // getReq copies the JSON fields into a PayReq, sends it, and stores out_trade_no in the
        // trade preferences, all from one call.
        new WXGetPayReq(RuntimeEnvironment.getApplication()).getReq("{\"appid\":\"a\",\"partnerid\":\"p\",\"prepayid\":\"x\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"S\",\"out_trade_no\":\"SO1\"}");
        PayReq req = (PayReq) WXAPIFactory.sent.get(0);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("S", req.sign);
        assertEquals("SO1", RuntimeEnvironment.getApplication().getSharedPreferences("trade", 0).getString("out_trade_no", ""));
    }
}

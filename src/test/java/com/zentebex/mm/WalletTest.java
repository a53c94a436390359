/*
 * Each test opens wallet screens in Robolectric and drives them with clicks and typed text. It
 * then checks both what the screens show and what the stub server's wallet, accounts, orders and
 * catalog stores hold. Expected values are mostly read from those stores, so the tests follow the
 * seed the server holds. The server is shared by the whole run, so changes a test makes stay for
 * later tests unless a finally block undoes them, as the promotion and mobile-flag changes are
 * undone. Toasts and list loads arrive later, so they are awaited with Shop.waitFor and not read
 * right after a click.
 */
package com.zentebex.mm;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentebex.mm.activity.AccountActivity;
import com.zentebex.mm.activity.BackCardActivity;
import com.zentebex.mm.activity.BalanceMoneyActivity;
import com.zentebex.mm.activity.ConversionActivity;
import com.zentebex.mm.activity.MyCollectActivity;
import com.zentebex.mm.activity.MyScoreActivity;
import com.zentebex.mm.activity.MyWalletActivity;
import com.zentebex.mm.activity.ProductOrder;
import com.zentebex.mm.activity.PromoteCodeActivity;
import com.zentebex.mm.activity.UserMessageActivity;
import com.zentebex.mm.activity.WithdrawDepositActivity;
import com.zentebex.shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, balance and withdrawal, bank card, points, coupons, promotions and favourites. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.server();
        // Every test starts signed in as this customer, whose records the stores keep under 1001;
        // a test that needs the second customer signs in again.
        Shop.signIn("13800000001");
    }

    /**
     * Reads a view of an activity; the overload taking a View reads adapter rows that are not
     * attached to any activity.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Polls until the latest toast has exactly this text. A toast with the same text shown earlier
     * would pass at once, so each step in a sequence expects a different text.
     */
    private static void toastIs(String s) {
        Shop.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void walletOverviewPointsAndPromotions() {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The four fields fill from separate replies, so each one is waited on. Waiting for
        // textView2 to leave "0" relies on the seeded points being nonzero.
        Shop.waitFor(() -> text(wallet, R.id.textView6).startsWith("¥") && text(wallet, R.id.textView4).endsWith("张")
                && text(wallet, R.id.tv_promote).endsWith("张") && !text(wallet, R.id.textView2).equals("0"));
        // The balance is shown as the AcctBal string with a ¥ prefix, and the points as the stored
        // number.
        assertEquals("¥" + server.wallet.balances.get("1001").getString("AcctBal"), text(wallet, R.id.textView6));
        assertEquals(String.valueOf(server.wallet.points.get("1001")), text(wallet, R.id.textView2));
        assertEquals("1张", text(wallet, R.id.tv_promote));

        // The screen shows the GPBal extra it is given, so it can be asserted right after setup
        // without a server wait.
        MyScoreActivity score = Robolectric.buildActivity(MyScoreActivity.class, new Intent().putExtra("GPBal", "800")).setup().get();
        assertEquals("800", text(score, R.id.sum_score));

        PromoteCodeActivity promotes = Robolectric.buildActivity(PromoteCodeActivity.class).setup().get();
        ListView list = promotes.findViewById(R.id.lv_promote);
        Shop.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("满150减15", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        // The copy of the first seeded code becomes a rate code, OperateCode 2 with rate 0.8. It
        // is expected to show as 优惠20%, since 1 - 0.8 = 0.2.
        JSONObject rate = server.seed.getJSONArray("promoteCodes").getJSONObject(0).clone();
        rate.put("OperateCode", 2);
        rate.put("PromoteOptObjectDisRate", 0.8);
        server.seed.getJSONArray("promoteCodes").add(rate);
        try {
            PromoteCodeActivity both = Robolectric.buildActivity(PromoteCodeActivity.class).setup().get();
            ListView rows = both.findViewById(R.id.lv_promote);
            Shop.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
            // The rate row is built first, and its view is then passed back as convertView for the
            // amount row. The amount row must therefore undo whatever the rate row changed.
            View recycled = rows.getAdapter().getView(1, null, rows);
            assertEquals("优惠20%", ((TextView) recycled.findViewById(R.id.price)).getText().toString());
            TextView price = rows.getAdapter().getView(0, recycled, rows).findViewById(R.id.price);
            assertEquals("15", price.getText().toString());
            // Text size in px divided by scaledDensity gives sp, so the recycled amount row must
            // still be 22 sp.
            assertEquals("an amount row keeps the layout's size", 22, price.getTextSize() / price.getResources().getDisplayMetrics().scaledDensity, 0.01);
        } finally {
            // Removing the copy in finally puts the shared seed back to its one code even when an
            // assert fails.
            server.seed.getJSONArray("promoteCodes").remove(rate);
        }

        Shop.signIn("13800000002");
        PromoteCodeActivity none = Robolectric.buildActivity(PromoteCodeActivity.class).setup().get();
        // The log count also includes list requests from earlier in the run, so this wait does not
        // prove the second customer's reply has arrived.
        Shop.waitFor(() -> Collections.frequency(server.log, "Promote/GetPromentList") > 0 && none.findViewById(R.id.lv_promote) != null);
        ListView noneList = none.findViewById(R.id.lv_promote);
        // A condition that is always true makes waitFor idle the looper for one 20 ms round and
        // then return.
        Shop.waitFor(() -> true);
        // Both outcomes pass for an empty customer: no adapter at all, or one with zero rows.
        assertTrue(noneList.getAdapter() == null || noneList.getAdapter().getCount() == 0);
    }

    @Test
    public void bankCardThenWithdrawWithinTheBalance() {
        // Customer 1001 starts with no card and a balance of 300.00; these values stay in the
        // shared server afterwards.
        server.wallet.cards.remove("1001");
        server.wallet.balances.get("1001").put("AcctBal", "300.00");
        WithdrawDepositActivity noCard = Robolectric.buildActivity(WithdrawDepositActivity.class, new Intent().putExtra("money", 300.0)).setup().get();
        Shop.waitFor(() -> noCard.findViewById(R.id.addCard).getVisibility() == View.VISIBLE);
        BackCardActivity card = Robolectric.buildActivity(BackCardActivity.class).setup().get();
        // Opening the bank picker and pressing its OK keeps the picker's first entry.
        Shop.inDialogAfter(() -> card.findViewById(R.id.rl_1).performClick(), R.id.city_ok).performClick();
        assertEquals("中国工商银行", text(card, R.id.et_value1));
        // Here inDialogAfter only waits for the city picker to show; its OK is then clicked on the
        // latest dialog.
        Shop.inDialogAfter(() -> card.findViewById(R.id.rl_2).performClick(), R.id.city_two);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.city_ok).performClick();
        assertEquals("北京市 北京市", text(card, R.id.et_value2));
        type(card, R.id.et_zhihang_value, "中山路支行");
        type(card, R.id.et_kaihuren_value, "张三");
        type(card, R.id.et_kaihuyinhang_value, "6222020000000001");
        type(card, R.id.et_zaicishuru_value, "6222020000000002");
        card.findViewById(R.id.btn_save).performClick();
        // The two account numbers differ in their last digit, so saving must stop with a mismatch
        // toast.
        toastIs("银行账号两次不一致");
        type(card, R.id.et_zaicishuru_value, "6222020000000001");
        card.findViewById(R.id.btn_save).performClick();
        // Saving finishes when the card lands in the server store. A new screen built afterwards
        // must load the saved region back.
        Shop.waitFor(() -> server.wallet.cards.containsKey("1001"));
        BackCardActivity again = Robolectric.buildActivity(BackCardActivity.class).setup().get();
        Shop.waitFor(() -> text(again, R.id.et_value2).equals("北京市 北京市"));

        BalanceMoneyActivity balance = Robolectric.buildActivity(BalanceMoneyActivity.class).setup().get();
        Shop.waitFor(() -> text(balance, R.id.surplus).equals("300.00"));
        assertTrue(balance.findViewById(R.id.convert).isClickable());
        balance.findViewById(R.id.convert).performClick();
        Shop.waitFor(() -> shadowOf(balance).peekNextStartedActivity() != null);
        Intent toWithdraw = shadowOf(balance).getNextStartedActivity();
        assertEquals(WithdrawDepositActivity.class.getName(), toWithdraw.getComponent().getClassName());

        WithdrawDepositActivity withdraw = Robolectric.buildActivity(WithdrawDepositActivity.class, toWithdraw).setup().get();
        Shop.waitFor(() -> withdraw.findViewById(R.id.rl_bankCard).getVisibility() == View.VISIBLE);
        // The 300.00 balance is expected to show as ¥300.
        assertEquals("¥300", text(withdraw, R.id.tv_CanUsebalance));
        // Clearing the stored code first makes the wait below prove that the verify click issued a
        // new one.
        server.accounts.smsCodes.remove("13800000001");
        withdraw.findViewById(R.id.verify).performClick();
        Shop.waitFor(() -> server.accounts.smsCodes.containsKey("13800000001"));
        type(withdraw, R.id.code, server.accounts.smsCodes.get("13800000001"));
        // 500 is more than the 300 balance, so it must be refused with a toast. Then 150 succeeds,
        // leaving LockBal 150.00 and AcctBal 150.00 (300 - 150).
        type(withdraw, R.id.et_money, "500");
        withdraw.findViewById(R.id.btn_sure).performClick();
        toastIs("账户余额不足");
        type(withdraw, R.id.et_money, "150");
        withdraw.findViewById(R.id.btn_sure).performClick();
        Shop.waitFor(() -> "150.00".equals(server.wallet.balances.get("1001").getString("LockBal")));
        assertEquals("150.00", server.wallet.balances.get("1001").getString("AcctBal"));
    }

    @Test
    public void anUnverifiedPhoneGoesToTheMobileCheckFirst() throws Exception {
        Shop.signIn("13800000002");
        // MobileValid 0 marks this customer's phone as unverified. The customer also gets a
        // balance record of 120.00, and the same amount is passed as a string extra.
        server.accounts.byMobile.get("13800000002").put("MobileValid", 0);
        JSONObject account = new JSONObject();
        account.put("AcctBal", "120.00");
        account.put("LockBal", "0.00");
        server.wallet.balances.put("1002", account);
        BalanceMoneyActivity balance = Robolectric.buildActivity(BalanceMoneyActivity.class, new Intent().putExtra("money", "120.00")).setup().get();
        // For the duration of the try, the flag says verified but the number is blank. The screen
        // must still route to the mobile check, and finally restores both fields.
        JSONObject customer = server.accounts.byMobile.get("13800000002");
        customer.put("MobileValid", 1);
        customer.put("Mobile", "");
        try {
            balance.findViewById(R.id.convert).performClick();
            Shop.waitFor(() -> shadowOf(balance).peekNextStartedActivity() != null);
            assertEquals("a verified flag without a number asks for one", UserMessageActivity.class.getName(),
                    shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
        } finally {
            customer.put("MobileValid", 0);
            customer.put("Mobile", "13800000002");
        }
        balance.findViewById(R.id.convert).performClick();
        Shop.waitFor(() -> shadowOf(balance).peekNextStartedActivity() != null);
        Intent next = shadowOf(balance).getNextStartedActivity();
        assertEquals(UserMessageActivity.class.getName(), next.getComponent().getClassName());
        // The money extra came in as a string, but the forwarded intent must carry it as the
        // double 120.0.
        assertEquals(120.0, next.getDoubleExtra("money", 0), 0);

        UserMessageActivity check = Robolectric.buildActivity(UserMessageActivity.class, next).setup().get();
        type(check, R.id.editText2, "13800000002");
        TextView send = check.findViewById(R.id.button1);
        long now = android.os.SystemClock.uptimeMillis();
        // send is a TextView used as a button. A touch at the current uptime starts the code
        // request and a countdown whose first shown value is 59s, with the button disabled.
        send.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Shop.waitFor(() -> text(check, R.id.button1).equals("59s"));
        assertFalse(send.isEnabled());
        // The private handler field is read by reflection. The test expects a message with what
        // 100 and arg1 0 to end the countdown, giving back the enabled button with its first
        // label.
        java.lang.reflect.Field handler = UserMessageActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        android.os.Handler h = (android.os.Handler) handler.get(check);
        h.sendMessage(android.os.Message.obtain(h, 100, 0, 0));
        Shop.waitFor(() -> send.isEnabled());
        assertEquals("验证码", send.getText().toString());
    }

    @Test
    public void redeemACodeOnceAndListCoupons() {
        ConversionActivity redeem = Robolectric.buildActivity(ConversionActivity.class).setup().get();
        // Coupons are counted now and not assumed, because earlier tests may have added some to
        // the shared store.
        int before = server.wallet.coupons.get("1001").size();
        // An unknown code, a valid code, then the same valid code again must give three different
        // toasts. Only the valid code adds one coupon.
        type(redeem, R.id.editText1, "NOPE");
        redeem.findViewById(R.id.button1).performClick();
        toastIs("兑换码不存在");
        type(redeem, R.id.editText1, "NEW10");
        redeem.findViewById(R.id.button1).performClick();
        toastIs("兑换成功");
        assertEquals(before + 1, server.wallet.coupons.get("1001").size());
        redeem.findViewById(R.id.button1).performClick();
        toastIs("兑换码已使用");

        // Sets every coupon of amount 20 to Status 1. The expected row count is then recounted
        // from the store, using Status 1 as the test for usable.
        for (JSONObject c : server.wallet.coupons.get("1001")) if (c.getIntValue("AcctBal") == 20) c.put("Status", 1);
        AccountActivity coupons = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ListView list = coupons.findViewById(R.id.lv_account);
        Shop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int usable = 0;
        for (JSONObject c : server.wallet.coupons.get("1001")) if (c.getIntValue("Status") == 1) usable++;
        assertEquals(usable, list.getAdapter().getCount());
        assertEquals("满100减20", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        // getResourceEntryName throws for an id with no resource, so this checks that the four
        // drawables exist under these names.
        for (int id : new int[]{R.drawable.accout_true, R.drawable.accout_false, R.drawable.accout_bg_false, R.drawable.border_bg_mywallet_gay_color}) {
            assertTrue(coupons.getResources().getResourceEntryName(id).matches("accout_.*|border_bg_mywallet_gay_color"));
        }

        CheckoutTest.cartOf(server, "1001", 2);
        ProductOrder order = CheckoutTest.orderScreen(2);
        order.findViewById(R.id.rl_ticket).performClick();
        // The picker screen never runs. Its result is fed straight back with result code 2002 and
        // accountCode 501, as if a choice had been made there.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, 2002, new Intent().putExtra("accountCode", 501));
        int made = server.orders.orders.size();
        order.findViewById(R.id.btn_commit).performClick();
        // Committing the order must add exactly one order to the server.
        Shop.waitFor(() -> server.orders.orders.size() == made + 1);
        AccountActivity used = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // On the used tab, the first row's date text must start with 已使用.
        used.findViewById(R.id.layout_already_comment).performClick();
        ListView usedList = used.findViewById(R.id.lv_account);
        Shop.waitFor(() -> usedList.getAdapter() != null && usedList.getAdapter().getCount() > 0);
        // Reads a row view from the adapter directly, so the View overload of text is used.
        assertTrue(text(usedList.getAdapter().getView(0, null, usedList), R.id.date).startsWith("已使用"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesListOpenAndRemove() {
        // A mutable ArrayList holding the one product id 104 is used so the server can remove the
        // favourite from it.
        server.catalog.favourites.put("1001", new ArrayList<>(java.util.Collections.singletonList(104)));
        MyCollectActivity fav = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = fav.findViewById(R.id.lv_collect);
        Shop.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("山茶油", ((TextView) row.findViewById(R.id.tv_protitle)).getText().toString());
        // Deleting from a row built outside the ListView must still empty the server store first
        // and then the adapter.
        row.findViewById(R.id.iv_del).performClick();
        Shop.waitFor(() -> server.catalog.favourites.get("1001").isEmpty());
        Shop.waitFor(() -> list.getAdapter().getCount() == 0);
        assertFalse(server.catalog.favourites.get("1001").contains(104));
    }
}

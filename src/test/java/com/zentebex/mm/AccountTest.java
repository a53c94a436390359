/*
 * Robolectric tests that drive the account screens against the ShopServer returned by
 * Shop.server(), clicking real views and then checking both the screen and the server's account
 * data. Each asynchronous step is followed by Shop.waitFor with the condition the next assertion
 * needs. Sign-in results from QQ, Weibo and WeChat are delivered by calling the static listeners
 * on QQAuth, UserInfo and SsoHandler or WXEntryActivity.onResp directly. Tests that change shared
 * server data, such as a route, the seeded version or an account's phone, put it back in finally
 * blocks so the change does not outlive the test.
 */
package com.zentebex.mm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.zentebex.mm.activity.BindMobileActivity;
import com.zentebex.mm.activity.FeedBackActivity;
import com.zentebex.mm.activity.ForgetpwdActivity;
import com.zentebex.mm.activity.LoginActivity;
import com.zentebex.mm.activity.MyPhoneTestingActivity;
import com.zentebex.mm.activity.RegistActivity;
import com.zentebex.mm.activity.UpdatePwdActivity;
import com.zentebex.mm.activity.UserSetActivity;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.wxapi.WXEntryActivity;
import com.zentebex.shopserver.Accounts;
import com.zentebex.shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, third-party sign-in, registration, passwords, phone check, settings and the me tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private ShopServer server;
    private Accounts accounts;

    @Before
    public void setUp() {
        // accounts is the server's account store, which the tests both seed and inspect.
        server = Shop.server();
        accounts = server.accounts;
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean loggedIn() {
        return MyUtils.isLogin(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns an empty string while no toast has been shown, so the equals checks inside waitFor
     * conditions never meet null.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void loginWithMobileAndPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Comparing the request log size before and after the click shows whether anything was
        // sent to the server.
        int before = server.log.size();
        login.findViewById(R.id.btn_login).performClick();
        Shop.waitFor(() -> true);
        assertEquals("an empty phone sends nothing", before, server.log.size());

        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_sms, "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password must bring the error toast and leave nobody logged in.
        Shop.waitFor(() -> toast().equals("用户名或密码错误"));
        assertFalse(loggedIn());

        type(login, R.id.edit_sms, "123456");
        login.findViewById(R.id.btn_login).performClick();
        Shop.waitFor(AccountTest::loggedIn);
        // After login the push alias is the MD5 of the customer code 1001 with the fh_ prefix, the
        // tags include the MD5 of the prefixed phone, and LoginActivity finishes with result code
        // 112.
        assertEquals(MyUtils.getMD5("fh_1001"), JPushInterface.alias);
        assertTrue(JPushInterface.tags.contains(MyUtils.getMD5("fh_13800000001")));
        assertEquals(112, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void qqSignInAsksForAPhoneThenBindingLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qq_logo).performClick();
        // The QQ flow is driven by completing, in order, the login, user-info and open-id
        // callbacks; an open id with no bound phone leads to BindMobileActivity with that id as
        // unionid and qq as type.
        QQAuth.loginListener.onComplete("{}");
        UserInfo.userInfoListener.onComplete("{\"nickname\":\"小明\"}");
        UserInfo.openIdListener.onComplete("{\"openid\":\"qq-openid-1\"}");
        Shop.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("qq-openid-1", bind.getStringExtra("unionid"));
        assertEquals("qq", bind.getStringExtra("type"));

        BindMobileActivity binding = Robolectric.buildActivity(BindMobileActivity.class, bind).setup().get();
        type(binding, R.id.mPhone, "13900000009");
        // Removing any old code first means the containsKey wait below proves that a new code was
        // issued for this request; the same pattern recurs in the later tests.
        accounts.smsCodes.remove("13900000009");
        binding.findViewById(R.id.btnVerificationCode).performClick();
        Shop.waitFor(() -> accounts.smsCodes.containsKey("13900000009"));
        type(binding, R.id.mVerificationCode, accounts.smsCodes.get("13900000009"));
        binding.findViewById(R.id.btnsubmit).performClick();
        Shop.waitFor(AccountTest::loggedIn);
        // Binding stores the phone in the server's third-party map under the key type:openid.
        assertEquals("13900000009", accounts.thirdParty.get("qq:qq-openid-1"));
    }

    @Test
    public void weiboAndWeChatSignIn() {
        // Pre-binding the Weibo uid to an existing phone makes the Weibo callback log in directly
        // as that account, customer code 1002.
        accounts.thirdParty.put("weibo:wb-uid-1", "13800000002");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.weibo_logo).performClick();
        Bundle token = new Bundle();
        token.putString("uid", "wb-uid-1");
        token.putString("access_token", "t");
        token.putString("expires_in", "3600");
        SsoHandler.listener.onComplete(token);
        Shop.waitFor(AccountTest::loggedIn);
        assertEquals("1002", com.zentebex.mm.utils.PersonInfo.getPersonInfo().CusCode);

        // Clears the login saved by the Weibo step so the WeChat step begins from a fresh
        // LoginActivity.
        login.getSharedPreferences("loginmsg", 0).edit().clear().commit();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.wx_logo).performClick();
        // Tapping the WeChat logo sets LoginActivity.wx_login; the result is then delivered by
        // calling WXEntryActivity.onResp with a successful SendAuth.Resp, errCode 0.
        assertTrue(LoginActivity.wx_login);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        entry.onResp(resp);
        Shop.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent bind = shadowOf(entry).getNextStartedActivity();
        assertEquals("wx-code-1", bind.getStringExtra("unionid"));
        assertEquals("wx", bind.getStringExtra("type"));
    }

    @Test
    public void registerWithAnSmsCodeAfterTheFormsChecks() {
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // A seven-digit number fails the phone check first; the password mismatch is then reported
        // in the passwordIsequals view, not as a toast.
        type(reg, R.id.edit_phone, "1391234");
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals("请输入正确的手机号", toast());
        type(reg, R.id.edit_phone, "13912345678");
        type(reg, R.id.password, "abcdef");
        type(reg, R.id.password2, "abcdeg");
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals("两次密码不一致", ((TextView) reg.findViewById(R.id.passwordIsequals)).getText().toString());

        accounts.smsCodes.remove("13912345678");
        reg.findViewById(R.id.btn_verification_code).performClick();
        Shop.waitFor(() -> accounts.smsCodes.containsKey("13912345678"));
        type(reg, R.id.password2, "abcdef");
        // Exactly one SMS_RECEIVED receiver is registered once a code has been requested.
        assertEquals(1, smsReceivers());
        // append adds one digit at a time, giving one text change per digit as typing would,
        // unlike a single setText.
        for (char digit : accounts.smsCodes.get("13912345678").toCharArray()) {
            ((EditText) reg.findViewById(R.id.exit_code)).append(String.valueOf(digit));
        }
        assertEquals("a code typed by hand stops the SMS listening", 0, smsReceivers());
        reg.findViewById(R.id.btn_reg).performClick();
        Shop.waitFor(AccountTest::loggedIn);
        // The server holds the password exactly as typed, and a successful registration opens
        // LoginActivity.
        assertEquals("abcdef", accounts.byMobile.get("13912345678").getString("Password"));
        assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts the application's registered receivers whose intent filter has the SMS_RECEIVED
     * action.
     */
    private static long smsReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("android.provider.Telephony.SMS_RECEIVED")).count();
    }

    @Test
    public void aFailedWeChatTokenRequestClosesItsWaitAndScreenWithAMessage() {
        // Shop.down makes GetWXToken requests fail and returns the old handler, which the finally
        // block puts back even when an assertion fails.
        ShopServer.Handler token = Shop.down("Auth/GetWXToken");
        try {
            // Setting wx_login to true marks the WeChat response as a login, as tapping the WeChat
            // logo does in the test above.
            LoginActivity.wx_login = true;
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.code = "wx-code-2";
            entry.onResp(resp);
            // The wait dialog is fetched right after onResp, while the token request is still
            // pending, so its state can be checked once the activity has finished.
            android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            Shop.waitFor(entry::isFinishing);
            assertFalse(wait.isShowing());
            assertEquals("登录失败", toast());
            assertFalse(loggedIn());
        } finally {
            server.route("Auth/GetWXToken", token);
        }
    }

    @Test
    public void forgottenAndChangedPasswords() {
        // Seeds a known starting password so the reset below begins from a fixed state.
        accounts.byMobile.get("13800000002").put("Password", "123456");
        ForgetpwdActivity forget = Robolectric.buildActivity(ForgetpwdActivity.class).setup().get();
        type(forget, R.id.mPhone, "13800000002");
        accounts.smsCodes.remove("13800000002");
        forget.findViewById(R.id.btnVerificationCode).performClick();
        Shop.waitFor(() -> accounts.smsCodes.containsKey("13800000002"));
        type(forget, R.id.mVerificationCode, accounts.smsCodes.get("13800000002"));
        forget.findViewById(R.id.btnRegist).performClick();
        Shop.waitFor(() -> forget.findViewById(R.id.change_password).getVisibility() == View.VISIBLE);
        // A five-character password must be turned away by the 6 to 20 length rule before the
        // valid one is accepted.
        type(forget, R.id.newPwd1, "short");
        type(forget, R.id.newPwd2, "short");
        forget.findViewById(R.id.change_password_login).performClick();
        Shop.waitFor(() -> toast().equals("密码长度在6-20位之间哦!"));
        type(forget, R.id.newPwd1, "newpass1");
        type(forget, R.id.newPwd2, "newpass1");
        forget.findViewById(R.id.change_password_login).performClick();
        Shop.waitFor(() -> "newpass1".equals(accounts.byMobile.get("13800000002").getString("Password")));

        // UpdatePwdActivity checks locally that the two new passwords match, then the server
        // rejects a wrong old password; with the password set by the reset as the old one, the
        // change goes through.
        Shop.signIn("13800000002");
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        type(update, R.id.password, "wrongold");
        type(update, R.id.new_password, "another1");
        type(update, R.id.new_password2, "another2");
        update.findViewById(R.id.btn_reg).performClick();
        assertEquals("两次密码不一致", ((TextView) update.findViewById(R.id.passwordIsequals)).getText().toString());
        type(update, R.id.new_password2, "another1");
        update.findViewById(R.id.btn_reg).performClick();
        Shop.waitFor(() -> toast().equals("原密码错误"));
        type(update, R.id.password, "newpass1");
        update.findViewById(R.id.btn_reg).performClick();
        Shop.waitFor(() -> "another1".equals(accounts.byMobile.get("13800000002").getString("Password")));
    }

    @Test
    public void verifyThePhone() {
        // MobileValid 0 makes the screen show the code-entry section ll_yzm.
        accounts.byMobile.get("13800000002").put("MobileValid", 0);
        Shop.signIn("13800000002");
        MyPhoneTestingActivity check = Robolectric.buildActivity(MyPhoneTestingActivity.class).setup().get();
        Shop.waitFor(() -> check.findViewById(R.id.ll_yzm).getVisibility() == View.VISIBLE);
        type(check, R.id.mPhone, "13800000002");
        accounts.smsCodes.remove("13800000002");
        check.findViewById(R.id.btnVerificationCode).performClick();
        Shop.waitFor(() -> accounts.smsCodes.containsKey("13800000002"));
        type(check, R.id.mVerificationCode, accounts.smsCodes.get("13800000002"));
        check.findViewById(R.id.btnsubmit).performClick();
        Shop.waitFor(() -> accounts.byMobile.get("13800000002").getIntValue("MobileValid") == 1);

        // The second half verifies a different number: the server moves the same account record to
        // the new phone key, and a fresh screen then shows it verified with the middle digits
        // masked.
        JSONObject me = accounts.byMobile.get("13800000002");
        me.put("MobileValid", 0);
        try {
            MyPhoneTestingActivity other = Robolectric.buildActivity(MyPhoneTestingActivity.class).setup().get();
            Shop.waitFor(() -> other.findViewById(R.id.ll_yzm).getVisibility() == View.VISIBLE);
            type(other, R.id.mPhone, "13712340007");
            other.findViewById(R.id.btnVerificationCode).performClick();
            Shop.waitFor(() -> accounts.smsCodes.containsKey("13712340007"));
            type(other, R.id.mVerificationCode, accounts.smsCodes.get("13712340007"));
            other.findViewById(R.id.btnsubmit).performClick();
            Shop.waitFor(() -> accounts.byMobile.get("13712340007") == me);
            assertEquals("13712340007", me.getString("Mobile"));
            MyPhoneTestingActivity done = Robolectric.buildActivity(MyPhoneTestingActivity.class).setup().get();
            Shop.waitFor(() -> done.findViewById(R.id.ll_yzm).getVisibility() == View.GONE);
            assertTrue(done.findViewById(R.id.verify).isShown());
            assertEquals("已验证", ((TextView) done.findViewById(R.id.verify)).getText().toString());
            assertTrue(done.findViewById(R.id.mPhone).isShown());
            assertEquals("137****0007", ((TextView) done.findViewById(R.id.mPhone)).getText().toString());
        } finally {
            accounts.byMobile.remove(me.getString("Mobile"));
            me.put("Mobile", "13800000002");
            accounts.byMobile.put("13800000002", me);
        }
    }

    @Test
    public void settingsShowTheVersionClearTheCacheCallAndSendFeedbackThenLogOut() {
        Shop.signIn("13800000001");
        // Raising the seeded version to 1.2 makes the settings screen offer an update; the finally
        // block sets it back to 1.0.
        JSONObject version = server.seed.getJSONObject("version");
        version.put("Version", "1.2");
        try {
            UserSetActivity set = Robolectric.buildActivity(UserSetActivity.class).setup().get();
            android.widget.CheckBox push = set.findViewById(R.id.cb_push_remind);
            // The push switch starts checked for a signed-in user; logging out clears the push
            // alias and opens LoginActivity.
            assertTrue(push.isChecked());
            assertEquals("已开启", push.getText().toString());
            TextView v = set.findViewById(R.id.tv_versions);
            Shop.waitFor(() -> v.getText().toString().equals("可更新，新版本：1.2"));
            set.findViewById(R.id.lin_clear_cache).performClick();
            Shop.waitFor(() -> toast().equals("已清空"));
            set.findViewById(R.id.exit_login).performClick();
            assertFalse(loggedIn());
            assertEquals("", JPushInterface.alias);
            assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        } finally {
            version.put("Version", "1.0");
        }

        Shop.signIn("13800000001");
        FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(fb, R.id.et_suggest, "希望多些水果");
        fb.findViewById(R.id.btn_submit).performClick();
        // Feedback is checked as the last entry in the server's list, whose Info field must hold
        // the typed text.
        Shop.waitFor(() -> !accounts.feedback.isEmpty() && accounts.feedback.get(accounts.feedback.size() - 1).getString("Info").equals("希望多些水果"));
    }

    @Test
    public void meTabMenuForGuestAndMember() {
        // Opens MainActivity on pager page 3, where the menu grid lv_mylist and the order
        // navigation live.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pagerPosition", 3)).setup().get();
        GridView more = main.findViewById(R.id.lv_mylist);
        Shop.waitFor(() -> more.getAdapter() != null);
        // A guest sees two menu entries, and the first one leads to LoginActivity; a member sees
        // eight.
        assertEquals(2, more.getAdapter().getCount());
        more.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Shop.signIn("13800000001");
        MainActivity member = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pagerPosition", 3)).setup().get();
        GridView memberMore = member.findViewById(R.id.lv_mylist);
        Shop.waitFor(() -> memberMore.getAdapter() != null && memberMore.getAdapter().getCount() == 8);
        assertEquals("用户名：138****0001", ((TextView) member.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, member.findViewById(R.id.ll_rightSet).getVisibility());
        // The expected badge is counted from the seeded orders of customer 1001 with Status 3 and
        // IsCancel 0, the number the second order navigation item, index 1, must show.
        int toReceive = 0;
        for (JSONObject o : server.orders.orders) {
            if (o.getString("CusCode").equals("1001") && o.getIntValue("Status") == 3 && o.getIntValue("IsCancel") == 0) toReceive++;
        }
        GridView orderNavs = member.findViewById(R.id.gridView);
        Shop.waitFor(() -> orderNavs.getAdapter() != null);
        // getView is called on the adapter directly, so the badge of item 1 can be read without
        // the grid having laid out its children.
        TextView badge = orderNavs.getAdapter().getView(1, null, orderNavs).findViewById(R.id.textView1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(toReceive), badge.getText().toString());
        memberMore.performItemClick(null, 1, 1);
        assertEquals(com.zentebex.mm.activity.AddressActivity.class.getName(),
                shadowOf(member).getNextStartedActivity().getComponent().getClassName());

        // Writes profile JSON that cannot be parsed under the loginmsg key GsonData, while the
        // user stays logged in.
        member.getSharedPreferences("loginmsg", 0).edit().putString("GsonData", "{broken").commit();
        MainActivity unread = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pagerPosition", 3)).setup().get();
        GridView unreadMore = unread.findViewById(R.id.lv_mylist);
        Shop.waitFor(() -> unreadMore.getAdapter() != null);
        assertEquals("a login whose profile cannot be read shows the member menu", 8, unreadMore.getAdapter().getCount());
    }
}

// Part of the shop server stand-in: customers, SMS codes (kept here instead of sent, where a
// test can read them), login, registration, passwords, third-party sign-in and feedback.
package com.zentebex.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
    /** Customers by mobile; each is the app's PersonData plus Password. */
    public final Map<String, JSONObject> byMobile = new ConcurrentHashMap<String, JSONObject>();
    /** The last SMS code "sent" to each mobile. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** Third-party sign-ins ("qq:openid") tied to a mobile. */
    public final Map<String, String> thirdParty = new ConcurrentHashMap<String, String>();
    public final List<JSONObject> feedback = new ArrayList<JSONObject>();
    private final Random random = new Random();
    private int nextCode = 2000;

    Accounts(ShopServer s) {
        JSONArray seeded = s.seed.getJSONArray("customers");
        for (int i = 0; i < seeded.size(); i++) {
            JSONObject c = seeded.getJSONObject(i);
            byMobile.put(c.getString("Mobile"), c);
        }
        s.route("CCPSMS/PostSendCaptchaSMS", r -> {
            String mobile = r.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new ShopServer.Refused("手机号格式不正确");
            smsCodes.put(mobile, String.format("%04d", random.nextInt(10000)));
            return new ShopServer.Answer(null, null).msg("验证码已发送");
        });
        s.route("Customer/PostMobileCodeValid", r -> {
            String mobile = r.get("mobile");
            checkCode(mobile, r.get("code"));
            JSONObject c = r.get("cuscode") == null ? null : byCode(r.get("cuscode"));
            if (c != null) {
                JSONObject holder = byMobile.get(mobile);
                if (holder != null && holder != c) throw new ShopServer.Refused("该手机号已注册");
                byMobile.remove(c.getString("Mobile"));
                c.put("Mobile", mobile);
                c.put("MobileValid", 1);
                byMobile.put(mobile, c);
            }
            return new ShopServer.Answer(null, null).msg("验证成功");
        });
        s.route("Customer/MobileValid", r -> {
            checkCode(r.get("mobile"), r.get("code"));
            JSONObject c = byCode(r.headers.get("cuscode"));
            if (c != null) c.put("MobileValid", 1);
            return new ShopServer.Answer(null, null).msg("验证成功");
        });
        s.route("Customer/PostRegister", r -> {
            String mobile = r.get("mobile");
            if (byMobile.containsKey(mobile)) throw new ShopServer.Refused("该手机号已注册");
            return new ShopServer.Answer(person(create(mobile, r.get("possword"))), null).msg("注册成功");
        });
        s.route("Customer/PostLogin", r -> {
            JSONObject c = byMobile.get(String.valueOf(r.get("mobile")));
            if (c == null || !c.getString("Password").equals(r.get("password"))) throw new ShopServer.Refused("用户名或密码错误");
            c.put("LoginTime", ShopServer.now());
            return person(c);
        });
        s.route("Customer/GetCustomer", r -> {
            JSONObject c = byCode(r.get("cuscode"));
            if (c == null) throw new ShopServer.Refused("用户不存在");
            return person(c);
        });
        s.route("Customer/PostResetPassword", r -> {
            checkCode(r.get("mobile"), r.get("valcode"));
            JSONObject c = byMobile.get(r.get("mobile"));
            if (c == null) throw new ShopServer.Refused("用户不存在");
            c.put("Password", r.get("password"));
            return new ShopServer.Answer(person(c), null).msg("修改成功");
        });
        s.route("customer/PostUpdatePassword", r -> {
            JSONObject c = byMobile.get(String.valueOf(r.get("mobile")));
            if (c == null || !c.getString("Password").equals(r.get("oldpassword"))) throw new ShopServer.Refused("原密码错误");
            c.put("Password", r.get("password"));
            return new ShopServer.Answer(null, null).msg("修改成功");
        });
        s.route("Auth/GetQQToken", r -> signIn("qq", r.get("openid")));
        s.route("Auth/GetWBToken", r -> signIn("weibo", r.get("openid")));
        s.route("Auth/GetWXToken", r -> signIn("wx", r.get("code")));
        s.route("Auth/PostBindPhone", r -> {
            String mobile = r.get("phone");
            checkCode(mobile, r.get("phonecode"));
            JSONObject c = byMobile.containsKey(mobile) ? byMobile.get(mobile) : create(mobile, "");
            thirdParty.put(r.get("type") + ":" + r.get("key"), mobile);
            return person(c);
        });
        s.route("FeedBack/PostFeedBack", r -> {
            if (r.get("Info") == null || r.get("Info").trim().isEmpty()) throw new ShopServer.Refused("请填写反馈内容");
            synchronized (feedback) {
                feedback.add(new JSONObject(new java.util.HashMap<String, Object>(r.params)));
            }
            return new ShopServer.Answer(null, null).msg("提交成功");
        });
        s.route("nav/GetMemberNavList", r -> {
            if (r.get("cuscode") == null) return s.seed.getJSONArray("memberNavGuest");
            JSONArray navs = (JSONArray) s.seed.getJSONArray("memberNav").clone();
            int[] badges = s.orders.badges(r.get("cuscode"));
            for (int i = 0; i < badges.length; i++) {
                JSONObject nav = navs.getJSONObject(i).clone();
                nav.put("Ext3", String.valueOf(badges[i]));
                navs.set(i, nav);
            }
            return navs;
        });
    }

    private Object signIn(String type, String id) {
        if (id == null || id.isEmpty()) throw new ShopServer.Refused("授权失败");
        String mobile = thirdParty.get(type + ":" + id);
        if (mobile == null) throw new ShopServer.Refused("请绑定手机号", 1, id);
        return person(byMobile.get(mobile));
    }

    private void checkCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(String.valueOf(mobile)))) throw new ShopServer.Refused("验证码错误");
    }

    private synchronized JSONObject create(String mobile, String password) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ShopServer.Refused("手机号格式不正确");
        JSONObject c = new JSONObject();
        c.put("CusCode", String.valueOf(nextCode++));
        c.put("DesCusCode", "d" + c.getString("CusCode"));
        c.put("Mobile", mobile);
        c.put("CusName", mobile);
        c.put("CusGradeId", "1");
        c.put("GradeName", "普通会员");
        c.put("GradeType", "1");
        c.put("MobileValid", 0);
        c.put("Password", password);
        byMobile.put(mobile, c);
        return c;
    }

    public JSONObject byCode(String cuscode) {
        for (JSONObject c : byMobile.values()) {
            if (c.getString("CusCode").equals(cuscode)) return c;
        }
        return null;
    }

    /** The customer as the app's PersonData: everything but the password. */
    public static JSONObject person(JSONObject c) {
        JSONObject p = new JSONObject(new java.util.LinkedHashMap<String, Object>(c));
        p.remove("Password");
        return p;
    }
}

// Part of the shop server stand-in: coupons (礼券, Status 1 usable, 3 used) and the codes that
// activate them once, balances with their log and withdrawals, points with their log,
// promotions and bank cards per customer.
package com.zentebex.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Wallet {
    public final Map<String, List<JSONObject>> coupons = new ConcurrentHashMap<String, List<JSONObject>>();
    /** Balance account per customer: AcctBal, LockBal, and its log. */
    public final Map<String, JSONObject> balances = new ConcurrentHashMap<String, JSONObject>();
    public final Map<String, List<JSONObject>> balanceLog = new ConcurrentHashMap<String, List<JSONObject>>();
    public final Map<String, Integer> points = new ConcurrentHashMap<String, Integer>();
    public final Map<String, List<JSONObject>> pointLog = new ConcurrentHashMap<String, List<JSONObject>>();
    public final Map<String, JSONObject> cards = new ConcurrentHashMap<String, JSONObject>();
    public final List<JSONObject> withdrawals = new CopyOnWriteArrayList<JSONObject>();
    private final JSONObject codes;
    private int nextCoupon = 900;

    Wallet(ShopServer s) {
        JSONObject w = s.seed.getJSONObject("wallet");
        codes = w.getJSONObject("couponCodes");
        for (Object o : w.getJSONArray("coupons")) listOf(coupons, ((JSONObject) o).getString("CusCode")).add((JSONObject) o);
        for (Object o : w.getJSONArray("balances")) {
            JSONObject b = (JSONObject) o;
            balances.put(b.getString("CusCode"), b);
            points.put(b.getString("CusCode"), b.getIntValue("GP"));
        }
        s.route("Account/GetList", r -> {
            int status = Integer.parseInt(r.get("status"));
            List<Object> list = new ArrayList<Object>();
            for (JSONObject c : listOf(coupons, Orders.cus(r))) if ((c.getIntValue("Status") == 1) == (status == 1)) list.add(c);
            return ShopServer.page(list, r);
        });
        s.route("Account/Count", r -> {
            int n = 0;
            for (JSONObject c : listOf(coupons, Orders.cus(r))) if (c.getIntValue("Status") == 1) n++;
            return new ShopServer.Answer(null, String.valueOf(n));
        });
        s.route("Promote/GetPromentList", r -> {
            JSONArray mine = new JSONArray();
            for (Object p : s.seed.getJSONArray("promoteCodes")) if (Orders.cus(r).equals(((JSONObject) p).getString("CusCode"))) mine.add(p);
            return new ShopServer.Answer(mine, String.valueOf(mine.size()));
        });
        s.route("Balance/GetBalance", r -> balance(Orders.cus(r)));
        s.route("Balance/GetBalanceLog", r -> ShopServer.page(listOf(balanceLog, Orders.cus(r)), r));
        s.route("GP/GetGP", r -> {
            JSONObject gp = new JSONObject();
            gp.put("CusCode", Orders.cus(r));
            gp.put("GPBal", points.getOrDefault(Orders.cus(r), 0));
            return gp;
        });
        s.route("GP/GetGPLog", r -> listOf(pointLog, Orders.cus(r)));
        s.route("Coupon/PostCouponActive", r -> {
            String code = r.get("code");
            JSONObject template = code == null ? null : codes.getJSONObject(code);
            if (template == null) throw new ShopServer.Refused("兑换码不存在");
            if (template.getBooleanValue("used")) throw new ShopServer.Refused("兑换码已使用");
            template.put("used", true);
            JSONObject c = new JSONObject(new java.util.LinkedHashMap<String, Object>(template));
            c.remove("used");
            c.put("AcctCode", nextCoupon++);
            c.put("CusCode", Orders.cus(r));
            c.put("Status", 1);
            listOf(coupons, Orders.cus(r)).add(c);
            return new ShopServer.Answer(null, null).msg("兑换成功");
        });
        s.route("MyBank/GetBankList", r -> s.seed.getJSONArray("banks"));
        s.route("MyBank/Get", r -> {
            return cards.get(Orders.cus(r));
        });
        s.route("MyBank/PostMyBank", r -> {
            String num = r.get("BankNum");
            if (num == null || !num.matches("\\d{12,19}")) throw new ShopServer.Refused("银行卡号不正确");
            JSONObject card = new JSONObject();
            card.put("CusCode", Orders.cus(r));
            card.put("Bank", Integer.parseInt(r.get("Bank")));
            for (Object b : s.seed.getJSONArray("banks")) {
                if (((JSONObject) b).getIntValue("Id") == card.getIntValue("Bank")) card.put("BankName", ((JSONObject) b).getString("BankName"));
            }
            card.put("Province", r.get("Province"));
            card.put("City", r.get("City"));
            card.put("ProvinceName", areaName(s.seed.getJSONArray("areas"), r.get("Province")));
            card.put("CityName", areaName(s.seed.getJSONArray("areas"), r.get("City")));
            card.put("BankExt", r.get("ExtBank"));
            card.put("Name", r.get("Name"));
            card.put("BankNum", num);
            card.put("CreateTime", ShopServer.now());
            cards.put(Orders.cus(r), card);
            return new ShopServer.Answer(card, null).msg("保存成功");
        });
        s.route("Balance/PostAcctApplication", r -> {
            String cus = Orders.cus(r);
            JSONObject who = s.accounts.byCode(cus);
            String code = who == null ? null : s.accounts.smsCodes.get(who.getString("Mobile"));
            if (code == null || !code.equals(r.get("VerificationCode"))) throw new ShopServer.Refused("验证码错误");
            if (!cards.containsKey(cus)) throw new ShopServer.Refused("请添加银行卡");
            double amount = Double.parseDouble(r.get("VRefundAmount"));
            JSONObject b = balance(cus);
            if (amount < 100) throw new ShopServer.Refused("最低提现100元");
            if (amount > b.getDoubleValue("AcctBal")) throw new ShopServer.Refused("账户余额不足");
            synchronized (this) {
                addToBalance(cus, -amount, "提现申请");
                b.put("LockBal", String.format("%.2f", b.getDoubleValue("LockBal") + amount));
                JSONObject w2 = new JSONObject();
                w2.put("CusCode", cus);
                w2.put("Amount", amount);
                withdrawals.add(w2);
            }
            return new ShopServer.Answer(null, null).msg("提现申请已提交");
        });
    }

    /** The name of the area with this code anywhere in the tree, or null. */
    static String areaName(JSONArray areas, String code) {
        for (Object o : areas) {
            JSONObject a = (JSONObject) o;
            String name = String.valueOf(a.get("id")).equals(code) ? a.getString("name") : areaName(a.getJSONArray("AreaInfoList"), code);
            if (name != null) return name;
        }
        return null;
    }

    static List<JSONObject> listOf(Map<String, List<JSONObject>> map, String cuscode) {
        return map.computeIfAbsent(cuscode, k -> new CopyOnWriteArrayList<JSONObject>());
    }

    JSONObject balance(String cuscode) {
        return balances.computeIfAbsent(cuscode, k -> {
            JSONObject b = new JSONObject();
            b.put("CusCode", k);
            b.put("AcctBal", "0.00");
            b.put("LockBal", "0.00");
            return b;
        });
    }

    /** Changes the customer's available balance by amount and logs the line with its remark. */
    synchronized void addToBalance(String cuscode, double amount, String remark) {
        JSONObject b = balance(cuscode);
        b.put("AcctBal", String.format("%.2f", b.getDoubleValue("AcctBal") + amount));
        JSONObject log = new JSONObject();
        log.put("CusCode", cuscode);
        log.put("Bal", amount);
        log.put("Remark", remark);
        log.put("CreateTime", ShopServer.now());
        listOf(balanceLog, cuscode).add(0, log);
    }

    /** Takes points for an order and logs the line as the app's Score. */
    synchronized void takePoints(String cuscode, int gp, String orderCode) {
        points.put(cuscode, points.getOrDefault(cuscode, 0) - gp);
        JSONObject log = new JSONObject();
        log.put("Remark", "积分换购");
        log.put("ChgType", 2);
        log.put("ChgBal", gp);
        log.put("RelCode", orderCode);
        log.put("CreateTime", ShopServer.now());
        listOf(pointLog, cuscode).add(0, log);
    }

    /** Uses the customer's usable coupon acctCode on an order of total; its value, or 0 for none. */
    synchronized int useCoupon(String cuscode, String acctCode, int total) {
        if (acctCode == null || acctCode.isEmpty() || "0".equals(acctCode)) return 0;
        for (JSONObject c : listOf(coupons, cuscode)) {
            if (c.getString("AcctCode").equals(acctCode)) {
                if (c.getIntValue("Status") != 1) throw new ShopServer.Refused("礼券已使用");
                if (total < c.getDoubleValue("MinOrderAmt")) throw new ShopServer.Refused("未达到礼券使用金额");
                c.put("Status", 3);
                return c.getIntValue("AcctBal");
            }
        }
        throw new ShopServer.Refused("礼券不存在");
    }
}

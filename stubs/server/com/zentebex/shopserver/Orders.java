// Part of the shop server stand-in: addresses and the area tree, pay and delivery ways, orders
// made from the cart (list, detail, cancel, tracks, buy again), paying them, and messages.
package com.zentebex.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Orders {
    public final Map<String, List<JSONObject>> addresses = new ConcurrentHashMap<String, List<JSONObject>>();
    /** The address each customer's next order goes to. */
    public final Map<String, Integer> orderAddress = new ConcurrentHashMap<String, Integer>();
    public final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();
    public final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<String, List<JSONObject>>();
    private final ShopServer s;
    private int nextAddress = 100, nextOrder = 1;

    Orders(ShopServer server) {
        s = server;
        JSONObject seed = s.seed;
        for (Object o : seed.getJSONArray("addresses")) addressesOf(((JSONObject) o).getString("CusCode")).add((JSONObject) o);
        for (Object o : seed.getJSONArray("orders")) orders.add((JSONObject) o);
        for (Object o : seed.getJSONArray("messages")) messagesOf(((JSONObject) o).getString("CusCode")).add((JSONObject) o);
        s.route("AreaInfo/GetAreaInfoList", r -> seed.getJSONArray("areas"));
        s.route("CusAddress/PostList", r -> addressesOf(cus(r)));
        s.route("CusAddress/PostSetDefaultAddress", r -> {
            JSONObject a = address(cus(r), r.get("id"));
            for (JSONObject other : addressesOf(cus(r))) other.put("IsDefault", 0);
            a.put("IsDefault", 1);
            return new ShopServer.Answer(null, null).msg("设置成功");
        });
        s.route("CusAddress/PostSetActionAddress", r -> {
            orderAddress.put(cus(r), address(cus(r), r.get("addressid")).getIntValue("Id"));
            return new ShopServer.Answer(null, null).msg("设置成功");
        });
        s.route("CusAddress/PostDelAdress", r -> {
            JSONObject a = address(cus(r), r.get("addressid"));
            addressesOf(cus(r)).remove(a);
            return new ShopServer.Answer(null, null).msg("删除成功");
        });
        s.route("CusAddress/PostSaveAddress", r -> saveAddress(r));
        s.route("CusAddress/PostOrderAddressDefault", r -> {
            List<JSONObject> list = addressesOf(cus(r));
            Integer chosen = orderAddress.get(cus(r));
            for (JSONObject a : list) if (chosen != null && a.getIntValue("Id") == chosen) return a;
            for (JSONObject a : list) if (a.getIntValue("IsDefault") == 1) return a;
            throw new ShopServer.Refused("请添加收货地址");
        });
        s.route("Ebank/GetPayList", r -> new ShopServer.Answer(seed.getJSONArray("payWays"), "0"));
        s.route("Distribution/GetDistributionList", r -> seed.getJSONArray("deliveryWays"));
        s.route("Shopping/PostSubmitOrder", r -> submit(r));
        s.route("Order/OrderList", r -> {
            int status = r.get("status") == null ? 0 : Integer.parseInt(r.get("status"));
            List<Object> list = new ArrayList<Object>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject o = orders.get(i);
                if (o.getString("CusCode").equals(cus(r)) && inTab(o, status)) list.add(o);
            }
            return ShopServer.page(list, r);
        });
        s.route("Order/Detail", r -> detail(order(cus(r), r.get("ordercode"))));
        s.route("order/GetCancleOrderResean", r -> seed.getJSONArray("cancelReasons"));
        s.route("rtn/GetRefundList", r -> paid(order(cus(r), r.get("ordercode"))) ? seed.getJSONArray("refundWays") : new JSONArray());
        s.route("Order/CancelOrder", r -> {
            JSONObject o = order(cus(r), r.get("ordercode"));
            if (o.getIntValue("IsCancel") == 1) throw new ShopServer.Refused("订单已取消");
            if (o.getIntValue("Status") >= 2) throw new ShopServer.Refused("订单已发货，不能取消");
            String refund = r.get("RefundCode");
            if (paid(o) && (refund == null || refund.isEmpty() || "0".equals(refund))) throw new ShopServer.Refused("请选择退款方式");
            if (paid(o) && "2".equals(refund)) s.wallet.addToBalance(cus(r), o.getDoubleValue("NetAmt"), "订单取消退款 " + o.getString("OrderCode"));
            o.put("IsCancel", 1);
            o.put("Status", 9);
            o.put("StatusMsg", "已取消");
            o.put("CanCelCause", r.get("cancelcause"));
            o.put("RefundCode", r.get("RefundCode"));
            o.put("CancelTime", ShopServer.now());
            return new ShopServer.Answer(null, null).msg("取消成功");
        });
        s.route("order/GetOrderExpressTrackLog", r -> {
            JSONArray out = new JSONArray();
            for (Object t : array(order(cus(r), r.get("ordercode")).get("tracks"))) {
                if (((JSONObject) t).getString("ExpressCode").equals(r.get("expresscode"))) out.add(t);
            }
            return out;
        });
        s.route("shopping/BuyAgain", r -> {
            JSONObject o = order(cus(r), r.get("ordercode"));
            Carts.Cart cart = s.carts.carts.computeIfAbsent(cus(r), k -> new Carts.Cart());
            for (Object sub : o.getJSONArray("OrderSubList")) {
                JSONObject line = (JSONObject) sub;
                if (line.getIntValue("IsGift") != 1) s.carts.add(cart, line.getIntValue("SkuId"), line.getIntValue("Qty"), null, null);
            }
            return new ShopServer.Answer(null, null).msg("已加入购物车");
        });
        s.route("OrderPayment/PayRequest", r -> {
            JSONObject o = order(cus(r), r.get("OrderCode"));
            if (o.getIntValue("IsCancel") == 1) throw new ShopServer.Refused("订单已取消");
            if (!unpaid(o)) throw new ShopServer.Refused("订单已支付");
            String fee = o.getString("UnPayAmt");
            if ("WEIXINAPP".equals(r.get("payTypeCode"))) {
                JSONObject p = new JSONObject(true);
                p.put("appid", "YOUR_WX_APP_ID");
                p.put("partnerid", "1900000001");
                // The prepayid is built here from the order code, whereas WeChat Pay issues it
                // from its unified order call.
                p.put("prepayid", "wx" + o.getString("OrderCode"));
                p.put("package", "Sign=WXPay");
                p.put("noncestr", ShopServer.md5(o.getString("OrderCode")).substring(0, 16));
                p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                p.put("out_trade_no", o.getString("OrderCode"));
                // The sign here is the upper-case MD5 of this object's JSON text with no merchant
                // key, whereas WeChat Pay's version 2 signing takes the parameters as key=value
                // pairs sorted by name, joined with &, with the merchant key appended, so this
                // sign does not match one WeChat Pay would compute.
                p.put("sign", ShopServer.md5(p.toJSONString()).toUpperCase());
                o.put("pendingPay", "WEIXINAPP");
                return new ShopServer.Answer(null, p.toJSONString());
            }
            o.put("pendingPay", "ALIPAYAPP");
            return new ShopServer.Answer(null, "partner=\"2088000000000000\"&out_trade_no=\"" + o.getString("OrderCode")
                    + "\"&subject=\"订单" + o.getString("OrderCode") + "\"&total_fee=\"" + fee + "\"");
        });
        s.route("OrderPayment/AliPayReturn", r -> {
            String result = String.valueOf(r.get("result"));
            if (!result.contains("success=\"true\"")) throw new ShopServer.Refused("支付未成功");
            return markPaid(between(result, "out_trade_no=\"", "\""), "ALIPAYAPP", "支付宝");
        });
        s.route("OrderPayment/WeiXinReturn", r -> markPaid(r.get("result"), "WEIXINAPP", "微信"));
        s.route("Message/GetMessageList", r -> messagesOf(cus(r)).isEmpty() ? null : messagesOf(cus(r)));
        s.route("message/getMessage", r -> {
            for (JSONObject m : messagesOf(cus(r))) {
                if (m.getString("Id").equals(r.get("messageId"))) {
                    m.put("IsRead", 1);
                    return m;
                }
            }
            throw new ShopServer.Refused("消息不存在");
        });
        s.route("Message/PostDeteleMessage", r -> {
            if (!messagesOf(cus(r)).removeIf(m -> m.getString("Id").equals(r.get("MessageId")))) throw new ShopServer.Refused("消息不存在");
            return new ShopServer.Answer(null, null).msg("删除成功");
        });
    }

    static String cus(ShopServer.Req r) {
        String c = r.get("cuscode") != null ? r.get("cuscode") : r.headers.get("cuscode");
        if (c == null || c.isEmpty()) throw new ShopServer.Refused("未登录");
        return c;
    }

    static JSONArray array(Object o) {
        return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
    }

    private static String between(String s, String from, String to) {
        int i = s.indexOf(from);
        if (i < 0) throw new ShopServer.Refused("支付结果不正确");
        i += from.length();
        return s.substring(i, s.indexOf(to, i));
    }

    List<JSONObject> addressesOf(String cuscode) {
        return addresses.computeIfAbsent(cuscode, k -> new CopyOnWriteArrayList<JSONObject>());
    }

    List<JSONObject> messagesOf(String cuscode) {
        return messages.computeIfAbsent(cuscode, k -> new CopyOnWriteArrayList<JSONObject>());
    }

    private JSONObject address(String cuscode, String id) {
        for (JSONObject a : addressesOf(cuscode)) if (String.valueOf(a.get("Id")).equals(id)) return a;
        throw new ShopServer.Refused("地址不存在");
    }

    private synchronized Object saveAddress(ShopServer.Req r) {
        String name = r.get("cusname"), mobile = r.get("mobile");
        if (name == null || name.isEmpty()) throw new ShopServer.Refused("收货人不能为空");
        if (mobile == null || !mobile.matches("\\d{11}")) throw new ShopServer.Refused("请输入正确的手机号");
        boolean isNew = "0".equals(r.get("addressid"));
        JSONObject a = isNew ? new JSONObject() : address(cus(r), r.get("addressid"));
        if (isNew) {
            a.put("Id", nextAddress++);
            a.put("CusCode", cus(r));
            a.put("IsDefault", addressesOf(cus(r)).isEmpty() ? 1 : 0);
        }
        a.put("AccepterName", name);
        a.put("Mobile", mobile);
        a.put("Phone", r.get("phone"));
        a.put("Address", r.get("address"));
        a.put("AreaInfo", r.get("areainfo"));
        a.put("ProvinceName", r.get("provincename"));
        a.put("CityName", r.get("cityname"));
        a.put("DistrictName", r.get("districtname"));
        a.put("ProvinceCode", r.get("provincecode"));
        a.put("CityCode", r.get("citycode"));
        a.put("DistrictCode", Integer.parseInt(r.get("districtcode")));
        if (isNew) addressesOf(cus(r)).add(a);
        return new ShopServer.Answer(a, null).msg("保存成功");
    }

    public JSONObject order(String cuscode, String code) {
        for (JSONObject o : orders) if (o.getString("OrderCode").equals(code) && o.getString("CusCode").equals(cuscode)) return o;
        throw new ShopServer.Refused("订单不存在");
    }

    static boolean unpaid(JSONObject o) {
        return o.getDoubleValue("UnPayAmt") > 0;
    }

    static boolean paid(JSONObject o) {
        return o.getIntValue("PayConCode") == 3 && !unpaid(o);
    }

    /** The me tab's order badges: to pay, to receive, to review, open returns. */
    int[] badges(String cuscode) {
        int[] n = new int[4];
        for (JSONObject o : orders) {
            if (!o.getString("CusCode").equals(cuscode)) continue;
            if (inTab(o, 1)) n[0]++;
            if (inTab(o, 7)) n[1]++;
            if (inTab(o, 4) && o.getIntValue("IsReview") == 0) n[2]++;
        }
        for (JSONObject sv : s.returns.services) if (sv.getString("CusCode").equals(cuscode) && sv.getIntValue("Status") < 3 && sv.getIntValue("Status") > 0) n[3]++;
        return n;
    }

    /**
     * The order list tabs: 0 all, 1 to pay, 3 to ship, 4 done, 7 to receive. Status is 0 while an
     * online order awaits payment, 1 once paid or for cash on delivery (cancellable, as the app
     * offers cancel below 2), 3 shipped, 4 finished, 9 cancelled.
     */
    private static boolean inTab(JSONObject o, int tab) {
        if (tab == 0) return true;
        if (o.getIntValue("IsCancel") == 1) return false;
        switch (tab) {
            case 1: return o.getIntValue("PayConCode") == 3 && unpaid(o);
            case 3: return o.getIntValue("Status") == 1;
            case 4: return o.getIntValue("Status") == 4;
            case 7: return o.getIntValue("Status") == 3;
            default: return false;
        }
    }

    private synchronized Object submit(ShopServer.Req r) {
        String cus = cus(r);
        Carts.Cart cart = s.carts.carts.get(cus);
        if (cart == null || cart.rows.isEmpty()) throw new ShopServer.Refused("购物车为空");
        JSONObject address = address(cus, r.get("addressid"));
        JSONObject way = null;
        for (Object w : s.seed.getJSONArray("payWays")) if (String.valueOf(((JSONObject) w).get("Id")).equals(r.get("paywaycode"))) way = (JSONObject) w;
        if (way == null) throw new ShopServer.Refused("请选择支付方式");
        JSONObject totals = s.carts.cartData(cart);
        int points = totals.getIntValue("TotalGF");
        if (points > s.wallet.points.getOrDefault(cus, 0)) throw new ShopServer.Refused("积分不足");
        int coupon = s.wallet.useCoupon(cus, r.get("acctcode"), totals.getIntValue("TotalAmount"));
        JSONArray subs = new JSONArray();
        for (Object item : totals.getJSONArray("CartItems")) subs.add(sub((JSONObject) item));
        for (Object p : totals.getJSONArray("GiftPromtoes")) for (Object item : ((JSONObject) p).getJSONArray("CartItems")) subs.add(sub((JSONObject) item));
        JSONObject o = new JSONObject(true);
        o.put("OrderCode", String.format("SO%08d", nextOrder++));
        o.put("CusCode", cus);
        o.put("OrderDate", ShopServer.now());
        o.put("CreateTime", ShopServer.now());
        int sum = totals.getIntValue("TotalAmount");
        int net = Math.max(0, sum - coupon);
        o.put("SumAmt", sum);
        o.put("Postage", String.valueOf(totals.getIntValue("FeeAmount")));
        o.put("LqAmt", coupon);
        o.put("NetAmt", String.valueOf(net));
        o.put("UnPayAmt", String.valueOf(net));
        o.put("SumGP", totals.getIntValue("TotalGF"));
        o.put("SumMarketPrice", totals.getIntValue("SumMarketPrice"));
        o.put("PayConCode", way.getIntValue("Id"));
        o.put("PayTypeName", way.getString("Name"));
        o.put("ShipMent", r.get("sendwaycode"));
        o.put("Status", way.getIntValue("Id") == 3 && net > 0 ? 0 : 1);
        o.put("StatusMsg", way.getIntValue("Id") == 3 && net > 0 ? "待付款" : "待发货");
        o.put("IsCancel", 0);
        o.put("IsFinish", 0);
        o.put("IsReview", 0);
        o.put("Accepter", address.getString("AccepterName"));
        o.put("Mobile", address.getString("Mobile"));
        o.put("Address", address.getString("Address"));
        o.put("AreaInfo", address.getString("AreaInfo"));
        JSONObject inv = new JSONObject();
        inv.put("InvType", r.get("invtype"));
        inv.put("InvUser", r.get("invuser"));
        inv.put("InvContent", r.get("invcontent"));
        inv.put("CompanyName", r.get("companyname"));
        o.put("Inv", inv);
        o.put("OrderSubList", subs);
        o.put("tracks", new JSONArray());
        orders.add(o);
        if (points > 0) s.wallet.takePoints(cus, points, o.getString("OrderCode"));
        cart.rows.clear();
        cart.gifts.clear();
        orderAddress.remove(cus);
        return new ShopServer.Answer(o, o.getString("OrderCode")).msg("下单成功");
    }

    private static JSONObject sub(JSONObject item) {
        JSONObject l = new JSONObject();
        for (String k : new String[]{"ItemId", "SkuId", "Title", "Qty", "PicUrl", "IsGift", "IsKit", "GF", "SpecName"}) l.put(k, item.get(k));
        l.put("SalePrice", String.valueOf(item.get("SalePrice")));
        l.put("RealPrice", String.valueOf(item.get("SalePrice")));
        l.put("Price", String.valueOf(item.get("SalePrice")));
        l.put("MarketPrice", String.valueOf(item.get("MarketPrice")));
        l.put("RtnQty", 0);
        return l;
    }

    private JSONObject markPaid(String orderCode, String way, String wayName) {
        for (JSONObject o : orders) {
            if (o.getString("OrderCode").equals(orderCode)) {
                if (!way.equals(o.getString("pendingPay"))) throw new ShopServer.Refused("没有该订单的支付请求");
                o.put("UnPayAmt", "0");
                o.put("Status", 1);
                o.put("StatusMsg", "待发货");
                o.put("PayTypeName", wayName);
                o.remove("pendingPay");
                return null;
            }
        }
        throw new ShopServer.Refused("订单不存在");
    }

    /** The order as the app's OrderDetail. */
    private JSONObject detail(JSONObject o) {
        JSONObject d = new JSONObject();
        JSONObject info = new JSONObject();
        for (String k : new String[]{"OrderCode", "CusCode", "Status", "StatusMsg", "SumAmt", "NetAmt", "UnPayAmt", "Postage", "PayConCode", "OrderDate", "CreateTime", "LqAmt", "SumGP", "ShipMent"}) {
            info.put(k, o.get(k));
        }
        info.put("PayTypeCode", o.getString("PayTypeName"));
        d.put("Orders", info);
        JSONObject status = new JSONObject();
        status.put("OrderCode", o.get("OrderCode"));
        status.put("IsCancel", o.get("IsCancel"));
        status.put("IsFinish", o.get("IsFinish"));
        boolean finished = o.getIntValue("Status") == 4;
        status.put("IsReview", finished && o.getIntValue("IsReview") == 0 ? 1 : 0);
        status.put("IsReturn", finished ? 1 : 0);
        status.put("IsOut", o.getIntValue("Status") == 3 || finished ? 1 : 0);
        status.put("CanCelCause", o.get("CanCelCause"));
        d.put("OrderStatus", status);
        d.put("OrderSubList", o.get("OrderSubList"));
        d.put("ItemsCount", o.getJSONArray("OrderSubList").size());
        JSONObject addr = new JSONObject();
        addr.put("Accepter", o.get("Accepter"));
        addr.put("Mobile", o.get("Mobile"));
        addr.put("Address", o.get("Address"));
        addr.put("AreaInfo", o.get("AreaInfo"));
        d.put("OrderAddress", addr);
        d.put("Inv", o.get("Inv"));
        JSONArray tracks = array(o.get("tracks"));
        d.put("ExpressTrackLog", tracks);
        JSONArray parcels = new JSONArray();
        List<String> seen = new ArrayList<String>();
        for (Object t : tracks) {
            String code = ((JSONObject) t).getString("ExpressCode");
            if (!seen.contains(code)) {
                seen.add(code);
                JSONObject p = new JSONObject();
                p.put("key", ((JSONObject) t).getString("TransferName"));
                p.put("value", code);
                parcels.add(p);
            }
        }
        d.put("ExpressTrackLogExt", parcels);
        d.put("ExpressTrackLogNo", parcels.size());
        return d;
    }
}

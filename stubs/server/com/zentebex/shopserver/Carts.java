// Part of the shop server stand-in: each customer's cart (plain rows, promotion rows, kits,
// gifts of a gift promotion) with the totals the app's CartData carries.
package com.zentebex.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Carts {
    /** A cart: its rows (SkuId, ItemId, Qty, proCode, subs) and the gifts taken per promotion. */
    public static class Cart {
        public final List<JSONObject> rows = new ArrayList<JSONObject>();
        public final Map<String, List<JSONObject>> gifts = new LinkedHashMap<String, List<JSONObject>>();
    }

    public final Map<String, Cart> carts = new ConcurrentHashMap<String, Cart>();
    private final Catalog catalog;
    private final JSONArray promotions;

    Carts(ShopServer s) {
        catalog = s.catalog;
        promotions = s.seed.getJSONArray("promotions");
        s.route("Cart/PostGetFullCartInfo", r -> {
            JSONObject data = cartData(cart(r));
            return new ShopServer.Answer(data, String.valueOf(data.getIntValue("CartCount")));
        });
        s.route("Cart/PostAddToCart", r -> {
            add(cart(r), Integer.parseInt(r.get("skuid")), Integer.parseInt(r.get("qty")), null, null);
            return new ShopServer.Answer(null, null).msg("加入购物车成功");
        });
        s.route("cart/AddToPromote", r -> {
            Cart c = cart(r);
            String prm = r.get("prmcode");
            int skuId = Integer.parseInt(r.get("skuid"));
            JSONObject promotion = promotion(prm);
            if (promotion == null) {
                add(c, skuId, Integer.parseInt(r.get("qty")), prm, null);
            } else {
                JSONObject offer = offer(c, promotion);
                if (offer == null) throw new ShopServer.Refused("未满足活动条件");
                if (offer.getIntValue("SelectQty") >= offer.getIntValue("TotalQty")) throw new ShopServer.Refused("赠品已领完");
                JSONObject row = new JSONObject();
                row.put("SkuId", skuId);
                row.put("ItemId", catalog.itemBySku(skuId).getIntValue("ItemId"));
                row.put("Qty", 1);
                c.gifts.computeIfAbsent(prm, k -> new ArrayList<JSONObject>()).add(row);
            }
            return new ShopServer.Answer(null, null).msg("加入购物车成功");
        });
        s.route("Cart/PostAddToKitCart", r -> {
            JSONObject kit = JSON.parseObject(r.get("jsonarray"));
            add(cart(r), kit.getIntValue("skuid"), kit.getIntValue("qty"), null, kit.getJSONArray("Kitsubitemlist"));
            return new ShopServer.Answer(null, null).msg("加入购物车成功");
        });
        s.route("cart/PostBatAddToCart", r -> {
            Cart c = cart(r);
            JSONArray list = JSON.parseObject(r.get("jsonarray")).getJSONArray("datasource");
            int added = 0;
            synchronized (this) {
                List<JSONObject> before = new ArrayList<JSONObject>();
                for (JSONObject row : c.rows) before.add(row.clone());
                try {
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject e = list.getJSONObject(i);
                        if (e.getIntValue("Qty") > 0) {
                            add(c, e.getIntValue("Skuid"), e.getIntValue("Qty"), null, null);
                            added++;
                        }
                    }
                } catch (ShopServer.Refused refused) {
                    // a refused line adds none of the batch
                    c.rows.clear();
                    c.rows.addAll(before);
                    throw refused;
                }
            }
            if (added == 0) throw new ShopServer.Refused("没有选择任何商品！");
            return new ShopServer.Answer(null, null).msg("加入购物车成功");
        });
        s.route("Cart/PostUpdateCartQty", r -> setQty(cart(r), Integer.parseInt(r.get("skuid")), Integer.parseInt(r.get("qty")), null));
        s.route("cart/UpdateCartPromoteQty", r -> setQty(cart(r), Integer.parseInt(r.get("skuid")), Integer.parseInt(r.get("qty")), r.get("prmcode")));
        s.route("Cart/PostRemoveCartItem", r -> {
            Cart c = cart(r);
            int skuId = Integer.parseInt(r.get("skuid"));
            if (!c.rows.removeIf(row -> row.getIntValue("SkuId") == skuId && row.getString("proCode") == null)) {
                throw new ShopServer.Refused("购物车中没有该商品");
            }
            dropUnearnedGifts(c);
            return new ShopServer.Answer(null, null).msg("删除成功");
        });
        s.route("cart/RemovePromote", r -> {
            Cart c = cart(r);
            int skuId = Integer.parseInt(r.get("skuid"));
            String prm = r.get("prmcode");
            boolean removed = c.rows.removeIf(row -> row.getIntValue("SkuId") == skuId && prm.equals(row.getString("proCode")));
            List<JSONObject> gifts = c.gifts.get(prm);
            if (gifts != null) removed |= gifts.removeIf(row -> row.getIntValue("SkuId") == skuId);
            if (!removed) throw new ShopServer.Refused("购物车中没有该商品");
            return new ShopServer.Answer(null, null).msg("删除成功");
        });
    }

    public Cart cart(ShopServer.Req r) {
        return carts.computeIfAbsent(Orders.cus(r), k -> new Cart());
    }

    private JSONObject promotion(String prmCode) {
        for (int i = 0; i < promotions.size(); i++) {
            if (promotions.getJSONObject(i).getString("PrmCode").equals(prmCode)) return promotions.getJSONObject(i);
        }
        return null;
    }

    synchronized void add(Cart c, int skuId, int qty, String proCode, JSONArray subs) {
        JSONObject it = catalog.itemBySku(skuId);
        if (it.getIntValue("IsGift") == 1) throw new ShopServer.Refused("赠品不可购买");
        if (qty < 1) throw new ShopServer.Refused("数量不正确");
        for (JSONObject row : c.rows) {
            if (row.getIntValue("SkuId") == skuId && String.valueOf(proCode).equals(String.valueOf(row.getString("proCode")))) {
                checkStock(it, row.getIntValue("Qty") + qty);
                row.put("Qty", row.getIntValue("Qty") + qty);
                return;
            }
        }
        checkStock(it, qty);
        JSONObject row = new JSONObject();
        row.put("SkuId", skuId);
        row.put("ItemId", it.getIntValue("ItemId"));
        row.put("Qty", qty);
        row.put("proCode", proCode);
        row.put("subs", subs);
        c.rows.add(row);
    }

    private static void checkStock(JSONObject it, int qty) {
        if (qty > it.getIntValue("Qty")) throw new ShopServer.Refused("库存不足");
    }

    private synchronized Object setQty(Cart c, int skuId, int qty, String proCode) {
        if (qty < 1) throw new ShopServer.Refused("数量不能小于1");
        for (JSONObject row : c.rows) {
            if (row.getIntValue("SkuId") == skuId && String.valueOf(proCode).equals(String.valueOf(row.getString("proCode")))) {
                checkStock(catalog.itemBySku(skuId), qty);
                row.put("Qty", qty);
                dropUnearnedGifts(c);
                return new ShopServer.Answer(null, null).msg("修改成功");
            }
        }
        throw new ShopServer.Refused("购物车中没有该商品");
    }

    /** Gifts stay only while the cart still earns its promotion. */
    private void dropUnearnedGifts(Cart c) {
        for (Iterator<Map.Entry<String, List<JSONObject>>> i = c.gifts.entrySet().iterator(); i.hasNext(); ) {
            if (offer(c, promotion(i.next().getKey())) == null) i.remove();
        }
    }

    /** The promotion as the cart's promoteCanUse entry, or null while the cart does not reach it. */
    private JSONObject offer(Cart c, JSONObject p) {
        if (p == null || amounts(c)[0] < p.getIntValue("Threshold")) return null;
        JSONObject o = new JSONObject();
        o.put("PrmCode", p.getString("PrmCode"));
        o.put("PrmName", p.getString("PrmName"));
        o.put("TotalQty", p.getIntValue("TotalQty"));
        List<JSONObject> taken = c.gifts.get(p.getString("PrmCode"));
        o.put("SelectQty", taken == null ? 0 : taken.size());
        JSONArray skus = new JSONArray();
        for (Object id : p.getJSONArray("Gifts")) {
            JSONObject g = catalog.item((Integer) id);
            JSONObject sku = new JSONObject();
            sku.put("ItemId", g.get("ItemId"));
            sku.put("SkuId", g.get("SkuId"));
            sku.put("Title", g.get("Title"));
            sku.put("Pic", g.get("PicUrl"));
            sku.put("Iskit", 0);
            skus.add(sku);
        }
        o.put("SKUList", skus);
        return o;
    }

    /** {sale amount, market amount, points, count} of the paid rows. */
    private int[] amounts(Cart c) {
        int[] a = new int[4];
        for (JSONObject row : c.rows) {
            JSONObject it = catalog.itemBySku(row.getIntValue("SkuId"));
            int q = row.getIntValue("Qty");
            if (it.getIntValue("IsGift") == 2) {
                a[2] += it.getIntValue("GF") * q;
            } else {
                a[0] += (int) it.getDoubleValue("SalePrice") * q;
            }
            a[1] += (int) it.getDoubleValue("MarketPrice") * q;
            a[3] += q;
        }
        return a;
    }

    /** Freight: free from 99 yuan. */
    static int fee(int amount) {
        return amount == 0 || amount >= 99 ? 0 : 10;
    }

    /** The cart as the app's CartData. */
    public synchronized JSONObject cartData(Cart c) {
        dropUnearnedGifts(c);
        JSONObject d = new JSONObject();
        JSONArray items = new JSONArray();
        for (JSONObject row : c.rows) items.add(cartItem(row, row.getString("proCode"), 0));
        d.put("CartItems", items);
        JSONArray giftPromotions = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : c.gifts.entrySet()) {
            JSONObject p = new JSONObject();
            p.put("ProCode", e.getKey());
            p.put("GiftType", 1);
            p.put("PromoteName", promotion(e.getKey()).getString("PrmName"));
            JSONArray gifts = new JSONArray();
            for (JSONObject row : e.getValue()) gifts.add(cartItem(row, e.getKey(), 1));
            p.put("CartItems", gifts);
            giftPromotions.add(p);
        }
        d.put("GiftPromtoes", giftPromotions);
        JSONArray canUse = new JSONArray();
        for (int i = 0; i < promotions.size(); i++) {
            JSONObject o = offer(c, promotions.getJSONObject(i));
            if (o != null) canUse.add(o);
        }
        JSONObject model = new JSONObject();
        model.put("promoteCanUse", canUse);
        d.put("PromoteModel", model);
        int[] a = amounts(c);
        d.put("RealAmount", a[0]);
        d.put("SumAmount", a[1]);
        d.put("SumMarketPrice", a[1]);
        d.put("TotalGF", a[2]);
        d.put("CartCount", a[3]);
        d.put("OrderAmount", a[0]);
        d.put("FeeAmount", fee(a[0]));
        d.put("TotalAmount", a[0] + fee(a[0]));
        d.put("DisAmount", 0);
        return d;
    }

    private JSONObject cartItem(JSONObject row, String proCode, int gift) {
        JSONObject it = catalog.itemBySku(row.getIntValue("SkuId"));
        JSONObject ci = new JSONObject();
        ci.put("ItemId", it.get("ItemId"));
        ci.put("SkuId", it.get("SkuId"));
        ci.put("Title", it.get("Title"));
        ci.put("Qty", row.getIntValue("Qty"));
        ci.put("SalePrice", (int) it.getDoubleValue("SalePrice"));
        ci.put("MarketPrice", (int) it.getDoubleValue("MarketPrice"));
        ci.put("Price", it.getDoubleValue("SalePrice"));
        ci.put("GF", it.get("GF"));
        ci.put("PicUrl", it.get("PicUrl"));
        ci.put("IsKit", it.get("IsKit"));
        ci.put("IsGift", gift == 1 ? 1 : it.getIntValue("IsGift"));
        ci.put("proCode", proCode);
        ci.put("Remark", it.get("SpecName"));
        ci.put("SpecName", it.get("SpecName"));
        return ci;
    }
}

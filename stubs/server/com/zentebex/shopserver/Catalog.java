// Part of the shop server stand-in: the catalogue (categories, items, SKUs, kits, points items,
// batch list, descriptions, parameters), reviews and favourites, from the seed data.
package com.zentebex.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Catalog {
    final JSONArray items;
    final JSONArray categories;
    /** Favourite item ids per customer. */
    public final Map<String, List<Integer>> favourites = new ConcurrentHashMap<String, List<Integer>>();

    Catalog(ShopServer s) {
        items = s.seed.getJSONArray("items");
        categories = s.seed.getJSONArray("categories");
        s.route("item/GetItemsList", r -> categoryList(false));
        s.route("item/GetBatItemsList", r -> categoryList(true));
        s.route("Item/GetItemsPageList", r -> {
            JSONObject c = category(Integer.parseInt(r.get("classid")));
            List<Object> list = new ArrayList<Object>();
            for (Object id : c.getJSONArray("items")) list.add(gridItem(item((Integer) id)));
            return ShopServer.page(list, r).other(c.getString("Name"));
        });
        s.route("item/GetGPItemsList", r -> {
            JSONArray skus = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                if (items.getJSONObject(i).getIntValue("IsGift") == 2) skus.add(sku(items.getJSONObject(i)));
            }
            JSONObject c = new JSONObject();
            c.put("Name", "积分兑换");
            c.put("VItemsSkuList", skus);
            JSONArray one = new JSONArray();
            one.add(c);
            return new ShopServer.Answer(one, null).with("pagecount", 1);
        });
        s.route("Item/GetItem", r -> detail(item(Integer.parseInt(r.get("itemid")))));
        s.route("Item/GetKitItem", r -> detail(item(Integer.parseInt(r.get("itemid")))));
        s.route("Review/GetList", r -> {
            int itemId = Integer.parseInt(r.get("itemid"));
            List<Object> list = new ArrayList<Object>();
            for (JSONObject review : s.reviews.reviews) {
                if (review.getIntValue("ItemId") == itemId) list.add(review);
            }
            return ShopServer.page(list, r);
        });
        s.route("item/GetItemIdByBarCode", r -> {
            for (int i = 0; i < items.size(); i++) {
                if (String.valueOf(r.get("barcode")).equals(items.getJSONObject(i).getString("BarCode"))) {
                    return new ShopServer.Answer(null, items.getJSONObject(i).getString("ItemId"));
                }
            }
            throw new ShopServer.Refused("暂无相关产品！");
        });
        s.route("item/geturlno", r -> {
            String url = String.valueOf(r.get("strurl"));
            return new ShopServer.Answer(null, url.substring(url.lastIndexOf('/') + 1));
        });
        s.route("Fav/favitem", r -> {
            List<Integer> fav = favourites(r.get("cuscode"));
            int id = item(Integer.parseInt(r.get("itemid"))).getIntValue("ItemId");
            if (!fav.contains(id)) fav.add(id);
            return new ShopServer.Answer(null, null).msg("收藏成功");
        });
        s.route("Fav/GetFavList", r -> {
            List<Object> list = new ArrayList<Object>();
            for (int id : favourites(r.get("cuscode"))) list.add(gridItem(item(id)));
            return ShopServer.page(list, r);
        });
        s.route("Fav/DelFavItem", r -> {
            favourites(r.get("cuscode")).remove(Integer.valueOf(r.get("itemid")));
            return new ShopServer.Answer(null, null).msg("删除成功");
        });
    }

    List<Integer> favourites(String cuscode) {
        if (cuscode == null) throw new ShopServer.Refused("未登录");
        return favourites.computeIfAbsent(cuscode, k -> new ArrayList<Integer>());
    }

    public JSONObject item(int itemId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.getJSONObject(i).getIntValue("ItemId") == itemId) return items.getJSONObject(i);
        }
        throw new ShopServer.Refused("商品不存在");
    }

    JSONObject itemBySku(int skuId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.getJSONObject(i).getIntValue("SkuId") == skuId) return items.getJSONObject(i);
        }
        throw new ShopServer.Refused("商品不存在");
    }

    JSONObject category(int classId) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.getJSONObject(i).getIntValue("ClassId") == classId) return categories.getJSONObject(i);
        }
        throw new ShopServer.Refused("分类不存在");
    }

    private JSONArray categoryList(boolean batch) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < categories.size(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (batch && !c.getBooleanValue("batch")) continue;
            JSONObject bean = new JSONObject();
            for (String k : new String[]{"ClassId", "Name", "SubName", "ExtensionTitle", "Img"}) bean.put(k, c.get(k));
            JSONArray skus = new JSONArray();
            for (Object id : c.getJSONArray("items")) skus.add(sku(item((Integer) id)));
            bean.put("VItemsSkuList", skus);
            out.add(bean);
        }
        return out;
    }

    /** An item as a category's VItemsSkuList entry. */
    static JSONObject sku(JSONObject it) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"ItemId", "SkuId", "Title", "SalePrice", "MarketPrice", "GF", "IsGift", "IsKit", "PrmCode", "ProductionDate"}) {
            v.put(k, it.get(k));
        }
        v.put("ItemsPicUrl", it.get("PicUrl"));
        v.put("Price", it.get("SalePrice"));
        v.put("currentNum", "0");
        return v;
    }

    /** An item as a grid's CategoryItemList entry. */
    static JSONObject gridItem(JSONObject it) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"ItemId", "SpuId", "Title", "SellPoint", "SalePrice", "MarketPrice", "GF", "IsGift", "IsKit", "PicUrl", "PrmCode", "ClassId", "ProductionDate"}) {
            v.put(k, it.get(k));
        }
        return v;
    }

    /** The product page: the item, its pictures, the SKUs of its SPU (or a kit's members), parameters, description. */
    private ShopServer.Answer detail(JSONObject it) {
        JSONObject d = new JSONObject();
        JSONObject item = new JSONObject();
        for (String k : new String[]{"ItemId", "SpuId", "Title", "SellPoint", "SalePrice", "MarketPrice", "GF", "IsGift", "IsKit", "PicUrl", "ProductionDate", "Qty", "ClassId"}) {
            item.put(k, it.get(k));
        }
        item.put("IsSale", it.getIntValue("Qty") > 0 ? 1 : 0);
        d.put("item", item);
        JSONArray pics = new JSONArray();
        for (Object url : it.getJSONArray("pics")) {
            JSONObject p = new JSONObject();
            p.put("Url", url);
            p.put("ItemId", it.get("ItemId"));
            p.put("SkuId", it.get("SkuId"));
            pics.add(p);
        }
        d.put("PicList", pics);
        JSONArray skulist = new JSONArray();
        if (it.getIntValue("IsKit") == 1) {
            skulist.add(skuEntry(it, 1));
            for (Object m : it.getJSONArray("kit")) {
                JSONObject member = (JSONObject) m;
                skulist.add(skuEntry(item(member.getIntValue("ItemId")), member.getIntValue("Qty")));
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                JSONObject o = items.getJSONObject(i);
                if (o.getIntValue("SpuId") == it.getIntValue("SpuId")) skulist.add(skuEntry(o, 1));
            }
        }
        d.put("skulist", skulist);
        d.put("Skupro", it.getJSONArray("params"));
        JSONObject desc = new JSONObject();
        desc.put("ItemId", it.get("ItemId"));
        desc.put("AppDesc", it.getString("desc"));
        desc.put("WebDesc", it.getString("desc"));
        d.put("desc", desc);
        JSONObject ann = new JSONObject();
        ann.put("promotetitle", it.getString("promotion") == null ? "" : it.getString("promotion"));
        ann.put("promotecontent", it.getString("promotion") == null ? "" : it.getString("promotion"));
        ann.put("promiceconten", "生产日期：" + it.getString("ProductionDate").substring(0, 10));
        return new ShopServer.Answer(d, ann.toJSONString());
    }

    private static JSONObject skuEntry(JSONObject o, int kitQty) {
        JSONObject s = new JSONObject();
        s.put("ItemId", o.get("ItemId"));
        s.put("SkuId", o.get("SkuId"));
        s.put("SpuId", o.get("SpuId"));
        s.put("Title", o.get("Title"));
        s.put("SpecName", o.get("SpecName"));
        s.put("ItemsLittleTitle", o.get("SpecName"));
        s.put("Pic", o.get("PicUrl"));
        s.put("Price", o.getDoubleValue("SalePrice"));
        s.put("Iskit", o.get("IsKit"));
        s.put("KitSubQty", kitQty);
        s.put("Qty", o.get("Qty"));
        return s;
    }
}

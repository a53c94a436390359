// Part of the shop server stand-in: product reviews, seeded and written by customers with their
// uploaded photos; finished orders await a review until one is written.
package com.zentebex.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Reviews {
    public final List<JSONObject> reviews = new CopyOnWriteArrayList<JSONObject>();

    Reviews(ShopServer s) {
        JSONArray seeded = s.seed.getJSONArray("reviews");
        for (int i = 0; i < seeded.size(); i++) reviews.add(seeded.getJSONObject(i));
    }

    void routes(ShopServer s) {
        s.route("Review/PostSubmitJsonReview", r -> {
            JSONObject info = JSON.parseObject(r.get("jsonreview"));
            String cus = info.getString("CusCode");
            JSONObject order = s.orders.order(cus, info.getString("OrderCode"));
            if (order.getIntValue("Status") != 4 || order.getIntValue("IsReview") == 1) throw new ShopServer.Refused("该订单不能评价");
            for (Object o : info.getJSONArray("ReviewList")) {
                JSONObject item = (JSONObject) o;
                if (item.getIntValue("Star") < 1 || item.getString("Info") == null || item.getString("Info").trim().isEmpty()) {
                    throw new ShopServer.Refused("请填写评分和评价内容");
                }
                JSONObject review = new JSONObject();
                review.put("Id", reviews.size() + 1);
                review.put("ItemId", item.getIntValue("ItemsId"));
                review.put("SkuId", item.getString("SkuId"));
                review.put("Title", item.getString("Title"));
                review.put("Star", item.getIntValue("Star"));
                review.put("Info", item.getString("Info"));
                review.put("CusCode", cus);
                review.put("OrderCode", order.getString("OrderCode"));
                review.put("UserName", mask(info.getString("Mobile")));
                review.put("CreateTime", ShopServer.now());
                JSONArray pics = new JSONArray();
                for (Map.Entry<String, Object[]> f : r.files.entrySet()) {
                    if (f.getKey().startsWith(item.getString("SkuId") + "_")) {
                        JSONObject pic = new JSONObject();
                        pic.put("PicUrl", "http://" + s.host() + "/img/review/" + f.getValue()[0]);
                        pic.put("size", ((byte[]) f.getValue()[1]).length);
                        pics.add(pic);
                    }
                }
                review.put("Piclist", pics);
                reviews.add(review);
            }
            order.put("IsReview", 1);
            return new ShopServer.Answer(null, null).msg("评价成功");
        });
        s.route("Review/GetUserReviewList", r -> {
            String cus = Orders.cus(r);
            List<Object> out = new ArrayList<Object>();
            for (JSONObject o : s.orders.orders) {
                if (!o.getString("CusCode").equals(cus)) continue;
                JSONArray mine = new JSONArray();
                for (JSONObject review : reviews) {
                    if (o.getString("OrderCode").equals(review.getString("OrderCode"))) {
                        JSONObject c = new JSONObject();
                        c.put("ItemId", review.get("ItemId"));
                        c.put("ItemsTitle", review.get("Title"));
                        c.put("Star", review.get("Star"));
                        c.put("Info", review.get("Info"));
                        c.put("CreateTime", review.get("CreateTime"));
                        JSONArray pics = new JSONArray();
                        for (Object p : Orders.array(review.get("Piclist"))) pics.add(p);
                        c.put("piclist", pics);
                        mine.add(c);
                    }
                }
                if (!mine.isEmpty()) out.add(orderReviews(o, mine));
            }
            return ShopServer.page(out, r);
        });
        s.route("Review/GetUserReviewListOfNot", r -> {
            String cus = Orders.cus(r);
            List<Object> out = new ArrayList<Object>();
            for (JSONObject o : s.orders.orders) {
                if (!o.getString("CusCode").equals(cus) || o.getIntValue("Status") != 4 || o.getIntValue("IsReview") == 1) continue;
                JSONArray items = new JSONArray();
                for (Object sub : o.getJSONArray("OrderSubList")) {
                    JSONObject line = (JSONObject) sub;
                    JSONObject c = new JSONObject();
                    c.put("ItemId", line.get("ItemId"));
                    c.put("Title", line.get("Title"));
                    c.put("ItemsPicUrl", line.get("PicUrl"));
                    c.put("OrderSubQty", line.get("Qty"));
                    c.put("CreateTime", o.get("OrderDate"));
                    items.add(c);
                }
                out.add(orderReviews(o, items));
            }
            return ShopServer.page(out, r);
        });
    }

    private static JSONObject orderReviews(JSONObject order, JSONArray list) {
        JSONObject d = new JSONObject();
        d.put("OrderCode", order.getString("OrderCode"));
        d.put("VSReviewList", list);
        return d;
    }

    private static String mask(String mobile) {
        return mobile != null && mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }
}

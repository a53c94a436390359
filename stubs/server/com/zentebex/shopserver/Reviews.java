// Part of the shop server stand-in: product reviews, seeded and written by customers.
package com.zentebex.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Reviews {
    public final List<JSONObject> reviews = new CopyOnWriteArrayList<JSONObject>();

    Reviews(ShopServer s) {
        JSONArray seeded = s.seed.getJSONArray("reviews");
        for (int i = 0; i < seeded.size(); i++) reviews.add(seeded.getJSONObject(i));
    }
}

// Part of the shop server stand-in: start image, version, cache time, crash logs, the home
// page (CMS blocks, navigation, banners), articles, help topics and share info.
package com.zentebex.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

class Content {
    static void register(ShopServer s) {
        JSONObject seed = s.seed;
        s.route("imgad/GetStartImg", r -> seed.getJSONObject("startImg"));
        s.route("Version/GetLastVersion", r -> seed.getJSONObject("version"));
        s.route("CacheVersion/Get", r -> {
            JSONObject t = new JSONObject();
            t.put("CacheName", "all");
            t.put("PlatForm", r.get("platform"));
            t.put("CacheTime", seed.getString("cacheTime"));
            return t;
        });
        s.route("AppErrLog/postInsertLog", r -> {
            Map<String, String> entry = new HashMap<String, String>(r.params);
            synchronized (s.crashLogs) {
                s.crashLogs.add(entry);
            }
            return null;
        });
        s.route("CMS/Android_GetCMS", r -> seed.getJSONArray("cms"));
        s.route("nav/GetNavList", r -> seed.getJSONArray("homeNav"));
        s.route("ImgAd/AndroidGetAdOfHome", r -> seed.getJSONObject("homeAd"));
        s.route("ShareInfo/GetRecommendShare", r -> seed.getJSONObject("shareInfo"));
        s.route("Article/GetArticleList", r -> ShopServer.page(seed.getJSONArray("articles"), r));
        s.route("article/GetArticleEntity", r -> byId(seed.getJSONArray("articles"), r.get("articleid")));
        s.route("help/list", r -> seed.getJSONArray("help"));
        s.route("help/GetHelp", r -> byId(seed.getJSONArray("help"), r.get("id")));
    }

    static JSONObject byId(JSONArray list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(list.getJSONObject(i).get("Id")).equals(id)) return list.getJSONObject(i);
        }
        throw new ShopServer.Refused("没有找到");
    }
}

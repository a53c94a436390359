// Part of the shop server stand-in: returns and exchanges (after-sales services) of finished
// orders: the returnable lines, applications with photos, courier numbers, status logs, cancel.
package com.zentebex.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Returns {
    public final List<JSONObject> services = new CopyOnWriteArrayList<JSONObject>();
    private final ShopServer s;
    private int next = 1;

    Returns(ShopServer server) {
        s = server;
        s.route("rtn/GetRtnList", r -> {
            JSONObject order = returnable(r);
            JSONObject chosen = r.get("strrtn") == null || r.get("strrtn").isEmpty() ? new JSONObject() : JSON.parseObject(r.get("strrtn"));
            JSONArray lines = new JSONArray();
            int selected = 0, total = 0;
            for (Object o : order.getJSONArray("OrderSubList")) {
                JSONObject line = ((JSONObject) o).clone();
                int left = line.getIntValue("Qty") - line.getIntValue("RtnQty");
                line.put("Qty", left);
                line.put("IsRtnListShow", left > 0 ? 1 : 0);
                line.put("IsChoose", 0);
                line.put("SelectRtnQty", 0);
                for (Object c : Orders.array(chosen.get("strrtn"))) {
                    JSONObject pick = (JSONObject) c;
                    if (pick.getIntValue("skuid") == line.getIntValue("SkuId")) {
                        if (pick.getIntValue("rtnqty") > left) throw new ShopServer.Refused("超出可退数量");
                        line.put("IsChoose", 1);
                        line.put("SelectRtnQty", Math.max(1, pick.getIntValue("rtnqty")));
                        selected += line.getIntValue("SelectRtnQty");
                    }
                }
                total += left;
                lines.add(line);
            }
            JSONObject info = new JSONObject();
            JSONObject head = new JSONObject();
            head.put("OrderCode", order.get("OrderCode"));
            head.put("NetAmt", order.get("NetAmt"));
            info.put("Orders", head);
            info.put("OrderSubList", lines);
            JSONObject d = new JSONObject();
            d.put("Orderinfo", info);
            d.put("SelectQty", selected);
            d.put("TotalQty", total);
            d.put("RtnReason", s.seed.getJSONArray("returnReasons"));
            d.put("RtnRecondCode", s.seed.getJSONArray("refundWays"));
            return d;
        });
        s.route("Rtn/PostExecrtnWare", r -> {
            JSONObject order = returnable(r);
            if (r.get("reason") == null || r.get("reason").isEmpty()) throw new ShopServer.Refused("请选择退货原因");
            JSONArray picks = JSON.parseObject(r.get("rtnsource")).getJSONArray("rtnsource");
            JSONArray rtnLines = new JSONArray();
            double amount = 0;
            for (Object p : picks) {
                JSONObject pick = (JSONObject) p;
                JSONObject line = line(order, pick.getIntValue("rtnsubid"));
                int qty = pick.getIntValue("rtnsubqty");
                if (qty < 1 || qty > line.getIntValue("Qty") - line.getIntValue("RtnQty")) throw new ShopServer.Refused("超出可退数量");
                line.put("RtnQty", line.getIntValue("RtnQty") + qty);
                JSONObject rl = new JSONObject();
                rl.put("Title", line.get("Title"));
                rl.put("PicUrl", line.get("PicUrl"));
                rl.put("SkuId", line.get("SkuId"));
                rl.put("Qty", qty);
                rl.put("RtnQty", qty);
                double money = Double.parseDouble(line.getString("RealPrice")) * qty;
                rl.put("RtnMoney", String.format("%.2f", money));
                rtnLines.add(rl);
                amount += money;
            }
            JSONObject service = new JSONObject();
            service.put("ServiceCode", String.format("SR%06d", next++));
            service.put("CusCode", Orders.cus(r));
            service.put("OrderCode", order.get("OrderCode"));
            service.put("NetAmt", order.get("NetAmt"));
            service.put("CanRtnAmt", amount);
            service.put("RtnReason", r.get("reason"));
            service.put("RefundCode", r.get("refundcode"));
            service.put("Status", 1);
            service.put("StatusMsg", "待寄回商品");
            service.put("photos", new ArrayList<String>(r.files.keySet()));
            service.put("lines", rtnLines);
            JSONArray log = new JSONArray();
            log.add(logEntry("售后申请已提交"));
            service.put("log", log);
            services.add(service);
            return new ShopServer.Answer(service.getString("ServiceCode"), null).msg("申请成功");
        });
        s.route("rtn/GetList", r -> {
            List<Object> out = new ArrayList<Object>();
            for (JSONObject sv : services) {
                if (!sv.getString("CusCode").equals(Orders.cus(r))) continue;
                JSONObject l = new JSONObject();
                for (String k : new String[]{"ServiceCode", "OrderCode", "StatusMsg", "Status", "NetAmt", "CanRtnAmt"}) l.put(k, sv.get(k));
                l.put("VServiceSubRtnList", sv.get("lines"));
                out.add(l);
            }
            return new JSONArray(out);
        });
        s.route("rtn/GetRtnDetail", r -> {
            JSONObject sv = service(r);
            JSONObject d = new JSONObject();
            JSONObject status = new JSONObject();
            status.put("ServiceCode", sv.get("ServiceCode"));
            status.put("Status", sv.get("Status"));
            status.put("Statmsg", sv.get("StatusMsg"));
            status.put("RtnRemark", sv.getIntValue("Status") == 1 ? "请寄回商品并填写快递单号" : sv.getString("StatusMsg"));
            status.put("RtnStatusLog", sv.get("log"));
            d.put("RtnStatus", status);
            JSONObject infos = new JSONObject();
            JSONObject services = new JSONObject();
            for (String k : new String[]{"ServiceCode", "OrderCode", "CanRtnAmt", "ExpressCode", "TransferName"}) services.put(k, sv.get(k));
            services.put("CanRtnGP", 0);
            infos.put("Services", services);
            infos.put("VServiceSubRtnList", sv.get("lines"));
            d.put("ServicesInfos", infos);
            return d;
        });
        s.route("rtn/PostExpressNumber", r -> {
            JSONObject sv = service(r);
            if (sv.getIntValue("Status") != 1) throw new ShopServer.Refused("当前状态不能填写快递单号");
            if (r.get("expresscode") == null || r.get("expresscode").isEmpty()) throw new ShopServer.Refused("请填写快递单号");
            sv.put("TransferName", r.get("transfername"));
            sv.put("ExpressCode", r.get("expresscode"));
            sv.put("Status", 2);
            sv.put("StatusMsg", "商品寄回中");
            sv.getJSONArray("log").add(logEntry("已寄回：" + r.get("transfername") + " " + r.get("expresscode")));
            return new ShopServer.Answer(null, null).msg("提交成功");
        });
        s.route("rtn/PostCancelRtnServices", r -> {
            JSONObject sv = service(r);
            if (sv.getIntValue("Status") >= 3) throw new ShopServer.Refused("售后已处理，不能取消");
            JSONObject order = s.orders.order(Orders.cus(r), sv.getString("OrderCode"));
            for (Object o : sv.getJSONArray("lines")) {
                JSONObject rl = (JSONObject) o;
                for (Object l : order.getJSONArray("OrderSubList")) {
                    JSONObject line = (JSONObject) l;
                    if (line.getIntValue("SkuId") == rl.getIntValue("SkuId")) line.put("RtnQty", line.getIntValue("RtnQty") - rl.getIntValue("Qty"));
                }
            }
            sv.put("Status", 9);
            sv.put("StatusMsg", "已取消");
            return new ShopServer.Answer(null, null).msg("取消成功");
        });
    }

    private JSONObject returnable(ShopServer.Req r) {
        JSONObject order = s.orders.order(Orders.cus(r), r.get("ordercode"));
        if (order.getIntValue("Status") != 4) throw new ShopServer.Refused("订单完成后才能申请售后");
        JSONArray lines = order.getJSONArray("OrderSubList");
        for (int i = 0; i < lines.size(); i++) {
            if (!lines.getJSONObject(i).containsKey("OrderSubId")) lines.getJSONObject(i).put("OrderSubId", i + 1);
        }
        return order;
    }

    private static JSONObject line(JSONObject order, int orderSubId) {
        for (Object o : order.getJSONArray("OrderSubList")) {
            if (((JSONObject) o).getIntValue("OrderSubId") == orderSubId) return (JSONObject) o;
        }
        throw new ShopServer.Refused("商品不存在");
    }

    private JSONObject service(ShopServer.Req r) {
        for (JSONObject sv : services) {
            if (sv.getString("ServiceCode").equals(r.get("servicecode")) && sv.getString("CusCode").equals(Orders.cus(r))) return sv;
        }
        throw new ShopServer.Refused("售后单不存在");
    }

    private static JSONObject logEntry(String content) {
        JSONObject e = new JSONObject();
        e.put("Content", content);
        e.put("CreateTime", ShopServer.now());
        return e;
    }
}

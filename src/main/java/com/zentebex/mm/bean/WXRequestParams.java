/*
 * Holds payment request parameters as public String fields, with even total_fee kept as text.
 */
package com.zentebex.mm.bean;

public class WXRequestParams {
    public String appid;
    public String body;
    public String notify_url;
    public String out_trade_no;
    public String partnerid;
    public String product_id;
    public String total_fee;
}

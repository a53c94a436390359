/*
 * Serializable cart line: item and sku ids, quantity, prices, flags, display text and kit details.
 * Price, DisPrice and Amount are floats, while SalePrice and MarketPrice are ints.
 */
package com.zentebex.mm.bean;

import java.io.Serializable;
import java.util.List;

public class CartItem implements Serializable {

    public String ProItemId;
    public String proCode;
    public int ItemId;
    public int SkuId;
    public String Title;
    public float Price;
    public float DisPrice;
    public float Amount;
    public int Qty;
    public int IsLq;
    public int ModType;
    public int GF;
    public int GP;
    public String Remark;
    public int IsGift;
    public String SkuSpec;
    public String ColorName;
    public String PicUrl;
    public String SpecName;
    public int SalePrice;
    public int MarketPrice;
    public int IsCanReturn;
    public int IsMustReturn;
    public int IsKit;
    public String SellProps;

    /**
     * Explicitly starts at 0, unlike the other fields, which take Java defaults.
     */
    public int gifttype = 0;//判断是否是赠品
    public List<KitDetail> KitDetail;

}

/*
 * Serializable record of one order line, shared by OrderDetail, MyOrder and RtnList. It holds item
 * and SKU ids, quantities, money values, and flags for review, return, kit and gift handling.
 */
package com.zentebex.mm.bean;

import java.io.Serializable;
import java.util.List;

public class OrderSubList implements Serializable{
    /**
     * "AgeDays": 63,
     * "AssIgnQty": 1,
     * "ColorName": "淡紫色",
     * "SkuSpec": "淡紫色",
     * "ToalAmt": 105.9,
     * "SalePrice": 105.9,
     * "Qty": "2"
     */
    public int Weight;
    public int CusCode;
    public String SkuSpec;
    public String PicUrl;
    public int IsKitDtl;
    public int IsCanReview;
    public int IsGift;
    public int SkuId;
    public int SelectRtnQty;
    public int Itemrealqty;
    public int ConsignQty;
    /**
     * Not present in the sample JSON, so it stays null unless something sets it.
     */
    public List<String> photoList;
    public int IsSelect;
    public String PlanSendDate;
    public String CreateTime;
    public int OrderSubId;
    public String GF;//GF	产品价值
    public String Title;
    public String ItemClassModel;
    public int IsChoose;
    public int KitItemId;
    public int RealQty;
    public String GP;//GP	贡献值
    public String ColorName;
    public int GiftType;
    public int ClassId;
    public int KitSort;
    public String KitDetailList;
    public int IsCanReturn;
    public int RtnQty;
    public int IsRtnListShow;
    public String OrderCode;
    public int ItemId;
    public int Qty;
    public String MarketPrice;
    public String SpecName;
    /**
     * SpuId is a String, while ItemId and SkuId are ints.
     */
    public String SpuId;
    public int AssIgnQty;
    public String ItemRemark;
    /**
     * The money fields from here down start as the String "0", so a fresh instance yields "0"
     * rather than null when no value arrives.
     */
    public String Price = "0";//	价格
    public String DisPrice = "0";
    public String RealPrice = "0";
    public int IsKit;//是否是套装(0:否,1:是)',
    public String ToalAmt = "0";
    public String SalePrice = "0";

}

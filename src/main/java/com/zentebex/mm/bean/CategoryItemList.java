/*
 * Field-only record of one product item: ids, brand, prices, stock, dates, flags and descriptive
 * text. Prices are mixed. Price, DisPrice and AgentPrice are ints, while MarketPrice and SalePrice
 * are Strings and need parsing before any arithmetic.
 */
package com.zentebex.mm.bean;

public class CategoryItemList {

    public int SpuId;
    public String Title;
    public int ItemId;
    public int BrandCode;
    public String BrandName;
    public String BarCode;
    public int IsSale;
    public int Cid;
    public int AgentPrice;
    public int ClassId;
    public String Shop;
    public String ListTime;
    public int Qty;
    public int Sort;
    public String PicUrl;
    public int Price;
    public int Discount;
    public int DisPrice;
    public int SaledQty;
    public String ProductionDate;
    public int IsGift;
    public int IsStop;
    public String Created;
    public String Modified;
    public String ShopName;
    public String SellPoint;
    public String MarketPrice;
    public String SalePrice;
    public String Logo;
    public String ClassName;
    public String ItemByShopList;
    public String ItemByClassList;
    public String OuterId;
    public String ItemRemark;
    public String SubTitle;
    public int IsKit;
    public int UnitCode;
    public int Size;
    public int Weight;
    public String PrmCode;
    /**
     * The only field with an explicit initial value, 0; every other field keeps its Java default
     * until set.
     */
    public int currentNum = 0;
    public int GF;
    public int Itemrealqty;
}

/*
 * Mutable record of one product's core data: titles, brand, class, shop, stock, sale flags and
 * several price fields, with no methods.
 */
package com.zentebex.mm.bean;

public class ProItems {
    public String BrandName;
    public String LittleTitle;//小副标题
    public String ClassName;
    public int ItemId;
    public int BrandCode;
    public String ShopName;
    /**
     * AgenPrice and DisPrice are floats, Price, MarketPrice and SalePrice are Strings, and
     * PurchasePrice is an int, so prices need converting to a common type before comparing.
     */
    public float AgenPrice;
    public int Sort;
    public float DisPrice;
    public int Cid;
    public String Logo;
    public String Title;//标题
    public String Modified;
    public int SpuId;
    public String SellPoint;
    public String SubTitle;//副标题
    public String PlanAOGDate;
    public int Discount;
    /**
     * SaledQty is a String, while Qty and Itemrealqty are ints.
     */
    public String SaledQty;
    public int UnitCode;
    public int Weight;
    public int IsSale;
    public String Price;
    public int Size;
    public String ProductionDate;
    public int ClassId;
    public String PicUrl;
    public String MarketPrice;
    public int IsGift;
    public int IsWebShow;
    public int PurchasePrice;
    public String Shop;
    public int Qty;
    public int IsStop;
    public String ListTime;
    public String ItemByShopList;
    public String OuterId;
    public String SalePrice;
    public String Created;
    public int IsAgentSale;
    public int ItemsStage;
    public String ItemRemark;
    public String ItemByClassList;
    public int GF;
    public int Itemrealqty;
    public int IsKit;
    public String BarCode;
    public String OldProductionDate;//生产日期
}

/*
 * Mutable record of one SKU row. It also serves kit sub-items through the KitSub fields and
 * PromoteCanUse.SKUList entries, and carries spec, colour, stock and price.
 */
package com.zentebex.mm.bean;

public class Skulist {
    public int KitSubSubSort;
    public int KitSubSort;
    public int KitSubKitCode;
    public int Iskit;
    public String Title;
    public int ItemId;
    public int SkuId;
    public String Modified;
    public int KitSubQty;
    public int SpecCode;
    public String TotalQty;
    public String Created;
    public int KitSubPrice;
    public String BarCode;
    public String Pic;
    public int KitSubMainSort;
    public String SkuName;
    public String SpecName;
    public int Sort;
    public int IsSale;
    public int SpuId;
    public int Qty;
    public String OuterId;
    public String ItemsLittleTitle;
    public int ColorCode;
    public int IsStop;
    public String OrderQty;
    public String Url;
    public String ColorName;
    /**
     * Price is a double here, while TotalQty and OrderQty are Strings beside the int Qty.
     */
    public double Price;

}

/*
 * Flat mutable record of one content item that mixes article fields (title, text, image, URL) with
 * product fields such as prices, stock, brand and class. It has no methods, so each reader uses
 * whichever subset a given payload fills.
 */
package com.zentebex.mm.bean;

public class HomeCMSItemList {
    public int Id;
    public int ContentId;
    public String ImgUrl;
    public int Size;
    public String Title;
    public String Text;
    public String Url;
    public String ProductionDate;
    public int Cid;
    public String SubTitle;
    /**
     * The image is split across ImgDemain and Img, which sit beside the separate ImgUrl, PicUrl
     * and Logo fields.
     */
    public String ImgDemain;
    public String Img;
    public String Logo;
    public int Discount;
    public int OrderId;
    public double Weight;
    public String SellPoint;
    public String ItemRemark;
    public int ItemId;
    /**
     * Price, DisPrice and AgentPrice are ints, while MarketPrice and SalePrice are Strings, so
     * comparing them needs a conversion first.
     */
    public int Price;
    public String MarketPrice;
    public int DisPrice;
    public int ClassId;
    public String ClassName;
    public int SaledQty;
    public int BrandCode;
    public String BrandName;
    public int Sort;
    public int SpuId;
    public String OuterId;
    public String Shop;
    public String ShopName;
    public String SalePrice;
    public int Qty;
    public String Created;
    public int Itemrealqty;
    public String ListTime;
    public int UnitCode;
    public String Modified;
    public int IsGift;
    public int IsStop;
    public int IsSale;
    public String BarCode;
    public int IsKit;
    /**
     * ItemByClassList and ItemByShopList are plain Strings, not typed lists.
     */
    public String ItemByClassList;
    public String ItemByShopList;
    public int AgentPrice;
    public String Slogan;
    public String Ext1;
    public String Ext2;
    public int SkuId;
    public String PicUrl;
}

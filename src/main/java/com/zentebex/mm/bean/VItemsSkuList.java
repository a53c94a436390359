/*
 * Holds one SKU of an item as public fields: ids, title, prices, stock counts and flags, with no
 * behaviour.
 */
package com.zentebex.mm.bean;

public class VItemsSkuList {
    /**
     * ItemId : 30
     * Title : 美伙亮肤焕采面膜
     * SkuId : 4470
     * Price : 37
     * GF : 10
     * IsGift : 0
     * PrmCode : SXZGM509
     * ActiveQty : 40
     * skulist :
     */

    public String currentNum="0";
    /**
     * SalePrice, like currentNum, starts as the string "0", so it is not null unless something
     * assigns null.
     */
    public String SalePrice="0";
    public int ItemId;
    public String Title;
    public int SkuId;
    public String Price;
    public int GF;
    public int IsGift;
    public String PrmCode;
    public int ActiveQty;
    public String skulist;
    public int DisPrice;
    public int AgentPrice;
    public int IsWebShow;
    public int ItemsClassId;
    public String PlanAOGDate;
    public String ProductionDate;
    public String MarketPrice;
    public String ItemsPicUrl;
    public int IsAgentSale;
    public int IsKit;

}

/*
 * Serializable record of one component inside a kit, giving its position in the kit, SKU, item,
 * amount, stock and int prices.
 */
package com.zentebex.mm.bean;

import java.io.Serializable;

public class KitDetail implements Serializable {

    /**
     * Title : 76色产后康复套装
     * KitOrder : 0
     * Skuid : 50006
     * ItemId : 1500057
     * Amount : 2
     * P : 398.00
     */

    public String Title;
    public int KitOrder;
    public int Skuid;
    public int MarketPrice;
    public int DisPrice;
    public int ItemId;
    public int Amount;
    public int Price;
    public int Qty;
}

/*
 * Ties one ColorCode and SpecCode pair to its SkuId, picture and display names.
 */
package com.zentebex.mm.bean;

public class DetailColorSizeList {

    public int ItemId;
    public int ColorCode;
    public int SpecCode;
    public int SkuId;
    public String Pic;
    public String ColorName;
    public String SpecName;

}

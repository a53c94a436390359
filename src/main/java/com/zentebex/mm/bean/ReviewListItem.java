package com.zentebex.mm.bean;

public class ReviewListItem {
    /**
     * SpuId : 10605171
     * Title : 瑞加树型6面 兰色欧巴斯项圈1粒
     * ItemsId : 1061010
     * Star : 5
     * Info :
     * Tags : 0
     * SkuId : 10000187
     */

    public String SpuId;
    public String Title;
    public int ItemsId;
    public int Star;
    public String Info;
    public String Tags;
    public String SkuId;
    /**
     * Preset, so every item sends "android" without the caller setting it.
     */
    public String platform = "android";

}

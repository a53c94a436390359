package com.zentebex.mm.bean;

import java.util.List;

/**
 * 评价参数
 */
public class ReviewInfo {


    /**
     * OrderCode : 2018090760102200
     * IP :
     * CusCode :
     * Mobile :
     * ReviewList : [{"SpuId":"32491099","Title":"  亲亲宝贝长命锁 1粒","ItemsId":1049281,"Star":5,"Info":"长命百岁 家人给买的","Tags":"1","SkuId":"601","platform":"android"},{"SpuId":"32491098","Title":"  亲亲宝贝长命锁","ItemsId":1049280,"Star":5,"Info":"长命百岁 家人给买的","Tags":"1","SkuId":"602","platform":"android"}]
     */

    public String OrderCode;
    public String IP;
    public String CusCode;
    public String Mobile;
    /**
     * One entry per reviewed item. The sample holds two entries under one OrderCode, each with its
     * own SkuId and Star.
     */
    public List<ReviewListItem> ReviewList;


}

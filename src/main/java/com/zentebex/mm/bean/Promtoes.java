package com.zentebex.mm.bean;

import java.util.List;

public class Promtoes {

    /**
     * CartItems : []
     * Code : PN03
     * DisAmount : 0
     * DisRate : 1
     * ExclusiveType : 0
     * GiftType : 3
     * OperactCode : 2
     * Pid : 4113200
     * PrmImgUrl : /fh-img/4/d3a672532bac4e658fd4603712d6e3c2/ActivityPic/201807/a2941b5142aa4713b84dace903fb190b.jpg
     * PrmSubID : 7823
     * PrmWay : 0
     * ProCode : 114
     * PromoteAmt : 0
     * PromoteName : 115
     * PromoteType : 1
     * PromoteTypeName :
     * Qty : 0
     */
    public int Qty;
    public int PromoteAmt;
    public int PrmSubID;
    public int PromoteType;
    public String Code;
    public int GiftType;
    public String PrmImgUrl;
    public String ProCode;
    public int DisAmount;
    /**
     * DisRate is a String while DisAmount and PromoteAmt are ints, so rate arithmetic needs a
     * parse. The sample shows "1".
     */
    public String DisRate;
    public int OperactCode;
    public String PromoteTypeName;
    public int ExclusiveType;
    public String PromoteName;
    public int Pid;//商品id
    public int PrmWay;
    /**
     * Empty in the sample, and null until assigned.
     */
    public List<CartItem> CartItems;
}

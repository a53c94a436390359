/*
 * Holds one returned order line as public fields: quantities, gift points, prices kept as text and
 * the return reason.
 */
package com.zentebex.mm.bean;

public class VServiceSubRtnList {
    public String PicUrl;
    public String RtnMoney;
    public int Qty;
    /**
     * Price, RtnMoney, DisPrice, CanRtnPrice, RtnBalance and NetAmt are Strings and need parsing
     * before any arithmetic.
     */
    public String Price;
    public int OrderSubId;
    public int GP;
    public String ServiceCode;
    public int RtnId;
    public int SkuId;
    public String DisPrice;
    public int CanRtnGP;
    public String Title;
    public String SpecName;
    public String ReasonTxt;
    public int IsGift;
    public String OrderCode;
    /**
     * CusCode is an int here, whereas WalletAccount stores its CusCode as a String, so moving a
     * value between them needs parsing.
     */
    public int CusCode;
    public int OrderQty;
    public int RtnQty;
    public String CanRtnPrice;
    public int RtnGP;
    public String RtnBalance;
    public int ReasonCode;
    public String ColorName;
    public int ItemId;
    public String NetAmt;
}

/*
 * Holds one refund line as public fields, pairing numeric codes with text forms such as StatusMsg
 * and SourceFlagMsg.
 */
package com.zentebex.mm.bean;

public class VRefundSubList {
    public String TransCode;
    /**
     * AppAmt is the only double here; the other amounts, such as PayAmt, RtnAmt and RealRefundAmt,
     * are ints and hold whole numbers only.
     */
    public double AppAmt;
    public int IsCancel;
    public int AppRefundAmt;
    public String UserName;
    public String AreaInfo;
    public int CanRtnAmt;
    public int RequestId;
    public int ReturnId;
    public int SourceFlag;
    public int PayAmt;
    public int IsReturn;
    public int PayConCode;
    public String BankName;
    public int RefundConCode;
    public int CheckerId;
    public String CreatedTime;
    public String PayTypeCode;
    public String OrderCode;
    public String ReturnMan;
    public String ServiceCode;
    public int CreatorId;
    public String CheckTime;
    public String RefundAppCode;
    public String Checker;
    public String BankNum;
    public String Remark;
    public String PayTypeName;
    public String SourceFlagMsg;
    public String Creator;
    /**
     * IsCanRefund, IsCheck, IsCancel and IsReturn are ints, not booleans, so any integer value can
     * be stored in them.
     */
    public int IsCanRefund;
    public int RefundAppSubId;
    public String CancelTime;
    public int RealRefundAmt;
    public String ProvinceName;
    public String StatusMsg;
    public int RtnAmt;
    public String BankExt;
    public String CityName;
    public String CancelMan;
    public int CancelManId;
    public int IsCheck;
    public String ReturnTime;
    public String RefundConName;
}

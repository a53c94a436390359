package com.zentebex.mm.bean;

/**
 * PayTypeCode and TransCode are Strings while PayConCode, AccType and AcctCode are ints. In the
 * sample PayTypeCode is empty and only PayTypeName is filled.
 */
public class PayApp {
    /**
     * EbankCode :
     * RealPayAmt : 0.0000
     * AccType : 1
     * Status : 0
     * TransCode :
     * CusCode :
     * PayBankCode :
     * PayConCode : 0
     * PayTypeCode :
     * AcctCode : 1
     * AppPayAmt : 0.0000
     * CreateTime : 2018-09-16T02:16:49
     * CanRtnAcct : 1
     * Id : 36014
     * PayTypeName : 余额支付
     * Createor :
     * OrderCode : 2018091660107955
     */

    public String EbankCode;
    public String RealPayAmt;
    public int AccType;
    public int Status;
    public String TransCode;
    public int CusCode;
    public String PayBankCode;
    public int PayConCode;
    public String PayTypeCode;
    public int AcctCode;
    public String AppPayAmt;
    public String CreateTime;
    public int CanRtnAcct;
    public int Id;
    public String PayTypeName;
    public String Createor;
    public String OrderCode;

}

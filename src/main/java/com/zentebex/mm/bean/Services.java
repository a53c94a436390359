package com.zentebex.mm.bean;

public class Services {
    /**
     * BillDate : 2018-09-30
     * CanRtnGP : 0
     * IsRtnPoints : 1
     * CanRtnAmt : 1297.5
     * CreateTime : 2018-09-30T14:38:18
     * Creator :
     * CusCode :
     * ReMark :
     * ServiceCode : 0180930850100005
     * PayMoney : 0
     * WebFlag : 0
     * ExpressCode :
     * RtnReason : 2016030161000014
     * TransferName :
     * SumAmt : 1297.5
     * Status : 0
     * PayGP : 0
     * StatusMsg : 申请退货
     * BillType : 1
     * Creatorld :
     * OrderCode : 2016030161001234
     */

    public String BillDate; //换货单时间
    public int CanRtnGP;
    public int IsRtnPoints;
    /**
     * Money is a double here. CanRtnAmt and SumAmt are equal in every sample.
     */
    public double CanRtnAmt;
    public String CreateTime;
    public String Creator;
    public int CusCode;
    public String ReMark;
    public String ServiceCode;//售后编号
    public double PayMoney;
    public int WebFlag;
    public String ExpressCode;
    /**
     * Holds a reason key, not the reason text. In the SalesRtn sample it matches an entry key in
     * the RtnReason list.
     */
    public String RtnReason;//售后编号退货原因
    public String TransferName;
    public double SumAmt;
    public int Status;
    public int PayGP;
    public String StatusMsg;
    public int BillType;
    public int Creatorld;
    public String OrderCode;//售后单号订单号
}

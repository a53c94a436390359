package com.zentebex.mm.bean;

import java.util.List;

public class RtnList {
    /**
     * BillDate : 2018-09-13
     * IsCancel : 0
     * CreateTime : 2018-09-13T09:11:22
     * ServiceType :
     * Mobile :
     * CheckerId : 0
     * CusCode :
     * Address :
     * IsCheck : 0
     * IsClose : 0
     * CanRtnAmt : 1297.5
     * Creator :
     * IsRtnWare : 0
     * Status : 0
     * AddressId : 32379
     * Creatorld :
     * IsRtnPoints : 1
     * OrderCode : 2018091360101536
     * Accepter :
     * BillType : 0
     * ServiceCode : 0180913850100005
     * TransferName : 顺丰速运
     * PayMoney : 0
     * WebFlag : 0
     * AreaInfo :
     * RtnReason : 质量问题
     * ReMark :
     * StatusMsg : 已取消
     * ExpressCode :
     */

    public String BillDate;
    public int IsCancel;
    public String CreateTime;
    public String ServiceType;
    public String Mobile;
    public int CheckerId;
    public int CusCode;
    public String Address;
    public int IsCheck;
    public int IsClose;
    /**
     * CanRtnAmt, PayMoney and SumAmt are doubles, so a value like 1297.5 fits, but binary doubles
     * round some cent amounts. NetAmt is an int.
     */
    public double CanRtnAmt;
    public String Creator;
    public int IsRtnWare;
    public int Status;
    public int AddressId;
    public int Creatorld;
    public int IsRtnPoints;
    public String OrderCode;
    public String Accepter;
    public int BillType;
    public String ServiceCode;
    public String TransferName;
    public double PayMoney;
    public int WebFlag;
    public String AreaInfo;
    public String RtnReason;
    public String ReMark;
    public String StatusMsg;
    public double SumAmt;
    public String ExpressCode;
    /**
     * Both lists are null until assigned, not empty.
     */
    public List<VServiceSubRtnList> VServiceSubRtnList;
    public int NetAmt;
    public List<OrderSubList> OrderSubList;
}

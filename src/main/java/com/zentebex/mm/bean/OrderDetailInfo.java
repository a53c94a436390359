package com.zentebex.mm.bean;

/**
 * SumAmt, NetAmt, UnPayAmt and Postage arrive as four-decimal text and stay Strings, while
 * DisAmount and LqAmt are ints.
 */
public class OrderDetailInfo {
    /**
     * Creator :
     * CusCode :
     * GradeName : null
     * LqAmt : 0
     * IsLock : 0
     * OrderIpAddress :
     * Status : 9
     * ShipMent : 8
     * UnPayAmt : 0.0000
     * IsCreator : 0
     * IsMobileValid : 1
     * ChCusCode : 0
     * ThirdSource : 0
     * IsClose : 0
     * SumAmt : 1440.0000
     * VSPromoteList :
     * OrderDate : 2018-09-16T02:16:45
     * IsRejection : 0
     * IsNewCus : 0
     * Remark :
     * CreateTime : 2018-09-16T02:16:45
     * IsCheck : 0
     * PayConCode : 1
     * CheckTime : null
     * GradeType : 1
     * IsAbroad : 0
     * IsCancel : 0
     * ShipMentName : null
     * NetAmt : 1450.0000
     * DisAmount : 0
     * SumGP : 0
     * Question :
     * StatusMsg : 已取消
     * IsFinish : 0
     * PayTypeCode : 13
     * OrderSource : 20
     * CusGradeId : 5
     * Postage : 10.0000
     * IsQuestion : 0
     */

    public String Creator;
    public int CusCode;
    public int LqAmt;
    public String OrderIpAddress;
    public int Status;
    public int ShipMent;
    public String UnPayAmt;
    public String ThirdSource;
    public String SumAmt;
    public String OrderDate;
    public String Remark;
    public String CreateTime;
    public int PayConCode;
    public int IsAbroad;
    public String ShipMentName;
    /**
     * In the sample NetAmt 1450.0000 equals SumAmt 1440.0000 plus Postage 10.0000.
     */
    public String NetAmt;
    public int DisAmount;
    public int SumGP;
    public String Question;
    public String StatusMsg;
    public String PayTypeCode;
    public int OrderSource;
    public int CusGradeId;
    public String Postage;
    public int IsQuestion;
    public String OrderCode;

}

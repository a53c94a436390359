package com.zentebex.mm.bean;

import java.util.List;

public class PromoteCanUse {

    /**
     * DisAmt : 0
     * Id : 252
     * IsCheck : 1
     * TotalQty : 0
     * CreateTime : 2018-11-28T16:52:51
     * StartTime : 2019-04-30 17:16:42
     * SKUList : null
     * IsStop : 0
     * ExclusiveType : 0
     * LimitedValue : 6
     * PrmSubId : 9180
     * PrmWay : 0
     * PrmCode : ZHEKOU20181128001
     * PromoteRulesList : [{"PromoteOptObjectList":[],"LimitedType":1,"LimitedValue":6,"PrmRuleID":0,"PrmSubId":9180,"PrmWay":0,"DisAmt":0,"PrmRulesTypeCode":0,"PromoteOptObjectDisAmt":0,"PromoteOptObjectDisRate":75,"DisRate":0}]
     * IsWholeReturn : 0
     * IsCanReturn : 1
     * UserBal : 0
     * IsWebShow : 0
     * EndTime : 2019-04-30 17:16:42
     * PrmImgUrl : fh-img/9/4b251af5-a6f6-4c3d-ab76-81ce1765bda3/ActivityPic/201811/e34044b5-8f8c-4938-ae72-0d3f7e108e70.jpg
     * AddWay : 0
     * DisRate : 0
     * PrmName :
     * Units : 0
     * IsSealTop : 0
     * SelectQty : 0
     * Pid : 0
     * LimitedType : 1
     * PromoteOptObjectList : null
     * PromoteOptObjectDisAmt : 0
     * LimitQty : 6
     * PrmTypeCode : 1
     * PromoteOptObjectDisRate : 0
     * OperateCode : 1
     * LimitedQty : 0
     */

    public int Id;
    public int IsCheck;
    public int TotalQty;
    public String CreateTime;
    public String StartTime;
    public int IsStop;
    public int ExclusiveType;
    public int LimitedValue;
    public int PrmSubId;
    public int PrmWay;
    public String PrmCode;
    public int IsWholeReturn;
    public int IsCanReturn;
    public int IsWebShow;
    public String EndTime;
    public String PrmImgUrl;
    public int AddWay;
    public int PrmTypeCode;
    public String PrmName;
    public int Units;
    public int IsSealTop;
    public int SelectQty;
    public int Pid;//商品id
    public int LimitedType;

    public int PromoteOptObjectDisAmt;
    /**
     * In the sample the top-level PromoteOptObjectDisRate is 0, and the rate 75 appears only
     * inside the nested rule list.
     */
    public int PromoteOptObjectDisRate;
    public int OperateCode;
    public int LimitedQty;


    /**
     * Typed as a list of Skulist, whereas OrderPromoteList keeps the same key as a String. The
     * sample value is null, so this field can be null rather than empty.
     */
    public List<Skulist> SKUList;


}

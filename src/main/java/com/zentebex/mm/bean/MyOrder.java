package com.zentebex.mm.bean;

import java.util.List;

/**
 * Order summary row. Money fields use mixed types: SumAmt is an int while NetAmt and UnPayAmt are
 * Strings, so totals need a conversion before any arithmetic.
 */
public class MyOrder {

    /**
     * PayConCode : 1
     * Question :
     * OrderDate : 2018-09-06T18:05:10
     * CusCode :
     * SumGP : 0
     * OrderIpAddress :
     * GradeType : 1
     * IsClose : 0
     * Mobile :
     * IsAbroad : 0
     * TelePhone :
     * Remark :
     * CloseTime :
     * OrderSource : 20
     * IsCancel : 0
     * FirstPicUrl : /fh-img/4/d3a672532bac4e658fd4603712d6e3c2/ItemPic/201706/37670.jpg
     * CanCelCause :
     * SumMarketPrice : 0
     * PayTypeName : 余额支付
     * Creator :
     * CancelTime :
     * PayAppId : 34796
     * PayTypeCode : 4
     * ShipMent : 1
     * OrderCode : 2018090660101428
     * AreaInfo :
     * TransferName :
     * StatusMsg : 已取消
     * CloseCause :
     * IsOut : 0
     * SumAmt : 268
     * Closer :
     * IsFinish : 0
     * GradeName : 普通会员
     * IsReturn : 0
     * CreateTime : 2018-09-06T18:37:48
     * OrderSubList : [{"AssIgnQty":0,"SpuId":"10606371","Title":"瑞加树型24面 积雪奥尔巴斯 黑色镶钻项圈1粒","ColorName":" 蓝色","PicUrl":"/fh-img/4/d3a672532bac4e658fd4603712d6e3c2/ItemPic/201806/064f61261d9a41a8953e6bf9ba688bd0.jpg","IsSelect":0,"KitDetailList":[],"SkuId":"10000381","IsCanReview":0,"OrderCode":"2018090660101428","RtnQty":0,"ConsignQty":0,"ItemId":1061037,"SkuSpec":" 蓝色","IsRtnListShow":0,"PlanSendDate":"2018-09-06T18:37:48","IsKitDtl":0,"IsGift":0,"MarketPrice":"268","IsKit":0,"KitItemId":0,"IsSelect2":0,"Weight":1,"KitSort":0,"IsChoose":0,"Qty":1,"RealQty":0,"GP":"0","ItemClassModel":[],"GF":"0","KitList2":[],"ClassId":476,"KitList":[],"OrderSubId":2294427,"IsCanReturn":0,"ToalAmt":"0","Itemrealqty":0,"Price":"268","RealPrice":"0","GiftType":0,"ColorCode":76}]
     * Cancelor :
     * OrderSource2 : null
     * NetAmt : 268
     * DisAmount : 0
     * Status : 9
     * UnPayAmt :
     * VSPromoteList :
     * Accepter :
     * ThirdOrderCode :
     * CloseCusName : null
     * ThirdSource :
     * UnPayPro :
     * IsDefer : 0
     * LqAmt : 0
     * IsCheck : 0
     * Finishtime :
     * IsRejection : 0
     * ShipMentName : 通用快递
     * CheckCode :
     * IsReview : 0
     * OutTime :
     * OrderCusCode :
     * CloseCreator :
     * IsQuestion : 0
     * IsLock : 0
     * LockTime :
     * Locker :
     * CheckTime :
     * Postage : 8
     * Address :
     * CloseTime :
     * CloseCreator :
     */
    public int SumAmt;//实际付款
    public String OrderDate;
    public String Mobile;
    public String Address;
    public String StatusMsg;
    public String PayTypeName;
    /**
     * In the sample each entry repeats the parent OrderCode.
     */
    public List<OrderSubList> OrderSubList;
    public String UnPayAmt;
    /**
     * GradeType is an int here, while PersonData keeps the same name as a String.
     */
    public int GradeType;
    public String OrderCode;
    public String Closer;

    public String Creator;//	创建人
    public String Accepter;//	收件人
    public String GradeName;//":"普通会员",	客户等级名称
    public String Finishtime;//	完成时间
    public String CanCelCause;//	取消原因
    public String CloseCause;//	关闭原因
    public String CusCode;//	客户编号
    public String CloseTime;//	关闭时间
    public String OutTime;//	出库时间
    public String CreateTime;//	新增时间
    /**
     * Status is numeric and StatusMsg holds its display text. In the sample Status 9 comes with a
     * cancelled message while IsCancel is 0, so the Is* flags and Status cannot stand in for each
     * other.
     */
    public int Status;
    public int SumMarketPrice;//"SumMarketPrice":7770,	总市场价,
    public String CheckTime;//	审核时间
    public String TransferName;//	运输方式
    public int IsReview;//	是否已评价 0:未评价 1:已评价',
    public String ThirdSource;//	第三方平台来源 0 京东 1吉客印
    public String ThirdOrderCode;//	第三方平台订单号
    public String Cancelor;//	取消人
    public String CancelTime;//取消时间
    public String AreaInfo;
    public int IsAbroad;
    public String VSPromoteList;
    public int PayAppId;
    public int IsDefer;
    public int LqAmt;
    public int Postage;
    public String TelePhone;
    public int DisAmount;
    public int IsCancel;
    public int SumGP;
    public int IsQuestion;
    public int IsOut;
    public int CusGradeId;
    public int ShipMent;
    public int IsLock;
    public String Locker;
    public int IsReturn;
    public int IsCheck;
    public String CheckCode;
    public String Remark;
    public int PayConCode;
    public String OrderIpAddress;
    public int IsRejection;
    public int IsFinish;
    public int IsClose;
    public String LockTime;
    /**
     * In the sample FirstPicUrl is a relative path with no host.
     */
    public String FirstPicUrl;
    public String ShipMentName;
    public int OrderSource;
    /**
     * PayTypeCode is a String while PayConCode is an int, so compare the code with equals rather
     * than ==.
     */
    public String PayTypeCode;
    public String Question;
    public String NetAmt;

}

/*
 * Gathers what one order's detail view shows into a single object: header amounts in Orders,
 * status flags in OrderStatus, the delivery address, the payment record, the shipment, line items,
 * an operation log, tracking entries and promotions. It has no behaviour, and each field mirrors
 * one key of the sample JSON in the class comment. Amounts inside the nested types are mostly
 * Strings such as "1440.0000", so any arithmetic needs parsing first.
 */
package com.zentebex.mm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail {


    /**
     * ExpressTrackLogNo : 1
     * Orders : {"GradeName":null,"LqAmt":0,"IsLock":0,"Status":9,"ShipMent":8,"UnPayAmt":"0.0000","IsCreator":0,"IsMobileValid":1,"ChCusCode":0,"ThirdSource":0,"IsClose":0,"SumAmt":"1440.0000","VSPromoteList":"","OrderDate":"2018-09-16T02:16:45","IsRejection":0,"IsNewCus":0,"Remark":"","CreateTime":"2018-09-16T02:16:45","IsCheck":0,"PayConCode":1,"CheckTime":null,"GradeType":1,"IsAbroad":0,"IsCancel":0,"ShipMentName":null,"NetAmt":"1450.0000","DisAmount":0,"SumGP":0,"Question":"","StatusMsg":"已取消","IsFinish":0,"PayTypeCode":13,"OrderSource":20,"CusGradeId":5,"Postage":"10.0000","IsQuestion":0}
     * OrderAddress : {"DistrictCode":500119,"TelePhone":"","CountryCode":0,"IdCard":"","OrderCode":"2018091660107955","ProvinceCode":500000,"PostCode":500119,"CityCode":500100,"AddressId":0}
     * OrderOpt : [{"OrderCode":"2018091660107955","Id":0,"IsWebShow":0,"Proc_Desc":"创建订单完成，等待客户支付。","CreateTime":"2018-09-16T02:16:45","CusCode":0},{"OrderCode":"2018091660107955","Id":0,"IsWebShow":0,"Proc_Desc":"取消订单\"释放订单占用资源:GC-1525289:1,GC-1525314:1,GC-1525222:1,GC-1525349:1","CreateTime":"2018-09-16T02:17:06","CusCode":0}]
     * Inv : null
     * PayApp : {"EbankCode":"","RealPayAmt":"0.0000","AccType":1,"Status":0,"TransCode":"","PayBankCode":"","PayConCode":0,"PayTypeCode":"","AcctCode":1,"AppPayAmt":"0.0000","CreateTime":"2018-09-16T02:16:49","CanRtnAcct":1,"Id":36014,"PayTypeName":"余额支付","Createor":"","OrderCode":"2018091660107955"}
     * ExpressTrackLog : []
     * ExpressTrackLogExt : [{"Id":0,"CreateTime":"2018-09-16T02:16:49","PayTypeCode":"13","PayTypeName":"余额支付"},{"Id":0,"CreateTime":"2018-09-16T02:16:49","PayTypeCode":"8","PayTypeName":"支付宝APP支付"}]
     * VOrders : 
     * OrderStatus : {"CloseTime":null,"IsCancel":1,"CanCelCause":"","RejectionTime":null,"Locker":"","IsCheck":0,"OutTime":null,"CheckCode":"","IsOut":0,"Finishtime":null,"IsClose":0,"OrderCode":"2018091660107955","IsRejection":0,"LockTime":null,"IsFinish":0,"CloseCause":"","IsLock":0,"CheckTime":null,"CancelTime":"2018-09-16T02:17:06","Closer":""}
     * ItemsCount : 2
     * ConSign : {"RecStatus3":0,"ExpressCode":"","Remarks":"","ShippingTime":null,"InputIp":"","ServicesTime":null,"InputTime":null,"RecStatus1":0,"Creator":"","OrderCode":"2018091660107955","TransferCode":0,"Warehouse":0,"InputMan":"","TransType":0,"ConSignCode":"","ShipMent":8,"OrderType":null,"RecStatus2":0,"ParentCode":""}
     * OrderSubList : [{"Price":"840.0000","ClassId":885,"SpuId":485,"Title":"Lancome/兰蔻 動力緻妍單品套裝","PicUrl":"/fh-img/4/d3a672532bac4e658fd4603712d6e3c2/ItemPic/201807/AK3005_b04b8318f7b3404e8be7a85d54b4417e.jpg","ItemRemark":"                                                                                                             ","IsSelect":7,"ColorName":"  ","SkuId":4850001,"IsCanReview":0,"OrderCode":"2018091660107955","ConsignQty":0,"ItemId":1EA95E05-FD02-449F-8028-8011C54283FA,"SkuSpec":"  ","IsRtnListShow":7,"PlanSendDate":"2018-09-16T02:16:49","IsGift":0,"MarketPrice":"960.0000","IsKit":0,"KitItemId":0,"IsSelect2":0,"Weight":830,"KitSort":0,"IsCanRtnWare":0,"IsChoose":0,"Qty":1,"GP":"0.0000","ItemClassModel":[],"GF":"0.0000","SaleTitle":"","ClassId":885,"ToalAmt":"840.0000","SkuModify":"12/19/2017 1:46:22 PM","IsCanFeeChg":0,"SubPlatForm":"TMall690996343","IsCanReturn":0,"ColorCode":0,"ProId":"","Itemrealqty":0,"AgeDays":63,"Price":"960.0000","Discount":0,"GiftType":0,"WaiYeFlag":0},{"Price":"600.0000","ClassId":885,"SpuId":484,"Title":"Shiseido/资生堂 緻纯胶囊紧致面霜(中样)","PicUrl":"/fh-img/4/d3a672532bac4e658fd4603712d6e3c2/ItemPic/201807/AK3005_58baf11783a84814b5322b3119f52194.jpg","ItemRemark":"Y10000034","IsSelect":7,"ColorName":"默认  ","SkuId":4840001,"IsCanReview":0,"OrderCode":"2018091660107955","ConsignQty":0,"ItemId":75DE4278-5F8A-4D26-B234-E17F9E31F6F4,"SkuSpec":"默认  ","IsRtnListShow":7,"PlanSendDate":"2018-09-16T02:16:49","IsGift":0,"MarketPrice":"630.0000","IsKit":0,"KitItemId":0,"IsSelect2":0,"Weight":1333,"KitSort":0,"IsCanRtnWare":0,"IsChoose":0,"Qty":1,"GP":"0.0000","ItemClassModel":[],"GF":"0.0000","SaleTitle":"","ClassId":885,"ToalAmt":"600.0000","SkuModify":"01/15/2018 9:30:56 PM","IsCanFeeChg":0,"SubPlatForm":"TMall698676802","IsCanReturn":0,"ColorCode":0,"ProId":"","Itemrealqty":0,"AgeDays":62,"Price":"630.0000","Discount":0,"GiftType":0,"WaiYeFlag":0}]
     * VOrdersModel : null
     */
    public OrderDetailInv Inv;

    /**
     * Count of item lines. In the sample it is 2, matching the two OrderSubList entries, but
     * nothing here keeps the two in step.
     */
    public int ItemsCount;
    /**
     * Payment application record. In the sample it carries a pay type name, with AppPayAmt and
     * RealPayAmt as "0.0000" strings.
     */
    public PayApp PayApp;
    /**
     * Kept as raw text; the sample supplies an empty value.
     */
    public String VOrders;
    /**
     * Order header. In the sample, NetAmt 1450.0000 equals SumAmt 1440.0000 plus Postage 10.0000,
     * and all three are held as Strings.
     */
    public OrderDetailInfo Orders;
    /**
     * Lifecycle flags are 0/1 ints and their times are Strings that may be null, for example
     * IsCancel 1 with only CancelTime set in the sample.
     */
    public OrderStatus OrderStatus;
    public ConSign ConSign;
    /**
     * Declared as ArrayList rather than List, so any code assigning it must supply an ArrayList;
     * each element is one purchased line.
     */
    public ArrayList<OrderSubList> OrderSubList;
    /**
     * In the sample, each entry names a pay type by code and name rather than a tracking step.
     */
    public List<ExpressTrackLogExt> ExpressTrackLogExt;
    /**
     * Operation log. The sample holds two entries, order creation and then cancellation, each with
     * its own Proc_Desc text.
     */
    public List<OrderOpt> OrderOpt;
    /**
     * Region codes here are ints, while MyAddress stores ProvinceCode and CityCode as Strings.
     */
    public OrderDetailAddress OrderAddress;
    /**
     * Tracking entries. The list is empty in the sample while ExpressTrackLogNo is 1.
     */
    public List<ExpressTrackLog> ExpressTrackLog;
    public int ExpressTrackLogNo;
    /**
     * Its name starts with a lower-case letter unlike its siblings, so a reader that matches by
     * name needs the key orderPromoteList; the sample has no such key.
     */
    public List<OrderPromoteList> orderPromoteList;//促销订单


}

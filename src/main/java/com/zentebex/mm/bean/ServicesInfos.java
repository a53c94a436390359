/*
 * Collects one after-sales case: the service header, its status, the return address, returned
 * lines and refund lines, plus several parts kept only as raw Strings. Amounts sit in Services,
 * check and close flags in ServicesStatus, and returned lines in VServiceSubRtnList. It is the
 * ServicesInfos field of SalesRtn and has no behaviour.
 */
package com.zentebex.mm.bean;

import java.util.List;

public class ServicesInfos {
    /**
     * VServiceSubRtnList : [{"ServiceSubRtnModelColor":"","ServiceSubId":1014650,"Title":"测试商品","ColorName":" 蓝色","CusCode":0,"ItemId":32467098,"ServiceCode":"","ServiceTime":"2018-11-29T06:40:25","CreateTime":null,"Qty":1,"ColorCode":0,"PicUrl":"/fh-img/4/d3a672532bac4e658fd4603712d6e3c2/ItemPic/201806/19610953_3e35eefceffa48fdbb407939bab9deda.jpg","SkuId":"10000051","RtnQty":0,"RtnPrice":"0.0000","Price":"5.8000","WebFlag":0}]
     * ServiceSubRtnList :
     * ServicesStatus : {"Checker":"","CheckTime":"2018-12-03T16:47:21","ServiceCode":"0181129850100958","Closer":"","CloserId":0,"CheckerId":0,"CancelMan":"","Id":5850,"IsCancel":0,"ExceptionRtnInfo":"","IsRtnWare":0,"CloseCause":"","CancelCause":"","CloseTime":null,"IsCheck":1,"OrderCode":"2018112960110576","HandlingExcRemark":"","IsClose":1,"CancelTime":null,"CancelManID":0}
     * ServiceProc :
     * OrderOperateLogModel :
     * ServiceSubRtnList : ""
     * ServiceSubRefund :
     * RefundStatus :
     * ServicesAddress : {"CountryCode":null,"ProvinceCode":510000,"Accepter":"黑龙江","Address":"黑龙江","CityCode":511900,"Id":146,"ServiceCode":"0181129850100958","DistrictCode":511902,"AreaInfo":"null-null-市中区","PostCode":11497,"OrderCode":"2018112960110576","AddressId":32429}
     * VServiceSubChgList : []
     * RefundSubList :
     * RefundBankModel :
     * RefundApp :
     * ServiceSubChgList :
     * Services : {"RtnReason":"1","BillDate":"2018-11-29","IsRtnPoints":1,"CanRtnAmt":5.8,"CreateTime":"2018-11-29T06:40:24","ReMark":"","ServiceCode":"0181129850100958","AreaInfo":"","PayMoney":0,"WebFlag":0,"TransferName":"","SumAmt":5.8,"Status":3,"ExpressCode":"","StatusMsg":"完成退款","CanRtnGP":0,"BillType":1,"OrderCode":"2018112960110576","PayGP":0}
     */

    //售后
    public Services Services;
    //售后状态
    public ServicesStatus ServicesStatus;
    /**
     * Region codes are ints, and AreaInfo joins names with hyphens, as in "null-null-" followed by
     * the district in the sample.
     */
    public ServicesAddress ServicesAddress;
    //操作记录
    public String OrderOperateLogModel;
    /**
     * These String-typed parts are empty text in the samples and carry no structure here.
     */
    public String ServiceSubChgList;
    /**
     * Returned lines. In this class's sample, one line has Qty 1 and Price "5.8000", matching
     * Services.SumAmt and CanRtnAmt of 5.8.
     */
    public List<VServiceSubRtnList> VServiceSubRtnList;
    public String RefundApp;
    public String ServiceSubRtnList;
    public String ServiceSubRefund;
    public String RefundBankModel;
    public String ServiceProc;
    public String RefundStatus;
    /**
     * Refund lines typed as VRefundSubList. The sample has no such key, though it does have the
     * String RefundSubList.
     */
    public List<VRefundSubList> VRefundSubList;
    public String VServiceSubChgList;
    public String RefundSubList;

}

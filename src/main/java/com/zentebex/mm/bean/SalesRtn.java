/*
 * Collects what an after-sales form needs for one order: the order lines in Orderinfo, quantity
 * totals, the existing service record and its status, and the selectable reasons and return types
 * as Nav key/value lists. It holds no logic and reuses OrderDetail, ServicesInfos and RtnStatus.
 * In the sample, Orderinfo supplies only OrderSubList, so the other OrderDetail fields keep their
 * defaults.
 */
package com.zentebex.mm.bean;

import java.util.List;

public class SalesRtn {
    /**
     * RtnRecondCode : [{"key":"1","Ext1":"","value":"退货","Ext2":"0","Ext3":"0"},{"key":"22","Ext1":"","value":"换货","Ext2":"0","Ext3":"0"}]
     * RtnReason : [{"key":"23197","Ext1":"","value":"物流未送达","Ext2":"0","Ext3":"0"},{"key":"23198","Ext1":"","value":"卡单/破损","Ext2":"0","Ext3":"0"},{"key":"23199","Ext1":"","value":"配货不符","Ext2":"0","Ext3":"0"},{"key":"23200","Ext1":"","value":"质量问题","Ext2":"0","Ext3":"0"},{"key":"23201","Ext1":"","value":"规格不符","Ext2":"0","Ext3":"0"},{"key":"23202","Ext1":"","value":"货物短缺","Ext2":"0","Ext3":"0"},{"key":"23203","Ext1":"","value":"发票问题","Ext2":"0","Ext3":"0"},{"key":"23204","Ext1":"","value":"效期问题","Ext2":"0","Ext3":"0"},{"key":"23205","Ext1":"","value":"退货不退款","Ext2":"0","Ext3":"0"},{"key":"23206","Ext1":"","value":"其他","Ext2":"0","Ext3":"0"}]
     * Orderinfo : {"OrderSubList":[{"AssIgnQty":0,"SpuId":"10836071","Title":"营养品测试商品3","ColorName":" 白色","PicUrl":"/fh-img/9/d27bc9c9e89347b8a9a7b1c1186eaddc/ItemPic/201811/985543d3-6cd3-4c5b-8eb5-691c2ca32553.jpg","IsSelect":0,"KitDetailList":[],"SkuId":"10000647","IsCanReview":0,"OrderCode":"2018121060113679","ClassId":890,"RtnQty":1,"ConsignQty":0,"ItemId":1083607,"SkuSpec":" 白色","IsRtnListShow":1,"PlanSendDate":"2018-12-10T14:27:34","IsKitDtl":0,"IsGift":0,"MarketPrice":"10","IsKit":0,"KitItemId":0,"IsSelect2":0,"Weight":30,"KitSort":0,"IsChoose":0,"Qty":2,"RealQty":1,"GP":"0","ItemClassModel":[],"GF":"0","KitList2":[],"KitList":[],"OrderSubId":2431991,"IsCanReturn":1,"ToalAmt":"8","Itemrealqty":2,"Price":"8","RealPrice":"8","GiftType":0,"ColorCode":0}]}
     * SelectQty : 0
     * TotalQty : 0
     * RtnStatus : {"RtnRemark":"1111","ServiceCode":"0181210650100029","Statmsg":"仓库入库完成，已确认撤销订单;完成退款;","Status":3,"RtnStatusLog":[{"State":1,"CreateTime":"2018-12-10T15:09:52","Content":"申请退换货"},{"State":2,"CreateTime":"2018-12-10T15:10:05","Content":"已审核"},{"State":3,"CreateTime":"2018-12-10T15:10:15","Content":"仓库已入库"}],"PicUrl":""}
     * ServicesInfos : {"VServiceSubRtnList":[{"ServiceSubRtnModelColor":"","ServiceSubId":1014729,"Title":"营养品测试商品3","ColorName":"","CusCode":0,"ItemId":1083607,"ServiceCode":"","ServiceTime":"2018-12-10T14:27:34","CreateTime":null,"Qty":1,"ColorCode":0,"PicUrl":"/fh-img/9/d27bc9c9e89347b8a9a7b1c1186eaddc/ItemPic/201811/985543d3-6cd3-4c5b-8eb5-691c2ca32553.jpg","SkuId":"10000647","RtnQty":0,"RtnPrice":"0.0000","Price":"4.0000","WebFlag":0}],"ServiceSubRtnList":"","ServicesStatus":{"Checker":"","CheckTime":"2018-12-10T15:10:05","ServiceCode":"0181210650100029","Closer":"","CloserId":0,"CheckerId":0,"CancelMan":"","Id":5851,"IsCancel":0,"ExceptionRtnInfo":"","IsRtnWare":0,"CloseCause":"","CancelCause":"","CloseTime":null,"IsCheck":1,"OrderCode":"2018121060113679","HandlingExcRemark":"","IsClose":1,"CancelTime":null,"CancelManID":0},"ServiceProc":"","OrderOperateLogModel":"","ServiceSubRtnList":"","ServiceSubRefund":"","RefundStatus":"","ServicesAddress":{"CountryCode":null,"Address":"111","CityCode":456000,"Id":153,"ProvinceCode":456000,"ServiceCode":"0181210650100029","DistrictCode":456000,"AreaInfo":"11-111-111-cc","PostCode":456000,"OrderCode":"2018121060113679","AddressId":32434},"VServiceSubChgList":[],"RefundSubList":"","RefundBankModel":"","RefundApp":"","ServiceSubChgList":"","Services":{"RtnReason":"23198","BillDate":"2018-12-10","IsRtnPoints":0,"CanRtnAmt":8,"CreateTime":"2018-12-10T14:27:32","ReMark":"111","ServiceCode":"0181210650100029","AreaInfo":"","PayMoney":0,"WebFlag":0,"TransferName":"","SumAmt":8,"Status":3,"ExpressCode":"","StatusMsg":"完成退款","CanRtnGP":0,"BillType":1,"OrderCode":"2018121060113679","PayGP":0}}
     */

    public OrderDetail Orderinfo;
    /**
     * Both totals are 0 in the sample even though its single order line shows RtnQty 1; nothing
     * here computes them from the lines.
     */
    public int SelectQty;//已退总数量
    public int TotalQty;
    /**
     * Existing after-sales record. In the sample, its Services.SumAmt of 8 equals the line's
     * ToalAmt "8", and CanRtnAmt is also 8.
     */
    public ServicesInfos ServicesInfos;
    /**
     * Progress of the request. The sample shows Status 3 after log states 1, 2 and 3.
     */
    public RtnStatus RtnStatus;
    /**
     * Each Nav holds the reason id in key and its text in value. The sample's Services.RtnReason
     * "23198" is the key of the second entry, so a stored reason matches a key here, not a list
     * index.
     */
    public List<Nav> RtnReason;//退货原因列表
    /**
     * Return type choices as Nav pairs. The sample offers keys "1" and "22", which are Strings
     * like every Nav key.
     */
    public List<Nav> RtnRecondCode;

}

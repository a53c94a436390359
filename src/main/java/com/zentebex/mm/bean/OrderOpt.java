package com.zentebex.mm.bean;

public class OrderOpt {
    /**
     * OrderCode : 2018091660107955
     * Id : 0
     * IsWebShow : 0
     * Proc_Desc : 创建订单完成，等待客户支付。
     * CreateTime : 2018-09-16T02:16:45
     * CusCode : 0
     */

    public String OrderCode;
    /**
     * Every sample row carries Id 0, so Id does not tell entries apart.
     */
    public int Id;
    public int IsWebShow;
    public String Proc_Desc;
    public String CreateTime;
    public int CusCode;
}

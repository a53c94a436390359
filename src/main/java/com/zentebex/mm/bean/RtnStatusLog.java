package com.zentebex.mm.bean;

/**
 * State is an int and CreateTime is plain text. In the samples entries come in time order.
 */
public class RtnStatusLog {
    /**
     * State : 0
     * CreateTime : 2018-09-13T09:11:23
     * Content : 售后申请已超时关闭
     */

    public int State;
    public String CreateTime;
    public String Content;
}

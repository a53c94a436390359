/*
 * Current after-sales status with a message, remark and picture, plus the RtnStatusLog list of
 * state entries.
 */
package com.zentebex.mm.bean;

import java.util.List;

public class RtnStatus {
    /**
     * PicUrl :
     * RtnRemark :
     * RtnStatusLog : [{"State":0,"CreateTime":"2018-09-13T09:11:23","Content":"售后申请已超时关闭"}]
     * ServiceCode : 0180913850100005
     * Statmsg : 申请退货
     * Status : 0
     */

    public String PicUrl;
    public String RtnRemark;
    public String ServiceCode;
    public String Statmsg;
    /**
     * In the SalesRtn sample, Status 3 equals the State of the last log entry.
     */
    public int Status;
    public List<RtnStatusLog> RtnStatusLog;
}

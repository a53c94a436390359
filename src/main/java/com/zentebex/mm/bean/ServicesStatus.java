package com.zentebex.mm.bean;

public class ServicesStatus {

    /**
     * Checker : 黑龙江
     * CheckTime : 2021-01-04T21:53:39
     * ServiceCode : 0210104850100686
     * Closer :
     * CloserId : 0
     * CheckerId :
     * CancelMan :
     * Id : 12
     * IsCancel : 0
     * ExceptionRtnInfo :
     * IsRtnWare : 0
     * CloseCause :
     * CancelCause :
     * CloseTime : null
     * IsCheck : 1
     * OrderCode : 4410707119805004
     * HandlingExcRemark :
     * IsClose : 0
     * CancelTime : null
     * CancelManID : 0
     * CusCode :
     */

    public String Checker;
    public String CheckTime;
    public String ServiceCode;
    public String Closer;
    public int CloserId;
    public int CheckerId;
    public String CancelMan;
    public int id;
    public int IsCancel;
    public String ExceptionRtnInfo;
    public int IsRtnWare;
    public String CloseCause;
    public String CancelCause;
    public String CloseTime;
    /**
     * IsCheck, IsClose and IsCancel are int flags holding 0 or 1 in the sample. The time fields
     * beside them are nullable text, and CloseTime and CancelTime are null there.
     */
    public int IsCheck;
    public String OrderCode;
    public String HandlingExcRemark;
    public int IsClose;
    public String CancelTime;
    public int CancelManID;
    public int CusCode;
}

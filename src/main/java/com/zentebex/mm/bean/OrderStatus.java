package com.zentebex.mm.bean;

public class OrderStatus {
    /**
     * CloseTime : null
     * IsCancel : 1
     * CanCelCause :
     * RejectionTime : null
     * Locker :
     * IsCheck : 0
     * OutTime : null
     * CusCode :
     * CheckCode :
     * IsOut : 0
     * Finishtime : null
     * IsClose : 0
     * OrderCode : 2018091660107955
     * IsRejection : 0
     * LockTime : null
     * IsFinish : 0
     * CloseCause :
     * Cancelor :
     * IsLock : 0
     * CheckTime : null
     * CancelTime : 2018-09-16T02:17:06
     * Closer :
     */

    public String CloseTime;
    /**
     * Int flags sit beside nullable time strings. In the sample IsCancel is 1 with CancelTime set
     * while the other times are null, so every time field must be read as possibly null.
     */
    public int IsCancel;
    public String CanCelCause;
    public String RejectionTime;
    public String Locker;
    public int IsCheck;
    public String OutTime;
    public int CusCode;
    public String CheckCode;
    public int IsOut;
    public String Finishtime;
    public int IsClose;
    public String OrderCode;
    public int IsRejection;
    public String LockTime;
    public int IsFinish;
    public String CloseCause;
    public String Cancelor;
    public int IsLock;
    public String CheckTime;
    public String CancelTime;
    public String Closer;
    public int IsReview;
    public int IsReturn;

}

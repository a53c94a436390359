/*
 * Field-only shipment record for an order: status, flags, timestamps, carrier and recipient data.
 * Flags such as IsCod, IsSend and IsReceived are ints, times are kept as strings, and
 * VOrderSubList is a single String rather than a list.
 */
package com.zentebex.mm.bean;

public class ConSign {

    public String CancelReason;
    public String CancelTime;
    public String RejectionTime;
    public String Remark;
    public String ExpressCode;
    public String SubExpressCode;
    public String ConsignStatusName;
    public int IsCod;
    public int IsDoorChange;
    public String WebAddr;
    public int IsChange;
    public int IsPos;
    public int IsAgainSend;
    public int IsTransferLose;
    public String ServicePhone;
    public String Accepter;
    public String Mobile;
    public String SendTime;
    public int IsRejection;
    public int TransferCode;
    public String TransferName;
    public int CusCode;
    /**
     * An int, so it holds only whole amounts.
     */
    public int NeedPayAmt;
    public String CreateTime;
    public int IsCancel;
    public String OrderCode;
    public int ConSignCode;
    public int IsSend;
    public int TransferStatus;
    public int IsCreatePick;
    public int OrderSource;
    public String VOrderSubList;
    public String OrderSourceMsg;
    public int RejectionStatus;
    public String RejectionStatusMsg;
    public int IsReceived;
    public int IsLock;


}

package com.zentebex.mm.bean;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID. Any field change alters the computed id, and
 * copies serialized earlier no longer load.
 */
public class OrderDetailInv implements Serializable {
    /**
     * InvCode : 11657326e4a327fbdbbec69aa69c79e0
     * OrderCode : 180926720822126
     * InvType : 1
     * TransferCode : 1
     * InvUser : 1
     * InvNo :
     * CreateTime : 2018-09-26T10:09:33
     * Id : 199525
     * ExpressCode :
     * InvContent : 1
     * CusCode :
     * CompanyName :
     * IsSend :
     */

    public String InvCode;
    public String OrderCode;
    public int InvType;
    public int TransferCode;
    public int InvUser;
    public String InvNo;
    public String CreateTime;
    public int Id;
    public String ExpressCode;
    public int InvContent;
    public String CusCode;
    public String CompanyName;
    public int IsSend;
}

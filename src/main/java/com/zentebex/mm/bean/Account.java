/*
 * Serializable field holder for a pay-type and balance record with no behaviour. UserBal,
 * MinOrderAmt, LqAmt and AcctBal are doubles, while every other numeric field is an int.
 * Serializable lets instances go through Java serialization.
 */
package com.zentebex.mm.bean;

import java.io.Serializable;

public class Account implements Serializable{

    public int Id;
    public String PayTypeName;
    public String PayTypeCode;
    public double UserBal;
    public double MinOrderAmt;
    public double LqAmt;
    public String CreateTime;
    public int Status;
    public int IsCanUse;
    public int IsStop;
    public int RefundSort;
    public String StartTime;
    public String EndTime;
    public int CanRtnAcct;
    public int PayProductType;
    public int CusCode;
    public int Sort;
    public int IsRtnOlaPay;
    public int AcctCode;
    public int AcctType;
    public int IsWhole;
    public int IsLq;
    public int LqType;
    public int PayConCode;
    public double AcctBal;

}

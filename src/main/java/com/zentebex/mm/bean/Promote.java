package com.zentebex.mm.bean;

public class Promote {

    /**
     * PNCode : zhekou1811270001
     * MinAmt : 100
     * IsSelect : 0
     * PromoteOptObjectDisRate : 5
     * EndTime : 2018-11-28T00:00:00
     * DisName : 1
     * DisCode : PN1811270001
     * Id : 1
     * OperateCode : 2
     * DisAmt : 100
     */
    public int MinAmt;
    public int Id;

    public String PNCode;
    public int IsSelect;
    /**
     * The rate is a double here. The sample shows the whole number 5.
     */
    public double PromoteOptObjectDisRate;
    public String EndTime;
    public String DisName;
    public String DisCode;
    public int OperateCode;
    public int DisAmt;
    /**
     * Not in the sample payload. It starts false and stays false until other code sets it.
     */
    public boolean canUse = false;
}

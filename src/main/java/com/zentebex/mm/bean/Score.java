package com.zentebex.mm.bean;

public class Score {
    /**
     * LogId : 510
     * CusCode :
     * ChgBal : 00002177
     * ChgType : 15
     * Operater :
     * CreateTime : 2018-07-26T11:08:34.523
     * Remark :
     * RelCode :
     */

    public int LogId;
    public String CusCode;
    /**
     * Kept as text so leading zeros, as in 00002177, survive; a number type would drop them.
     */
    public String ChgBal;
    public int ChgType;
    public String Operater;
    public String CreateTime;
    public String Remark;
    public String RelCode;

}

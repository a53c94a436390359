/*
 * Holds a customer code together with an int GPBal balance and an int Status.
 */
package com.zentebex.mm.bean;

public class ScoreData {

    /**
     * CusCode :
     * GPBal : 6420
     * Status : 105
     */

    public String CusCode;
    public int GPBal;
    public int Status;

}

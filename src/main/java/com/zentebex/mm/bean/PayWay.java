package com.zentebex.mm.bean;

public class PayWay {
    /**
     * Id : 2
     * Code : 14
     * Name : 预存款退货
     * IsShow : 1
     * IsSelect : 0
     */

    public int Id;
    /**
     * Code is a String, so compare it with equals rather than ==.
     */
    public String Code;
    public String Name;
    public int IsShow;
    public int IsSelect;
}

package com.zentebex.mm.bean;

public class WalletAccount {
    /**
     * CusCode : 35
     * AcctBal : 12.2<br>
     * LockBal : 213.123<br>
     * Status : 1
     */

    public String CusCode;
    /**
     * Balances are Strings; the samples above show fractional values.
     */
    public String AcctBal;
    public String LockBal;
    public int Status;
}

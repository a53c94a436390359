/*
 * Serializable tracking entry: carrier, express codes, message text, time, order and consign
 * codes, and an int State.
 */
package com.zentebex.mm.bean;

import java.io.Serializable;

public class ExpressTrackLog implements Serializable {

    public String TransferName;
    public String ExpressCode;
    public String SubExpressCode;
    public String ContentMsg;
    public String ExpressTime;
    public int Id;
    public String ConsignCode;
    public String TransferCode;
    public String CreateTime;
    public String OrderCode;
    public String ThirdKey;
    public int State;


}

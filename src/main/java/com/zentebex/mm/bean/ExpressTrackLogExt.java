/*
 * Serializable key and value pair with three extra string fields, Ext1 to Ext3.
 */
package com.zentebex.mm.bean;

import java.io.Serializable;

public class ExpressTrackLogExt implements Serializable {
    public String key;
    public String value;
    public String Ext1;
    public String Ext2;
    public String Ext3;
}

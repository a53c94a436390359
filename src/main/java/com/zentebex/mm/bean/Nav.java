package com.zentebex.mm.bean;

import java.io.Serializable;

/**
 * One key/value option. In the sample Ext2 and Ext3 carry "0" as text, hence String.
 */
public class Nav implements Serializable {

    /**
     * key : 23222
     * value : 质量问题
     * Ext1 :
     * Ext2 : 0
     * Ext3 : 0
     */
    public String key;
    public String Ext1;
    public String value;
    public String Ext2;
    public String Ext3;

}

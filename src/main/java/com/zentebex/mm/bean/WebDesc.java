/*
 * Pairs an item id with web and app description text.
 */
package com.zentebex.mm.bean;

public class WebDesc {


    /**
     * ItemId : 78
     */

    public int ItemId;
    public String WebDesc;
    public String AppDesc;
}

package com.zentebex.mm.bean;

/**
 * Plain data holder; CacheTime is kept as a String even though the sample value above is numeric.
 */
public class TimeCache {
    /**
     * CacheName : AppIndex
     * CacheTime : 0
     * PlatForm : android
     * Id : 0
     */

    public String CacheName;
    public String CacheTime;
    public String PlatForm;
    public int Id;

}

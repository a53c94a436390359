package com.zentebex.mm.bean;

/**
 * Flag fields such as IsIndex, IsRedirect and IsStop are ints, not booleans, as in the sample.
 * Createdate stays as text and is never parsed here.
 */
public class Topic {


    /**
     * Id : 186
     * URL :
     * ImgUrl :
     * Sort : 100
     * IsIndex : 1
     * IsRedirect : 0
     * Type : 0
     * IsStop : 0
     * Createdate : 2017-07-11 13:51:59
     * ClassId : 1
     * ReadCount : 0
     * ClassName :
     * Title :
     * SEOTitle :
     * SEODescription :
     * SEOKeywords :
     * PcContent :
     */

    public int Id;
    public String URL;
    public String ImgUrl;
    public int Sort;
    public int IsIndex;
    public int IsRedirect;
    public int Type;
    public int IsStop;
    public String Createdate;
    public int ClassId;
    public int ReadCount;
    public String ClassName;
    public String Title;
    public String SEOTitle;
    public String SEODescription;
    public String SEOKeywords;
    public String PcContent;
}

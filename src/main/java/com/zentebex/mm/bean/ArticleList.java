/*
 * Field-only record close to Article but without the SEO or WapImgUrl fields, and with its link
 * named Url.
 */
package com.zentebex.mm.bean;

public class ArticleList {

    public int Id;
    public int ClassId;
    public int Type;
    public String Title;
    public String ArticleDesc;
    public int IsRedirect;
    public int IsIndex;
    public int ReadCount;
    public String ImgUrl;
    public int Sort;
    public int IsStop;
    public String Createdate;
    public String ClassName;
    public String Url;
    public String PcContent;

}

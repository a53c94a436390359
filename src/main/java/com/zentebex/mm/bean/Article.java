/*
 * Field-only article record with int flags, ordering and counts, plus string text, image and SEO
 * fields. It carries both WapImgUrl and ImgUrl, and spells its link field URL.
 */
package com.zentebex.mm.bean;

public class Article {

    public int Id;
    public int ClassId;
    public String ClassName;
    public int Type;
    public String Title;
    public String ArticleDesc;
    public String WapImgUrl;
    public int IsRedirect;
    public String URL;
    public int IsIndex;
    public int Sort;
    public int IsStop;
    public String Createdate;
    public int ReadCount;
    public String PcContent;
    public String SEOTitle;
    public String SEOKeywords;
    public String SEODescription;
    public String ImgUrl;
}

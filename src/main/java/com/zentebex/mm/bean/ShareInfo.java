/*
 * Mutable record of share content: image path, title, relative URL, description, id, and a
 * creation time kept as raw text in the "/Date(...)/" form rather than parsed.
 */
package com.zentebex.mm.bean;

/**
 * 分享信息实体类
 */
public class ShareInfo {
    /**
     * {"Img":"/fh-img/950205/4cf76bba17c24ad88f640856bb8ea04c/ImgAd/","Title":"天天瘦分享送瘦身操","Url":"/UI/Activity/TianTianSou.htm","ShareDesc":"瘦身管理","Id":120,"CreateTime":"/Date(-2177481164000+0800)/"}
     */
    public String Img;
    /**
     * Url is a site-relative path in the sample, so a host must be prefixed before opening it.
     */
    public String Title;
    public String Url;
    public String ShareDesc;
    public int Id;
    public String CreateTime;

}

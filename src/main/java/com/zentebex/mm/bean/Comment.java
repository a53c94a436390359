/*
 * Review record close to AlComment, but CusCode and IsCheck are Strings, Taglist is a single
 * String, and Piclist holds ReviewPic entries.
 */
package com.zentebex.mm.bean;

import java.util.List;

public class Comment {

    public int Id;
    public int SpuId;
    public int ItemId;
    public String CusCode;
    public String Province;
    public String Ip;
    public int Star;
    public String Title;
    public String Info;
    public String Tags;
    public String IsCheck;
    public String CreateTime;
    public String ReplyTime;
    public String ReplyContent;
    public String UserName;
    public String Taglist;
    public List<ReviewPic> Piclist;

}

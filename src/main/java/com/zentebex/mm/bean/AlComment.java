/*
 * Field-only record for one review entry, with scalar fields plus taglist of strings and piclist
 * of ReviewPic entries. Tags is also kept as a single String, and ItemsIsKit is a String rather
 * than a number.
 */
package com.zentebex.mm.bean;

import java.util.List;

public class AlComment{

    public int Id;
    public int SpuId;
    public int ItemId;
    public int CusCode;
    public int OrderSubQty;
    public String OrderCode;
    public String Province;
    public String Ip;
    public int Star;
    public String Title;
    public String Info;
    public String Tags;
    public int IsCheck;
    public String CreateTime;
    public String ReplyTime;
    public String ReplyContent;
    public String ItemsTitle;
    public String ItemsPicUrl;
    public String ItemsIsKit;
    public String UserName;
    public List<String> taglist;
    public List<ReviewPic> piclist;
}

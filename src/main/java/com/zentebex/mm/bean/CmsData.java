/*
 * Content block record: a banner, text and template fields, a template entity, a class entity and
 * a list of HomeCMSItemList entries. IsLoop and IsStop are int flags.
 */
package com.zentebex.mm.bean;

import java.util.List;

public class CmsData {
    /**
     * 轮播
     */
    public Banner banner;
    public int ContentID;
    public String Slogan;
    public String Title;
    public String ImgUrl;
    public String PlatFormCode;
    public String CmsContent;
    public String TmpContent;
    public int FieldNum;
    public String TempTitle;
    public int IsAutoCreate;
    public int IsStop;
    public int TmpId;
    public int ClassId;
    public HCmsTempEntity CmsTempEntity;
    public List<HomeCMSItemList> ItemList;
    public HCmsClassEntity CmsClassEntity;
    public int IsLoop;
}

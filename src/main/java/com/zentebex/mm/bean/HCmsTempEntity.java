/*
 * Mutable record of a content template: title, body, platform, type and class ids; no methods.
 */
package com.zentebex.mm.bean;

public class HCmsTempEntity {
    public String AddDate;
    public int TempID;
    public String PlatFormCode;
    public int CmsType;
    public String TempTitle;
    public String TempContent;
    public int FieldNum;
    public int TempType;
    public int ItemClassId;
    public int ClassId;
}

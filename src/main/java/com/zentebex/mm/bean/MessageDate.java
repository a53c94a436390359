/*
 * Mutable record of one user message, carrying a template id, payload text, timestamps and an int
 * IsRead flag.
 */
package com.zentebex.mm.bean;

public class MessageDate {
    public int Id;
    public int CusCode;
    public String Title;
    public int TmpId;
    public String EndDate;
    public String Data;
    public String CreateTime;
    public int IsRead;
}

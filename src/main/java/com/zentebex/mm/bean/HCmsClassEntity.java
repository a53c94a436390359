/*
 * Plain mutable record of a category: platform code, id, name, stop flag and sort value, with no
 * methods.
 */
package com.zentebex.mm.bean;

/*
    快讯分类
 */
public class HCmsClassEntity {
    public String PlatFormCode;
    public int ClassId;
    public String ClassName;
    public int IsStop;
    public int Sort;
}

/*
 * Four-field record for one detail attribute: attribute name, value name, sort and show type.
 */
package com.zentebex.mm.bean;

/*
|详情参数的实体类，只是用于详情二级列表
|此类无对应后台接口数据
*/
public class ProDesc {
    public String AttrName;
    public String Vid_Name;
    public int Sort;
    public int Showtype; }

/*
 * Mutable record of one product picture tied to an item, a SKU and a colour, with a sort value and
 * an int IsMain flag.
 */
package com.zentebex.mm.bean;

/*
|商品详情实体类 商品头部图片实体
|此类无对应后台接口数据
 */
public class ProductDetailHeadPic {
    public int Id;
    public String ModifyTime;
    public int Sort;
    public String CreateTime;
    public int Pid;
    public int SkuId;
    public int ColorCode;
    public String Url;
    public int IsMain;
    public int ItemId;
}

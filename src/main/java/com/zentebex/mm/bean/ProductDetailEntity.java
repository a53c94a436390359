/*
 * Bundles one product page: ProItems core data, head pictures, SKU combinations, attribute rows
 * and the web description. The remaining lists are kept as raw Strings.
 */
package com.zentebex.mm.bean;

import java.util.List;

/*
|商品详情实体类
 */
public class ProductDetailEntity {
    public String Colorlist;
    public String ShopList;
    public String Speclist;
    public String ItemColor;
    public String BrandList;
    public String CategoryList;
    public List<ProDesc> Skupro;//详情里面参数
    public List<DetailColorSizeList> Colorsizelist;//详情里面尺码
    public List<Skulist> skulist;//参数组合
    public List<ProductDetailHeadPic> PicList;//图片
    public ProItems item;//详情
    public WebDesc desc;//网页详情图
    public String sku;
    public String ItemsList;
    public String VskuList;

}

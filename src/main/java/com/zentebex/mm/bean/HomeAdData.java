/*
 * Groups three separately named lists of Banner entries and holds no logic.
 */
package com.zentebex.mm.bean;

import java.util.List;

public class HomeAdData {
    public List<Banner> ImgAdItemList;
    public List<Banner> ImgAdItemListBanner;
    public List<Banner> ImgAdExtensionItemList;
}

package com.zentebex.mm.bean;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID. Adding, removing or retyping a field changes the
 * computed id, and copies serialized earlier stop loading.
 */
public class MyAddress implements Serializable {
    /**
     * Id : 32378
     * CusCode :
     * AccepterName :
     * Address :
     * ProvinceCode : 510000
     * ProvinceName : 收藏
     * CityCode : 511900
     * CityName : 照样
     * DistrictCode : 511902
     * DistrictName : 市中区
     * PostCode : 511902
     * Mobile :
     * Phone :
     * CreateTime : 2018 - 11 - 07T00:44:24
     * IsDefault : 1
     * IdCard :
     * AreaInfo : null - null - 市中区
     * IsSelect : null
     * CountryCode : null
     * IsProvinceName : null
     * IsCityName : null
     * IsDistrictName : null
     */

    public int Id;
    public int CusCode;
    public String AccepterName;
    public String Address;
    /**
     * ProvinceCode and CityCode are Strings, while DistrictCode and PostCode are ints.
     */
    public String ProvinceCode;
    public String ProvinceName;
    public String CityCode;
    public String CityName;
    public int DistrictCode;
    public String DistrictName;
    public int PostCode;
    public String Mobile;
    public String Phone;
    public String CreateTime;
    public int IsDefault;
    public String IdCard;
    /**
     * In the sample AreaInfo joins the three area names with hyphens and shows the literal text
     * null for the missing ones.
     */
    public String AreaInfo;
    public String IsSelect;
    public String CountryCode;
    public String IsProvinceName;
    public String IsCityName;
    public String IsDistrictName;


}

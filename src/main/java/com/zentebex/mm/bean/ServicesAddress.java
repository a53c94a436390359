package com.zentebex.mm.bean;

public class ServicesAddress {

    /**
     * CountryCode : null
     * ProvinceCode : 510000
     * Accepter : 黑龙江
     * Address : 黑龙江
     * CityCode : 511900
     * Id : 205
     * Mobile :
     * ServiceCode : 0181129850100958
     * DistrictCode : 511902
     * AreaInfo : null-null-市中区
     * PostCode : 11497
     * CusCode :
     * TelePhone :
     * OrderCode : 2018112960110576
     * AddressId : 32432
     */

    public int CountryCode;
    public int ProvinceCode;
    public String Accepter;
    public String Address;
    /**
     * Region codes and PostCode are ints here, unlike the String province and city codes in
     * MyAddress.
     */
    public int CityCode;
    public int id;
    public String Mobile;
    public String ServiceCode;
    public int DistrictCode;
    /**
     * In the sample AreaInfo joins three names with hyphens and shows the literal text null for
     * the missing ones.
     */
    public String AreaInfo;
    public int PostCode;
    public int CusCode;
    public String TelePhone;
    public String OrderCode;
    public int AddressId;
}

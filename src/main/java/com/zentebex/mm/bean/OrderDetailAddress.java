package com.zentebex.mm.bean;

public class OrderDetailAddress {
    /**
     * DistrictCode : 500119
     * TelePhone :
     * CountryCode : 0
     * IdCard :
     * Address :
     * Mobile :
     * Accepter :
     * OrderCode : 2018091660107955
     * CusCode :
     * ProvinceCode : 500000
     * PostCode : 500119
     * CityCode : 500100
     * AreaInfo :
     * AddressId : 0
     */

    public int DistrictCode;
    public String TelePhone;
    public int CountryCode;
    public String IdCard;
    public String Address;
    public String Mobile;
    public String Accepter;
    public String OrderCode;
    public int CusCode;
    /**
     * ProvinceCode and CityCode are ints here but Strings in MyAddress, so copying between the two
     * needs a conversion.
     */
    public int ProvinceCode;
    public int PostCode;
    public int CityCode;
    public String AreaInfo;
    public int AddressId;
}

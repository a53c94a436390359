/*
 * Field-only card-holder record; the int codes Bank, Province and City sit beside the strings
 * BankName, ProvinceName and CityName.
 */
package com.zentebex.mm.bean;

public class BankHolderInfo {
	
	public int Id;
	
	public int CusCode;
	
	public int Bank;
	
	public String BankName;
	
	public String BankNum;
	
	public String CityName;
	
	public int Province;
	
	public int City;
	
	public String Name;
	
	public String CreateTime;
	
	public String ProvinceName;
	
	public String ImgUrl;
	
	public String BankExt;

}

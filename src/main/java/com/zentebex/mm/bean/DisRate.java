/*
 * Field-only promotion rule record: codes, names, type and way, limits, time window and flags.
 * DisRate is its only double, while DisAmt, PrmContentPrice and PrmContentValue are ints.
 */
package com.zentebex.mm.bean;

public class DisRate {


	public int Id;

	public int OperateCode;

	public String PrmCode;

	public String PrmName;

	public String PrmContentCode;

	public String PrmImgUrl;

	public int PrmTypeCode;

	public int PrmWay;

	public int Pid;

	public int AddWay;

	public int LimitedType;

	public int LimitedValue;

	public int LimitedQty;

	public int PrmSubId;

	public int ExclusiveType;

	public String StartTime;

	public String EndTime;

	public int IsWebShow;

	public int IsCanReturn;

	public int IsStop;

	public int IsCheck;

	public int IsSealTop;

	public int IsWholeReturn;

	public int LimitQty;

	public int Units;
	
	public int DisAmt;

	public String CreateTime;

	/**
	 * Shares its name with the class, so inside the class DisRate names the type and, as a field
	 * access, this value.
	 */
	public double DisRate;

	public int PrmContentPrice;

	public int PrmContentValue;


}

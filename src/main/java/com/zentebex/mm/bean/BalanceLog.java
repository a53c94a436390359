/*
 * Balance log entry with a double Bal amount; CusCode and LogId are strings here.
 */
package com.zentebex.mm.bean;

public class BalanceLog {
	
	public int BalId;
	public String CusCode;
	public double Bal;
	public String Remark;
	public int Type;
	public String CreateTime;
	public String LogId;
	public String RelCode;

}

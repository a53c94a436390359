/*
 * Bank list entry: id, name, stop flag, sort order and creation time.
 */
package com.zentebex.mm.bean;

public class Bank {
	
	public int Id;
	
	public String BankName;
	
	public int IsStop;
	
	public int Sort;
	
	public String CreateTime;

}

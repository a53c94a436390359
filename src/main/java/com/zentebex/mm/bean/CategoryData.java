/*
 * Response wrapper: code, message, success flag, paging counts, and data kept as a raw string.
 */
package com.zentebex.mm.bean;

public class CategoryData {
	public String code;
	public String msg;
	public String other;
	public int pagecount;
	public String data;
	public boolean success;
	public int recordcount;
	public int pagesize;
}

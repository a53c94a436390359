/*
 * Field-only banner record with two int ids, title, link, image, order and status.
 */
package com.zentebex.mm.bean;

public class Banner {

	public int AdId;
	public int Id;
	public String Title;
	public String Url;
	public String Img;
	public int Sort;
	public int Status;
	public int Ext1;

}

/*
 * Holds four string fields and no logic or defaults.
 */
package com.zentebex.mm.bean;

public class Announcement {

	public String promiceimg;
	public String promiceconten;
	public String promotetitle;
	public String promotecontent;

}

/*
 * Node of a nested area tree: each entry has a name and id, and AreaInfoList holds its child
 * entries.
 */
package com.zentebex.mm.area;

import java.util.List;

public class CityBean
{
	public int id = 0;
	public String pid = "0";
	public String name = "";
	public int Sort = 0;
	public int CityCode;
	public String AreaLevel = "0";
	public String CityName;
	public int ProvinceCode;
	public String ProvinceName;

	public List<CityBean> AreaInfoList;

}

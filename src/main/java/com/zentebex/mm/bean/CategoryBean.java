/*
 * Category record with titles, level and parent id, plus lists of child classes typed as
 * CategoryItemList, sku entries and items. Level and CatLevel are separate int fields.
 */
package com.zentebex.mm.bean;

import java.util.List;

public class CategoryBean {

	public String Title;
	public String Name;
	public int ClassType;
	public String ExtensionTitle;
	public int Level;
	public int Pid;
	public String Img;
	public int ItemsListCount;
	public int PageCount;
	public int ClassId;
	public int SortId;
	public List<CategoryItemList> ChildItemsClassList;
	public List<VItemsSkuList> VItemsSkuList;
	public List<CategoryItemList> ItemsList;
	public int CatLevel;
	public String NewName;
	public String Description;
	public String Icon;
	public int IsStop;
	public String CreateTime;
	public String KeyWord;
	public String SubName;

}

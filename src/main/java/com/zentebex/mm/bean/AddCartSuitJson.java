/*
 * Recursive item, quantity and sku record; Kitsubitemlist nests more entries of the same type.
 */
package com.zentebex.mm.bean;

import java.util.List;

public class AddCartSuitJson {
	
	public int itemid;
	
	public int qty;
	
	public int skuid;
	
	public List<AddCartSuitJson> Kitsubitemlist;

}

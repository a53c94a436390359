/*
 * Static accessor for a CityBean list; as shown it returns null for any context.
 */
package com.zentebex.mm.area;

import android.content.Context;

import java.util.List;

public class CityInfo {

	public static List<CityBean> getCityInfo(Context context){
		return null;
	}

}

/*
 * Reads the saved login record. Each getPersonInfo call reloads the private loginmsg preferences,
 * takes the GsonData JSON string and parses it into PersonData, returning null when nothing is
 * stored. The static fields are reassigned on every call.
 */
package com.zentebex.mm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zentebex.mm.MyApplication;
import com.zentebex.mm.bean.PersonData;

public class PersonInfo {
	private static SharedPreferences mShared;
	private static SharedPreferences.Editor mEditor;

	@SuppressLint("CommitPrefEdits")
	public static PersonData getPersonInfo(){
		mShared = MyApplication.getAppContext().
		getSharedPreferences("loginmsg", Context.MODE_PRIVATE); 
		mEditor = mShared.edit();
		String s = mShared.getString("GsonData","");
		Log.d("PersonInfo", "gsondata            "+s);
		PersonData bean=null;
		if(!TextUtils.isEmpty(s)){
			bean = JSONHelper.parseObject(s, PersonData.class);
		}
		return bean;
	}

	
}

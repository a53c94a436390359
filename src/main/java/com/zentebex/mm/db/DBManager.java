/*
 * Caches non-empty strings in the SQLite table cache_default, keyed by the URL part after its last
 * slash; insertData, query and delete derive the key alike, so URLs ending in the same segment
 * share entries.
 */
package com.zentebex.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;

public class DBManager {
	private SQLiteDatabase db;

	public DBManager(Context context) {
		// 得到一个可写的数据库
		db = new MyDataBase(context).getWritableDatabase();
	}

	/**
	 * 插入
	 */
	public void insertData(String url, String value) {

		if (TextUtils.isEmpty(value)) {
			Log.e("DBManager", "insert -- value is null");
		} else {
			// 以 url 最后一个 "/" 之后的部分作为 key
			int index = url.lastIndexOf("/");
			// For "a/b/GetIndex" lastIndexOf gives 3 and the key is "GetIndex"; with no slash it
			// gives -1 and the whole url becomes the key.
			String key = url.substring(index + 1);

			ContentValues cv = new ContentValues();
			cv.put("_key", key);
			cv.put("_values", value);

			// 用当前时间标记插入时间
			long currentTime = System.currentTimeMillis();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = format.format(currentTime);
			cv.put("_date", time);

			// insert returns -1 on failure, which is only logged; the caller gets no signal of it.
			if (db.insert("cache_default", null, cv) == -1)
				Log.e("DBManager", "**插入失败**");
		}
	}

	/**
	 * 查询
	 */
	public String query(String url) {

		// 以 url 最后一个 "/" 之后的部分作为 key
		int index = url.lastIndexOf("/");
		String key = url.substring(index + 1);
		String whereClause = "_key=?";
		Cursor cs = null;
		try {
			cs = db.query("cache_default", null, whereClause, new String[]{key},
					null, null, null);

		} catch (Exception e) {
			Log.e("DBManager", "query");
			e.printStackTrace();
		}

		if (cs != null) {
			// Only the first matching row is read, and the value comes from column index 1 by
			// position, so the table's column order matters; an empty value yields null.
			if (cs.moveToNext()) {
				Log.d("DBManager", "query- -" + whereClause + " - -isfind");
				String json = cs.getString(1);
				if (!TextUtils.isEmpty(json)) {
					cs.close();
					return json;
				}
			}
			cs.close();
		} else {
			return null;
		}
		return null;
	}

	/**
	 * 删除
	 */
	public int delete(String url) {

		// 以 url 最后一个 "/" 之后的部分作为 key
		int index = url.lastIndexOf("/");
		String key = url.substring(index + 1);
		String whereClause = "_key=?";

		// count stays -1 if delete throws, so callers can tell a failure from zero rows deleted.
		int count = -1;

		try {
			count = db.delete("cache_default", whereClause, new String[]{key});
			Log.d("DBDao", count + "delete" + whereClause);
		} catch (Exception e) {
		}
		return count;
	}

	public void deleteall() {
		Log.d("DBDao", "删除全部数据");
		db.execSQL("delete from cache_default");
	}

	public void close() {
		if (db != null)
			db.close();
	}
}

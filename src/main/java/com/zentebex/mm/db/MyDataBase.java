package com.zentebex.mm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The key/value cache that DBManager reads and writes: table cache_default, with _values as the
 * second column.
 */
public class MyDataBase extends SQLiteOpenHelper {

	public MyDataBase(Context context) {
		super(context, "cache.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache_default (_key TEXT, _values TEXT, _date TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS cache_default");
		onCreate(db);
	}
}

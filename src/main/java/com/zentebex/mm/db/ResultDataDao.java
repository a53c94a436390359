/*
 * Maps ResultData to the RESULT_DATA table for greenDAO. It holds the table's DDL, binds an
 * entity's fields into insert and update statements, reads them back from a cursor and handles the
 * key. The Properties ordinals fix the column order, and every bind position and cursor offset
 * here follows it, so changing one means changing all.
 */
package com.zentebex.mm.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RESULT_DATA".
 */
public class ResultDataDao extends AbstractDao<ResultData, Long> {

    public static final String TABLENAME = "RESULT_DATA";

    public static class Properties {
        /**
         * Ordinal n is column n in the DDL, bind position n + 1 and cursor column offset + n; _id
         * is an INTEGER PRIMARY KEY, so it is SQLite's rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Success = new Property(1, boolean.class, "success", false, "SUCCESS");
        public final static Property Code = new Property(2, int.class, "code", false, "CODE");
        public final static Property Msg = new Property(3, String.class, "msg", false, "MSG");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
        public final static Property Other = new Property(5, String.class, "other", false, "OTHER");
    }

    public ResultDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creation can run over an existing table. DaoMaster's onCreate passes
        // false, so an existing table there makes it fail.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"RESULT_DATA\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,\"SUCCESS\" INTEGER NOT NULL ,\"CODE\" INTEGER NOT NULL ,"
                + "\"MSG\" TEXT,\"DATA\" TEXT,\"OTHER\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESULT_DATA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResultData entity) {
        // Statements are reused, so old bindings are cleared first. A null id or text is then left
        // unbound and stored as NULL, and a null id makes SQLite pick the next rowid.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        // success is stored as 1 or 0 in an INTEGER NOT NULL column.
        stmt.bindLong(2, entity.getSuccess() ? 1L : 0L);
        stmt.bindLong(3, entity.getCode());
        if (entity.getMsg() != null) stmt.bindString(4, entity.getMsg());
        if (entity.getData() != null) stmt.bindString(5, entity.getData());
        if (entity.getOther() != null) stmt.bindString(6, entity.getOther());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ResultData entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getSuccess() ? 1L : 0L);
        stmt.bindLong(3, entity.getCode());
        if (entity.getMsg() != null) stmt.bindString(4, entity.getMsg());
        if (entity.getData() != null) stmt.bindString(5, entity.getData());
        if (entity.getOther() != null) stmt.bindString(6, entity.getOther());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key reads as null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ResultData readEntity(Cursor cursor, int offset) {
        ResultData entity = new ResultData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ResultData entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // Any non-zero value reads as true.
        entity.setSuccess(cursor.getShort(offset + 1) != 0);
        entity.setCode(cursor.getInt(offset + 2));
        entity.setMsg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOther(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(ResultData entity, long rowId) {
        // The new rowid becomes the entity's id, so a later update targets the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ResultData entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ResultData entity) {
        // Precondition: entity is not null; only getKey accepts null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

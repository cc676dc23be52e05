/*
 * greenDAO mapping between AppTime objects and the APP_TIME table. Properties, createTable,
 * bindValues and both readEntity overloads rely on one column order: USER_ID, TIME, DATE_TIME at
 * ordinals 0 to 2. The user id string is the primary key, so an entity has its key before
 * insertion and each user maps to at most one row.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table APP_TIME.
*/
public class AppTimeDao extends AbstractDao<AppTime, String> {

    public static final String TABLENAME = "APP_TIME";

    /**
     * Properties of entity AppTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key; ordinals match cursor offsets and, plus one, statement
         * bind indexes.
         */
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property Date_time = new Property(2, String.class, "date_time", false, "DATE_TIME");
    };


    public AppTimeDao(DaoConfig config) {
        super(config);
    }
    
    public AppTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept instead of the statement failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'APP_TIME' (" + //
                "'USER_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: user_id
                "'TIME' INTEGER NOT NULL ," + // 1: time
                "'DATE_TIME' TEXT);"); // 2: date_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_TIME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AppTime entity) {
        // Clearing first means a null string is left unbound and so stored as SQL NULL rather than
        // a value from an earlier row.
        stmt.clearBindings();
 
        String user_id = entity.getUser_id();
        // Left unbound when null, which the NOT NULL key column rejects on insert.
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }
        // A primitive, so always bound; 0 is a real value, not NULL.
        stmt.bindLong(2, entity.getTime());
 
        String date_time = entity.getDate_time();
        if (date_time != null) {
            stmt.bindString(3, date_time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppTime readEntity(Cursor cursor, int offset) {
        AppTime entity = new AppTime( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // date_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppTime entity, int offset) {
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setDate_time(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AppTime entity, long rowId) {
        // The key is the string user_id, so SQLite's rowId is ignored and the existing key
        // returned.
        return entity.getUser_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AppTime entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

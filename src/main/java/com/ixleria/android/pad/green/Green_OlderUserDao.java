/*
 * Maps Green_OlderUser objects to the two-column GREEN__OLDER_USER table, keyed by a text user_id,
 * with greenDAO's AbstractDao handling statements and cursors. bindValues writes the id and
 * content to bind slots 1 and 2. readEntity reads them back from cursor offsets 0 and 1, so these
 * positions, the Properties ordinals and the createTable column order must match. Because the key
 * is text, the row id SQLite returns on insert is not used as the key.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GREEN__OLDER_USER.
*/
public class Green_OlderUserDao extends AbstractDao<Green_OlderUser, String> {

    public static final String TABLENAME = "GREEN__OLDER_USER";

    /**
     * Properties of entity Green_OlderUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property User_content = new Property(1, String.class, "user_content", false, "USER_CONTENT");
    };


    public Green_OlderUserDao(DaoConfig config) {
        super(config);
    }
    
    public Green_OlderUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is a TEXT primary key that may not be NULL; USER_CONTENT may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'GREEN__OLDER_USER' (" +
                "'USER_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: user_id
                "'USER_CONTENT' TEXT);"); // 1: user_content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GREEN__OLDER_USER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Green_OlderUser entity) {
        // Clearing first means a null user_id or user_content, whose bind is skipped, is written
        // as NULL rather than a value left over from the previous entity.
        stmt.clearBindings();
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }
 
        String user_content = entity.getUser_content();
        if (user_content != null) {
            stmt.bindString(2, user_content);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null rather than as a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override    
    public Green_OlderUser readEntity(Cursor cursor, int offset) {
        Green_OlderUser entity = new Green_OlderUser(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // user_content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Green_OlderUser entity, int offset) {
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_content(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected String updateKeyAfterInsert(Green_OlderUser entity, long rowId) {
        // The key comes from the entity, not from rowId, because this table is keyed by the text
        // user_id.
        return entity.getUser_id();
    }
    
    @Override
    public String getKey(Green_OlderUser entity) {
        if(entity != null) {
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

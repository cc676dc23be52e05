/*
 * Maps Green_BoughtList objects to and from the two-column table GREEN__BOUGHT_LIST, keyed by the
 * user id string. Writes bind the entity's fields into a prepared statement. Reads build or refill
 * an entity from a cursor row starting at a given column offset. The key is taken from the entity
 * itself rather than from the SQLite row id.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GREEN__BOUGHT_LIST.
*/
public class Green_BoughtListDao extends AbstractDao<Green_BoughtList, String> {

    public static final String TABLENAME = "GREEN__BOUGHT_LIST";

    /**
     * Properties of entity Green_BoughtList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match the column order in createTable and the cursor offsets used when
         * reading; the true flag marks user_id as the primary key.
         */
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property BoughtList_content = new Property(1, String.class, "boughtList_content", false, "BOUGHT_LIST_CONTENT");
    };


    public Green_BoughtListDao(DaoConfig config) {
        super(config);
    }
    
    public Green_BoughtListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GREEN__BOUGHT_LIST' (" + //
                "'USER_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: user_id
                "'BOUGHT_LIST_CONTENT' TEXT);"); // 1: boughtList_content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GREEN__BOUGHT_LIST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Green_BoughtList entity) {
        // Bindings are cleared first because a prepared statement can be reused across calls. A
        // null field is then left unbound and written as NULL, rather than keeping the previous
        // entity's value. Index 1 is user_id and index 2 is boughtList_content, one above their
        // property ordinals.
        stmt.clearBindings();
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }
 
        String boughtList_content = entity.getBoughtList_content();
        if (boughtList_content != null) {
            stmt.bindString(2, boughtList_content);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at offset, so a row whose USER_ID is NULL reads
        // as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Green_BoughtList readEntity(Cursor cursor, int offset) {
        Green_BoughtList entity = new Green_BoughtList( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // boughtList_content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Green_BoughtList entity, int offset) {
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBoughtList_content(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected String updateKeyAfterInsert(Green_BoughtList entity, long rowId) {
        // The row id SQLite returns is ignored because the key is the user id string, which the
        // entity already holds.
        return entity.getUser_id();
    }
    
    @Override
    public String getKey(Green_BoughtList entity) {
        // A null entity yields a null key instead of throwing.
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

/*
 * Stores Green_OrderList objects in the GREEN__ORDER_LIST table, one row per text user_id with a
 * nullable content column, using greenDAO's AbstractDao for statement and cursor handling.
 * bindValues fills bind slots 1 and 2 from the two getters. Both readEntity methods read cursor
 * offsets 0 and 1 back, so these positions must follow the Properties ordinals and the createTable
 * column order. The insert row id is not used as a key, since the key is the text user_id.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GREEN__ORDER_LIST.
*/
public class Green_OrderListDao extends AbstractDao<Green_OrderList, String> {

    public static final String TABLENAME = "GREEN__ORDER_LIST";

    /**
     * Properties of entity Green_OrderList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property OrderList_content = new Property(1, String.class, "orderList_content", false, "ORDER_LIST_CONTENT");
    };


    public Green_OrderListDao(DaoConfig config) {
        super(config);
    }
    
    public Green_OrderListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing; only ORDER_LIST_CONTENT may
        // be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'GREEN__ORDER_LIST' (" +
                "'USER_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: user_id
                "'ORDER_LIST_CONTENT' TEXT);"); // 1: orderList_content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GREEN__ORDER_LIST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Green_OrderList entity) {
        // Clearing first makes a skipped null bind write NULL rather than the previous row's
        // value.
        stmt.clearBindings();
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }
 
        String orderList_content = entity.getOrderList_content();
        if (orderList_content != null) {
            stmt.bindString(2, orderList_content);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null rather than as a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override    
    public Green_OrderList readEntity(Cursor cursor, int offset) {
        Green_OrderList entity = new Green_OrderList(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // orderList_content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Green_OrderList entity, int offset) {
        // Uses the same offsets as the constructor-based readEntity above, so the two must change
        // together.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrderList_content(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected String updateKeyAfterInsert(Green_OrderList entity, long rowId) {
        // Returns the entity's own user_id, since rowId is not the key of a text-keyed table.
        return entity.getUser_id();
    }
    
    @Override
    public String getKey(Green_OrderList entity) {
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

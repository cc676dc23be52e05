/*
 * greenDAO mapping between Cartlist objects and the CARTLIST table, with one column order shared
 * by Properties, createTable, bindValues and both readEntity overloads: _id, PRODUCT_ID, USER_ID,
 * CONTENT_PRODUCT. The key is SQLite's row id, so new rows get it on insert and the DAO copies it
 * back into the entity.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CARTLIST.
*/
public class CartlistDao extends AbstractDao<Cartlist, Long> {

    public static final String TABLENAME = "CARTLIST";

    /**
     * Properties of entity Cartlist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal is the cursor offset and, plus one, the bind index; _id is the only key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Product_id = new Property(1, Long.class, "product_id", false, "PRODUCT_ID");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Content_product = new Property(3, String.class, "content_product", false, "CONTENT_PRODUCT");
    };


    public CartlistDao(DaoConfig config) {
        super(config);
    }
    
    public CartlistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true keeps an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias for SQLite's rowid, so a NULL id gets the next
        // row id on insert.
        db.execSQL("CREATE TABLE " + constraint + "'CARTLIST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PRODUCT_ID' INTEGER," + // 1: product_id
                "'USER_ID' TEXT," + // 2: user_id
                "'CONTENT_PRODUCT' TEXT);"); // 3: content_product
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CARTLIST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Cartlist entity) {
        // Clearing first leaves each null field unbound, so it is stored as NULL rather than a
        // value from a previous row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, which is what lets SQLite pick the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindLong(2, product_id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }
 
        String content_product = entity.getContent_product();
        if (content_product != null) {
            stmt.bindString(4, content_product);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column; a NULL id reads back as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Cartlist readEntity(Cursor cursor, int offset) {
        // Each column is null-checked because all four are nullable, so NULL comes back as null
        // rather than a number.
        Cartlist entity = new Cartlist( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // product_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content_product
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Cartlist entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProduct_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent_product(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Cartlist entity, long rowId) {
        // Copies the SQLite-assigned row id into the entity so later updates and deletes find its
        // row. Example: inserting an entity with null id after a last row id of 4 gives it id 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Cartlist entity) {
        // A null entity gives a null key; so does an entity not yet inserted.
        if(entity != null) {
            return entity.getId();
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

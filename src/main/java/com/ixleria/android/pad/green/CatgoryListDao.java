/*
 * Maps CatgoryList entities to the CATGORY_LIST SQLite table for greenDAO's AbstractDao base
 * class. DaoMaster runs the static createTable and dropTable methods. The base class uses the
 * instance hooks to bind an entity to a prepared statement, rebuild entities from cursor rows, and
 * copy the generated row id back after an insert. Column positions 0 and 1 must agree across the
 * Properties ordinals, the CREATE statement, bindValues (as 1-based indexes 1 and 2) and both
 * readEntity methods.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CATGORY_LIST.
*/
public class CatgoryListDao extends AbstractDao<CatgoryList, Long> {

    public static final String TABLENAME = "CATGORY_LIST";

    /**
     * Properties of entity CatgoryList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true primary-key flag make category_id the entity key; the column name
         * must match the one in the CREATE statement.
         */
        public final static Property Category_id = new Property(0, Long.class, "category_id", true, "CATEGORY_ID");
        public final static Property Category_content = new Property(1, String.class, "category_content", false, "CATEGORY_CONTENT");
    };


    public CatgoryListDao(DaoConfig config) {
        super(config);
    }
    
    public CatgoryListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty prefix gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CATGORY_LIST' (" + //
                "'CATEGORY_ID' INTEGER PRIMARY KEY ," + // 0: category_id
                "'CATEGORY_CONTENT' TEXT);"); // 1: category_content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CATGORY_LIST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CatgoryList entity) {
        // The statement is reused, so clearing it first stops the previous entity's values from
        // carrying over; any null field skipped below is then written as SQL NULL.
        stmt.clearBindings();
 
        Long category_id = entity.getCategory_id();
        // A null id stays unbound, so on insert SQLite assigns a new rowid to the INTEGER PRIMARY
        // KEY column.
        if (category_id != null) {
            stmt.bindLong(1, category_id);
        }
 
        String category_content = entity.getCategory_content();
        if (category_content != null) {
            stmt.bindString(2, category_content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider cursor; the key sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CatgoryList readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a Java null rather than
        // the 0 that getLong would return.
        CatgoryList entity = new CatgoryList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // category_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // category_content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CatgoryList entity, int offset) {
        entity.setCategory_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory_content(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CatgoryList entity, long rowId) {
        // Because the column is INTEGER PRIMARY KEY, the row id and category_id are the same
        // value: if SQLite gives the new row id 7, getCategory_id() then returns 7.
        entity.setCategory_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CatgoryList entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getCategory_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True marks the entity's fields as writable, which the in-place readEntity and
        // updateKeyAfterInsert depend on.
        return true;
    }

}

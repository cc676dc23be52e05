/*
 * Maps Green_ReceiveAddress objects to rows of one SQLite table through greenDAO's AbstractDao.
 * Properties gives each column an ordinal, a Java type and a column name; createTable and
 * dropTable issue the DDL for the same columns. On writes, bindValues copies entity fields into a
 * statement, and updateKeyAfterInsert copies the generated row id back into the entity. On reads,
 * readKey and both readEntity methods pull values from a cursor starting at a column offset.
 * Ordinal i in Properties, cursor column offset + i and statement parameter i + 1 all refer to the
 * same column, so these lists must change together.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GREEN__RECEIVE_ADDRESS".
*/
public class Green_ReceiveAddressDao extends AbstractDao<Green_ReceiveAddress, Long> {

    public static final String TABLENAME = "GREEN__RECEIVE_ADDRESS";

    /**
     * Properties of entity Green_ReceiveAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; only receive_id has it set to true.
         */
        public final static Property Receive_id = new Property(0, Long.class, "receive_id", true, "RECEIVE_ID");
        public final static Property User_id = new Property(1, Long.class, "user_id", false, "USER_ID");
        public final static Property Receive_name = new Property(2, String.class, "receive_name", false, "RECEIVE_NAME");
        public final static Property Receive_phone = new Property(3, String.class, "receive_phone", false, "RECEIVE_PHONE");
        public final static Property Receive_province = new Property(4, String.class, "receive_province", false, "RECEIVE_PROVINCE");
        public final static Property Receive_city = new Property(5, String.class, "receive_city", false, "RECEIVE_CITY");
        public final static Property Receive_region = new Property(6, String.class, "receive_region", false, "RECEIVE_REGION");
        public final static Property Receive_address = new Property(7, String.class, "receive_address", false, "RECEIVE_ADDRESS");
        public final static Property Zip_code = new Property(8, String.class, "zip_code", false, "ZIP_CODE");
        /**
         * Declared Boolean here but stored in an INTEGER column as 1 or 0, with NULL for null.
         */
        public final static Property _default = new Property(9, Boolean.class, "_default", false, "_DEFAULT");
    };


    /**
     * Builds a DAO without a session.
     */
    public Green_ReceiveAddressDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds a DAO that also holds the session that created it.
     */
    public Green_ReceiveAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " keeps the concatenated SQL valid; with false the
        // clause is empty and creating an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is an alias for the rowid, so inserting with a
        // null receive_id gets a generated id.
        db.execSQL("CREATE TABLE " + constraint + "'GREEN__RECEIVE_ADDRESS' (" + //
                "'RECEIVE_ID' INTEGER PRIMARY KEY ," + // 0: receive_id
                "'USER_ID' INTEGER," + // 1: user_id
                "'RECEIVE_NAME' TEXT," + // 2: receive_name
                "'RECEIVE_PHONE' TEXT," + // 3: receive_phone
                "'RECEIVE_PROVINCE' TEXT," + // 4: receive_province
                "'RECEIVE_CITY' TEXT," + // 5: receive_city
                "'RECEIVE_REGION' TEXT," + // 6: receive_region
                "'RECEIVE_ADDRESS' TEXT," + // 7: receive_address
                "'ZIP_CODE' TEXT," + // 8: zip_code
                "'_DEFAULT' INTEGER);"); // 9: _default
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GREEN__RECEIVE_ADDRESS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Green_ReceiveAddress entity) {
        // Null fields are skipped below without binding, so clearing first makes those slots bind
        // as NULL instead of holding a value from an earlier entity bound to this statement.
        stmt.clearBindings();
 
        Long receive_id = entity.getReceive_id();
        if (receive_id != null) {
            // SQLite parameters are 1-based, so column ordinal 0 binds at index 1 and so on up to
            // ordinal 9 at index 10.
            stmt.bindLong(1, receive_id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(2, user_id);
        }
 
        String receive_name = entity.getReceive_name();
        if (receive_name != null) {
            stmt.bindString(3, receive_name);
        }
 
        String receive_phone = entity.getReceive_phone();
        if (receive_phone != null) {
            stmt.bindString(4, receive_phone);
        }
 
        String receive_province = entity.getReceive_province();
        if (receive_province != null) {
            stmt.bindString(5, receive_province);
        }
 
        String receive_city = entity.getReceive_city();
        if (receive_city != null) {
            stmt.bindString(6, receive_city);
        }
 
        String receive_region = entity.getReceive_region();
        if (receive_region != null) {
            stmt.bindString(7, receive_region);
        }
 
        String receive_address = entity.getReceive_address();
        if (receive_address != null) {
            stmt.bindString(8, receive_address);
        }
 
        String zip_code = entity.getZip_code();
        if (zip_code != null) {
            stmt.bindString(9, zip_code);
        }
 
        Boolean _default = entity.get_default();
        if (_default != null) {
            // true binds as 1 and false as 0; a null flag leaves the slot NULL through the earlier
            // clearBindings.
            stmt.bindLong(10, _default ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first entity column, so it is read at offset + 0; a NULL column
        // yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Green_ReceiveAddress readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start part way through a wider cursor row: with
        // offset 3, receive_id is read from column 3 and _default from column 12. Every NULL
        // column becomes a null field, and _default reads any non-zero value as true, so a stored
        // 1 gives true and 0 gives false.
        Green_ReceiveAddress entity = new Green_ReceiveAddress( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // receive_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // receive_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // receive_phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // receive_province
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // receive_city
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // receive_region
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // receive_address
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // zip_code
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // _default
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Green_ReceiveAddress entity, int offset) {
        // Overwrites an existing entity in place using the same offsets and conversions, setting
        // every field, so a NULL column clears a value the entity already held.
        entity.setReceive_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setReceive_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReceive_phone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReceive_province(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReceive_city(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceive_region(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReceive_address(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setZip_code(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.set_default(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Green_ReceiveAddress entity, long rowId) {
        // Example: inserting an entity whose key is null gives SQLite row id 7; this sets
        // receive_id to 7 and returns 7 as the key.
        entity.setReceive_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Green_ReceiveAddress entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getReceive_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO update calls for this entity type.
        return true;
    }
    
}

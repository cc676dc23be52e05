/*
 * Stores and loads DownloadList objects in the DOWNLOAD_LIST SQLite table on behalf of greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues copies an entity into a
 * prepared insert or update statement, and readKey and the two readEntity methods turn cursor rows
 * back into keys and objects. Properties, the CREATE TABLE text, bindValues and readEntity must
 * list the columns in the same order: property ordinal n is read from cursor column offset + n and
 * bound as statement parameter n + 1. After an insert, updateKeyAfterInsert writes the generated
 * row id back onto the entity.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DOWNLOAD_LIST.
*/
public class DownloadListDao extends AbstractDao<DownloadList, Long> {

    /**
     * The same name is also spelled out literally in createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "DOWNLOAD_LIST";

    /**
     * Properties of entity DownloadList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key; its type is Long rather than long so that null
         * can mean the row has no id yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive long and int properties map to NOT NULL columns, while the String properties
         * may hold null.
         */
        public final static Property Cu_id = new Property(1, long.class, "cu_id", false, "CU_ID");
        public final static Property Download_type = new Property(2, int.class, "download_type", false, "DOWNLOAD_TYPE");
        public final static Property Download_status = new Property(3, int.class, "download_status", false, "DOWNLOAD_STATUS");
        public final static Property User_id = new Property(4, String.class, "user_id", false, "USER_ID");
        public final static Property Service_id = new Property(5, long.class, "service_id", false, "SERVICE_ID");
        public final static Property Account_id = new Property(6, long.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Download_root = new Property(7, String.class, "download_root", false, "DOWNLOAD_ROOT");
        public final static Property Product_id = new Property(8, long.class, "product_id", false, "PRODUCT_ID");
        public final static Property Product_img = new Property(9, String.class, "product_img", false, "PRODUCT_IMG");
        public final static Property Product_name = new Property(10, String.class, "product_name", false, "PRODUCT_NAME");
    };


    public DownloadListDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the keyword apart from the quoted table name; with false, a
        // plain CREATE TABLE fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DOWNLOAD_LIST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CU_ID' INTEGER NOT NULL ," + // 1: cu_id
                "'DOWNLOAD_TYPE' INTEGER NOT NULL ," + // 2: download_type
                "'DOWNLOAD_STATUS' INTEGER NOT NULL ," + // 3: download_status
                "'USER_ID' TEXT," + // 4: user_id
                "'SERVICE_ID' INTEGER NOT NULL ," + // 5: service_id
                "'ACCOUNT_ID' INTEGER NOT NULL ," + // 6: account_id
                "'DOWNLOAD_ROOT' TEXT," + // 7: download_root
                "'PRODUCT_ID' INTEGER NOT NULL ," + // 8: product_id
                "'PRODUCT_IMG' TEXT," + // 9: product_img
                "'PRODUCT_NAME' TEXT);"); // 10: product_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOWNLOAD_LIST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadList entity) {
        // Resets every parameter to NULL first, so a field skipped below because it is null does
        // not keep a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, and SQLite then assigns the next row id to the
        // INTEGER PRIMARY KEY on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The primitive columns are bound without a null check; the int getters are widened to
        // long for bindLong.
        stmt.bindLong(2, entity.getCu_id());
        stmt.bindLong(3, entity.getDownload_type());
        stmt.bindLong(4, entity.getDownload_status());
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(5, user_id);
        }
        stmt.bindLong(6, entity.getService_id());
        stmt.bindLong(7, entity.getAccount_id());
 
        String download_root = entity.getDownload_root();
        if (download_root != null) {
            stmt.bindString(8, download_root);
        }
        stmt.bindLong(9, entity.getProduct_id());
 
        String product_img = entity.getProduct_img();
        if (product_img != null) {
            stmt.bindString(10, product_img);
        }
 
        String product_name = entity.getProduct_name();
        if (product_name != null) {
            stmt.bindString(11, product_name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so a cursor that carries other
        // columns first still finds id at the start of this entity's block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownloadList readEntity(Cursor cursor, int offset) {
        // Only the nullable columns get an isNull check; the NOT NULL columns are read directly.
        // The argument order must match the DownloadList constructor and follows the property
        // ordinals 0 to 10.
        DownloadList entity = new DownloadList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // cu_id
            cursor.getInt(offset + 2), // download_type
            cursor.getInt(offset + 3), // download_status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // user_id
            cursor.getLong(offset + 5), // service_id
            cursor.getLong(offset + 6), // account_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // download_root
            cursor.getLong(offset + 8), // product_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // product_img
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // product_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadList entity, int offset) {
        // Uses the same column mapping as the constructor form, but overwrites the fields of an
        // existing instance instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCu_id(cursor.getLong(offset + 1));
        entity.setDownload_type(cursor.getInt(offset + 2));
        entity.setDownload_status(cursor.getInt(offset + 3));
        entity.setUser_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setService_id(cursor.getLong(offset + 5));
        entity.setAccount_id(cursor.getLong(offset + 6));
        entity.setDownload_root(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProduct_id(cursor.getLong(offset + 8));
        entity.setProduct_img(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProduct_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DownloadList entity, long rowId) {
        // rowId is the id SQLite returned for the inserted row; storing it means a later getKey on
        // the same object returns it instead of null.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DownloadList entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that rows of DownloadList objects may be updated.
        return true;
    }
    
}

/*
 * Maps Green_CourseService objects to rows of GREEN__COURSE_SERVICE through greenDAO's
 * AbstractDao, keyed by the nullable Long stored in the _id column. Every column accepts NULL, so
 * bindValues leaves null fields unbound and both readEntity forms turn NULL columns back into
 * null. The key sits at column position 1, after URL, and readKey, bindValues and the Properties
 * ordinals all use that position. Unlike Green_CourseDao, it keeps no session and defines no
 * relations.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GREEN__COURSE_SERVICE".
 */
public class Green_CourseServiceDao extends AbstractDao<Green_CourseService, Long> {

    /**
     * The CREATE and DROP statements spell the name out instead of using this constant.
     */
    public static final String TABLENAME = "GREEN__COURSE_SERVICE";

    /**
     * Properties of entity Green_CourseService.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Url = new Property(0, String.class, "url", false, "URL");
        /**
         * The primary key is at ordinal 1, not 0, and its column is named _id.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property LastUnitId = new Property(2, Long.class, "lastUnitId", false, "LAST_UNIT_ID");
        public final static Property NeedSelect = new Property(3, Boolean.class, "needSelect", false, "NEED_SELECT");
        public final static Property ProductId = new Property(4, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property Account_id = new Property(5, Long.class, "account_id", false, "ACCOUNT_ID");
        public final static Property LastCourseId = new Property(6, Long.class, "lastCourseId", false, "LAST_COURSE_ID");
        public final static Property OnlineProgress = new Property(7, Long.class, "onlineProgress", false, "ONLINE_PROGRESS");
    };


    public Green_CourseServiceDao(DaoConfig config) {
        super(config);
    }
    
    public Green_CourseServiceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so inserting with a null id lets SQLite
        // choose the row ID, which updateKeyAfterInsert then copies back.
        db.execSQL("CREATE TABLE " + constraint + "'GREEN__COURSE_SERVICE' (" +
                "'URL' TEXT," + // 0: url
                "'_id' INTEGER PRIMARY KEY ," + // 1: id
                "'LAST_UNIT_ID' INTEGER," + // 2: lastUnitId
                "'NEED_SELECT' INTEGER," + // 3: needSelect
                "'PRODUCT_ID' INTEGER," + // 4: productId
                "'ACCOUNT_ID' INTEGER," + // 5: account_id
                "'LAST_COURSE_ID' INTEGER," + // 6: lastCourseId
                "'ONLINE_PROGRESS' INTEGER);"); // 7: onlineProgress
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GREEN__COURSE_SERVICE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Green_CourseService entity) {
        // Cleared first so that every field skipped below as null goes in as NULL rather than a
        // value left from an earlier bind.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        // A null id is left unbound, so slot 2 is NULL, which for this key column lets SQLite
        // assign one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        Long lastUnitId = entity.getLastUnitId();
        if (lastUnitId != null) {
            stmt.bindLong(3, lastUnitId);
        }
 
        Boolean needSelect = entity.getNeedSelect();
        if (needSelect != null) {
            // needSelect is stored as 1 or 0 only when it is non-null; null stays a NULL column,
            // so the field keeps three states.
            stmt.bindLong(4, needSelect ? 1L: 0L);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(5, productId);
        }
 
        Long account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindLong(6, account_id);
        }
 
        Long lastCourseId = entity.getLastCourseId();
        if (lastCourseId != null) {
            stmt.bindLong(7, lastCourseId);
        }
 
        Long onlineProgress = entity.getOnlineProgress();
        if (onlineProgress != null) {
            stmt.bindLong(8, onlineProgress);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from offset + 1 rather than offset + 0 because URL occupies the first
        // column; NULL gives a null key.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public Green_CourseService readEntity(Cursor cursor, int offset) {
        Green_CourseService entity = new Green_CourseService(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // lastUnitId
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // needSelect
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // productId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // account_id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // lastCourseId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // onlineProgress
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Green_CourseService entity, int offset) {
        // Refreshes an existing object from the same columns, with the same null rules, as the
        // constructor form above.
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLastUnitId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setNeedSelect(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setProductId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setAccount_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLastCourseId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setOnlineProgress(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Green_CourseService entity, long rowId) {
        // Copies the row ID that SQLite assigned into the object, so the object carries the key of
        // the row just written.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Green_CourseService entity) {
        // A null object gives a null key, and so does an object whose id is still null.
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

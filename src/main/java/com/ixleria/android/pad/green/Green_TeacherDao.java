/*
 * Persists Green_Teacher objects in the GREEN__TEACHER SQLite table through greenDAO's
 * AbstractDao, with the usual schema, bind and read methods keyed on the nullable _id column at
 * ordinal 0. On top of that, _queryGreen_Product_Teachers returns all teachers whose PRODUCT_ID
 * equals a given product id. That query is built once, cached in a field shared by all callers,
 * and then copied per thread before its parameter is set.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table GREEN__TEACHER.
*/
public class Green_TeacherDao extends AbstractDao<Green_Teacher, Long> {

    public static final String TABLENAME = "GREEN__TEACHER";

    /**
     * Properties of entity Green_Teacher.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TeacherId = new Property(1, Integer.class, "teacherId", false, "TEACHER_ID");
        public final static Property TeacherName = new Property(2, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property FullpathPhoto = new Property(3, String.class, "fullpathPhoto", false, "FULLPATH_PHOTO");
        public final static Property FullpathMinPhoto = new Property(4, String.class, "fullpathMinPhoto", false, "FULLPATH_MIN_PHOTO");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        /**
         * PRODUCT_ID is a plain INTEGER column with no foreign-key constraint, so it may name a
         * product that does not exist.
         */
        public final static Property ProductId = new Property(6, Long.class, "productId", false, "PRODUCT_ID");
    };

    /**
     * Built lazily on first use inside synchronized(this) and never rebuilt afterwards.
     */
    private Query<Green_Teacher> green_Product_TeachersQuery;


    public Green_TeacherDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to AbstractDao; this DAO keeps no copy, unlike Green_ProductDao.
     */
    public Green_TeacherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GREEN__TEACHER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TEACHER_ID' INTEGER," + // 1: teacherId
                "'TEACHER_NAME' TEXT," + // 2: teacherName
                "'FULLPATH_PHOTO' TEXT," + // 3: fullpathPhoto
                "'FULLPATH_MIN_PHOTO' TEXT," + // 4: fullpathMinPhoto
                "'DESCRIPTION' TEXT," + // 5: description
                "'PRODUCT_ID' INTEGER);"); // 6: productId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GREEN__TEACHER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Green_Teacher entity) {
        // Resets all seven parameters to NULL so null fields skipped below do not keep an earlier
        // entity's values.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, letting SQLite assign the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer teacherId = entity.getTeacherId();
        if (teacherId != null) {
            stmt.bindLong(2, teacherId);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(3, teacherName);
        }
 
        String fullpathPhoto = entity.getFullpathPhoto();
        if (fullpathPhoto != null) {
            stmt.bindString(4, fullpathPhoto);
        }
 
        String fullpathMinPhoto = entity.getFullpathMinPhoto();
        if (fullpathMinPhoto != null) {
            stmt.bindString(5, fullpathMinPhoto);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        // A null productId stores NULL, and since SQL equality never matches NULL,
        // _queryGreen_Product_Teachers will not return that row for any product.
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(7, productId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // id is ordinal 0, so the key is the first of this entity's columns starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Green_Teacher readEntity(Cursor cursor, int offset) {
        // Every column is null-checked because all fields are wrapper or String types.
        Green_Teacher entity = new Green_Teacher( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // teacherId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // teacherName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fullpathPhoto
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fullpathMinPhoto
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // productId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Green_Teacher entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTeacherId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTeacherName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFullpathPhoto(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFullpathMinPhoto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProductId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Green_Teacher entity, long rowId) {
        // Copies the generated row id onto the entity so getKey returns it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Green_Teacher entity) {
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
    
    /** Internal query to resolve the "teachers" to-many relationship of Green_Product. */
    public List<Green_Teacher> _queryGreen_Product_Teachers(Long productId) {
        // Locking on the DAO means two threads arriving together build the cached query only once.
        synchronized (this) {
            if (green_Product_TeachersQuery == null) {
                QueryBuilder<Green_Teacher> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0 as a placeholder; the real product id is set on
                // each call.
                queryBuilder.where(Properties.ProductId.eq(null));
                green_Product_TeachersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here cannot
        // change a query another thread is running.
        Query<Green_Teacher> query = green_Product_TeachersQuery.forCurrentThread();
        query.setParameter(0, productId);
        // Runs the query and returns every matching teacher; with no match the list is empty.
        return query.list();
    }

}

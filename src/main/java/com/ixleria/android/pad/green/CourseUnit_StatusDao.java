/*
 * Maps CourseUnit_Status entities to the COURSE_UNIT__STATUS SQLite table for greenDAO's
 * AbstractDao. DaoMaster calls the static createTable and dropTable methods. The base class calls
 * bindValues to fill prepared insert or update statements, readEntity to turn cursor rows into
 * entities or refill existing ones, and updateKeyAfterInsert to copy the new row id back. All of
 * these use one fixed column order, 0 to 10, matching the Properties ordinals. Adding or moving a
 * column therefore means changing the Properties, the CREATE statement, bindValues and both
 * readEntity methods together.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table COURSE_UNIT__STATUS.
*/
public class CourseUnit_StatusDao extends AbstractDao<CourseUnit_Status, Long> {

    public static final String TABLENAME = "COURSE_UNIT__STATUS";

    /**
     * Properties of entity CourseUnit_Status.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id carries the primary-key flag; it maps to the _id column, the name Android cursor
         * adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account_id = new Property(1, Long.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Product_id = new Property(2, Long.class, "product_id", false, "PRODUCT_ID");
        /**
         * The property courseUnit_id becomes the column COURSE_UNIT_ID, so query code should use
         * these constants rather than guessing column names from field names.
         */
        public final static Property CourseUnit_id = new Property(3, Long.class, "courseUnit_id", false, "COURSE_UNIT_ID");
        public final static Property Course_id = new Property(4, Long.class, "course_id", false, "COURSE_ID");
        public final static Property Is_learn = new Property(5, Boolean.class, "is_learn", false, "IS_LEARN");
        public final static Property Is_last_learning = new Property(6, Boolean.class, "is_last_learning", false, "IS_LAST_LEARNING");
        public final static Property User_id = new Property(7, String.class, "user_id", false, "USER_ID");
        public final static Property Is_video = new Property(8, Boolean.class, "is_video", false, "IS_VIDEO");
        public final static Property Course_name = new Property(9, String.class, "course_name", false, "COURSE_NAME");
        public final static Property Service_id = new Property(10, Long.class, "service_id", false, "SERVICE_ID");
    };


    public CourseUnit_StatusDao(DaoConfig config) {
        super(config);
    }
    
    public CourseUnit_StatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without ifNotExists the statement fails if the table is already present; DaoMaster's
        // onCreate path passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases the SQLite rowid; the boolean columns use
        // INTEGER and the two string columns use TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'COURSE_UNIT__STATUS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ACCOUNT_ID' INTEGER," + // 1: account_id
                "'PRODUCT_ID' INTEGER," + // 2: product_id
                "'COURSE_UNIT_ID' INTEGER," + // 3: courseUnit_id
                "'COURSE_ID' INTEGER," + // 4: course_id
                "'IS_LEARN' INTEGER," + // 5: is_learn
                "'IS_LAST_LEARNING' INTEGER," + // 6: is_last_learning
                "'USER_ID' TEXT," + // 7: user_id
                "'IS_VIDEO' INTEGER," + // 8: is_video
                "'COURSE_NAME' TEXT," + // 9: course_name
                "'SERVICE_ID' INTEGER);"); // 10: service_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COURSE_UNIT__STATUS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CourseUnit_Status entity) {
        // Clearing first keeps the previous entity's values out of a reused statement; every null
        // field below is left unbound and so is written as NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one more than the Property ordinal: id, at ordinal 0, binds at
        // index 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindLong(2, account_id);
        }
 
        Long product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindLong(3, product_id);
        }
 
        Long courseUnit_id = entity.getCourseUnit_id();
        if (courseUnit_id != null) {
            stmt.bindLong(4, courseUnit_id);
        }
 
        Long course_id = entity.getCourse_id();
        if (course_id != null) {
            stmt.bindLong(5, course_id);
        }
 
        // Booleans are written as 1 or 0; for example, is_learn true binds 1L at index 6, while
        // null binds nothing and stores NULL.
        Boolean is_learn = entity.getIs_learn();
        if (is_learn != null) {
            stmt.bindLong(6, is_learn ? 1L: 0L);
        }
 
        Boolean is_last_learning = entity.getIs_last_learning();
        if (is_last_learning != null) {
            stmt.bindLong(7, is_last_learning ? 1L: 0L);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(8, user_id);
        }
 
        Boolean is_video = entity.getIs_video();
        if (is_video != null) {
            stmt.bindLong(9, is_video ? 1L: 0L);
        }
 
        String course_name = entity.getCourse_name();
        if (course_name != null) {
            stmt.bindString(10, course_name);
        }
 
        Long service_id = entity.getService_id();
        if (service_id != null) {
            stmt.bindLong(11, service_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the cursor, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CourseUnit_Status readEntity(Cursor cursor, int offset) {
        // Builds the entity positionally through the 11-argument constructor, in column order; a
        // boolean comes back true for any non-zero stored value and null only for NULL.
        CourseUnit_Status entity = new CourseUnit_Status( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // account_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // product_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // courseUnit_id
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // course_id
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // is_learn
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // is_last_learning
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // user_id
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // is_video
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // course_name
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // service_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CourseUnit_Status entity, int offset) {
        // Refills an existing instance in place from the same columns, with the same rules: NULL
        // becomes null and any non-zero value becomes true.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProduct_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCourseUnit_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCourse_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIs_learn(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIs_last_learning(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setUser_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIs_video(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setCourse_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setService_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CourseUnit_Status entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the row id is the _id value, so if SQLite gives an
        // inserted row id 12, getId() then returns 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CourseUnit_Status entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True marks the entity's fields as writable, which updateKeyAfterInsert and the in-place
        // readEntity depend on.
        return true;
    }

}

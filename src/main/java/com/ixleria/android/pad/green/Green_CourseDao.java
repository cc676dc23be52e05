/*
 * Maps Green_Course entities to rows of the GREEN__COURSE table through greenDAO's AbstractDao,
 * keyed by a non-null long ID. Each entry in Properties has an ordinal that is also its column
 * position in createTable and its cursor offset in readEntity, and ordinal plus one is its bind
 * index in bindValues, so these must change together. The table refers to itself through PID: the
 * children query lists the rows whose PID equals a given ID, ordered by SEQUENCE_NUM, while the
 * deep loaders join each row to the row its PID names and attach that row as the parent. The deep
 * methods need the DaoSession passed to the two-argument constructor, and attachEntity hands that
 * same session to each entity.
 */
package com.ixleria.android.pad.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "GREEN__COURSE".
 */
public class Green_CourseDao extends AbstractDao<Green_Course, Long> {

    /**
     * The CREATE and DROP statements below spell the table name out instead of reading this
     * constant, so a rename must change both.
     */
    public static final String TABLENAME = "GREEN__COURSE";

    /**
     * Properties of entity Green_Course.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary-key property, and its primitive long type means a stored
         * row always carries an ID.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        /**
         * Name is one of three String properties, with TeacherNames and OnlineProgress, whose
         * columns accept NULL; every other column is declared NOT NULL.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property LessonAmount2 = new Property(2, float.class, "lessonAmount2", false, "LESSON_AMOUNT2");
        public final static Property ServiceType = new Property(3, int.class, "serviceType", false, "SERVICE_TYPE");
        /**
         * Boolean properties such as this one are stored as INTEGER 1 or 0 and read back as true
         * for any nonzero value.
         */
        public final static Property IsCourse = new Property(4, boolean.class, "isCourse", false, "IS_COURSE");
        public final static Property IsHasFreeUnit = new Property(5, boolean.class, "isHasFreeUnit", false, "IS_HAS_FREE_UNIT");
        public final static Property ServiceId = new Property(6, long.class, "serviceId", false, "SERVICE_ID");
        public final static Property TeacherNames = new Property(7, String.class, "teacherNames", false, "TEACHER_NAMES");
        public final static Property ProgressPercent = new Property(8, float.class, "progressPercent", false, "PROGRESS_PERCENT");
        public final static Property CourseStatus = new Property(9, int.class, "courseStatus", false, "COURSE_STATUS");
        public final static Property Lock = new Property(10, boolean.class, "lock", false, "LOCK");
        public final static Property Leaf = new Property(11, boolean.class, "leaf", false, "LEAF");
        public final static Property SelectNumber = new Property(12, int.class, "selectNumber", false, "SELECT_NUMBER");
        public final static Property NeedSelect = new Property(13, int.class, "needSelect", false, "NEED_SELECT");
        public final static Property Product_id = new Property(14, long.class, "product_id", false, "PRODUCT_ID");
        public final static Property Is_head = new Property(15, boolean.class, "is_head", false, "IS_HEAD");
        public final static Property Level = new Property(16, int.class, "level", false, "LEVEL");
        public final static Property OnlineProgress = new Property(17, String.class, "onlineProgress", false, "ONLINE_PROGRESS");
        public final static Property Sequence_num = new Property(18, int.class, "sequence_num", false, "SEQUENCE_NUM");
        /**
         * Pid holds the ID of another row of this table; it drives both the children query and the
         * LEFT JOIN in getSelectDeep.
         */
        public final static Property Pid = new Property(19, long.class, "pid", false, "PID");
    };

    /**
     * Session given at construction. With the one-argument constructor it stays null: attachEntity
     * then passes null to entities, and the deep methods, which call
     * daoSession.getGreen_CourseDao(), throw a NullPointerException.
     */
    private DaoSession daoSession;

    /**
     * Children query, built on first use and then reused; its creation is guarded by synchronizing
     * on this DAO.
     */
    private Query<Green_Course> green_Course_ChildrenQuery;

    public Green_CourseDao(DaoConfig config) {
        super(config);
    }
    
    public Green_CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GREEN__COURSE' (" +
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'LESSON_AMOUNT2' REAL NOT NULL ," + // 2: lessonAmount2
                "'SERVICE_TYPE' INTEGER NOT NULL ," + // 3: serviceType
                "'IS_COURSE' INTEGER NOT NULL ," + // 4: isCourse
                "'IS_HAS_FREE_UNIT' INTEGER NOT NULL ," + // 5: isHasFreeUnit
                "'SERVICE_ID' INTEGER NOT NULL ," + // 6: serviceId
                "'TEACHER_NAMES' TEXT," + // 7: teacherNames
                "'PROGRESS_PERCENT' REAL NOT NULL ," + // 8: progressPercent
                "'COURSE_STATUS' INTEGER NOT NULL ," + // 9: courseStatus
                "'LOCK' INTEGER NOT NULL ," + // 10: lock
                "'LEAF' INTEGER NOT NULL ," + // 11: leaf
                "'SELECT_NUMBER' INTEGER NOT NULL ," + // 12: selectNumber
                "'NEED_SELECT' INTEGER NOT NULL ," + // 13: needSelect
                "'PRODUCT_ID' INTEGER NOT NULL ," + // 14: product_id
                "'IS_HEAD' INTEGER NOT NULL ," + // 15: is_head
                "'LEVEL' INTEGER NOT NULL ," + // 16: level
                "'ONLINE_PROGRESS' TEXT," + // 17: onlineProgress
                "'SEQUENCE_NUM' INTEGER NOT NULL ," + // 18: sequence_num
                "'PID' INTEGER NOT NULL );"); // 19: pid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GREEN__COURSE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Green_Course entity) {
        // Clearing first matters for reused statements: a null name, teacherNames or
        // onlineProgress is skipped below, and only the cleared slot makes it go in as NULL rather
        // than the previous entity's value.
        stmt.clearBindings();
        // Bind indexes are the property ordinals plus one, so ID at ordinal 0 goes to slot 1 and
        // PID at ordinal 19 goes to slot 20.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindDouble(3, entity.getLessonAmount2());
        stmt.bindLong(4, entity.getServiceType());
        // Booleans become 1L or 0L, the INTEGER form that readEntity turns back into a boolean.
        stmt.bindLong(5, entity.getIsCourse() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsHasFreeUnit() ? 1L: 0L);
        stmt.bindLong(7, entity.getServiceId());
 
        String teacherNames = entity.getTeacherNames();
        if (teacherNames != null) {
            stmt.bindString(8, teacherNames);
        }
        stmt.bindDouble(9, entity.getProgressPercent());
        stmt.bindLong(10, entity.getCourseStatus());
        stmt.bindLong(11, entity.getLock() ? 1L: 0L);
        stmt.bindLong(12, entity.getLeaf() ? 1L: 0L);
        stmt.bindLong(13, entity.getSelectNumber());
        stmt.bindLong(14, entity.getNeedSelect());
        stmt.bindLong(15, entity.getProduct_id());
        stmt.bindLong(16, entity.getIs_head() ? 1L: 0L);
        stmt.bindLong(17, entity.getLevel());
 
        String onlineProgress = entity.getOnlineProgress();
        if (onlineProgress != null) {
            stmt.bindString(18, onlineProgress);
        }
        stmt.bindLong(19, entity.getSequence_num());
        stmt.bindLong(20, entity.getPid());
    }
 
    @Override
    protected void attachEntity(Green_Course entity) {
        super.attachEntity(entity);
        // Runs after the base class's own attach step and gives the entity the session this DAO
        // was built with.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at offset and is read with no null check, because
        // ID is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Green_Course readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. For example, with offset 0 the onlineProgress argument
        // reads column 17 and gives null when that column is NULL, while NOT NULL numeric columns
        // are read directly.
        Green_Course entity = new Green_Course(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getFloat(offset + 2), // lessonAmount2
            cursor.getInt(offset + 3), // serviceType
            cursor.getShort(offset + 4) != 0, // isCourse
            cursor.getShort(offset + 5) != 0, // isHasFreeUnit
            cursor.getLong(offset + 6), // serviceId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // teacherNames
            cursor.getFloat(offset + 8), // progressPercent
            cursor.getInt(offset + 9), // courseStatus
            cursor.getShort(offset + 10) != 0, // lock
            cursor.getShort(offset + 11) != 0, // leaf
            cursor.getInt(offset + 12), // selectNumber
            cursor.getInt(offset + 13), // needSelect
            cursor.getLong(offset + 14), // product_id
            cursor.getShort(offset + 15) != 0, // is_head
            cursor.getInt(offset + 16), // level
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // onlineProgress
            cursor.getInt(offset + 18), // sequence_num
            cursor.getLong(offset + 19) // pid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Green_Course entity, int offset) {
        // Overwrites every field of an existing entity from the same columns, with the same null
        // handling, as the constructor form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLessonAmount2(cursor.getFloat(offset + 2));
        entity.setServiceType(cursor.getInt(offset + 3));
        entity.setIsCourse(cursor.getShort(offset + 4) != 0);
        entity.setIsHasFreeUnit(cursor.getShort(offset + 5) != 0);
        entity.setServiceId(cursor.getLong(offset + 6));
        entity.setTeacherNames(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProgressPercent(cursor.getFloat(offset + 8));
        entity.setCourseStatus(cursor.getInt(offset + 9));
        entity.setLock(cursor.getShort(offset + 10) != 0);
        entity.setLeaf(cursor.getShort(offset + 11) != 0);
        entity.setSelectNumber(cursor.getInt(offset + 12));
        entity.setNeedSelect(cursor.getInt(offset + 13));
        entity.setProduct_id(cursor.getLong(offset + 14));
        entity.setIs_head(cursor.getShort(offset + 15) != 0);
        entity.setLevel(cursor.getInt(offset + 16));
        entity.setOnlineProgress(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSequence_num(cursor.getInt(offset + 18));
        entity.setPid(cursor.getLong(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Green_Course entity, long rowId) {
        // Writes the row ID that SQLite produced back into the entity, so the entity's ID and the
        // returned key agree.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Green_Course entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed, so a non-null
        // entity never gives null.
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
    
    /** Internal query to resolve the "children" to-many relationship of Green_Course. */
    public List<Green_Course> _queryGreen_Course_Children(long pid) {
        // The query is built under this lock so that concurrent first callers share one built
        // Query instead of each creating their own.
        synchronized (this) {
            if (green_Course_ChildrenQuery == null) {
                QueryBuilder<Green_Course> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; each call fills that slot with pid
                // through setParameter before listing.
                queryBuilder.where(Properties.Pid.eq(null));
                // Children come back in ascending SEQUENCE_NUM order, and rows with equal numbers
                // have no defined order among themselves.
                queryBuilder.orderRaw("SEQUENCE_NUM ASC");
                green_Course_ChildrenQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for the calling thread, so setting the parameter
        // here does not disturb other threads using the shared query.
        Query<Green_Course> query = green_Course_ChildrenQuery.forCurrentThread();
        query.setParameter(0, pid);
        return query.list();
    }

    /**
     * Cached SELECT ... FROM ... LEFT JOIN prefix, built once by getSelectDeep.
     */
    private String selectDeep;

    /**
     * Builds the prefix once: all of this DAO's columns under alias T, then all of the parent's
     * columns under alias T0, joined where T.PID equals T0.ID. LEFT JOIN keeps rows whose PID
     * matches no ID, leaving their T0 columns NULL, and the trailing space lets callers append a
     * clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGreen_CourseDao().getAllColumns());
            builder.append(" FROM GREEN__COURSE T");
            builder.append(" LEFT JOIN GREEN__COURSE T0 ON T.'PID'=T0.'ID'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Green_Course loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the child from the start of the row. The lock flag asks loadCurrent to take the
        // identity-scope lock itself, which loadAllDeepFromCursor avoids because it already holds
        // that lock.
        Green_Course entity = loadCurrent(cursor, 0, lock);
        // Parent columns start right after the child's; with the 20 columns declared here, offset
        // is 20, so the parent's ID is cursor column 20 and its PID is column 39.
        int offset = getAllColumns().length;

        // The parent is read through the same DAO because it is another row of this table; a null
        // result leaves the entity's parent untouched.
        Green_Course parent = loadCurrentOther(daoSession.getGreen_CourseDao(), cursor, offset);
        if (parent != null) {
            entity.setParent(parent);
        }

        return entity;    
    }

    public Green_Course loadDeep(Long key) {
        // The key is matched through one placeholder, which needs exactly one primary-key column.
        assertSinglePk();
        // A null key means there is no row to find, so no query runs.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound to the placeholder as a string argument; for example, 42L becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and a second row makes the unique lookup fail with the row count
            // in the message. The finally block closes the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // true because no identity-scope lock is held around this single load.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Green_Course objects. */
    public List<Green_Course> loadAllDeepFromCursor(Cursor cursor) {
        // The count both sizes the list and is reserved in the identity scope before loading
        // starts.
        int count = cursor.getCount();
        List<Green_Course> list = new ArrayList<Green_Course>(count);
        
        // An empty cursor skips the lock entirely and returns an empty list.
        if (cursor.moveToFirst()) {
            // The scope stays locked for the whole loop, which is why each row is loaded with lock
            // false; the finally block releases the lock even if a row fails to load.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whatever the outcome, so callers must not use it afterwards.
     */
    protected List<Green_Course> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Green_Course> queryDeep(String where, String... selectionArg) {
        // where is appended raw after the prefix's trailing space, so it must begin with its own
        // keyword such as WHERE; selectionArg values bind to its ? placeholders in order, for
        // example queryDeep("WHERE T.PID=?", "7").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}

/*
 * Maps course-unit objects to and from the GREEN__COURSE_UNIT SQLite table through greenDAO's
 * AbstractDao, keyed by the long cu_id. Writes go through bindValues, which fills 22 statement
 * slots in column order. Reads go through readEntity, which pulls the same columns back from a
 * cursor at a given offset, so the column order in Properties, createTable, bindValues and
 * readEntity must stay in step. Two cached, parameterized queries list a unit's child units by
 * parent_id and a course's top-level units by service_id, both sorted by sequence number. The
 * deep-load methods join each row to its parent unit and its course in one SELECT and attach both
 * to the loaded entity through the shared DaoSession.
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
 * DAO for table GREEN__COURSE_UNIT.
*/
public class Green_CourseUnitDao extends AbstractDao<Green_CourseUnit, Long> {

    public static final String TABLENAME = "GREEN__COURSE_UNIT";

    /**
     * Properties of entity Green_CourseUnit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark CU_ID as the primary key; each ordinal is the column's
         * cursor offset within the entity's block, and its bind index in bindValues is the ordinal
         * plus one.
         */
        public final static Property Cu_id = new Property(0, long.class, "cu_id", true, "CU_ID");
        public final static Property Cu_name = new Property(1, String.class, "cu_name", false, "CU_NAME");
        public final static Property Cu_isFree = new Property(2, int.class, "cu_isFree", false, "CU_IS_FREE");
        public final static Property Cu_status = new Property(3, int.class, "cu_status", false, "CU_STATUS");
        public final static Property Video_type = new Property(4, int.class, "video_type", false, "VIDEO_TYPE");
        public final static Property Cu_type = new Property(5, int.class, "cu_type", false, "CU_TYPE");
        public final static Property AllProgressNums = new Property(6, long.class, "allProgressNums", false, "ALL_PROGRESS_NUMS");
        public final static Property ProgressCurrent = new Property(7, long.class, "progressCurrent", false, "PROGRESS_CURRENT");
        /**
         * Boolean properties are stored as INTEGER 1 or 0 and read back as true for any nonzero
         * value.
         */
        public final static Property Is_not_unit = new Property(8, boolean.class, "is_not_unit", false, "IS_NOT_UNIT");
        public final static Property IsVideo = new Property(9, boolean.class, "isVideo", false, "IS_VIDEO");
        public final static Property KnowledgeId = new Property(10, int.class, "knowledgeId", false, "KNOWLEDGE_ID");
        public final static Property Download_type = new Property(11, int.class, "download_type", false, "DOWNLOAD_TYPE");
        public final static Property DownloadState = new Property(12, int.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property Cu_isLock = new Property(13, boolean.class, "cu_isLock", false, "CU_IS_LOCK");
        public final static Property RecordId = new Property(14, int.class, "recordId", false, "RECORD_ID");
        public final static Property Course_name = new Property(15, String.class, "course_name", false, "COURSE_NAME");
        public final static Property Cu_course_id = new Property(16, long.class, "cu_course_id", false, "CU_COURSE_ID");
        public final static Property Knowledge_type = new Property(17, int.class, "knowledge_type", false, "KNOWLEDGE_TYPE");
        public final static Property Sequence_num = new Property(18, int.class, "sequence_num", false, "SEQUENCE_NUM");
        public final static Property Video_number = new Property(19, int.class, "video_number", false, "VIDEO_NUMBER");
        /**
         * Holds the parent unit's CU_ID; the deep select joins on it, the children query matches
         * it, and the course-list query matches it against -1.
         */
        public final static Property Parent_id = new Property(20, long.class, "parent_id", false, "PARENT_ID");
        /**
         * Holds a course's ID; the deep select joins GREEN__COURSE on it and the course-list query
         * filters by it.
         */
        public final static Property Service_id = new Property(21, long.class, "service_id", false, "SERVICE_ID");
    };

    /**
     * Set only by the two-argument constructor; attachEntity and the deep-load methods read it to
     * reach the other DAOs.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and then reused; each is created inside synchronized (this) in the
     * method that uses it.
     */
    private Query<Green_CourseUnit> green_CourseUnit_CourseUnitChildrenQuery;
    private Query<Green_CourseUnit> green_Course_CourseUnitListQuery;

    public Green_CourseUnitDao(DaoConfig config) {
        super(config);
    }
    
    public Green_CourseUnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS
        // 'GREEN__COURSE_UNIT' (", so running it against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CU_NAME and COURSE_NAME may be NULL; every other column is NOT NULL, matching the
        // primitive fields that bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "'GREEN__COURSE_UNIT' (" +
                "'CU_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: cu_id
                "'CU_NAME' TEXT," + // 1: cu_name
                "'CU_IS_FREE' INTEGER NOT NULL ," + // 2: cu_isFree
                "'CU_STATUS' INTEGER NOT NULL ," + // 3: cu_status
                "'VIDEO_TYPE' INTEGER NOT NULL ," + // 4: video_type
                "'CU_TYPE' INTEGER NOT NULL ," + // 5: cu_type
                "'ALL_PROGRESS_NUMS' INTEGER NOT NULL ," + // 6: allProgressNums
                "'PROGRESS_CURRENT' INTEGER NOT NULL ," + // 7: progressCurrent
                "'IS_NOT_UNIT' INTEGER NOT NULL ," + // 8: is_not_unit
                "'IS_VIDEO' INTEGER NOT NULL ," + // 9: isVideo
                "'KNOWLEDGE_ID' INTEGER NOT NULL ," + // 10: knowledgeId
                "'DOWNLOAD_TYPE' INTEGER NOT NULL ," + // 11: download_type
                "'DOWNLOAD_STATE' INTEGER NOT NULL ," + // 12: downloadState
                "'CU_IS_LOCK' INTEGER NOT NULL ," + // 13: cu_isLock
                "'RECORD_ID' INTEGER NOT NULL ," + // 14: recordId
                "'COURSE_NAME' TEXT," + // 15: course_name
                "'CU_COURSE_ID' INTEGER NOT NULL ," + // 16: cu_course_id
                "'KNOWLEDGE_TYPE' INTEGER NOT NULL ," + // 17: knowledge_type
                "'SEQUENCE_NUM' INTEGER NOT NULL ," + // 18: sequence_num
                "'VIDEO_NUMBER' INTEGER NOT NULL ," + // 19: video_number
                "'PARENT_ID' INTEGER NOT NULL ," + // 20: parent_id
                "'SERVICE_ID' INTEGER NOT NULL );"); // 21: service_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a missing table does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GREEN__COURSE_UNIT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Green_CourseUnit entity) {
        // Clearing first matters when the statement is reused: a null string field skips its bind
        // and must then be written as NULL rather than the previous entity's value.
        stmt.clearBindings();
        // The key is always bound, so an insert stores the entity's own cu_id instead of letting
        // SQLite choose one.
        stmt.bindLong(1, entity.getCu_id());
 
        String cu_name = entity.getCu_name();
        if (cu_name != null) {
            stmt.bindString(2, cu_name);
        }
        stmt.bindLong(3, entity.getCu_isFree());
        stmt.bindLong(4, entity.getCu_status());
        stmt.bindLong(5, entity.getVideo_type());
        stmt.bindLong(6, entity.getCu_type());
        stmt.bindLong(7, entity.getAllProgressNums());
        stmt.bindLong(8, entity.getProgressCurrent());
        // Booleans become 1 or 0 to fit the INTEGER column.
        stmt.bindLong(9, entity.getIs_not_unit() ? 1l: 0l);
        stmt.bindLong(10, entity.getIsVideo() ? 1l: 0l);
        stmt.bindLong(11, entity.getKnowledgeId());
        stmt.bindLong(12, entity.getDownload_type());
        stmt.bindLong(13, entity.getDownloadState());
        stmt.bindLong(14, entity.getCu_isLock() ? 1l: 0l);
        stmt.bindLong(15, entity.getRecordId());
 
        String course_name = entity.getCourse_name();
        if (course_name != null) {
            stmt.bindString(16, course_name);
        }
        stmt.bindLong(17, entity.getCu_course_id());
        stmt.bindLong(18, entity.getKnowledge_type());
        stmt.bindLong(19, entity.getSequence_num());
        stmt.bindLong(20, entity.getVideo_number());
        stmt.bindLong(21, entity.getParent_id());
        stmt.bindLong(22, entity.getService_id());
    }

    @Override
    protected void attachEntity(Green_CourseUnit entity) {
        super.attachEntity(entity);
        // Gives the entity the session so its relation getters can load related rows later.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, hence offset + 0.
        return cursor.getLong(offset + 0);
    }    

    @Override    
    public Green_CourseUnit readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 21 in Properties order; the two nullable text
        // columns are checked with isNull so a missing value becomes null.
        Green_CourseUnit entity = new Green_CourseUnit(
            cursor.getLong(offset + 0), // cu_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cu_name
            cursor.getInt(offset + 2), // cu_isFree
            cursor.getInt(offset + 3), // cu_status
            cursor.getInt(offset + 4), // video_type
            cursor.getInt(offset + 5), // cu_type
            cursor.getLong(offset + 6), // allProgressNums
            cursor.getLong(offset + 7), // progressCurrent
            cursor.getShort(offset + 8) != 0, // is_not_unit
            cursor.getShort(offset + 9) != 0, // isVideo
            cursor.getInt(offset + 10), // knowledgeId
            cursor.getInt(offset + 11), // download_type
            cursor.getInt(offset + 12), // downloadState
            cursor.getShort(offset + 13) != 0, // cu_isLock
            cursor.getInt(offset + 14), // recordId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // course_name
            cursor.getLong(offset + 16), // cu_course_id
            cursor.getInt(offset + 17), // knowledge_type
            cursor.getInt(offset + 18), // sequence_num
            cursor.getInt(offset + 19), // video_number
            cursor.getLong(offset + 20), // parent_id
            cursor.getLong(offset + 21) // service_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Green_CourseUnit entity, int offset) {
        // Fills an existing object in place with the same column mapping as the constructor-based
        // readEntity above; the two must change together.
        entity.setCu_id(cursor.getLong(offset + 0));
        entity.setCu_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCu_isFree(cursor.getInt(offset + 2));
        entity.setCu_status(cursor.getInt(offset + 3));
        entity.setVideo_type(cursor.getInt(offset + 4));
        entity.setCu_type(cursor.getInt(offset + 5));
        entity.setAllProgressNums(cursor.getLong(offset + 6));
        entity.setProgressCurrent(cursor.getLong(offset + 7));
        entity.setIs_not_unit(cursor.getShort(offset + 8) != 0);
        entity.setIsVideo(cursor.getShort(offset + 9) != 0);
        entity.setKnowledgeId(cursor.getInt(offset + 10));
        entity.setDownload_type(cursor.getInt(offset + 11));
        entity.setDownloadState(cursor.getInt(offset + 12));
        entity.setCu_isLock(cursor.getShort(offset + 13) != 0);
        entity.setRecordId(cursor.getInt(offset + 14));
        entity.setCourse_name(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCu_course_id(cursor.getLong(offset + 16));
        entity.setKnowledge_type(cursor.getInt(offset + 17));
        entity.setSequence_num(cursor.getInt(offset + 18));
        entity.setVideo_number(cursor.getInt(offset + 19));
        entity.setParent_id(cursor.getLong(offset + 20));
        entity.setService_id(cursor.getLong(offset + 21));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Green_CourseUnit entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the key itself, so copying it
        // back keeps cu_id equal to the stored row.
        entity.setCu_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Green_CourseUnit entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCu_id();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "courseUnitChildren" to-many relationship of Green_CourseUnit. */
    public List<Green_CourseUnit> _queryGreen_CourseUnit_CourseUnitChildren(long parent_id) {
        // Synchronizing the lazy build ensures two threads never create the cached query twice;
        // the later steps run on a per-thread copy.
        synchronized (this) {
            if (green_CourseUnit_CourseUnitChildrenQuery == null) {
                QueryBuilder<Green_CourseUnit> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder for parameter 0, filled with parent_id below.
                queryBuilder.where(Properties.Parent_id.eq(null));
                queryBuilder.orderRaw("SEQUENCE_NUM ASC");
                green_CourseUnit_CourseUnitChildrenQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting its parameter
        // does not disturb callers on other threads.
        Query<Green_CourseUnit> query = green_CourseUnit_CourseUnitChildrenQuery.forCurrentThread();
        query.setParameter(0, parent_id);
        return query.list();
    }

    /** Internal query to resolve the "CourseUnitList" to-many relationship of Green_Course. */
    public List<Green_CourseUnit> _queryGreen_Course_CourseUnitList(long service_id) {
        synchronized (this) {
            if (green_Course_CourseUnitListQuery == null) {
                QueryBuilder<Green_CourseUnit> queryBuilder = queryBuilder();
                // Parameter 0 is the SERVICE_ID placeholder and parameter 1 the PARENT_ID
                // placeholder, in the order they are passed to where.
                queryBuilder.where(Properties.Service_id.eq(null), Properties.Parent_id.eq(null)).orderAsc(Properties.Sequence_num);
                green_Course_CourseUnitListQuery = queryBuilder.build();
            }
        }
        Query<Green_CourseUnit> query = green_Course_CourseUnitListQuery.forCurrentThread();
        query.setParameter(0, service_id);
        // Setting PARENT_ID to -1 limits the list to units whose parent_id is -1; for service_id 5
        // the query returns rows with SERVICE_ID = 5 and PARENT_ID = -1, ordered by SEQUENCE_NUM.
        query.setParameter(1, -1);
        return query.list();
    }

    /**
     * Cached text of the joined SELECT, built once by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // The column lists follow the order T, then T0, then T1; loadCurrentDeep relies on this
        // order to find where each block starts.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGreen_CourseUnitDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGreen_CourseDao().getAllColumns());
            builder.append(" FROM GREEN__COURSE_UNIT T");
            // LEFT JOINs keep a unit even when it has no matching parent or course; the missing
            // side's columns then come back NULL.
            builder.append(" LEFT JOIN GREEN__COURSE_UNIT T0 ON T.'PARENT_ID'=T0.'CU_ID'");
            builder.append(" LEFT JOIN GREEN__COURSE T1 ON T.'SERVICE_ID'=T1.'ID'");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row: the main entity from the first block of columns, then the parent unit,
     * then the course.
     */
    protected Green_CourseUnit loadCurrentDeep(Cursor cursor, boolean lock) {
        Green_CourseUnit entity = loadCurrent(cursor, 0, lock);
        // With 22 columns per unit, the parent block starts at offset 22, and after the later
        // addition the course block starts at 44.
        int offset = getAllColumns().length;

        Green_CourseUnit courseUnitparent = loadCurrentOther(daoSession.getGreen_CourseUnitDao(), cursor, offset);
         // A null result, as for a row whose left join found no parent, leaves the relation unset
         // instead of clearing it.
         if(courseUnitparent != null) {
            entity.setCourseUnitparent(courseUnitparent);
        }
        offset += daoSession.getGreen_CourseUnitDao().getAllColumns().length;

        Green_Course green_Course = loadCurrentOther(daoSession.getGreen_CourseDao(), cursor, offset);
         if(green_Course != null) {
            entity.setGreen_Course(green_Course);
        }

        return entity;    
    }

    public Green_CourseUnit loadDeep(Long key) {
        // Deep loading builds a WHERE clause on one key column, so the entity must have a single
        // primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T.'CU_ID'=? so the statement matches one unit by key; the key is passed below as
        // a string argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because a single load does not already hold the identity scope
            // lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Green_CourseUnit objects. */
    public List<Green_CourseUnit> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Green_CourseUnit> list = new ArrayList<Green_CourseUnit>(count);
        
        // An empty cursor returns the empty list without taking the identity scope lock.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch with room reserved for
                // count entries, which is why each row is then loaded with lock set to false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor so the cursor is closed whether loading succeeds or throws.
     */
    protected List<Green_CourseUnit> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Green_CourseUnit> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the joined SELECT, so it must begin with the WHERE
        // keyword and use the T, T0 or T1 aliases; selectionArg fills its ? placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}

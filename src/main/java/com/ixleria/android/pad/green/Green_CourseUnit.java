/*
 * A greenDAO entity for one course unit row, plus lazily loaded links to a parent unit, child
 * units and a Green_Course. Plain columns are filled through the constructors or setters. A
 * DaoSession must be attached through __setDaoSession before the relation getters, delete, update
 * or refresh can reach the database. Each to-one link is cached together with the key it was
 * loaded for, so changing parent_id or service_id makes the next get reload it. The children list
 * is queried by cu_id once and kept until it is reset or replaced.
 */
package com.ixleria.android.pad.green;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

public class Green_CourseUnit implements Serializable {
    /**
     * Primary key; it is the value passed to the children query and the value copied into
     * parent_id when this unit is set as another unit's parent.
     */
    private long cu_id;
    private String cu_name;
    private int cu_isFree;
    private int cu_status;
    private int video_type;
    private int cu_type;
    private long allProgressNums;
    private long progressCurrent;
    private boolean is_not_unit;
    private boolean isVideo;
    private int knowledgeId;
    private int download_type;
    private int downloadState;
    private boolean cu_isLock;
    private int recordId;
    private String course_name;
    private long cu_course_id;
    private int knowledge_type;
    private int sequence_num;
    private int video_number;
    /**
     * Foreign key read by getCourseUnitparent; setCourseUnitparent overwrites it with the parent's
     * cu_id.
     */
    private long parent_id;
    /**
     * Foreign key read by getGreen_Course; setGreen_Course overwrites it with the course's
     * getId().
     */
    private long service_id;
    /**
     * Starts true; no constructor sets it, so it changes only through setFlag.
     */
    private boolean flag = true;

    /**
     * Cached parent, valid only while courseUnitparent__resolvedKey equals parent_id.
     */
    private Green_CourseUnit courseUnitparent;

    /**
     * Null means the children are not loaded yet or were reset; any non-null list is returned as
     * is without querying.
     */
    private List<Green_CourseUnit> courseUnitChildren;

    private Green_Course green_Course;

    /**
     * Key the cached parent was loaded for; null means it has never been resolved, which forces a
     * load on first access.
     */
    private Long courseUnitparent__resolvedKey;
    private Long green_Course__resolvedKey;
    /**
     * Transient, so after deserialization both myDao and daoSession are null until __setDaoSession
     * is called again; until then the to-one getters, delete, update and refresh throw
     * DaoException.
     */
    private transient Green_CourseUnitDao myDao;

    private transient DaoSession daoSession;
    public Green_CourseUnit() {
    }

    public Green_CourseUnit(long cu_id) {
        this.cu_id = cu_id;
    }

    /**
     * Sets every persisted column, but not flag or any relation cache.
     */
    public Green_CourseUnit(long cu_id, String cu_name, int cu_isFree, int cu_status, int video_type, int cu_type,
                            long allProgressNums, long progressCurrent, boolean is_not_unit, boolean isVideo,
                            int knowledgeId, int download_type, int downloadState, boolean cu_isLock, int recordId,
                            String course_name, long cu_course_id, int knowledge_type, int sequence_num,
                            int video_number, long parent_id, long service_id) {
        this.cu_id = cu_id;
        this.cu_name = cu_name;
        this.cu_isFree = cu_isFree;
        this.cu_status = cu_status;
        this.video_type = video_type;
        this.cu_type = cu_type;
        this.allProgressNums = allProgressNums;
        this.progressCurrent = progressCurrent;
        this.is_not_unit = is_not_unit;
        this.isVideo = isVideo;
        this.knowledgeId = knowledgeId;
        this.download_type = download_type;
        this.downloadState = downloadState;
        this.cu_isLock = cu_isLock;
        this.recordId = recordId;
        this.course_name = course_name;
        this.cu_course_id = cu_course_id;
        this.knowledge_type = knowledge_type;
        this.sequence_num = sequence_num;
        this.video_number = video_number;
        this.parent_id = parent_id;
        this.service_id = service_id;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, clearing both the session and the DAO derived from it.
        myDao = daoSession != null ? daoSession.getGreen_CourseUnitDao() : null;
    }

    public long getCu_id() {
        return this.cu_id;
    }

    public void setCu_id(long cu_id) {
        this.cu_id = cu_id;
    }

    public String getCu_name() {
        return this.cu_name;
    }

    public void setCu_name(String cu_name) {
        this.cu_name = cu_name;
    }

    public int getCu_isFree() {
        return this.cu_isFree;
    }

    public void setCu_isFree(int cu_isFree) {
        this.cu_isFree = cu_isFree;
    }

    public int getCu_status() {
        return this.cu_status;
    }

    public void setCu_status(int cu_status) {
        this.cu_status = cu_status;
    }

    public int getVideo_type() {
        return this.video_type;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

    public int getCu_type() {
        return this.cu_type;
    }

    public void setCu_type(int cu_type) {
        this.cu_type = cu_type;
    }

    public long getAllProgressNums() {
        return this.allProgressNums;
    }

    public void setAllProgressNums(long allProgressNums) {
        this.allProgressNums = allProgressNums;
    }

    public long getProgressCurrent() {
        return this.progressCurrent;
    }

    public void setProgressCurrent(long progressCurrent) {
        this.progressCurrent = progressCurrent;
    }

    public boolean getIs_not_unit() {
        return this.is_not_unit;
    }

    public void setIs_not_unit(boolean is_not_unit) {
        this.is_not_unit = is_not_unit;
    }

    public boolean getIsVideo() {
        return this.isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public int getKnowledgeId() {
        return this.knowledgeId;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public int getDownload_type() {
        return this.download_type;
    }

    public void setDownload_type(int download_type) {
        this.download_type = download_type;
    }

    public int getDownloadState() {
        return this.downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public boolean getCu_isLock() {
        return this.cu_isLock;
    }

    public void setCu_isLock(boolean cu_isLock) {
        this.cu_isLock = cu_isLock;
    }

    public int getRecordId() {
        return this.recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getCourse_name() {
        return this.course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public long getCu_course_id() {
        return this.cu_course_id;
    }

    public void setCu_course_id(long cu_course_id) {
        this.cu_course_id = cu_course_id;
    }

    public int getKnowledge_type() {
        return this.knowledge_type;
    }

    public void setKnowledge_type(int knowledge_type) {
        this.knowledge_type = knowledge_type;
    }

    public int getSequence_num() {
        return this.sequence_num;
    }

    public void setSequence_num(int sequence_num) {
        this.sequence_num = sequence_num;
    }

    public int getVideo_number() {
        return this.video_number;
    }

    public void setVideo_number(int video_number) {
        this.video_number = video_number;
    }

    public long getParent_id() {
        return this.parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public long getService_id() {
        return this.service_id;
    }

    public void setService_id(long service_id) {
        this.service_id = service_id;
    }

/** To-one relationship, resolved on first access. */
    public Green_CourseUnit getCourseUnitparent() {
        // Example: with parent_id 5 and no cached key, load(5) runs and 5 is stored as the
        // resolved key; after setParent_id(7), 5 no longer equals 7, so the next call loads 7.
        long __key = this.parent_id;
        if (courseUnitparent__resolvedKey == null || !courseUnitparent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Green_CourseUnitDao targetDao = daoSession.getGreen_CourseUnitDao();
            // The load runs outside the lock, so two threads can both query; the last one to enter
            // the block decides the cached value. If load finds no row it returns null, and that
            // null is cached under the key.
            Green_CourseUnit courseUnitparentNew = targetDao.load(__key);
            // The value and its key are written together under the lock so they stay matched.
            synchronized (this) {
                courseUnitparent = courseUnitparentNew;
            	courseUnitparent__resolvedKey = __key;
            }
        }
        return courseUnitparent;
    }

    public void setCourseUnitparent(Green_CourseUnit courseUnitparent) {
        if (courseUnitparent == null) {
            // Null is refused because parent_id is a primitive long and cannot express a missing
            // parent.
            throw new DaoException("To-one property 'parent_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.courseUnitparent = courseUnitparent;
            // Only memory changes here; the new key reaches the database on update().
            parent_id = courseUnitparent.getCu_id();
            courseUnitparent__resolvedKey = parent_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Green_Course getGreen_Course() {
        long __key = this.service_id;
        // Same cache check as the parent getter, keyed on service_id instead of parent_id.
        if (green_Course__resolvedKey == null || !green_Course__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Green_CourseDao targetDao = daoSession.getGreen_CourseDao();
            Green_Course green_CourseNew = targetDao.load(__key);
            synchronized (this) {
                green_Course = green_CourseNew;
            	green_Course__resolvedKey = __key;
            }
        }
        return green_Course;
    }

    public void setGreen_Course(Green_Course green_Course) {
        if (green_Course == null) {
            // Null is refused because service_id is a primitive long and cannot express a missing
            // course.
            throw new DaoException("To-one property 'service_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.green_Course = green_Course;
            // Only memory changes here; the new key reaches the database on update().
            service_id = green_Course.getId();
            green_Course__resolvedKey = service_id;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Green_CourseUnit> getCourseUnitChildren() {
        // The list is checked again inside the lock. If another thread filled it during the query,
        // that list is kept and this result is discarded.
        if (courseUnitChildren == null) {
            if (daoSession == null) {
                // Unlike the to-one getters, a detached entity with no cached list gets null back
                // instead of an exception.
                return null;
            }
            Green_CourseUnitDao targetDao = daoSession.getGreen_CourseUnitDao();
            // Query keyed on this unit's own cu_id.
            List<Green_CourseUnit> courseUnitChildrenNew = targetDao._queryGreen_CourseUnit_CourseUnitChildren(cu_id);
            synchronized (this) {
                if (courseUnitChildren == null) {
                    courseUnitChildren = courseUnitChildrenNew;
                }
            }
        }
        return courseUnitChildren;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCourseUnitChildren() {
        // The next getCourseUnitChildren call finds null and queries again, provided a session is
        // attached.
        courseUnitChildren = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is non-null only after __setDaoSession was given a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current field values, including any keys changed by the relation setters.
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the column values from the database into this object.
        myDao.refresh(this);
    }

    /**
     * Replaces the cache without locking and without saving anything; a non-null list is then
     * returned by the getter in place of a query, and null makes the next get query.
     */
    public void setCourseUnitChildren(List<Green_CourseUnit> courseUnitChildren) {
        this.courseUnitChildren = courseUnitChildren;
    }

    /**
     * Kept only in memory on this object; nothing shown here saves it.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

}

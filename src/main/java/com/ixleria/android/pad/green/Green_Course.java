/*
 * Course tree node whose parent and children are also Green_Course objects. It resolves its own
 * relations through the DaoSession handed to it by __setDaoSession. The parent is loaded lazily by
 * pid and cached together with the key it was loaded for. The children and course units are
 * queried once and cached until reset. delete, update and refresh forward to the Green_CourseDao.
 * An entity that was never given a session, or was deserialized (which drops the transient session
 * fields), is detached: getParent and the forwarding methods then throw DaoException, while the
 * list getters return null.
 */
package com.ixleria.android.pad.green;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

public class Green_Course implements Serializable {

    /**
     * The key is a primitive long, so it is never null and is 0 when the entity is built with the
     * no-argument constructor.
     */
    private long id;
    private String name;
    private float lessonAmount2;
    private int serviceType;
    private boolean isCourse;
    private boolean isHasFreeUnit;
    private long serviceId;
    private String teacherNames;
    private float progressPercent;
    private int courseStatus;
    private boolean lock;
    private boolean leaf;
    private int selectNumber;
    private int needSelect;
    private long product_id;
    private boolean is_head;
    private int level;
    private String onlineProgress;
    private int sequence_num;
    /**
     * pid holds the parent's id and is the key getParent loads by; setParent keeps it in step with
     * the parent object.
     */
    private long pid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient Green_CourseDao myDao;

    private Green_Course parent;
    /**
     * Key the cached parent was resolved for; null means nothing is cached yet.
     */
    private Long parent__resolvedKey;

    /**
     * Lazily filled caches for the two to-many relations; null means not yet queried, or reset.
     */
    private List<Green_Course> children;
    private List<Green_CourseUnit> courseUnitList;

    public Green_Course() {
    }

    public Green_Course(long id) {
        this.id = id;
    }

    public Green_Course(long id, String name, float lessonAmount2, int serviceType, boolean isCourse, boolean isHasFreeUnit, long serviceId, String teacherNames, float progressPercent, int courseStatus, boolean lock, boolean leaf, int selectNumber, int needSelect, long product_id, boolean is_head, int level, String onlineProgress, int sequence_num, long pid) {
        this.id = id;
        this.name = name;
        this.lessonAmount2 = lessonAmount2;
        this.serviceType = serviceType;
        this.isCourse = isCourse;
        this.isHasFreeUnit = isHasFreeUnit;
        this.serviceId = serviceId;
        this.teacherNames = teacherNames;
        this.progressPercent = progressPercent;
        this.courseStatus = courseStatus;
        this.lock = lock;
        this.leaf = leaf;
        this.selectNumber = selectNumber;
        this.needSelect = needSelect;
        this.product_id = product_id;
        this.is_head = is_head;
        this.level = level;
        this.onlineProgress = onlineProgress;
        this.sequence_num = sequence_num;
        this.pid = pid;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session clears myDao as well, leaving the entity detached.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGreen_CourseDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getLessonAmount2() {
        return lessonAmount2;
    }

    public void setLessonAmount2(float lessonAmount2) {
        this.lessonAmount2 = lessonAmount2;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public boolean getIsCourse() {
        return isCourse;
    }

    public void setIsCourse(boolean isCourse) {
        this.isCourse = isCourse;
    }

    public boolean getIsHasFreeUnit() {
        return isHasFreeUnit;
    }

    public void setIsHasFreeUnit(boolean isHasFreeUnit) {
        this.isHasFreeUnit = isHasFreeUnit;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public String getTeacherNames() {
        return teacherNames;
    }

    public void setTeacherNames(String teacherNames) {
        this.teacherNames = teacherNames;
    }

    public float getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(float progressPercent) {
        this.progressPercent = progressPercent;
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public boolean getLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean getLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public int getSelectNumber() {
        return selectNumber;
    }

    public void setSelectNumber(int selectNumber) {
        this.selectNumber = selectNumber;
    }

    public int getNeedSelect() {
        return needSelect;
    }

    public void setNeedSelect(int needSelect) {
        this.needSelect = needSelect;
    }

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public boolean getIs_head() {
        return is_head;
    }

    public void setIs_head(boolean is_head) {
        this.is_head = is_head;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getOnlineProgress() {
        return onlineProgress;
    }

    public void setOnlineProgress(String onlineProgress) {
        this.onlineProgress = onlineProgress;
    }

    public int getSequence_num() {
        return sequence_num;
    }

    public void setSequence_num(int sequence_num) {
        this.sequence_num = sequence_num;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    /** To-one relationship, resolved on first access. */
    public Green_Course getParent() {
        long __key = this.pid;
        // The cache is reused only while pid still equals the key it was loaded for. For example,
        // after a load with pid 7, setPid(9) makes the next call load key 9.
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Green_CourseDao targetDao = daoSession.getGreen_CourseDao();
            // load runs outside the lock; the lock only makes the parent and its key change
            // together. If no row has that id, the cached parent is null and stays null until pid
            // changes.
            Green_Course parentNew = targetDao.load(__key);
            synchronized (this) {
                parent = parentNew;
            	parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    public void setParent(Green_Course parent) {
        // A null parent is rejected because pid is a primitive key and cannot express "no parent".
        if (parent == null) {
            throw new DaoException("To-one property 'pid' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.parent = parent;
            // Only the in-memory pid changes here; nothing is written to the database. Storing the
            // key together with the object lets getParent return this parent without a load.
            pid = parent.getId();
            parent__resolvedKey = pid;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Green_Course> getChildren() {
        if (children == null) {
            // A detached entity gets null here rather than an exception, unlike getParent.
            if (daoSession == null) {
                return null;
            }
            Green_CourseDao targetDao = daoSession.getGreen_CourseDao();
            // The query uses this course's id. The result is then cached, so later database
            // changes are not seen until resetChildren.
            List<Green_Course> childrenNew = targetDao._queryGreen_Course_Children(id);
            synchronized (this) {
                // Checked again under the lock so that a list stored by another thread during the
                // query is kept and this result is dropped.
                if(children == null) {
                    children = childrenNew;
                }
            }
        }
        return children;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChildren() {
        children = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Green_CourseUnit> getCourseUnitList() {
        if (courseUnitList == null) {
            if (daoSession == null) {
                return null;
            }
            Green_CourseUnitDao targetDao = daoSession.getGreen_CourseUnitDao();
            // This relation is queried by serviceId, not by id. Changing serviceId has no effect
            // on a list that is already cached until resetCourseUnitList.
            List<Green_CourseUnit> courseUnitListNew = targetDao._queryGreen_Course_CourseUnitList(serviceId);
            synchronized (this) {
                if(courseUnitList == null) {
                    courseUnitList = courseUnitListNew;
                }
            }
        }
        return courseUnitList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCourseUnitList() {
        courseUnitList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // delete, update and refresh need myDao, which is set only when __setDaoSession receives a
        // non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }
    
    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    /**
     * Replaces the cached list without locking and without writing anything. A non-null list stops
     * getChildren from querying until resetChildren.
     */
    public void setChildren(List<Green_Course> children) {
        this.children = children;
    }

    /**
     * Same as setChildren: the given list is what getCourseUnitList returns until
     * resetCourseUnitList.
     */
    public void setCourseUnitList(List<Green_CourseUnit> courseUnitList) {
        this.courseUnitList = courseUnitList;
    }
    
}

/*
 * Builds one database session over a single SQLiteDatabase for fourteen entity types, each with
 * its own DAO. The constructor clones each DaoConfig from the supplied map, gives the clone an
 * identity scope of the requested type, builds the DAO from that clone, then registers the DAO
 * under its entity class, so config setup must come before DAO creation. The DAOs receive this
 * session, and entities such as Green_Course later reach other DAOs through it to resolve
 * relations. clear() empties the per-entity caches held in the cloned configs, and the getters
 * hand out the same DAO instances for the whole life of the session.
 */
package com.ixleria.android.pad.green;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAO configurations and DAO instances of all entities.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configs; each copy carries the identity scope that its DAO
     * below uses as its object cache.
     */
    private final DaoConfig green_ProductDaoConfig;
    private final DaoConfig green_TeacherDaoConfig;
    private final DaoConfig green_BoughtListDaoConfig;
    private final DaoConfig green_CourseServiceDaoConfig;
    private final DaoConfig green_CourseDaoConfig;
    private final DaoConfig green_CourseUnitDaoConfig;
    private final DaoConfig green_UserInfoDaoConfig;
    private final DaoConfig courseUnit_StatusDaoConfig;
    private final DaoConfig cartlistDaoConfig;
    private final DaoConfig catgoryListDaoConfig;
    private final DaoConfig appTimeDaoConfig;
    private final DaoConfig green_OrderListDaoConfig;
    private final DaoConfig green_OlderUserDaoConfig;
    private final DaoConfig downloadListDaoConfig;

    /**
     * One DAO per entity type, created once in the constructor and returned unchanged by the
     * getters.
     */
    private final Green_ProductDao green_ProductDao;
    private final Green_TeacherDao green_TeacherDao;
    private final Green_BoughtListDao green_BoughtListDao;
    private final Green_CourseServiceDao green_CourseServiceDao;
    private final Green_CourseDao green_CourseDao;
    private final Green_CourseUnitDao green_CourseUnitDao;
    private final Green_UserInfoDao green_UserInfoDao;
    private final CourseUnit_StatusDao courseUnit_StatusDao;
    private final CartlistDao cartlistDao;
    private final CatgoryListDao catgoryListDao;
    private final AppTimeDao appTimeDao;
    private final Green_OrderListDao green_OrderListDao;
    private final Green_OlderUserDao green_OlderUserDao;
    private final DownloadListDao downloadListDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database handle that session-level operations run against.
        super(db);

        // The map must hold an entry for every DAO class used here, or get returns null and
        // clone() throws NullPointerException. Cloning keeps the identity scope created on the
        // next line out of the shared map entry, so two sessions built from the same map do not
        // share cached entities.
        green_ProductDaoConfig = daoConfigMap.get(Green_ProductDao.class).clone();
        // The type decides what kind of object cache the DAO gets. It is set here, before the DAO
        // is constructed, because the DAO takes its cache from the config when it is built.
        green_ProductDaoConfig.initIdentityScope(type);

        green_TeacherDaoConfig = daoConfigMap.get(Green_TeacherDao.class).clone();
        green_TeacherDaoConfig.initIdentityScope(type);

        green_BoughtListDaoConfig = daoConfigMap.get(Green_BoughtListDao.class).clone();
        green_BoughtListDaoConfig.initIdentityScope(type);

        green_CourseServiceDaoConfig = daoConfigMap.get(Green_CourseServiceDao.class).clone();
        green_CourseServiceDaoConfig.initIdentityScope(type);

        green_CourseDaoConfig = daoConfigMap.get(Green_CourseDao.class).clone();
        green_CourseDaoConfig.initIdentityScope(type);

        green_CourseUnitDaoConfig = daoConfigMap.get(Green_CourseUnitDao.class).clone();
        green_CourseUnitDaoConfig.initIdentityScope(type);

        green_UserInfoDaoConfig = daoConfigMap.get(Green_UserInfoDao.class).clone();
        green_UserInfoDaoConfig.initIdentityScope(type);

        courseUnit_StatusDaoConfig = daoConfigMap.get(CourseUnit_StatusDao.class).clone();
        courseUnit_StatusDaoConfig.initIdentityScope(type);

        cartlistDaoConfig = daoConfigMap.get(CartlistDao.class).clone();
        cartlistDaoConfig.initIdentityScope(type);

        catgoryListDaoConfig = daoConfigMap.get(CatgoryListDao.class).clone();
        catgoryListDaoConfig.initIdentityScope(type);

        appTimeDaoConfig = daoConfigMap.get(AppTimeDao.class).clone();
        appTimeDaoConfig.initIdentityScope(type);

        green_OrderListDaoConfig = daoConfigMap.get(Green_OrderListDao.class).clone();
        green_OrderListDaoConfig.initIdentityScope(type);

        green_OlderUserDaoConfig = daoConfigMap.get(Green_OlderUserDao.class).clone();
        green_OlderUserDaoConfig.initIdentityScope(type);

        downloadListDaoConfig = daoConfigMap.get(DownloadListDao.class).clone();
        downloadListDaoConfig.initIdentityScope(type);

        // Each DAO is built from its cloned config, so its cache is the scope created above, and
        // is given this session as its owner.
        green_ProductDao = new Green_ProductDao(green_ProductDaoConfig, this);
        green_TeacherDao = new Green_TeacherDao(green_TeacherDaoConfig, this);
        green_BoughtListDao = new Green_BoughtListDao(green_BoughtListDaoConfig, this);
        green_CourseServiceDao = new Green_CourseServiceDao(green_CourseServiceDaoConfig, this);
        green_CourseDao = new Green_CourseDao(green_CourseDaoConfig, this);
        green_CourseUnitDao = new Green_CourseUnitDao(green_CourseUnitDaoConfig, this);
        green_UserInfoDao = new Green_UserInfoDao(green_UserInfoDaoConfig, this);
        courseUnit_StatusDao = new CourseUnit_StatusDao(courseUnit_StatusDaoConfig, this);
        cartlistDao = new CartlistDao(cartlistDaoConfig, this);
        catgoryListDao = new CatgoryListDao(catgoryListDaoConfig, this);
        appTimeDao = new AppTimeDao(appTimeDaoConfig, this);
        green_OrderListDao = new Green_OrderListDao(green_OrderListDaoConfig, this);
        green_OlderUserDao = new Green_OlderUserDao(green_OlderUserDaoConfig, this);
        downloadListDao = new DownloadListDao(downloadListDaoConfig, this);

        // Registration maps each entity class to its DAO so the base session's generic entity
        // operations, such as insert or load by entity class, can find the right DAO. An entity
        // class left out here would not be found that way.
        registerDao(Green_Product.class, green_ProductDao);
        registerDao(Green_Teacher.class, green_TeacherDao);
        registerDao(Green_BoughtList.class, green_BoughtListDao);
        registerDao(Green_CourseService.class, green_CourseServiceDao);
        registerDao(Green_Course.class, green_CourseDao);
        registerDao(Green_CourseUnit.class, green_CourseUnitDao);
        registerDao(Green_UserInfo.class, green_UserInfoDao);
        registerDao(CourseUnit_Status.class, courseUnit_StatusDao);
        registerDao(Cartlist.class, cartlistDao);
        registerDao(CatgoryList.class, catgoryListDao);
        registerDao(AppTime.class, appTimeDao);
        registerDao(Green_OrderList.class, green_OrderListDao);
        registerDao(Green_OlderUser.class, green_OlderUserDao);
        registerDao(DownloadList.class, downloadListDao);
    }
    
    /**
     * Empties the identity scope of all fourteen DAOs, so later loads read rows from the database
     * again instead of returning previously cached objects. Entities already handed out keep their
     * field values but are no longer the cached instances.
     */
    public void clear() {
        green_ProductDaoConfig.getIdentityScope().clear();
        green_TeacherDaoConfig.getIdentityScope().clear();
        green_BoughtListDaoConfig.getIdentityScope().clear();
        green_CourseServiceDaoConfig.getIdentityScope().clear();
        green_CourseDaoConfig.getIdentityScope().clear();
        green_CourseUnitDaoConfig.getIdentityScope().clear();
        green_UserInfoDaoConfig.getIdentityScope().clear();
        courseUnit_StatusDaoConfig.getIdentityScope().clear();
        cartlistDaoConfig.getIdentityScope().clear();
        catgoryListDaoConfig.getIdentityScope().clear();
        appTimeDaoConfig.getIdentityScope().clear();
        green_OrderListDaoConfig.getIdentityScope().clear();
        green_OlderUserDaoConfig.getIdentityScope().clear();
        downloadListDaoConfig.getIdentityScope().clear();
    }

    /**
     * Getters return the instances built in the constructor, so repeated calls within one session
     * yield the same DAO.
     */
    public Green_ProductDao getGreen_ProductDao() {
        return green_ProductDao;
    }

    public Green_TeacherDao getGreen_TeacherDao() {
        return green_TeacherDao;
    }

    public Green_BoughtListDao getGreen_BoughtListDao() {
        return green_BoughtListDao;
    }

    public Green_CourseServiceDao getGreen_CourseServiceDao() {
        return green_CourseServiceDao;
    }

    public Green_CourseDao getGreen_CourseDao() {
        return green_CourseDao;
    }

    public Green_CourseUnitDao getGreen_CourseUnitDao() {
        return green_CourseUnitDao;
    }

    public Green_UserInfoDao getGreen_UserInfoDao() {
        return green_UserInfoDao;
    }

    public CourseUnit_StatusDao getCourseUnit_StatusDao() {
        return courseUnit_StatusDao;
    }

    public CartlistDao getCartlistDao() {
        return cartlistDao;
    }

    public CatgoryListDao getCatgoryListDao() {
        return catgoryListDao;
    }

    public AppTimeDao getAppTimeDao() {
        return appTimeDao;
    }

    public Green_OrderListDao getGreen_OrderListDao() {
        return green_OrderListDao;
    }

    public Green_OlderUserDao getGreen_OlderUserDao() {
        return green_OlderUserDao;
    }

    public DownloadListDao getDownloadListDao() {
        return downloadListDao;
    }

}

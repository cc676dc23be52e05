/*
 * Wraps the greenDAO session in one process-wide object that stores and reads course trees,
 * per-unit learning status, download records and several Gson-serialized caches: cart, categories,
 * orders, bought list, older user and study time. Course data arrives as nested Green_Course and
 * Green_CourseUnit trees through saveCourseService. A background thread flattens those trees
 * breadth-first and writes them in batches. On read, the trees are rebuilt as fresh copies through
 * initCourseUnit and initCourse. Most lookups use greenDAO queries that are built once with
 * placeholder parameters, cached in fields and rebound on each call through forCurrentThread. Many
 * queries scope rows to the user id read from PreferencesCommons at call time, so results follow
 * whichever user is current when the call runs.
 */
package com.ixleria.android.pad.dao;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.bean.AllProductCategory;
import com.ixleria.android.pad.bean.BeanUser;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.bean.BoughtList;
import com.ixleria.android.pad.bean.CourseService;
import com.ixleria.android.pad.bean.Modle;
import com.ixleria.android.pad.bean.Product;
import com.ixleria.android.pad.bean.VideoInfo;
import com.ixleria.android.pad.green.AppTime;
import com.ixleria.android.pad.green.AppTimeDao;
import com.ixleria.android.pad.green.Cartlist;
import com.ixleria.android.pad.green.CartlistDao;
import com.ixleria.android.pad.green.CatgoryList;
import com.ixleria.android.pad.green.CatgoryListDao;
import com.ixleria.android.pad.green.CourseUnit_Status;
import com.ixleria.android.pad.green.CourseUnit_StatusDao;
import com.ixleria.android.pad.green.DownloadList;
import com.ixleria.android.pad.green.DownloadListDao;
import com.ixleria.android.pad.green.Green_BoughtList;
import com.ixleria.android.pad.green.Green_BoughtListDao;
import com.ixleria.android.pad.green.Green_Course;
import com.ixleria.android.pad.green.Green_CourseDao;
import com.ixleria.android.pad.green.Green_CourseService;
import com.ixleria.android.pad.green.Green_CourseServiceDao;
import com.ixleria.android.pad.green.Green_CourseUnit;
import com.ixleria.android.pad.green.Green_CourseUnitDao;
import com.ixleria.android.pad.green.Green_OlderUser;
import com.ixleria.android.pad.green.Green_OlderUserDao;
import com.ixleria.android.pad.green.Green_OrderList;
import com.ixleria.android.pad.green.Green_OrderListDao;
import com.ixleria.android.pad.green.Green_ReceiveAddress;
import com.ixleria.android.pad.green.Green_UserInfo;
import com.ixleria.android.pad.green.Green_UserInfoDao;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADLIBTYPE;

/**
 * Callers reach this class only through getInstance. The private constructor resolves every DAO
 * once. The instance also holds the cached query fields declared below, so every caller and thread
 * shares them.
 */
public class GreenDaoHelper {
    private PreferencesCommons preferences;
    private Green_CourseDao courseDao;
    private Green_CourseUnitDao courseUnitDao;
    private Green_CourseServiceDao courseServiceDao;
    private Green_UserInfoDao userInfoDao;
    private CourseUnit_StatusDao courseUnit_statusDao;
    private CartlistDao cartlistDao;
    private CatgoryListDao catgoryListDao;
    private AppTimeDao appTimeDao;
    private Green_OrderListDao orderListDao;
    private Green_OlderUserDao olderUserDao;
    private Green_BoughtListDao boughtListDao;
    private DownloadListDao downloadListDao;
    private static GreenDaoHelper greenDaoHelper;
    private boolean courseService_is_saved=false;
    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the helper, on the first
     * getInstance call. Class initialization runs only once.
     */
    private static class GreenDaoHelperHolder {
        private static GreenDaoHelper instance = new GreenDaoHelper();
    }

    /**
     * Needs the application's DAO session to exist already. If any getter throws, the stack trace
     * is printed and the fields after that point stay null.
     */
    private GreenDaoHelper() {
        try {
            courseDao = IxleriaApp.getDaoSession().getGreen_CourseDao();
            courseUnitDao = IxleriaApp.getDaoSession().getGreen_CourseUnitDao();
            courseServiceDao = IxleriaApp.getDaoSession().getGreen_CourseServiceDao();
            userInfoDao = IxleriaApp.getDaoSession().getGreen_UserInfoDao();
            courseUnit_statusDao = IxleriaApp.getDaoSession().getCourseUnit_StatusDao();
            cartlistDao = IxleriaApp.getDaoSession().getCartlistDao();
            catgoryListDao = IxleriaApp.getDaoSession().getCatgoryListDao();
            appTimeDao = IxleriaApp.getDaoSession().getAppTimeDao();
            orderListDao = IxleriaApp.getDaoSession().getGreen_OrderListDao();
            olderUserDao = IxleriaApp.getDaoSession().getGreen_OlderUserDao();
            boughtListDao = IxleriaApp.getDaoSession().getGreen_BoughtListDao();
            downloadListDao = IxleriaApp.getDaoSession().getDownloadListDao();
            preferences = PreferencesCommons.getInstance(IxleriaApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static GreenDaoHelper getInstance() {
        return GreenDaoHelperHolder.instance;
    }

    /**
     * Long.valueOf throws NumberFormatException for a non-numeric product_id before any work
     * starts. Note that insertCourseService takes the account id before the product id. The write
     * then happens on a new thread, so this method returns before the data is stored.
     */
    public void saveCourseService(CourseService courseService,String product_id,long accountId) {
        insertCourseService(courseService,accountId,Long.valueOf(product_id));
    }

    @Deprecated
    public void saveUserInfo(BeanUser userProfile) {
        // Long.parseLong throws for a non-numeric user id. Only the numeric id is copied from the
        // profile.
        Green_UserInfo green_userInfo = userInfoDao.load(Long.parseLong(userProfile.getUserId()));
        if (green_userInfo==null) {
            green_userInfo=new Green_UserInfo();
        }
        green_userInfo.setUser_id(Long.parseLong(userProfile.getUserId()));
        userInfoDao.update(green_userInfo);
    }

    /**
     * Upsert keyed by userId. A new row gets the id, email and name. An existing row has its email
     * and name overwritten and keeps its other fields, such as the head image.
     */
    public void saveUserInfo(long userId,String email,String userName,String bind_phone){
        Green_UserInfo green_userInfo=userInfoDao.load(userId);
        if (green_userInfo==null){
            green_userInfo=new Green_UserInfo();
            green_userInfo.setUser_id(userId);
            green_userInfo.setEmail(email);
            green_userInfo.setUser_name(userName);
            green_userInfo.setUser_name(userName);
            green_userInfo.setEmail(email);
            userInfoDao.insert(green_userInfo);
        }else{
            green_userInfo.setEmail(email);
            green_userInfo.setUser_name(userName);
            userInfoDao.update(green_userInfo);
        }
    }

    /**
     * Needs a row for userId stored beforehand, for example by saveUserInfo. Only the head image
     * field changes.
     */
    public void saveAvatar(long userId,String avatar) {
        Green_UserInfo green_userInfo = userInfoDao.load(userId);
        green_userInfo.setHead_img(avatar);
        userInfoDao.update(green_userInfo);
    }

    /**
     * Returns null when no row exists. Otherwise the BeanUser carries only the id, name and head
     * image, not the email.
     */
    public BeanUser getUserInfo(long user_id) {
        Green_UserInfo green_userInfo=userInfoDao.load(user_id);
        BeanUser profile=new BeanUser();
        if (green_userInfo==null) {
            profile=null;
        }else {
            profile.setUserId(String.valueOf(green_userInfo.getUser_id()));
            profile.setUserName(green_userInfo.getUser_name());
            profile.setHead_image(green_userInfo.getHead_img());
        }
        return profile;
    }

    public String getAvatar(long userId) {
        Green_UserInfo green_userInfo = userInfoDao.load(userId);
        return green_userInfo != null ? green_userInfo.getHead_img() : null;
    }

    /**
     * Changes download_type on the current user's record for this unit and root, inside a
     * transaction. Does nothing when no record matches.
     */
    public void updateCourseUnitDownloadStatus(final long courseUnit_id,final int download_type,final String download_root) {
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // queryDownloadList reads the user id from preferences, so the user that is
                // current at call time selects the record.
                DownloadList downloadList=queryDownloadList(courseUnit_id,download_root);
                if (downloadList!=null) {
                    downloadList.setDownload_type(download_type);
                    downloadListDao.update(downloadList);
                }
            }
        });
    }

    /**
     * Cached parameterized query. It is built on first use with null placeholders. Each call then
     * takes a thread-bound instance through forCurrentThread and binds values by position, in the
     * same order as the where conditions.
     */
    private Query<DownloadList> query_downloaded_unit;
    public DownloadList queryDownloadList(long courseUnit_id,String download_root) {
        if (query_downloaded_unit==null) {
            QueryBuilder<DownloadList> queryBuilder=downloadListDao.queryBuilder();
            queryBuilder.where(DownloadListDao.Properties.Cu_id.eq(null), DownloadListDao.Properties.User_id.eq(null),DownloadListDao.Properties.Download_root.eq(null));
            query_downloaded_unit=queryBuilder.build();
        }
        Query<DownloadList>  query=query_downloaded_unit.forCurrentThread();
        query.setParameter(0, courseUnit_id);
        query.setParameter(1, preferences.getUserId());
        query.setParameter(2, download_root);

        // unique returns null when nothing matches, and greenDAO throws if several rows match. So
        // cu_id, user and root must identify at most one record; saveDownloadList keeps this by
        // checking before it inserts.
        return query.unique();
    }

    private Query<DownloadList> query_downloaded_units;
    /**
     * Returns every record of the current user under this root, with no filter on type or service.
     */
    public List<DownloadList> queryDownloadLists(String download_root) {
        if (query_downloaded_units==null) {
            QueryBuilder<DownloadList> queryBuilder=downloadListDao.queryBuilder();
            queryBuilder.where(DownloadListDao.Properties.User_id.eq(null),DownloadListDao.Properties.Download_root.eq(null));
            query_downloaded_units=queryBuilder.build();
        }
        Query<DownloadList>  query=query_downloaded_units.forCurrentThread();
        query.setParameter(0, preferences.getUserId());
        query.setParameter(1, download_root);
        // listLazy returns a greenDAO LazyList that reads entities from an open cursor as they are
        // accessed. The cursor stays open until the list is closed.
        return query.listLazy();
    }

    public void addReceiveAddress(long default_receive_id,Green_ReceiveAddress receiveAddress){

    }
    public void  updateReceiveAddress(long default_receive_id,Green_ReceiveAddress receiveAddress){

    }

    public List<Green_ReceiveAddress> getReceiveAddress(long user_id) {
        return null;
    }




    public void updateCourseUnitLearnType(long courseUnit_id,boolean is_learn) {

    }

    /**
     * Always returns a non-null object. When no stored service matches the product and account,
     * its fields keep the defaults of a new CourseService.
     */
    public CourseService getCourseService(long product_id, long accountId){
        CourseService courseService=new CourseService();
        initCourseService(courseService, product_id, accountId);
        return courseService;
    }

    /**
     * Fills the caller's object inside one transaction, so the service row and the head courses
     * are read together. The category list gets only the product's head courses, in sequence
     * order.
     */
    private void initCourseService(final  CourseService courseService,final long product_id,final long account_id) {
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                Green_CourseService green_courseService=getGreen_CourseService(product_id, account_id);
                if (green_courseService!=null) {
                    courseService.setLastUnitId(green_courseService.getLastUnitId());
                    courseService.setNeedSelect(green_courseService.getNeedSelect());
                    courseService.setUrl(green_courseService.getUrl());
                    List<Green_Course> list=getCourses(product_id);
                    courseService.setCategoryList(list);
                }
            }
        });
    }



    /**
     * Count query: answers true when at least one status row for this course id and account still
     * has Is_learn false. Booleans are stored as integers, so false is bound as 0.
     */
    private CountQuery<CourseUnit_Status> learningType_Countquery;
    public boolean queryCourseUnlearning(long courseService_id,long accountId) {
        if (learningType_Countquery==null) {
            QueryBuilder<CourseUnit_Status> queryBuilder= courseUnit_statusDao.queryBuilder();
            queryBuilder.where(CourseUnit_StatusDao.Properties.Course_id.eq(null), CourseUnit_StatusDao.Properties.Is_learn.eq(null),CourseUnit_StatusDao.Properties.Account_id.eq(null));
            learningType_Countquery=queryBuilder.buildCount();
        }
        CountQuery<CourseUnit_Status> countQuery=learningType_Countquery.forCurrentThread();
        countQuery.setParameter(0, courseService_id);
        countQuery.setParameter(1, 0);
        countQuery.setParameter(2, accountId);
        return countQuery.count()<=0?false:true;
    }

    private Query<CourseUnit_Status> unit_unlearning_query;
    /**
     * Returns the stored Is_learn flag of the status row for this unit and account. Expects
     * exactly one such row to exist.
     */
    public boolean queryUnitUnlearning(long cu_id, long account_id) {
        if (unit_unlearning_query==null) {
            QueryBuilder<CourseUnit_Status> queryBuilder= courseUnit_statusDao.queryBuilder();
            queryBuilder.where(CourseUnit_StatusDao.Properties.CourseUnit_id.eq(null),CourseUnit_StatusDao.Properties.Account_id.eq(null));
            unit_unlearning_query=queryBuilder.build();
        }
        Query<CourseUnit_Status> query= unit_unlearning_query.forCurrentThread();
        query.setParameter(0, cu_id);
        query.setParameter(1, account_id);
        return query.unique().getIs_learn();
    }

    /**
     * Reads the service's top-level units (Parent_id -1) inside a transaction. Returns copies
     * built by initCourseUnit, each with its whole child tree.
     */
    public List<Green_CourseUnit> getCourseUnits(final long serivce_id) {
        final List<Green_CourseUnit> list=new ArrayList<>();
        final List<Green_CourseUnit> courseUnits=new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                list.addAll(getGreenCourseUnits(serivce_id));
                covertGreen2Unit(list, courseUnits);
            }
        });
        return courseUnits;
    }

    /**
     * Appends a copy of each input unit to courseUnits and returns that same list. Null or empty
     * input leaves the list unchanged.
     */
    private List<Green_CourseUnit> covertGreen2Unit(List<Green_CourseUnit> green_courseUnits,List<Green_CourseUnit> courseUnits) {
        Green_CourseUnit courseUnit;
        if (green_courseUnits!=null&&green_courseUnits.size()>0) {
            for (Green_CourseUnit green_courseUnit:green_courseUnits){
                courseUnit=initCourseUnit(green_courseUnit);
                courseUnits.add(courseUnit);
            }
        }
        return courseUnits;
    }

    /**
     * Unlike getCourseUnits, this returns the entities from the query itself, not copies.
     */
    public List<Green_CourseUnit> getPlayCourseUnits(final long  service_id) {
        final List<Green_CourseUnit> list=new ArrayList<>();
        final List<Green_CourseUnit> courseUnits=new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                list.addAll(getCoursePlayVideo(service_id));
            }
        });
        return list;
    }

    private Query<Green_CourseUnit> course_play_green_courseUnitQuery;
    /**
     * Selects a service's playable units: IsVideo bound as 1, Video_type 13 and Cu_isLock bound as
     * 0. They are ordered by Video_number, the running index that the insert walks assign, so the
     * list follows the numbering done at save time.
     */
    private List<Green_CourseUnit> getCoursePlayVideo(long service_id) {
        if (course_play_green_courseUnitQuery==null) {
            QueryBuilder<Green_CourseUnit> queryBuilde= courseUnitDao.queryBuilder();
            queryBuilde.where(Green_CourseUnitDao.Properties.Service_id.eq(null), Green_CourseUnitDao.Properties.IsVideo.eq(null), Green_CourseUnitDao.Properties.Video_type.eq(null), Green_CourseUnitDao.Properties.Cu_isLock.eq(null)).orderAsc(Green_CourseUnitDao.Properties.Video_number);
            course_play_green_courseUnitQuery=queryBuilde.build();
        }
        Query<Green_CourseUnit> query=course_play_green_courseUnitQuery.forCurrentThread();
        query.setParameter(0, service_id);
        query.setParameter(1, 1);
        query.setParameter(2, 13);
        query.setParameter(3, 0);
        return query.list();
    }

    public List<Green_CourseUnit> getAllPlayCourseUnits(final long productId) {
        final List<Green_CourseUnit> list=new ArrayList<>();
        final List<Green_CourseUnit> courseUnits=new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
            }
        });
        return list;
    }

    /**
     * Walks the product's head courses in sequence order and returns the cu_id of the first
     * playable unit found depth-first, or 0 if there is none. The scratch unit works as an
     * out-parameter: searchFirstVideo writes the id found into it. A cu_id of 0 means the search
     * is still going, and a non-zero id stops both loops.
     */
    public long getFirstVideoId(long product_id) {
        Green_CourseUnit  green_courseUnit=new Green_CourseUnit();
        List<Green_Course> courses=getCourses(product_id);
        if (courses!=null&&courses.size()>0) {
            for (Green_Course green_course:courses) {
                if (green_courseUnit.getCu_id()==0) {
                    searchFirstVideo(green_course, green_courseUnit);
                }else {
                    break;
                }
            }
        }
        return green_courseUnit.getCu_id();
    }
    /**
     * A node marked isCourse takes the first unit that getCoursePlayVideo returns for its service
     * id. Any other node recurses into its children in order. Example: head A (not a course) has
     * children B (a course with no playable units) and C (a course whose first playable cu is 42).
     * B leaves the id at 0, so the loop moves on to C and the result is 42.
     */
    private void searchFirstVideo(Green_Course green_course,Green_CourseUnit green_courseUnit) {
        if (green_courseUnit.getCu_id()==0) {
            if (green_course.getIsCourse()) {
                List<Green_CourseUnit> courseUnits=getCoursePlayVideo(green_course.getServiceId());
                if (courseUnits!=null&&courseUnits.size()>0) {
                    green_courseUnit.setCu_id(courseUnits.get(0).getCu_id());
                }
            }else {
                List<Green_Course> childs=green_course.getChildren();
                if (childs!=null&&childs.size()>0) {
                    for(Green_Course green_course1:childs){
                        if (green_courseUnit.getCu_id()==0) {
                            searchFirstVideo(green_course1, green_courseUnit);
                        }else {
                            break;
                        }
                    }
                }
            }
        }
    }



    /**
     * 获取上次离开时观看的同级视频列表
     * @param cu_id
     */
    public List<Green_CourseUnit> getLastLearningSameLevelVideos(long accountId,final long cu_id) {
        final List<Green_CourseUnit> list=new ArrayList<>();
        final List<Green_CourseUnit> courseUnits=new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // The same-level list is copied through initCourseUnit, so callers get fresh
                // objects that carry their child trees.
                list.addAll(getGreenLastLearningSameLevelVideos(cu_id));
                if (list.size()>0){
                    Green_CourseUnit courseUnit;
                    for(Green_CourseUnit green_courseUnit:list) {
                        courseUnit=initCourseUnit(green_courseUnit);
                        courseUnits.add(courseUnit);
                    }
                }
            }
        });
        return courseUnits;
    }
    /**
     * Expects a stored unit with this id, and reads its parent through the to-one relation. If
     * there is a parent, returns a copy of the parent's children filtered to unlocked video units
     * with Video_type 13, the same filter as getCoursePlayVideo. A unit with no parent is returned
     * alone, without that filter.
     */
    private List<Green_CourseUnit> getGreenLastLearningSameLevelVideos(long cu_id) {
        Green_CourseUnit green_courseUnit=courseUnitDao.load(cu_id);
        Green_CourseUnit parent=green_courseUnit.getCourseUnitparent();
        List<Green_CourseUnit> childs=new ArrayList<>();
        List<Green_CourseUnit> removes=new ArrayList<>();
        if (parent!=null) {
            childs=new ArrayList<>(parent.getCourseUnitChildren());
            for(Green_CourseUnit unit:childs) {
                // Units that pass every test are kept through continue. All other units are
                // collected and removed after the loop, so the list is never changed while it is
                // iterated.
                if (unit.getIsVideo()&&unit.getVideo_type()==13&&!unit.getCu_isLock()) continue;
                removes.add(unit);
            }
        }else{
            childs.add(green_courseUnit);
        }
        if (removes.size()>0) {
            // removeAll works on a copy of the parent's children list, so the cached parent
            // entity keeps all of its children.
            childs.removeAll(removes);
        }
        return childs;
    }

    /**
     * Runs the lookup in a transaction on the calling thread and returns the result through the
     * has_download field, because the anonymous Runnable cannot assign a local variable. runInTx
     * completes before the field is read.
     */
    public boolean getCourseDownloadType(final long course_id,final int download_type){
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                has_download=queryCourseDownloadType(course_id,download_type);
            }
        });
        return has_download;
    }
    private boolean has_download;
    private Query<DownloadList> downloadType_query;
    /**
     * True when the current user has at least one download record for this service id with the
     * given download type. The root is not part of the filter.
     */
    private boolean queryCourseDownloadType(long service_id,int download_type) {
        if (downloadType_query==null) {
            QueryBuilder<DownloadList> queryBuilder=downloadListDao.queryBuilder();
            queryBuilder.where(DownloadListDao.Properties.Service_id.eq(null), DownloadListDao.Properties.Download_type.eq(null),DownloadListDao.Properties.User_id.eq(null));
            downloadType_query=queryBuilder.build();
        }
        Query<DownloadList> query=downloadType_query.forCurrentThread();
        query.setParameter(0, service_id);
        query.setParameter(1, download_type);
        query.setParameter(2, preferences.getUserId());

        List<DownloadList> list=query.list();
        return list!=null&&list.size()>0?true:false;

    }

    /**
     * 获取本地所有下载记录中的服务ID
     */
    public List<Long> getDownloadedServiceIds(){
        List<Long> list=new ArrayList<>();
        List<DownloadList> downloadLists=downloadListDao.loadAll();
        if (downloadLists!=null) {
            for(DownloadList download:downloadLists){
                if (!list.contains(download.getService_id())){
                    list.add(download.getService_id());
                }
            }
        }
        return list;
    }
    /**
     * The query has no user or root filter, and one id is added per matching record. A service
     * with three records of this type therefore appears three times.
     */
    public List<Long> queryServiceIDByDownLoadType(int down_type) {
        long startTime=System.currentTimeMillis()/1000;
        List<Long> listServiceIDs=new ArrayList<>();
        List<DownloadList> serviceIdList = downloadListDao.queryBuilder().where(DownloadListDao.Properties.Download_type.eq(down_type)).list();
        for(DownloadList list:serviceIdList) {
            listServiceIDs.add(list.getService_id());
        }
        // Both timestamps are in whole seconds, so a short run usually logs 0.
        Log.i("ser----------", (System.currentTimeMillis()/1000-startTime)+"");
        return listServiceIDs;
    }

    /**
     * Returns 0 when the current user has no record for this unit and root. Otherwise returns the
     * record's download_type; getDownloadedUnits keeps only units where this value is 2.
     */
    public int getUnitDownloadType(long cu_id,String download_root) {
        DownloadList downloadList=queryDownloadList(cu_id,download_root);
        return downloadList!=null?downloadList.getDownload_type():0;
    }
    /**
     * 获取正在学习的课程的课程ID
     * @param cu_id 课程单元id
     */
    public long getLearningCourseId(long cu_id, long account_id){
        CourseUnit_Status courseUnit_status=queryUnitStatus(cu_id, preferences.getUserId(), account_id);
        return courseUnit_status!=null?courseUnit_status.getCourse_id():0;
    }

    /**
     * Writes on a new thread, so the caller never waits. Everything inside runs in one
     * transaction, so an exception rolls back the service row and every course and unit row
     * together. The service row is updated when one already exists for the product and account;
     * otherwise a new row is inserted.
     */
    private void insertCourseService(final CourseService courseService, final long account_id,final long product_id) {
        new Thread(){
            @Override
            public void run() {
                IxleriaApp.getDaoSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("insert-----","start");
                        long startTime=System.currentTimeMillis()/1000;
                        Green_CourseService green_courseService=getGreen_CourseService(product_id, account_id);
                        if (green_courseService==null) {
                            green_courseService=new Green_CourseService();
                            courseServiceDao.insert(initGreenCourseService(courseService, green_courseService, product_id, account_id));
                        }else {
                            courseServiceDao.update(initGreenCourseService(courseService, green_courseService, product_id, account_id));
                        }

                        List<Green_Course> courses = courseService.getCategoryList();
                        if (courses!=null&&courses.size()>0) {
                            // One VideoInfo counter is shared by every course of the product.
                            // Video numbers therefore run across the whole product, starting at 0,
                            // rather than restarting for each course.
                            VideoInfo videoInfo=new VideoInfo();
                            videoInfo.setVideo_index(0);
                            insertCoursesBatch(courses, product_id, videoInfo, account_id, courseService.getLastUnitId());
                        }
                        Log.i("insert-----finish",""+(System.currentTimeMillis()/1000-startTime));
                    }
                });
            }
        }.start();

    }

    /**
     * Flattens the course tree breadth-first using a queue. Each leaf's units are written when the
     * leaf leaves the queue, and that order fixes the video numbering. All course rows are then
     * written in one insertOrReplaceInTx call. Example: heads H0 (children L0, L1) and H1 (a leaf)
     * leave the queue as H0, H1, L0, L1, so H1's videos are numbered before L0's.
     */
    private void insertCoursesBatch(List<Green_Course> courses,long product_id,VideoInfo video,long account_id,long last_learning_id) {
        LinkedList<Green_Course> linkedList=new LinkedList<>();
        List<Green_Course> courseList=new ArrayList<>();
        // The existing status ids for this user and account are read once, before any write. They
        // decide which units need a new status row, and existing rows keep their learning
        // progress.
        List<Long> unidStatusIDs=queryUnitIDs(preferences.getUserId(), account_id);
        Green_Course course;
        int i;
        for(i=0;i<courses.size();i++) {
            // Head courses get is_head true and their list index as sequence number. getCourses
            // later filters and orders by these two values.
            course=courses.get(i);
            course.setSequence_num(i);
            course.setIs_head(true);
            course.setProduct_id(product_id);
            linkedList.add(course);
        }
        Green_Course temp_course;
        List<Green_CourseUnit> courseUnits;
        while (!linkedList.isEmpty()) {
            temp_course=linkedList.removeFirst();
            courseList.add(temp_course);
            if (temp_course.getLeaf()) {
                courseUnits = temp_course.getCourseUnitList();
                if (courseUnits!=null&&courseUnits.size()>0) {
                    insertCourseUnitsBatch(unidStatusIDs,temp_course.getId(), courseUnits, video, product_id, -1L, account_id, last_learning_id, temp_course.getName(), temp_course.getServiceId());
                }
            }else {
                // Children of a non-leaf get is_head false and their index among their siblings,
                // then join the end of the queue.
                List<Green_Course> list=temp_course.getChildren();
                if (list!=null&&list.size()>0) {
                    for(i=0;i<list.size();i++){
                        Green_Course child=list.get(i);
                        child.setSequence_num(i);
                        child.setIs_head(false);
                        child.setProduct_id(product_id);
                        linkedList.add(child);
                    }
                }
            }
        }
        courseDao.insertOrReplaceInTx(courseList);
    }
    /**
     * Walks one leaf course's unit tree breadth-first. Every unit gets the course's service id and
     * is written, and each video unit takes the next shared video number. A unit with a non-zero
     * knowledgeId is an end node and gets a status row unless one already exists. Any other unit
     * is a container: its children are queued with parent_id set to its cu_id, while top-level
     * units keep parent_id -1.
     */
    private void insertCourseUnitsBatch(List<Long> unidStatusIDs,long course_id,List<Green_CourseUnit> courseUnitLists,VideoInfo videoInfo, long product_id,long parent_id, long account_id,long last_learning_id,String course_name,long service_id) {
        LinkedList<Green_CourseUnit> list=new LinkedList<>();
        List<Green_CourseUnit> unitList=new ArrayList<>();
        List<CourseUnit_Status> statusList=new ArrayList<>();

        int i;
        Green_CourseUnit courseUnit;
        for(i=0;i<courseUnitLists.size();i++){
            courseUnit=courseUnitLists.get(i);
            courseUnit.setSequence_num(i);
            courseUnit.setParent_id(-1L);
            list.add(courseUnit);
        }
        Green_CourseUnit temp_course;
        while (!list.isEmpty()) {
            temp_course = list.removeFirst();
            temp_course.setService_id(service_id);
            if (temp_course.getIsVideo()) {
                // Numbering happens as each unit is dequeued. Example: top-level videos V1 and V2
                // plus container C, whose child video is V3, are numbered V1, V2, V3 from the
                // current index.
                temp_course.setVideo_number(videoInfo.getVideo_index());
                videoInfo.setVideo_index(videoInfo.getVideo_index()+1);
            }
            unitList.add(temp_course);
            if (temp_course.getKnowledgeId()!=0) {
                if (!unidStatusIDs.contains(temp_course.getCu_id())) {
                    CourseUnit_Status courseUnit_status= new CourseUnit_Status();
                    courseUnit_status.setIs_learn(false);
                    courseUnit_status.setAccount_id(account_id);
                    courseUnit_status.setCourse_id(course_id);
                    courseUnit_status.setIs_video(temp_course.getIsVideo());
                    courseUnit_status.setCourseUnit_id(temp_course.getCu_id());
                    courseUnit_status.setUser_id(preferences.getUserId());
                    courseUnit_status.setCourse_name(course_name);
                    courseUnit_status.setProduct_id(product_id);
                    courseUnit_status.setService_id(service_id);
                    courseUnit_status.setIs_last_learning(false);
                    // Marks the new row as last learning only when the unit is the service's last
                    // unit id, is a video, and no row for this account and user is flagged yet.
                    // This keeps at most one flagged row, which the unique() call in
                    // queryLastLearning depends on.
                    if (temp_course.getCu_id() == last_learning_id) {
                        if (temp_course.getIsVideo()) {
                            CourseUnit_Status status = queryLastLearning(account_id);
                            if (status==null) {
                                courseUnit_status.setIs_last_learning(true);
                            }
                        }
                    }
                    statusList.add(courseUnit_status);
                }
            }else {
                List<Green_CourseUnit> list1 = temp_course.getCourseUnitChildren();
                if (list1 != null && list1.size() > 0) {
                    for (i = 0; i < list1.size(); i++) {
                        Green_CourseUnit courseUnit1 = list1.get(i);
                        courseUnit1.setSequence_num(i);
                        courseUnit1.setParent_id(temp_course.getCu_id());
                        list.add(courseUnit1);
                    }
                }
            }
        }
        // Units are written before status rows, and both writes run inside the caller's
        // transaction.
        courseUnitDao.insertOrReplaceInTx(unitList);
        courseUnit_statusDao.insertOrReplaceInTx(statusList);
    }


    /**
     * Returns the CourseUnit ids of all status rows for this user and account, one entry per row,
     * so an id can repeat.
     */
    public List<Long> queryUnitIDs(String user_id,long account_id) {
        List<CourseUnit_Status> courseUnit_statuses=courseUnit_statusDao.queryBuilder().where(CourseUnit_StatusDao.Properties.User_id.eq(user_id),CourseUnit_StatusDao.Properties.Account_id.eq(account_id)).list();
        List<Long> ids=new ArrayList<>();
        for(CourseUnit_Status status:courseUnit_statuses) {
            ids.add(status.getCourseUnit_id());
        }
        return ids;
    }

    /**
     * Copies the service fields onto the entity and sets its product and account keys. Returns the
     * same entity, so it can go straight to insert or update.
     */
    private Green_CourseService initGreenCourseService(CourseService courseService,Green_CourseService green_courseService,final long product_id,final long account_id){
        green_courseService.setLastUnitId(courseService.getLastUnitId());
        green_courseService.setNeedSelect(courseService.isNeedSelect());
        green_courseService.setProductId(product_id);
        green_courseService.setAccount_id(account_id);
        green_courseService.setUrl(courseService.getUrl());
        green_courseService.setLastCourseId(courseService.getLastCourseId());
        return green_courseService;
    }

    private Query<Green_Course> insert_green_courseQuery;
    /**
     * Finds a course by id through the cached query, or returns null if none exists.
     */
    private Green_Course getGreenCourse(long course_id) {
        if (insert_green_courseQuery==null) {
            QueryBuilder<Green_Course> queryBuilder=courseDao.queryBuilder();
            queryBuilder.where(Green_CourseDao.Properties.Id.eq(null));
            insert_green_courseQuery=queryBuilder.build();
        }
        Query<Green_Course> query=insert_green_courseQuery.forCurrentThread();
        query.setParameter(0, course_id);
        return query.unique();
    }

    /**
     * Copies the course fields onto green_course with the given product id and head flag. The
     * progress percent is read from green_course itself, so the target keeps its own value.
     */
    private Green_Course initGreenCourse(Green_Course course, Green_Course green_course, long product_id,boolean is_head) {
        green_course.setCourseStatus(course.getCourseStatus());
        green_course.setId(course.getId());
        green_course.setIs_head(is_head);
        green_course.setIsCourse(course.getIsCourse());
        green_course.setIsHasFreeUnit(course.getIsHasFreeUnit());
        green_course.setLeaf(course.getLeaf());
        green_course.setLessonAmount2(course.getLessonAmount2());
        green_course.setLock(course.getLock());
        green_course.setName(course.getName());
        green_course.setPid(course.getPid());
        green_course.setProduct_id(product_id);
        green_course.setProgressPercent(green_course.getProgressPercent());
        green_course.setSelectNumber(course.getSelectNumber());
        green_course.setServiceId(course.getServiceId());
        green_course.setServiceType(course.getServiceType());
        green_course.setTeacherNames(course.getTeacherNames());
        green_course.setSequence_num(course.getSequence_num());
        return green_course;
    }
    /**
     * Recursive depth-first variant that writes each row separately. The batch version used by
     * insertCourseService is insertCoursesBatch.
     */
    private void insertCourse(Green_Course course,long product_id,VideoInfo video,long account_id,long last_learning_id){
        courseDao.insertOrReplace(course);
        if (course.getLeaf()) {
            List<Green_CourseUnit> courseUnits = course.getCourseUnitList();
            List<Long> ids=getUnit_statuss(course.getServiceId(), account_id, preferences.getUserId());
            if (courseUnits!=null&&courseUnits.size()>0) {
                for(int i=0;i<courseUnits.size();i++){
                    Green_CourseUnit courseUnit=courseUnits.get(i);
                    courseUnit.setSequence_num(i);
                    courseUnit.setFlag(false);
                    courseUnit.setParent_id(-1L);
                    insertCourseUnit(course.getId(),courseUnit, video, product_id, -1L, account_id, last_learning_id, course.getName(), course.getServiceId(),ids);
                }
            }
        }else {
            List<Green_Course> list=course.getChildren();
            if (list!=null&&list.size()>0) {
                for(int i=0;i<list.size();i++){
                    Green_Course child=list.get(i);
                    child.setSequence_num(i);
                    child.setIs_head(false);
                    child.setProduct_id(product_id);
                    insertCourse(child, product_id, video, account_id, last_learning_id);
                }
            }
        }
    }

    /**
     * Copies the unit fields into green_courseUnit. The service id comes from the source's
     * cu_course_id, and the knowledge type is reset to the download library's ORIGIN value.
     */
    private void initGreenCourseUnit(Green_CourseUnit  courseUnit, long parent_id,Green_CourseUnit green_courseUnit,String course_name) {
        green_courseUnit.setCu_id(courseUnit.getCu_id());
        green_courseUnit.setCu_isFree(courseUnit.getCu_isFree());
        green_courseUnit.setCu_isLock(courseUnit.getCu_isLock());
        green_courseUnit.setCu_name(courseUnit.getCu_name());
        green_courseUnit.setCu_status(courseUnit.getCu_status());
        green_courseUnit.setCu_type(courseUnit.getCu_type());
        green_courseUnit.setIsVideo(courseUnit.getIsVideo());
        green_courseUnit.setKnowledgeId(courseUnit.getKnowledgeId());
        green_courseUnit.setRecordId(courseUnit.getRecordId());
        green_courseUnit.setService_id(courseUnit.getCu_course_id());
        green_courseUnit.setVideo_type(courseUnit.getVideo_type());
        green_courseUnit.setParent_id(parent_id);
        green_courseUnit.setCourse_name(course_name);
        green_courseUnit.setSequence_num(courseUnit.getSequence_num());
        green_courseUnit.setKnowledge_type(Integer.valueOf(VIDEODOWNLOADLIBTYPE.ORIGIN.value));
    }

    /**
     * Walks the tree from one unit with a queue and writes each row with insertOrReplace. It adds
     * a status row only when queryUnitStatus finds none for the unit, the current user and the
     * account. Video numbering and the last-learning rule match insertCourseUnitsBatch.
     */
    private void insertUnit(final long course_id, Green_CourseUnit courseUnit,VideoInfo videoInfo, final long product_id, final long parent_id, final long account_id,final long last_learning_id,final String course_name,final long service_id) {
        LinkedList<Green_CourseUnit> list=new LinkedList<>();
        list.add(courseUnit);
        Green_CourseUnit temp_course;
        while (!list.isEmpty()) {
            temp_course = list.removeFirst();
            temp_course.setService_id(service_id);
            Green_CourseUnit unit = courseUnitDao.load(temp_course.getCu_id());
            if (temp_course.getIsVideo()) {
                temp_course.setVideo_number(videoInfo.getVideo_index());
                videoInfo.setVideo_index(videoInfo.getVideo_index()+1);
            }
            courseUnitDao.insertOrReplace(temp_course);
            if (temp_course.getKnowledgeId()!=0) {
                CourseUnit_Status courseUnit_status = queryUnitStatus(temp_course.getCu_id(), preferences.getUserId(), account_id);
                if (courseUnit_status == null) {
                    courseUnit_status = new CourseUnit_Status();
                    courseUnit_status.setIs_learn(false);
                    courseUnit_status.setAccount_id(account_id);
                    courseUnit_status.setCourse_id(course_id);
                    courseUnit_status.setIs_video(temp_course.getIsVideo());
                    courseUnit_status.setCourseUnit_id(temp_course.getCu_id());
                    courseUnit_status.setUser_id(preferences.getUserId());
                    courseUnit_status.setCourse_name(course_name);
                    courseUnit_status.setProduct_id(product_id);
                    courseUnit_status.setService_id(service_id);
                    courseUnit_status.setIs_last_learning(false);
                    if (temp_course.getCu_id() == last_learning_id) {
                        if (temp_course.getIsVideo()) {
                            CourseUnit_Status status = queryLastLearning(account_id);
                            if (status==null) {
                                courseUnit_status.setIs_last_learning(true);
                            }
                        }
                    }
                    courseUnit_statusDao.insert(courseUnit_status);
                }
            }else {
                List<Green_CourseUnit> list1 = temp_course.getCourseUnitChildren();
                if (list1 != null && list1.size() > 0) {
                    for (int i = 0; i < list1.size(); i++) {
                        Green_CourseUnit courseUnit1 = list1.get(i);
                        courseUnit1.setSequence_num(i);
                        courseUnit1.setParent_id(temp_course.getCu_id());
                        list.add(courseUnit1);
                    }
                }
            }
        }
    }
    /**
     * Recursive depth-first version of the same walk. A unit is written before its children, so
     * video numbers follow pre-order. Each child gets its sibling index and this unit's cu_id as
     * parent_id.
     */
    private  void insertCourseUnit(final long course_id, Green_CourseUnit courseUnit,VideoInfo videoInfo, final long product_id, final long parent_id, final long account_id,final long last_learning_id,final String course_name,final long service_id,List<Long> status_ids) {
        courseUnit.setService_id(service_id);
        if (courseUnit.getIsVideo()) {
            courseUnit.setVideo_number(videoInfo.getVideo_index());
            videoInfo.setVideo_index(videoInfo.getVideo_index()+1);
        }
        courseUnitDao.insertOrReplace(courseUnit);
        if (courseUnit.getKnowledgeId()!=0) {
            CourseUnit_Status courseUnit_status = queryUnitStatus(courseUnit.getCu_id(), preferences.getUserId(), account_id);
            if (courseUnit_status == null) {
                courseUnit_status = new CourseUnit_Status();
                courseUnit_status.setIs_learn(false);
                courseUnit_status.setAccount_id(account_id);
                courseUnit_status.setCourse_id(course_id);
                courseUnit_status.setIs_video(courseUnit.getIsVideo());
                courseUnit_status.setCourseUnit_id(courseUnit.getCu_id());
                courseUnit_status.setUser_id(preferences.getUserId());
                courseUnit_status.setCourse_name(course_name);
                courseUnit_status.setProduct_id(product_id);
                courseUnit_status.setService_id(service_id);
                courseUnit_status.setIs_last_learning(false);
                if (courseUnit.getCu_id() == last_learning_id) {
                    if (courseUnit.getIsVideo()) {
                        CourseUnit_Status status = queryLastLearning(account_id);
                        if (status==null) {
                            courseUnit_status.setIs_last_learning(true);
                        }
                    }
                }
                courseUnit_statusDao.insert(courseUnit_status);
            }
        }else {
            List<Green_CourseUnit> list = courseUnit.getCourseUnitChildren();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Green_CourseUnit courseUnit1 = list.get(i);
                    courseUnit1.setSequence_num(i);
                    courseUnit1.setParent_id(courseUnit.getCu_id());
                    insertCourseUnit(course_id, courseUnit1, videoInfo, product_id, courseUnit.getCu_id(), account_id, last_learning_id, course_name, service_id, status_ids);
                }
            }
        }
    }

    /**
     * Builds a new course copy from a stored course. A node marked isCourse gets copies of its
     * service's top-level units; any other node recurses into its children. When the children or
     * units are empty, that list stays unset on the copy. The log line reports the milliseconds
     * spent copying each unit.
     */
    private Green_Course initCourse(Green_Course green_course,long account_id) {
        Green_Course new_course=new Green_Course();
        new_course.setProduct_id(green_course.getProduct_id());
        new_course.setCourseStatus(green_course.getCourseStatus());
        new_course.setIsCourse(green_course.getIsCourse());
        new_course.setId(green_course.getId());
        new_course.setIsHasFreeUnit(green_course.getIsHasFreeUnit());
        new_course.setLeaf(green_course.getLeaf());
        new_course.setLessonAmount2(green_course.getLessonAmount2());
        new_course.setLock(green_course.getLock());
        new_course.setName(green_course.getName());
        new_course.setNeedSelect(green_course.getNeedSelect());
        new_course.setOnlineProgress(green_course.getOnlineProgress());
        new_course.setPid(green_course.getPid());
        new_course.setServiceId(green_course.getServiceId());
        new_course.setSelectNumber(green_course.getSelectNumber());
        new_course.setServiceType(green_course.getServiceType());
        new_course.setTeacherNames(green_course.getTeacherNames());
        if (green_course.getIsCourse()) {
            List<Green_CourseUnit> green_courseUnits = getGreenCourseUnits(green_course.getServiceId());
            ArrayList<Green_CourseUnit> courseUnits = new ArrayList<>();
            if (green_courseUnits!=null&&green_courseUnits.size()>0) {
                for (Green_CourseUnit green_courseUnit : green_courseUnits) {
                    long startTime = System.currentTimeMillis();
                    courseUnits.add(initCourseUnit(green_courseUnit));
                    Log.i("courseTime---------", (System.currentTimeMillis() - startTime) + "");
                }
                new_course.setCourseUnitList(courseUnits);
            }
        }else {
            List<Green_Course> green_courses=green_course.getChildren();
            ArrayList<Green_Course> courses=new ArrayList<>();
            if (green_courses!=null&&green_courses.size()>0) {
                for (Green_Course green_course1:green_courses){
                    Green_Course course=initCourse(green_course1,account_id);
                    courses.add(course);
                }
                new_course.setChildren(courses);
            }
        }
        return new_course;
    }

    /**
     * Deep copy of a unit and its whole subtree. Current progress is reset to 0 and is_not_unit to
     * false. The parent id and status fields are carried over, and the service id is taken from
     * cu_course_id.
     */
    private Green_CourseUnit initCourseUnit(Green_CourseUnit unit) {
        Green_CourseUnit new_unit=new Green_CourseUnit();
        new_unit.setProgressCurrent(0L);
        new_unit.setVideo_type(unit.getVideo_type());
        new_unit.setCu_type(unit.getCu_type());
        new_unit.setCu_name(unit.getCu_name());
        new_unit.setCu_course_id(unit.getCu_course_id());
        new_unit.setKnowledgeId(unit.getKnowledgeId());
        new_unit.setCu_id(unit.getCu_id());
        new_unit.setIs_not_unit(false);
        new_unit.setCu_isLock(unit.getCu_isLock());
        new_unit.setCu_isFree(unit.getCu_isFree());
        new_unit.setIsVideo(unit.getIsVideo());
        new_unit.setRecordId(unit.getRecordId());
        new_unit.setCu_status(unit.getCu_status());
        new_unit.setParent_id(unit.getParent_id());
        new_unit.setService_id(Long.valueOf(unit.getCu_course_id()));
        List<Green_CourseUnit> green_courseUnits;
        // If reading the children throws, the copy gets an empty child list, and the rest of the
        // copy still completes.
        try{
            green_courseUnits=unit.getCourseUnitChildren();
        }catch (Exception e){
            green_courseUnits=new ArrayList<>();
        }
        ArrayList<Green_CourseUnit> courseUnits=new ArrayList<>();
        if (green_courseUnits!=null&&green_courseUnits.size()>0) {
            for(Green_CourseUnit green_courseUnit1:green_courseUnits) {
                courseUnits.add(initCourseUnit(green_courseUnit1));
            }
        }
        new_unit.setCourseUnitChildren(courseUnits);
        return new_unit;
    }
    private Query<Green_Course> green_courseQuery;
    /**
     * Returns a product's head courses (Is_head bound as 1), ordered by the sequence number that
     * insertCoursesBatch set to each head's index.
     */
    private List<Green_Course> getCourses(final long product_id){
        if (green_courseQuery==null) {
            QueryBuilder<Green_Course> queryBuilder=courseDao.queryBuilder();
            queryBuilder.where(Green_CourseDao.Properties.Product_id.eq(null ),Green_CourseDao.Properties.Is_head.eq(null)).orderAsc(Green_CourseDao.Properties.Sequence_num);
            green_courseQuery=queryBuilder.build();
        }
        Query<Green_Course> query=green_courseQuery.forCurrentThread();
        query.setParameter(0, product_id);
        query.setParameter(1, 1);
        return query.list();
    }

    private Query<Green_CourseUnit> green_courseUnitQueryList;
    /**
     * Returns a service's top-level units: Parent_id -1 is the value the insert walks give to
     * units directly under a course.
     */
    private List<Green_CourseUnit> getGreenCourseUnits(final long service_id) {
        if (green_courseUnitQueryList==null) {
            QueryBuilder<Green_CourseUnit> queryBuilder=courseUnitDao.queryBuilder();
            queryBuilder.where(Green_CourseUnitDao.Properties.Service_id.eq(null),Green_CourseUnitDao.Properties.Parent_id.eq(null));
            green_courseUnitQueryList=queryBuilder.build();
        }
        Query<Green_CourseUnit> green_courseUnitQuery=green_courseUnitQueryList.forCurrentThread();
        green_courseUnitQuery.setParameter(0, service_id);
        green_courseUnitQuery.setParameter(1, -1);
        return green_courseUnitQuery.list();
    }

    private DeleteQuery<DownloadList> delete_query_DownloadList;
    /**
     * Deletes on a new thread and returns at once. For each cu_id, the current user's record under
     * root is removed with its own delete statement.
     */
    public void deleteListDownload(final List<Long> cu_ids,final String root) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(long cu_id:cu_ids) {
                    deleteDownload(cu_id,root);
                }
            }
        }).start();
    }

    private void deleteDownload(long cu_id,String root) {
        if (delete_query_DownloadList==null) {
            QueryBuilder<DownloadList> queryBuilder=downloadListDao.queryBuilder();
            queryBuilder.where(DownloadListDao.Properties.Cu_id.eq(null),DownloadListDao.Properties.Download_root.eq(null),DownloadListDao.Properties.User_id.eq(null));
            delete_query_DownloadList=queryBuilder.buildDelete();
        }
        DeleteQuery<DownloadList> query=delete_query_DownloadList.forCurrentThread();
        query.setParameter(0, cu_id);
        query.setParameter(1, root);
        query.setParameter(2, preferences.getUserId());
        // executeDeleteWithoutDetachingEntities removes the rows in SQL but leaves any loaded
        // DownloadList entities in greenDAO's identity scope. A later load by the same key may
        // still return a cached object.
        query.executeDeleteWithoutDetachingEntities();
    }

    private Query<DownloadList> green_courseUnitQuery;
    /**
     * Returns the current user's records for a service with the given type, across all roots.
     */
    public List<DownloadList> getCourseDownloadUnits(long service_id,int download_type) {
        if (green_courseUnitQuery==null) {
            QueryBuilder<DownloadList> queryBuilder=downloadListDao.queryBuilder();
            queryBuilder.where(DownloadListDao.Properties.Service_id.eq(null),DownloadListDao.Properties.Download_type.eq(null),DownloadListDao.Properties.User_id.eq(null));
            green_courseUnitQuery=queryBuilder.build();
        }
        Query<DownloadList> green_courseUnitQuery1=green_courseUnitQuery.forCurrentThread();
        green_courseUnitQuery1.setParameter(0, service_id);
        green_courseUnitQuery1.setParameter(1, download_type);
        green_courseUnitQuery1.setParameter(2, preferences.getUserId());
        return green_courseUnitQuery1.list();
    }

    private Query<Green_CourseService> green_courseServiceQuery;
    /**
     * At most one row per product and account: greenDAO's unique throws if several match.
     * insertCourseService keeps this by updating an existing row instead of inserting a new one.
     */
    public Green_CourseService getGreen_CourseService(long product_id,long accountId) {
        if (green_courseServiceQuery==null) {
            QueryBuilder<Green_CourseService> queryBuilder=courseServiceDao.queryBuilder();
            queryBuilder.where(Green_CourseServiceDao.Properties.ProductId.eq(null),Green_CourseServiceDao.Properties.Account_id.eq(null));
            green_courseServiceQuery=queryBuilder.build();

        }
        Query<Green_CourseService> query=green_courseServiceQuery.forCurrentThread();
        query.setParameter(0, product_id);
        query.setParameter(1, accountId);
        return query.unique();
    }

    /**
     * Reads the service's top-level units, copies them, and keeps only what has been downloaded
     * under this root. Pruning happens on the copies, so the stored entities keep their children.
     */
    public List<Green_CourseUnit> getDownloadedUnits(final long service_id,final String download_root) {
        final List<Green_CourseUnit> courseUnits=new ArrayList<>();
        final List<Green_CourseUnit> green_units=new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                List<Green_CourseUnit> courseUnits1=new ArrayList<>();
                green_units.addAll(getGreenCourseUnits(service_id));
                covertGreen2Unit(green_units, courseUnits1);
                courseUnits.addAll(getDownloadedUnits(courseUnits1,download_root));
            }
        });
        return courseUnits;
    }
    /**
     * 获取课程中可下载的视频单元列表
     */
    public List<Green_CourseUnit> getCanDownloadVideoUnit(final long service_id) {
        final List<Green_CourseUnit> courseUnits=new ArrayList<>();
        final List<Green_CourseUnit> green_units=new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                List<DownloadList> downloadLists=getDownloadList(service_id);
                List<Green_CourseUnit> courseUnitList=getCoursePlayVideo(service_id);
                List<Green_CourseUnit> removes=new ArrayList<>();
                if (downloadLists!=null&&downloadLists.size()>0) {
                    for(DownloadList downloadList:downloadLists){
                        for(Green_CourseUnit courseUnit:courseUnitList){
                            if (downloadList.getCu_id()==courseUnit.getCu_id()) {
                                removes.add(courseUnit);
                                break;
                            }
                        }
                    }
                }
                if (removes.size()>0) {
                    courseUnitList.removeAll(removes);
                }
                for(Green_CourseUnit courseUnit:courseUnitList) {
                    courseUnit.setKnowledge_type(Integer.valueOf(VIDEODOWNLOADLIBTYPE.ORIGIN.value));
                }
                green_units.addAll(courseUnitList);
            }
        });
        return green_units;
    }

    private Query<DownloadList> query_downloadlist;
    /**
     * Returns all of the current user's records for a service, for any root and type.
     */
    private List<DownloadList> getDownloadList(long service_id) {
        if (query_downloadlist==null) {
            QueryBuilder<DownloadList> queryBuilder=downloadListDao.queryBuilder();
            queryBuilder.where(DownloadListDao.Properties.Service_id.eq(null),DownloadListDao.Properties.User_id.eq(null));
            query_downloadlist=queryBuilder.build();
        }
        Query<DownloadList> query=query_downloadlist.forCurrentThread();
        query.setParameter(0, service_id);
        query.setParameter(1, preferences.getUserId());

        return query.list();
    }

    private Query<CourseUnit_Status> query_unit_status;
    /**
     * Returns the status row for one unit, user and account, or null if there is none. The insert
     * paths check this first, so at most one row exists per key.
     */
    public CourseUnit_Status queryUnitStatus(long cu_id,String user_id,long account_id) {
        if (query_unit_status==null) {
            QueryBuilder<CourseUnit_Status> queryBuilder= courseUnit_statusDao.queryBuilder();
            queryBuilder.where(CourseUnit_StatusDao.Properties.User_id.eq(null), CourseUnit_StatusDao.Properties.CourseUnit_id.eq(null),CourseUnit_StatusDao.Properties.Account_id.eq(null));
            query_unit_status=queryBuilder.build();
        }
        Query<CourseUnit_Status> query=query_unit_status.forCurrentThread();
        query.setParameter(0, user_id);
        query.setParameter(1, cu_id);
        query.setParameter(2, account_id);
        return query.unique();
    }

    private Query<CourseUnit_Status> query_user_same_id_unit_statuses;
    /**
     * Returns the status rows for a unit and user across all accounts.
     */
    private List<CourseUnit_Status> queryUserSameIdUnitStatus(long cu_id,String user_id){
        if (query_user_same_id_unit_statuses==null) {
            QueryBuilder<CourseUnit_Status> queryBuilder= courseUnit_statusDao.queryBuilder();
            queryBuilder.where(CourseUnit_StatusDao.Properties.User_id.eq(null), CourseUnit_StatusDao.Properties.CourseUnit_id.eq(null));
            query_user_same_id_unit_statuses=queryBuilder.build();
        }
        Query<CourseUnit_Status> query=query_user_same_id_unit_statuses.forCurrentThread();
        query.setParameter(0, user_id);
        query.setParameter(1, cu_id);
        return query.list();
    }

    /**
     * Keeps end units (non-zero knowledgeId) whose download type under the root is 2. Also keeps
     * containers that still have at least one such descendant after addDownloadedUnit prunes them.
     * Removal happens on a new list, so the input list itself is left as it was.
     */
    private List<Green_CourseUnit> getDownloadedUnits(List<Green_CourseUnit> list,String download_root) {
        List<Green_CourseUnit> units=new ArrayList<>();
        units.addAll(list);
        List<Green_CourseUnit> list1=new ArrayList<>();
        for(Green_CourseUnit unit:units) {
            if (unit.getKnowledgeId()!=0) {
                if (getUnitDownloadType(unit.getCu_id(),download_root) != 2) {
                    list1.add(unit);
                }
            }else{
                addDownloadedUnit(list1, unit,download_root);
            }
        }
        if (list1.size()>0) {
            units.removeAll(list1);
        }
        return units;
    }

    /**
     * Prunes a container's children in place, and adds the container to removeList when none of
     * them survive. Example: children A (type 2) and B (type 1) give removeList1 = [B]. That is
     * fewer than the two children, so B is removed and the container stays with A. A container
     * with no children is kept.
     */
    private void addDownloadedUnit(List<Green_CourseUnit> removeList,Green_CourseUnit unit,String download_root) {
        List<Green_CourseUnit> list1=unit.getCourseUnitChildren();
        if (list1!=null&&list1.size()>0) {
            List<Green_CourseUnit> removeList1=new ArrayList<>();
            for(Green_CourseUnit unit1:list1){
                if (unit1.getKnowledgeId()!=0) {
                    if (getUnitDownloadType(unit1.getCu_id(),download_root) != 2) {
                        removeList1.add(unit1);
                    }
                }else{
                    addDownloadedUnit(removeList1, unit1,download_root);
                }
            }
            // This check runs once after the loop, so children are not removed from the list
            // while it is still being iterated.
            if (removeList1.size()>0&&removeList1.size()<list1.size()){
                list1.removeAll(removeList1);
            }else if(removeList1.size()==list1.size()){
                removeList.add(unit);
            }
        }

    }

    /**
     * Builds one group node for each distinct service among the current user's type-1 records
     * under the root. Each group uses the service id as cu_id, parent_id -1, is_not_unit true and
     * the course name of the first top-level unit, so the service needs at least one stored unit.
     * Each group holds copies of that service's top-level units.
     */
    public List<Green_CourseUnit> getDownloadingUnit(final String download_root) {
        final List<Green_CourseUnit> courseUnits=new ArrayList<>();
        final List<Long> serviceIds=new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                List<DownloadList> downloadings=getDownloadingUnitList(download_root);
                if (downloadings!=null&&downloadings.size()>0) {
                    for(DownloadList downloadList:downloadings){
                        if (!serviceIds.contains(downloadList.getService_id())) {
                            serviceIds.add(downloadList.getService_id());
                            List<Green_CourseUnit> green_units=getGreenCourseUnits(downloadList.getService_id());
                            ArrayList<Green_CourseUnit> units = new ArrayList<>();
                            for(Green_CourseUnit green_courseUnit:green_units) {
                                units.add(initCourseUnit(green_courseUnit));
                            }
                            Green_CourseUnit unit=new Green_CourseUnit();
                            unit.setCu_id(downloadList.getService_id());
                            unit.setParent_id(-1L);
                            unit.setCu_name(green_units.get(0).getCourse_name());
                            unit.setCourseUnitChildren(units);
                            unit.setIs_not_unit(true);
                            courseUnits.add(unit);

                        }
                    }
                }

                List<Green_CourseUnit> allVideoUnits=new ArrayList<Green_CourseUnit>();
                for(int i=0;i<courseUnits.size();i++) {
                    // Flattens every end unit under all groups into allVideoUnits, zeroing their
                    // progress fields on the way.
                    updateUnitDownloadType(courseUnits.get(i),allVideoUnits);
                }
                // Matches each record to the flattened end units by cu_id. Units with no matching
                // record keep the download type their copy already had.
                for(int i=0;i<downloadings.size();i++) {
                    for(int j=0;j<allVideoUnits.size();j++){
                        if (allVideoUnits.get(j).getCu_id()==downloadings.get(i).getCu_id()) {
                            allVideoUnits.get(j).setDownload_type(downloadings.get(i).getDownload_type());
                            break;
                        }
                    }
                }
            }
        });

        return courseUnits;
    }

    /**
     * Uses the download root from preferences and returns the stored unit entities, not copies, in
     * record order. load returns null for a record whose unit is missing, and that null is added
     * to the list as is.
     */
    public List<Green_CourseUnit> getDownloadingUnit() {
        final List<Green_CourseUnit> courseUnits=new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                List<DownloadList> downloadings=getDownloadingUnitList(preferences.getDownloadRoot());
                if (downloadings!=null&&downloadings.size()>0) {
                    for(DownloadList downloadList:downloadings) {
                        Green_CourseUnit unit=courseUnitDao.load(downloadList.getCu_id());
                        courseUnits.add(unit);
                    }
                }
            }
        });
        return courseUnits;
    }

    private void initDownloadQueueRootData(CourseUnit_Status status,List<Modle> modles){

    }

    /**
     * Works depth-first. End units (non-zero knowledgeId) get their progress, total and state set
     * to 0 and are collected. Containers recurse through their children.
     */
    private void updateUnitDownloadType(Green_CourseUnit courseUnit,List<Green_CourseUnit> videos){
        if (courseUnit.getKnowledgeId()!=0) {
            courseUnit.setProgressCurrent(0L);
            courseUnit.setAllProgressNums(0L);
            courseUnit.setDownloadState(0);
            videos.add(courseUnit);
        }else {
            for(int i=0;i<courseUnit.getCourseUnitChildren().size();i++) {
                updateUnitDownloadType(courseUnit.getCourseUnitChildren().get(i),videos);
            }
        }
    }


    private Query<DownloadList> query_unit_downloading_status;
    /**
     * Returns the current user's records of download type 1 under the root. saveDownloadList
     * creates every new record with that type.
     */
    public List<DownloadList> getDownloadingUnitList(String download_root) {
        if (query_unit_downloading_status==null) {
            QueryBuilder<DownloadList> queryBuilder=downloadListDao.queryBuilder();
            queryBuilder.where(DownloadListDao.Properties.Download_type.eq(null),DownloadListDao.Properties.User_id.eq(null),DownloadListDao.Properties.Download_root.eq(null));
            query_unit_downloading_status=queryBuilder.build();
        }
        Query<DownloadList> query=query_unit_downloading_status.forCurrentThread();
        query.setParameter(0, 1);
        query.setParameter(1, preferences.getUserId());
        query.setParameter(2, download_root);
        return query.list();
    }


    private void initDownloadCourseUnit(Green_CourseUnit green_unit,List<CourseUnit_Status> status){

    }

    /**
     * Stores the value in Download_status of the current user's record for this unit and root.
     * Does nothing when no record matches.
     */
    public void updateCourseUnitKnowledgeType(final long cu_id,final int knowledge_type,final String download_root) {
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DownloadList downloadList=queryDownloadList(cu_id,download_root);
                if (downloadList!=null) {
                    downloadList.setDownload_status(knowledge_type);
                    downloadListDao.update(downloadList);
                }
            }
        });
    }



    /**
     * Deletes the current user's record for this unit and root, if one exists.
     */
    public void deleteDownloadList(long cu_id,String download_root) {
        DownloadList downloadList=queryDownloadList(cu_id,download_root);
        if (downloadList!=null) {
            downloadListDao.delete(downloadList);
            downloadListDao.deleteInTx();
        }
    }

    /**
     * Deletes the list in one transaction. Null or empty input does nothing.
     */
    public void deleteDownloadList(List<DownloadList> lists) {
        if (lists!=null&&lists.size()>0) {
            downloadListDao.deleteInTx(lists);
        }
    }

    /**
     * Moves the single last-learning flag for this account and the current user onto cu_id, inside
     * one transaction. Example: unit 5 is flagged and the call passes 8. Unit 5 is cleared, then 8
     * is flagged if it has a status row; if it has none, no row stays flagged. Passing the unit
     * that is already flagged changes nothing.
     */
    public void updateLastLearningId(final long cu_id,final long product_id,final long account_id) {
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                CourseUnit_Status status=queryLastLearning(account_id);
                if (status!=null) {
                    if(status.getCourseUnit_id()!=cu_id) {
                        status.setIs_last_learning(false);
                        courseUnit_statusDao.update(status);
                        CourseUnit_Status courseUnit_status= queryUnitStatus(cu_id, preferences.getUserId(), account_id);
                        if (courseUnit_status!=null) {
                            courseUnit_status.setIs_last_learning(true);
                            courseUnit_statusDao.update(courseUnit_status);
                        }
                    }
                }else {
                    CourseUnit_Status courseUnit_status= queryUnitStatus(cu_id, preferences.getUserId(), account_id);
                    if (courseUnit_status!=null) {
                        courseUnit_status.setIs_last_learning(true);
                        courseUnit_statusDao.update(courseUnit_status);
                    }
                }
            }
        });
    }
    private Query<CourseUnit_Status> query_status_learning;
    /**
     * Returns the flagged row for the account and current user. unique() returns null when no row
     * is flagged and throws if several are, so every writer keeps at most one flag.
     */
    private CourseUnit_Status queryLastLearning(long account_id){
        if (query_status_learning==null) {
            QueryBuilder<CourseUnit_Status> queryBuilder=  courseUnit_statusDao.queryBuilder();
            queryBuilder.where(CourseUnit_StatusDao.Properties.Is_last_learning.eq(null), CourseUnit_StatusDao.Properties.Account_id.eq(null),CourseUnit_StatusDao.Properties.User_id.eq(null));
            query_status_learning=queryBuilder.build();
        }
        Query<CourseUnit_Status> query=query_status_learning.forCurrentThread();
        query.setParameter(0, 1);
        query.setParameter(1, account_id);
        query.setParameter(2, preferences.getUserId());
        return query.unique();
    }

    public CourseUnit_Status getLastLearningStatus(long account_id) {
        return queryLastLearning(account_id);
    }

    /**
     * Each cart row holds a whole Product as Gson JSON. The current user's rows are read and
     * turned back into Product objects, with a new Gson for each row.
     */
    public List<Product> queryCartProduct() {
        final List<Product> products=new ArrayList<>();
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                List<Cartlist> cartlists=queryCartlist();
                if (cartlists!=null&&cartlists.size()>0) {
                    for(Cartlist cartlist:cartlists) {
                        Product product=new Gson().fromJson(cartlist.getContent_product(), Product.class);
                        products.add(product);
                    }
                }
            }
        });
        return products;
    }

    /**
     * Upsert keyed by product id and current user; the JSON is always rewritten with the latest
     * product. Long.valueOf throws NumberFormatException if the product id is not numeric.
     */
    public void insertCartProduct(Product product) {
        Cartlist cartlist=queryCart(Long.valueOf(product.getProductId()));
        if (cartlist==null) {
            cartlist=new Cartlist();
            cartlist.setContent_product(new Gson().toJson(product));
            cartlist.setProduct_id(Long.valueOf(product.getProductId()));
            cartlist.setUser_id(preferences.getUserId());
            cartlistDao.insert(cartlist);
        } else {
            cartlist.setContent_product(new Gson().toJson(product));
            cartlist.setProduct_id(Long.valueOf(product.getProductId()));
            cartlist.setUser_id(preferences.getUserId());
            cartlistDao.update(cartlist);
        }
    }

    /**
     * Does nothing when the current user has no cart row for this product.
     */
    public void deletCartProduct(String product_id) {
        Cartlist cartlist=queryCart(Long.valueOf(product_id));
        if (cartlist!=null) {
            cartlistDao.delete(cartlist);
        }
    }
    private Query<Cartlist> query_cartlist;
    private List<Cartlist> queryCartlist() {
        if (query_cartlist==null) {
            QueryBuilder<Cartlist> queryBuilder=cartlistDao.queryBuilder();
            queryBuilder.where(CartlistDao.Properties.User_id.eq(null));
            query_cartlist=queryBuilder.build();
        }
        Query<Cartlist> query=query_cartlist.forCurrentThread();
        query.setParameter(0, preferences.getUserId());
        return query.list();
    }
    private Query<Cartlist> query_cart;
    private Cartlist queryCart(long product_id) {
        if (query_cart==null) {
            QueryBuilder<Cartlist> queryBuilder=  cartlistDao.queryBuilder();
            queryBuilder.where(CartlistDao.Properties.Product_id.eq(null), CartlistDao.Properties.User_id.eq(null));
            query_cart=queryBuilder.build();
        }
        Query<Cartlist> query=query_cart.forCurrentThread();
        query.setParameter(0, product_id);
        query.setParameter(1, preferences.getUserId());
        return query.unique();
    }

    private List<Long> getUnit_statuss(long service_id,long account_id,String user_id) {

        ArrayList<Long> ids=new ArrayList<>();
        QueryBuilder<CourseUnit_Status> queryBuilder=courseUnit_statusDao.queryBuilder();
        queryBuilder.where(CourseUnit_StatusDao.Properties.Service_id.eq(null),CourseUnit_StatusDao.Properties.Account_id.eq(null),CourseUnit_StatusDao.Properties.User_id.eq(null));
        List<CourseUnit_Status> statuses=queryBuilder.list();
        if (statuses!=null) {
            for(CourseUnit_Status status:statuses) {
                if (!ids.contains(status.getCourseUnit_id())) {
                    ids.add(status.getCourseUnit_id());
                }
            }
        }
        return ids;

    }

    /**
     * The category tree is stored as one JSON row under the fixed key 1. Returns null when nothing
     * was saved. The TypeToken keeps the element type, so Gson builds AllProductCategory objects
     * rather than generic maps.
     */
    public ArrayList<AllProductCategory> getCategoryList() {
        ArrayList<AllProductCategory> categories=null;
        CatgoryList catgoryList=catgoryListDao.load(1L);
        if (catgoryList!=null) {
            String json = catgoryList.getCategory_content();
            Gson gson = new Gson();
            categories = gson.fromJson(json, new TypeToken<ArrayList<AllProductCategory>>() {
            }.getType());
        }
        return categories;
    }

    /**
     * Overwrites the single row at key 1 with the whole list, serialized by Gson.
     */
    public void saveCategoryList(ArrayList<AllProductCategory> categories) {
        CatgoryList catgoryList=catgoryListDao.load(1L);
        if (catgoryList==null) {
            catgoryList=new CatgoryList();
            catgoryList.setCategory_id(1L);
            catgoryList.setCategory_content(new Gson().toJson(categories));
            catgoryListDao.insert(catgoryList);
        }else {
            catgoryList.setCategory_content(new Gson().toJson(categories));
            catgoryListDao.update(catgoryList);
        }
    }

    /**
     * Order list content is stored per user id string. Returns null when there is no row.
     */
    public String getOrderListContent(String user_id) {
        Green_OrderList orderlist=orderListDao.load(user_id);
        return orderlist==null?null:orderlist.getOrderList_content();
    }

    /**
     * Upsert for the current user: the content string replaces whatever was stored before.
     */
    public void saveOrderList(String content) {
        Green_OrderList orderlist=orderListDao.load(preferences.getUserId());
        if (orderlist==null) {
            orderlist=new Green_OrderList();
            orderlist.setUser_id(preferences.getUserId());
            orderlist.setOrderList_content(content);
            orderListDao.insert(orderlist);
        }else{
            orderlist.setOrderList_content(content);
            orderListDao.update(orderlist);
        }
    }

    /**
     * Keyed by the id inside the given user, not the user id from preferences. Stores the whole
     * BeanUser as JSON.
     */
    public void saveOlderUser(BeanUser user) {
        Green_OlderUser older=olderUserDao.load(user.getUserId());
        if (older==null) {
            older=new Green_OlderUser();
            older.setUser_id(user.getUserId());
            older.setUser_content(new Gson().toJson(user));
            olderUserDao.insert(older);
        } else {
            older.setUser_content(new Gson().toJson(user));
            olderUserDao.update(older);
        }
    }

    /**
     * Reads the row for the current user from preferences, and expects saveOlderUser to have
     * stored one for that id.
     */
    public  BeanUser queryOlderUser() {
        Green_OlderUser older=olderUserDao.load(preferences.getUserId());
        return new Gson().fromJson(older.getUser_content(), BeanUser.class);
    }

    /**
     * insertOrReplace, keyed by user id, replaces the whole stored list, so the last call wins.
     */
    public void saveBoughtList(final BoughtList boughtList) {
        IxleriaApp.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                Green_BoughtList green_boughtList=new Green_BoughtList();
                green_boughtList.setUser_id(preferences.getUserId());
                green_boughtList.setBoughtList_content(new Gson().toJson(boughtList));
                boughtListDao.insertOrReplace(green_boughtList);
            }
        });
    }

    /**
     * Returns null when the current user has no stored list.
     */
    public BoughtList getBoughtList() {
        BoughtList boughtList=null;
        Green_BoughtList green_boughtList=boughtListDao.load(preferences.getUserId());
        if (green_boughtList!=null) {
            String content=green_boughtList.getBoughtList_content();
            boughtList=new Gson().fromJson(content, BoughtList.class);
        }
        return boughtList;
    }

    /**
     * One row per user key.
     */
    public void saveLearnningTime(long time,String date) {
        // Both the time and the date are overwritten on every call; nothing is accumulated here.
        AppTime appTime=appTimeDao.load(preferences.getUserId());
        if (appTime==null) {
            appTime=new AppTime(preferences.getUserId());
            appTime.setDate_time(date);
            appTime.setTime(time);
            appTimeDao.insert(appTime);
        }else {
            appTime.setTime(time);
            appTime.setDate_time(date);
            appTimeDao.update(appTime);
        }
    }

    /**
     * Returns a fresh deep copy of the stored unit, or null when the id is unknown.
     */
    public Green_CourseUnit getUnit(long unit_id) {
        Green_CourseUnit green_courseUnit=courseUnitDao.load(unit_id);
        return green_courseUnit!=null?initCourseUnit(green_courseUnit):null;



    }

    /**
     * Creates a record only when none exists for this unit, root and current user. The new record
     * starts at download type 1 and status ORIGIN, with the product details taken from bought. An
     * existing record is left unchanged and only printed. Long.valueOf on the account id throws if
     * that id is not numeric.
     */
    public void saveDownloadList(long cu_id, long service_id, Bought bought,String download_root) {
        DownloadList downloadList=queryDownloadList(cu_id,download_root);
        if (downloadList==null) {
            DownloadList downloadList1=new DownloadList();
            downloadList1.setCu_id(cu_id);
            downloadList1.setService_id(service_id);
            downloadList1.setUser_id(preferences.getUserId());
            downloadList1.setDownload_type(1);
            downloadList1.setDownload_status(Integer.valueOf(VIDEODOWNLOADLIBTYPE.ORIGIN.value));
            downloadList1.setAccount_id(Long.valueOf(bought.getAccountId()));
            downloadList1.setDownload_root(download_root);
            downloadList1.setProduct_id(bought.getProductId());
            downloadList1.setProduct_img(bought.getIconFileUrl());
            downloadList1.setProduct_name(bought.getName());
            downloadListDao.insertOrReplace(downloadList1);
        }else {
            System.out.println("downloadlist exist--cu_id = [" + cu_id + "], service_id = [" + service_id + "]");
        }


    }



}

/*
 * Reads a bought product's cached course tree from the local database, off the UI thread, and
 * fills two tree managers supplied by the caller. One manager gets every node; the other gets only
 * branches that still hold a downloaded video unit. doInBackground loads the CourseService for the
 * product and account, walks it in initService, and deep-clones it. It then sums lesson hours,
 * reads the last-learned unit id, parses the full tree into all_manager, then prunes and parses
 * the clone into download_manager. The four prune helpers remove entries from the lists they walk,
 * checking units against the DownloadList rows given to the constructor. onPostExecute passes the
 * results to the ReadCacheListener, which must be set before execution.
 */
package com.ixleria.android.pad.ui.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.bean.CourseService;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.green.CourseUnit_Status;
import com.ixleria.android.pad.green.DownloadList;
import com.ixleria.android.pad.green.Green_Course;
import com.ixleria.android.pad.green.Green_CourseUnit;
import com.ixleria.android.pad.timetable.ITimeTableParser;
import com.ixleria.android.pad.timetable.NodeElement;
import com.ixleria.android.pad.timetable.TimeTableParser;
import com.ixleria.android.pad.timetable.treeview.TreeBuilder;
import com.ixleria.android.pad.timetable.treeview.TreeStateManager;
import com.ixleria.android.pad.ui.common.MyLogDebug;
import com.ixleria.android.pad.ui.task.listener.ReadCacheListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a raw AsyncTask: doInBackground returns a String typed as Object, and onPostExecute
 * compares it with "fail".
 */
public class ReadCourseTableCacheTask extends AsyncTask {
    private Bought mbought;
    private List<DownloadList> mDownloads;
    /**
     * Sum of getLessonAmount2 over the top-level courses only, collected in doInBackground and
     * passed to the listener.
     */
    private float hours;
    private List<Green_Course> mCourses;
    private long last_unit_id;
    /**
     * Read right after the full tree's parse, so the second parse of the pruned clone does not
     * change it.
     */
    private int depth;

    private ReadCacheListener mReadCacheListener;
    private TreeStateManager<NodeElement> all_manager;
    private TreeStateManager<NodeElement> download_manager;

    public ReadCourseTableCacheTask(TreeStateManager<NodeElement> all_manager, TreeStateManager<NodeElement> download_manager,
                                    Bought bought, List<DownloadList> downloads) {
        super();
        this.all_manager = all_manager;
        this.download_manager = download_manager;
        this.mbought = bought;
        this.mDownloads = downloads;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        long timeStart = System.currentTimeMillis() / 1000L;
        String result = "";
        MyLogDebug.i("start------------");
        CourseService service = GreenDaoHelper.getInstance().getCourseService(mbought.getProductId(), Long.valueOf(mbought.getAccountId()));
        // A missing service or an empty category list ends the task early. onPostExecute then
        // shows a toast and calls onFail.
        if (service == null || service.getCategoryList() == null || service.getCategoryList().size() <= 0) {
            return "fail";//未获取到专业树
        }
        MyLogDebug.i("end dao------------" + (System.currentTimeMillis() / 1000L - timeStart));

        // initService runs on the original service before it is cloned.
        initService(service);
        CourseService service2 = (CourseService) service.deepClone();
        MyLogDebug.i("end clone------------" + (System.currentTimeMillis() / 1000L - timeStart));
        if (service != null) {
            List<Green_Course> courses = service.getCategoryList();
            if (courses == null) {
                return "-1";
            }
            // Only the top-level courses are summed; nested courses are not visited here.
            for (Green_Course course : courses) {
                hours += course.getLessonAmount2();
            }
        }
        mCourses = service.getCategoryList();
        // No status record (nothing learned yet) leaves last_unit_id at 0, so no unit is marked.
        CourseUnit_Status status = GreenDaoHelper.getInstance().getLastLearningStatus(Long.valueOf(mbought.getAccountId()));
        if (status != null) {
            last_unit_id = status.getCourseUnit_id();
        }
        // One parser is reused for both trees. Its element list reflects the latest parse call, so
        // each list is consumed right after its own parse.
        ITimeTableParser<NodeElement> parser = new TimeTableParser();
        parser.parse(service.getCategoryList());
        TreeBuilder<NodeElement> treeBuilderAll = new TreeBuilder<NodeElement>(all_manager);
        TreeBuilder<NodeElement> treeBuilderDownload = new TreeBuilder<NodeElement>(download_manager);
        List<NodeElement> infos = parser.getElementList();
        for (int i = 0; i < infos.size(); i++) {
            // Nodes are added one by one in the parser's list order, each with the level the
            // parser gave it.
            treeBuilderAll.sequentiallyAddNextNode(infos.get(i), infos.get(i).getLevel());
        }
        depth = parser.getDepth();
        MyLogDebug.i("end all------------" + (System.currentTimeMillis() / 1000L - timeStart));

        // The pruning runs on the clone service2, while the full tree above was parsed from
        // service.
        parser.parse(getDownloadedCourses(service2.getCategoryList()));
        MyLogDebug.i("end clone  download parse------------" + (System.currentTimeMillis() / 1000L - timeStart));

        List<NodeElement> infos2 = parser.getElementList();
        for (int j = 0; j < infos2.size(); j++) {
            treeBuilderDownload.sequentiallyAddNextNode(infos2.get(j), infos2.get(j).getLevel());
        }
        MyLogDebug.i("end------------" + (System.currentTimeMillis() / 1000L - timeStart));
        // On success this is "", which onPostExecute routes to onReadCacheComplete.
        return result;
    }

    /**
     * Visits every course, and every unit beneath the courses, breadth-first by reading each child
     * list. It keeps and returns nothing, so its only effect is whatever those getters do when
     * they are read.
     */
    private void initService(CourseService service) {
        long times = System.currentTimeMillis() / 1000L;
        MyLogDebug.i("start------------");
        List<Green_Course> children = service.getCategoryList();
        LinkedList<Green_Course> courseChildrenList = new LinkedList<Green_Course>();
        LinkedList<Green_CourseUnit> unitChildrenList = new LinkedList<Green_CourseUnit>();
        courseChildrenList.addAll(children);
        // A course that has children contributes them to the queue. Only a course with no children
        // contributes its units.
        while (!courseChildrenList.isEmpty()) {
            Green_Course e = courseChildrenList.removeFirst();
            List<Green_Course> courseChildren = e.getChildren();
            if (courseChildren != null && courseChildren.size() > 0) {
                courseChildrenList.addAll(courseChildren);
            } else {
                List<Green_CourseUnit> units = e.getCourseUnitList();
                if (units != null) {
                    unitChildrenList.addAll(units);
                }
            }
        }
        MyLogDebug.i("end-----course-------" + (System.currentTimeMillis() / 1000L - times));

        // A unit whose knowledge id is 0 acts as a group and its children are queued. A unit with
        // a non-zero knowledge id ends its branch.
        while (!unitChildrenList.isEmpty()) {
            Green_CourseUnit e = unitChildrenList.removeFirst();
            if (e.getKnowledgeId() == 0) {
                List<Green_CourseUnit> units = e.getCourseUnitChildren();
                if (units != null && units.size() > 0) {
                    unitChildrenList.addAll(units);
                }
            }
        }
        MyLogDebug.i("end------------" + (System.currentTimeMillis() / 1000L - times));

    }


    @Override
    protected void onPostExecute(Object result) {
        // Any value other than "fail", including "-1", goes to onReadCacheComplete.
        if (result.equals("fail")) {
            Toast.makeText(IxleriaApp.getInstance(), "未获取到数据", Toast.LENGTH_SHORT).show();
            mReadCacheListener.onFail();
        } else {
            mReadCacheListener.onReadCacheComplete(hours, all_manager, download_manager, depth, last_unit_id, mCourses);
        }
        super.onPostExecute(result);
    }

    public void setReadCacheListener(ReadCacheListener readCacheListener) {
        this.mReadCacheListener = readCacheListener;
    }

    /**
     * Returns a new list of the top-level courses that still hold downloaded content; deeper
     * levels are pruned in place. A leaf course stays only if getDownloadedUnits leaves at least
     * one unit, and a leaf with null or no units is dropped. A non-leaf course goes to
     * addDownloadedCourse, which marks it for removal when none of its children survive. Removals
     * are collected and applied after the loop, because removing during the for-each would throw
     * ConcurrentModificationException. Example: leaf A with one downloaded unit and leaf B with
     * none give [A].
     */
    public List<Green_Course> getDownloadedCourses(List<Green_Course> courses) {
        List<Green_Course> pareDeleteCourses = new ArrayList<Green_Course>();
        List<Green_Course> deletegreen_Courses = new ArrayList<Green_Course>();

        if (courses != null) {
            pareDeleteCourses.addAll(courses);
        }
        for (Green_Course green_Course : pareDeleteCourses) {
            if (green_Course.getLeaf()) {
                if (green_Course.getCourseUnitList() != null && green_Course.getCourseUnitList().size() > 0) {
                    List<Green_CourseUnit> unit = green_Course.getCourseUnitList();
                    List<Green_CourseUnit> downloadedUnit = getDownloadedUnits(unit);
                    if (downloadedUnit.size() == 0) {
                        deletegreen_Courses.add(green_Course);
                    }
                } else {
                    deletegreen_Courses.add(green_Course);
                }
                continue;
            } else {
                addDownloadedCourse(deletegreen_Courses, green_Course);
            }
        }
        if (deletegreen_Courses.size() > 0) {
            pareDeleteCourses.removeAll(deletegreen_Courses);
            deletegreen_Courses.clear();
        }
        return pareDeleteCourses;
    }

    /**
     * This is the recursive step for one non-leaf course, and it applies the same leaf rules to
     * the course's children. If only some children are dropped, they are removed from its child
     * list. If all are dropped, the course itself is added to the caller's removal list.
     */
    private void addDownloadedCourse(List<Green_Course> deletegreen_Courses, Green_Course mGreen_Course) {
        List<Green_Course> pareDeleteCourses = mGreen_Course.getChildren();
        if (pareDeleteCourses != null && pareDeleteCourses.size() > 0) {
            List<Green_Course> deleteCourses = new ArrayList<Green_Course>();
            for (Green_Course green_Course : pareDeleteCourses) {
                if (green_Course.getLeaf()) {
                    if (green_Course.getCourseUnitList() != null && green_Course.getCourseUnitList().size() > 0) {
                        List<Green_CourseUnit> unit = green_Course.getCourseUnitList();
                        List<Green_CourseUnit> downloadedUnit = getDownloadedUnits(unit);
                        if (downloadedUnit.size() == 0) {
                            deleteCourses.add(green_Course);
                        }
                    } else {
                        deleteCourses.add(green_Course);
                    }
                    continue;
                } else {
                    addDownloadedCourse(deleteCourses, green_Course);
                }
            }
            // Example: 3 children with 1 dropped leave 2 in the list. With all 3 dropped, the
            // child list is left unchanged and the parent removes the whole course.
            if (deleteCourses.size() > 0 && deleteCourses.size() < pareDeleteCourses.size()) {
                pareDeleteCourses.removeAll(deleteCourses);
                deleteCourses.clear();
            } else if (deleteCourses.size() == pareDeleteCourses.size()) {
                deleteCourses.clear();
                deletegreen_Courses.add(mGreen_Course);
                return;
            }
        }
    }

    /**
     * Removes in place every unit without downloaded content, and returns the same list it was
     * given. A unit with a non-zero knowledge id stays only if it is a video, unlocked, of video
     * type 13, and its DownloadList row has download type 2. A unit with knowledge id 0 is a
     * group. It is dropped when its cu_type is negative, its video type is 0 or it has no
     * children; otherwise addDownloadedUnit prunes it.
     */
    public List<Green_CourseUnit> getDownloadedUnits(List<Green_CourseUnit> childUnits) {
        List<Green_CourseUnit> deleteUnits = new ArrayList<Green_CourseUnit>();
        for (Green_CourseUnit childUnit : childUnits) {
            int isDownloaded = 0;
            if (childUnit.getKnowledgeId() != 0) {
                if (childUnit.getIsVideo() && !childUnit.getCu_isLock()
                        && childUnit.getVideo_type() == 13) {
                    // Only the first row whose unit id matches is checked: the break ends the scan
                    // whether or not its download type is 2. A unit with no matching row counts as
                    // not downloaded.
                    for (DownloadList downloadList : mDownloads) {
                        if (downloadList.getCu_id() == childUnit.getCu_id()) {
                            if (downloadList.getDownload_type() == 2) {
                                isDownloaded++;
                            }
                            break;
                        }
                    }
                    if (isDownloaded == 0) {
                        deleteUnits.add(childUnit);
                    }
                } else {
                    deleteUnits.add(childUnit);
                }
            } else {
                if (childUnit.getCu_type() < 0 || childUnit.getVideo_type() == 0) {
                    deleteUnits.add(childUnit);
                } else {
                    if (childUnit.getCourseUnitChildren() == null || childUnit.getCourseUnitChildren().size() == 0) {
                        deleteUnits.add(childUnit);
                    } else {
                        addDownloadedUnit(deleteUnits, childUnit);
                    }
                }
            }
        }
        if (deleteUnits.size() > 0) {
            childUnits.removeAll(deleteUnits);
            deleteUnits.clear();
        }
        return childUnits;
    }

    /**
     * This is the recursive step for a group unit, and it mirrors addDownloadedCourse. It prunes
     * the group's children with the same rules as getDownloadedUnits. Once every child is dropped,
     * it adds the group to the caller's removal list.
     */
    private void addDownloadedUnit(List<Green_CourseUnit> deleteUnits, Green_CourseUnit mgreen_CourseUnit) {
        List<Green_CourseUnit> childUnits = mgreen_CourseUnit.getCourseUnitChildren();
        if (childUnits != null && childUnits.size() > 0) {
            List<Green_CourseUnit> deletUnits = new ArrayList<Green_CourseUnit>();
            for (Green_CourseUnit childUnit : childUnits) {
                int isDownloaded = 0;
                if (childUnit.getKnowledgeId() != 0) {
                    if (childUnit.getIsVideo() && !childUnit.getCu_isLock()
                            && childUnit.getVideo_type() == 13) {
                        for (DownloadList downloadList : mDownloads) {
                            if (downloadList.getCu_id() == childUnit.getCu_id()) {
                                if (downloadList.getDownload_type() == 2) {
                                    isDownloaded++;
                                }
                                break;
                            }
                        }
                        if (isDownloaded == 0) {
                            deletUnits.add(childUnit);
                        }
                    } else {
                        deletUnits.add(childUnit);
                    }
                } else {
                    if (childUnit.getCu_type() < 0 || childUnit.getVideo_type() == 0) {
                        deletUnits.add(childUnit);
                    } else {
                        if (childUnit.getCourseUnitChildren() == null
                                || childUnit.getCourseUnitChildren().size() == 0) {
                            deletUnits.add(childUnit);
                        } else {
                            addDownloadedUnit(deletUnits, childUnit);
                        }
                    }
                }
            }
            // Example: 4 children with 1 dropped leave 3 in the group. With all 4 dropped, the
            // group itself is marked for removal.
            if (deletUnits.size() > 0 && deletUnits.size() < childUnits.size()) {
                childUnits.removeAll(deletUnits);
                deletUnits.clear();
            } else if (deletUnits.size() == childUnits.size()) {
                deletUnits.clear();
                deleteUnits.add(mgreen_CourseUnit);
                return;
            }
        }
    }
}

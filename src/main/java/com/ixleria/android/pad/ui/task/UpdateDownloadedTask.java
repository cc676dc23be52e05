/*
 * Rebuilds the downloaded-course tree inside a TreeStateManager off the UI thread, then tells a
 * listener to refresh its view. doInBackground wraps the courses in a CourseService, deep-clones
 * it, prunes the cloned course list with getDownloadedCourses, parses the result into a flat list
 * of levelled NodeElements and feeds them one by one to a TreeBuilder. Pruning recurses through
 * child courses down to leaf courses, whose units are filtered by getDownloadedUnits and
 * addDownloadedUnit against the DownloadList records. A unit survives only when it is an unlocked
 * video of type 13 whose first matching record has download type 2, and a parent survives when
 * some descendant does.
 */
package com.ixleria.android.pad.ui.task;

import android.os.AsyncTask;

import com.ixleria.android.pad.bean.CourseService;
import com.ixleria.android.pad.green.DownloadList;
import com.ixleria.android.pad.green.Green_Course;
import com.ixleria.android.pad.green.Green_CourseUnit;
import com.ixleria.android.pad.timetable.ITimeTableParser;
import com.ixleria.android.pad.timetable.NodeElement;
import com.ixleria.android.pad.timetable.TimeTableParser;
import com.ixleria.android.pad.timetable.treeview.TreeBuilder;
import com.ixleria.android.pad.timetable.treeview.TreeStateManager;
import com.ixleria.android.pad.ui.task.listener.ReadCacheListener;

import java.util.ArrayList;
import java.util.List;

public class UpdateDownloadedTask extends AsyncTask {
    /**
     * The tree state passed in by the caller; the builder writes the rebuilt nodes into it from
     * the background thread.
     */
    private TreeStateManager<NodeElement> mDownload_manager;
    private List<Green_Course> mCourses;
    /**
     * Records matched by cu_id when deciding whether a unit is kept; only the first record per
     * cu_id is consulted.
     */
    private List<DownloadList> mDownloads;
    private ReadCacheListener mCacheListener;

    public UpdateDownloadedTask(TreeStateManager<NodeElement> download_manager, List<Green_Course> courses, List<DownloadList> downloadLists) {
        this.mDownload_manager = download_manager;
        this.mCourses = courses;
        this.mDownloads = downloadLists;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        ITimeTableParser<NodeElement> parser = new TimeTableParser();
        List<NodeElement> oldTreeData = new ArrayList<>();

        CourseService service = new CourseService();
        service.setCategoryList(mCourses);
        // 深拷贝后再过滤，过滤过程会修改列表
        CourseService clonedService = (CourseService) service.deepClone();
        parser.parse(getDownloadedCourses(clonedService.getCategoryList()));

        // 重新构建目录树
        TreeBuilder<NodeElement> downloadBuilder = new TreeBuilder<NodeElement>(mDownload_manager);
        List<NodeElement> infos = parser.getElementList();
        // Nodes go in the parser's order, each with its own level, so the tree's shape follows the
        // order of the flat list.
        for (int i = 0; i < infos.size(); i++) {
            downloadBuilder.sequentiallyAddNextNode(infos.get(i), infos.get(i).getLevel());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread after the tree is rebuilt; the listener has to be set before
        // execute.
        mCacheListener.onUpdateDownloadView();
        super.onPostExecute(result);
    }

    public void setmCacheListener(ReadCacheListener mCacheListener) {
        this.mCacheListener = mCacheListener;
    }

    /**
     * 全集中已下载的集合
     */
    public List<Green_Course> getDownloadedCourses(List<Green_Course> list) {
        // Copying into a new list keeps top-level removals off the passed list, but child-course
        // and unit lists below it are still pruned in place; null input yields an empty list.
        List<Green_Course> courses = new ArrayList<>();
        if (list != null) {
            courses.addAll(list);
        }

        // Removals are collected and applied after the loop, because removing from courses while
        // iterating it would throw ConcurrentModificationException.
        List<Green_Course> removeCourses = new ArrayList<>();
        for (Green_Course course : courses) {
            // getDownloadedUnits prunes the leaf's unit list in place, so a leaf that survives
            // holds only its downloaded units.
            if (course.getLeaf()) {
                if (course.getCourseUnitList() != null && course.getCourseUnitList().size() > 0) {
                    // 叶子课程：没有已下载的单元时移除
                    List<Green_CourseUnit> green_courseUnits = course.getCourseUnitList();
                    List<Green_CourseUnit> unitList = getDownloadedUnits(green_courseUnits);
                    if (unitList.size() == 0) {
                        removeCourses.add(course);
                    }
                } else {
                    // 没有单元的叶子课程直接移除
                    removeCourses.add(course);
                }
            } else {
                // 非叶子课程递归处理子课程
                addDownloadedCourse(removeCourses, course);
            }
        }
        if (removeCourses.size() > 0) {
            courses.removeAll(removeCourses);
        }

        return courses;
    }

    /**
     * 递归过滤子课程，子课程全部需要移除时将该课程加入移除列表
     *
     * @param course
     */
    private void addDownloadedCourse(List<Green_Course> removeList, Green_Course course) {
        // A course whose children list is null or empty adds nothing to removeList, so such a
        // non-leaf course is kept. With three children, one marked gives only that child removed,
        // while all three marked puts the course itself into removeList.
        List<Green_Course> children = course.getChildren();
        if (children != null && children.size() > 0) {
            List<Green_Course> removeChildren = new ArrayList<>();
            for (Green_Course childCourse : children) {
                if (childCourse.getLeaf()) {
                    // 叶子课程：没有已下载的单元时移除
                    if (childCourse.getCourseUnitList() != null && childCourse.getCourseUnitList().size() > 0) {
                        List<Green_CourseUnit> green_courseUnits = childCourse.getCourseUnitList();
                        List<Green_CourseUnit> unitList = getDownloadedUnits(green_courseUnits);
                        if (unitList.size() == 0) {
                            removeChildren.add(childCourse);
                        }
                    } else {
                        // 没有单元的叶子课程直接移除
                        removeChildren.add(childCourse);
                    }
                } else {
                    // The recursive call adds a non-leaf child to removeChildren only when all of
                    // its own children are marked.
                    addDownloadedCourse(removeChildren, childCourse);
                }
            }
            // 部分子课程需移除时只移除这些子课程，全部需移除时移除该课程
            if (removeChildren.size() > 0 && removeChildren.size() < children.size()) {
                children.removeAll(removeChildren);
            } else if (removeChildren.size() == children.size()) {
                // The parent drops the whole course, so its children list is left as it was.
                removeList.add(course);
            }
        }
    }

    /**
     * 过滤出全集中已下载的视频
     */
    public List<Green_CourseUnit> getDownloadedUnits(List<Green_CourseUnit> list) {
        // Prunes the given list in place and returns that same list. For an unlocked type-13 video
        // with cu_id 5, a record for cu_id 5 with download type 2 keeps it, while a record with
        // type 1, or no record at all, leaves count at 0 and removes it.
        List<Green_CourseUnit> removeUnits = new ArrayList<>();
        for (Green_CourseUnit unit : list) {
            if (unit.getKnowledgeId() != 0) {
                if (unit.getIsVideo() && !unit.getCu_isLock() && unit.getVideo_type() == 13) {// 判断是否是视频
                    int count = 0;
                    // The loop stops at the first record with a matching cu_id whatever its type,
                    // so later records for the same unit are never looked at.
                    for (DownloadList downloadList : mDownloads) {
                        if (downloadList.getCu_id() == unit.getCu_id()) {
                            if (downloadList.getDownload_type() == 2) {
                                count++;
                            }
                            break;
                        }
                    }
                    if (count == 0) {
                        removeUnits.add(unit);
                    }
                } else {
                    removeUnits.add(unit);
                }
            } else {
                // 按章向下分层次处理
                if (unit.getCu_type() < 0) {
                    removeUnits.add(unit);
                } else if (unit.getCourseUnitChildren() == null
                        || unit.getCourseUnitChildren().size() == 0) {
                    removeUnits.add(unit);
                } else {// 递归处理子单元
                    addDownloadedUnit(removeUnits, unit);
                }
            }
        }
        if (removeUnits.size() > 0) {
            // Applied after the loop for the same iteration reason as in getDownloadedCourses.
            list.removeAll(removeUnits);
        }
        return list;
    }

    /**
     * 递归过滤子单元，子单元全部需要移除时将该单元加入移除列表
     *
     * @param unit
     */
    private void addDownloadedUnit(List<Green_CourseUnit> removeList, Green_CourseUnit unit) {
        // Applies the same per-unit rules as getDownloadedUnits to one level of children,
        // recursing into container children. A unit with a null or empty children list is never
        // marked here.
        List<Green_CourseUnit> children = unit.getCourseUnitChildren();
        if (children != null && children.size() > 0) {
            List<Green_CourseUnit> removeChildren = new ArrayList<>();
            for (Green_CourseUnit childUnit : children) {
                if (childUnit.getKnowledgeId() != 0) {
                    if (childUnit.getIsVideo() && !childUnit.getCu_isLock() && childUnit.getVideo_type() == 13) {// 判断是否是视频
                        int count = 0;
                        for (DownloadList downloadList : mDownloads) {
                            if (downloadList.getCu_id() == childUnit.getCu_id()) {
                                if (downloadList.getDownload_type() == 2) {
                                    count++;
                                }
                                break;
                            }
                        }
                        if (count == 0) {
                            removeChildren.add(childUnit);
                        }
                    } else {
                        removeChildren.add(childUnit);
                    }
                } else {
                    // 按章向下分层次处理
                    if (childUnit.getCu_type() < 0) {
                        removeChildren.add(childUnit);
                    } else if (childUnit.getCourseUnitChildren() == null
                            || childUnit.getCourseUnitChildren().size() == 0) {
                        removeChildren.add(childUnit);
                    } else {
                        addDownloadedUnit(removeChildren, childUnit);
                    }
                }
            }
            // As with courses, a partial match removes only the marked children, all marked moves
            // the unit into removeList, and none marked changes nothing.
            if (removeChildren.size() > 0 && removeChildren.size() < children.size()) {
                children.removeAll(removeChildren);
            } else if (removeChildren.size() == children.size()) {
                removeList.add(unit);
            }
        }
    }
}

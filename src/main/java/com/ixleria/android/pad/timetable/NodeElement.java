package com.ixleria.android.pad.timetable;

import com.ixleria.android.pad.green.Green_Course;
import com.ixleria.android.pad.green.Green_CourseUnit;

import java.io.Serializable;
import java.util.List;

/**
 * 课程表树的一个节点：一门课程或一个课程单元。
 * The child lists are null when the node has no children. Equality is identity, because the same
 * unit may hang under two courses and each place is its own node.
 */
public class NodeElement implements Serializable {

    /**
     * Change this when fields change, so data serialized with another layout fails to load instead
     * of loading wrongly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 0 for top-level courses, plus one for each level of nesting.
     */
    private final int level;
    /** Last node among its siblings. */
    private final boolean groupLastChild;
    /**
     * TimeTableParser sets exactly one of course and courseUnit.
     */
    private final Green_Course course;
    private final Green_CourseUnit courseUnit;
    /**
     * courseList is set only for a course with child courses. courseUnitList is set for a course
     * without child courses, or for a directory unit. Both are null for leaves.
     */
    private final List<Green_Course> courseList;
    private final List<Green_CourseUnit> courseUnitList;

    public NodeElement(int level, boolean groupLastChild, Green_Course course, Green_CourseUnit courseUnit,
                       List<Green_Course> courseList, List<Green_CourseUnit> courseUnitList) {
        this.level = level;
        this.groupLastChild = groupLastChild;
        this.course = course;
        this.courseUnit = courseUnit;
        this.courseList = courseList;
        this.courseUnitList = courseUnitList;
    }

    public int getLevel() {
        return level;
    }

    public boolean isGroupLastChild() {
        return groupLastChild;
    }

    public Green_Course getCourse() {
        return course;
    }

    public Green_CourseUnit getCourseUnit() {
        return courseUnit;
    }

    public List<Green_Course> getCourseList() {
        return courseList;
    }

    public List<Green_CourseUnit> getCourseUnitList() {
        return courseUnitList;
    }
}

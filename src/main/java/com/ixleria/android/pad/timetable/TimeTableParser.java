/*
 * Flattens a course tree into NodeElements in pre-order, each node added before its children.
 * parseCourses and parseUnits recurse one level deeper at a time, and both add through add, which
 * also tracks the depth. Each parse starts from an empty result, so only the latest parse is kept.
 */
package com.ixleria.android.pad.timetable;

import com.ixleria.android.pad.green.Green_Course;
import com.ixleria.android.pad.green.Green_CourseUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析课程树：课程有子课程时子课程是它的孩子，否则它的课程单元是孩子；
 * knowledgeId 为 0 的单元是目录，它的子单元是孩子（与 ReadCourseTableCacheTask.initService 走的路径相同）。
 */
public class TimeTableParser implements ITimeTableParser<NodeElement> {

    private List<NodeElement> mElements = new ArrayList<NodeElement>();
    private int mDepth;

    @Override
    public void parse(List<Green_Course> courses) {
        // A new list is created rather than clearing the old one, so a list returned earlier by
        // getElementList keeps the earlier result.
        mElements = new ArrayList<NodeElement>();
        mDepth = 0;
        // A null course list leaves an empty element list and depth 0.
        parseCourses(courses, 0);
    }

    private void parseCourses(List<Green_Course> courses, int level) {
        if (courses == null) {
            return;
        }
        for (int i = 0; i < courses.size(); i++) {
            Green_Course course = courses.get(i);
            List<Green_Course> children = nullIfEmpty(course.getChildren());
            // A course's units are used only when it has no child courses; a course with both
            // keeps only the child courses. nullIfEmpty turns empty lists into null, because
            // NodeElement uses null to mean no children.
            List<Green_CourseUnit> units = children == null ? nullIfEmpty(course.getCourseUnitList()) : null;
            // groupLastChild is true only for the last index. Adding the node before recursing is
            // what gives the pre-order.
            add(new NodeElement(level, i == courses.size() - 1, course, null, children, units));
            if (children != null) {
                parseCourses(children, level + 1);
            } else {
                parseUnits(units, level + 1);
            }
        }
    }

    private void parseUnits(List<Green_CourseUnit> units, int level) {
        if (units == null) {
            return;
        }
        for (int i = 0; i < units.size(); i++) {
            Green_CourseUnit unit = units.get(i);
            // Only a unit with knowledgeId 0 is expanded; any other unit is a leaf with a null
            // child list.
            List<Green_CourseUnit> children = unit.getKnowledgeId() == 0 ? nullIfEmpty(unit.getCourseUnitChildren()) : null;
            add(new NodeElement(level, i == units.size() - 1, null, unit, null, children));
            parseUnits(children, level + 1);
        }
    }

    private void add(NodeElement element) {
        mElements.add(element);
        // Depth is the deepest level + 1: course (0) → unit (1) → sub-unit (2) gives 3.
        mDepth = Math.max(mDepth, element.getLevel() + 1);
    }

    private static <E> List<E> nullIfEmpty(List<E> list) {
        return list == null || list.isEmpty() ? null : list;
    }

    @Override
    public List<NodeElement> getElementList() {
        return mElements;
    }

    @Override
    public int getDepth() {
        return mDepth;
    }
}

package com.ixleria.android.pad.timetable;

import com.ixleria.android.pad.green.Green_Course;

import java.util.List;

/**
 * 把课程树展开成按先序排列的节点列表，每个节点带层级，供 TreeBuilder 逐个加入树中。
 */
public interface ITimeTableParser<T> {

    /**
     * Replaces the result of an earlier parse.
     */
    void parse(List<Green_Course> courses);

    /**
     * The nodes of the last parse in tree order (parent before children).
     */
    List<T> getElementList();

    /**
     * Number of levels of the last parse (deepest level + 1), 0 when nothing was parsed.
     */
    int getDepth();
}

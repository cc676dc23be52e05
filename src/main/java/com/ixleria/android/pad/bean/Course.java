/*
 * Models one node of a course tree: a node has a parent id, may hold child Course nodes and a list
 * of course units, and carries display state such as progress, selection count and the lock and
 * leaf flags. Nothing here keeps children, pid and leaf consistent with each other, so whoever
 * builds the tree must set them.
 */
package com.ixleria.android.pad.bean;

import java.util.ArrayList;

/**
 * 课程实体bean
 */
public class Course {
	
	private int id;
	private String name;
	private float lessonAmount2;
	private int pid;
	private int serviceType;
	private boolean isCourse;
	/**
	 * Stored and returned as the same list object, so changes made through getChildren affect this
	 * node.
	 */
	private ArrayList<Course> children;
	private boolean isHasFreeUnit; //是否有免费课程单元
	private int serviceId; //应用的服务ID
	private String teacherNames; //老师姓名
	private ArrayList<CourseUnit> courseUnitList;//课程单元集合
	private float progressPercent;//观看课程单元进度
	private int selectNumber;//前台选择了多少节课程单元
	private int needSelect;//是否需要显示多选操作 
	
	/**
	 * Starts at -1 so an object whose status was never set can be told apart from one whose status
	 * was.
	 */
	private int courseStatus =-1; //当前课程的状态，初始为-1
	private boolean lock; //是否加锁（本地必须根据有效期锁定课程单元）
	private boolean leaf;  //没有子节点
	

	public Course() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * The accessors drop the is prefix of the field: isCourse() reads and setCourse writes the
	 * isCourse field, and isHasFreeUnit and setHasFreeUnit work the same way.
	 */
	public boolean isCourse() {
		return isCourse;
	}

	public void setCourse(boolean isCourse) {
		this.isCourse = isCourse;
	}

	public ArrayList<Course> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<Course> children) {
		this.children = children;
	}

	public boolean isHasFreeUnit() {
		return isHasFreeUnit;
	}

	public void setHasFreeUnit(boolean isHasFreeUnit) {
		this.isHasFreeUnit = isHasFreeUnit;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getTeacherNames() {
		return teacherNames;
	}

	public void setTeacherNames(String teacherNames) {
		this.teacherNames = teacherNames;
	}

	/**
	 * Returns the unit list itself, not a copy.
	 */
	public ArrayList<CourseUnit> getCourseUnitList() {
		return courseUnitList;
	}

	public void setCourseUnitList(ArrayList<CourseUnit> courseUnitList) {
		this.courseUnitList = courseUnitList;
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

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public boolean isLeaf() {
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

	/**
	 * needSelect is an int here, not a boolean, so callers compare it against numbers.
	 */
	public int getNeedSelect() {
		return needSelect;
	}

	public void setNeedSelect(int needSelect) {
		this.needSelect = needSelect;
	}
}

/*
 * Describes one course unit: its id, name, type, free and lock flags, video kind and its links to
 * a knowledge point, course, service and note record, plus nested child units that form a tree. It
 * implements Parcelable so a unit and its whole subtree can be passed between Android components.
 * writeToParcel and the private Parcel constructor must process fields in the same order, and
 * children are written recursively, each one calling writeToParcel again.
 */
package com.ixleria.android.pad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixleria.android.pad.tools.ParcelUtils;

import java.util.ArrayList;

/**
 *    课程单元
 */
public class CourseUnit implements Parcelable {

	private int cu_id; // 课程单元ID
	private String cu_name; //课程单元名字
	private int cu_isFree; // 是否免费
	private int cu_status; // 课程单元状态（1：失效	2：正常）
	private int cu_type; // 课程单元类型（1：知识点 2：讲义 3：习题库 4：百题绝杀）
	private int cu_course_id; //所有课程单元所属课程id（利用课程的image）
	private int service_id; //服务id
	private boolean isVideo; // 课程单元类型为知识点是否视频（true：视频  false 老版本）
	private int video_type; // 视频类型（1： mediaIndex 2：knowledge）
	private int knowledgeId; // 知识点ID
	private boolean cu_isLock; //本地根据有效期计算，是否过期锁定（true：锁定 false ：正常）
	/**子目录单元
	 */
	private ArrayList<CourseUnit> courseUnitChildren;
	/**笔记记录的id，用于展示笔记
	 */
	private int recordId;

	public CourseUnit() {
	}
	
	/**
	 * 序列化
	 */
	private CourseUnit(Parcel source) {
		// Reads fields in the order writeToParcel wrote them. The child list is always created, so
		// a unit read from a parcel has an empty list where the sender had null.
		cu_id = source.readInt();
		cu_name = ParcelUtils.readStringFromParcel(source);
		cu_isFree = source.readInt();
		video_type = source.readInt();
		// 类属性的序列化
		courseUnitChildren = new ArrayList<CourseUnit>();
		// The count comes first, then that many nested units. With a count of 2 the loop reads two
		// CourseUnit parcelables, each rebuilding its own children the same way, before cu_type is
		// read.
		int courseUnitChildrenSize = source.readInt();
		for (int i = 0; i < courseUnitChildrenSize; i++) {
			CourseUnit courseUnit = source.readParcelable(CourseUnit.class.getClassLoader());
			courseUnitChildren.add(courseUnit);
		}
		cu_type = source.readInt();
		// Booleans travel as one byte, 1 or 0, and any non-zero byte reads as true.
		isVideo = source.readByte() != 0;
		knowledgeId = source.readInt();
		cu_isLock = source.readByte() != 0;
		recordId = source.readInt();
		cu_course_id = source.readInt();
		service_id = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Mirrors the Parcel constructor; moving, adding or removing a write without the matching read
	 * shifts every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cu_id);
		ParcelUtils.writeStringToParcel(dest, cu_name);
		dest.writeInt(cu_isFree);
		dest.writeInt(video_type);
		// 类属性的序列化
		if(courseUnitChildren != null){
			dest.writeInt(courseUnitChildren.size());
			for (int i = 0; i < courseUnitChildren.size(); i++) {
				dest.writeParcelable(courseUnitChildren.get(i), flags);
			}
		}else{
			// A null child list is sent as count 0, which the reader cannot tell apart from an
			// empty list.
			dest.writeInt(0);
		}
		dest.writeInt(cu_type);
		dest.writeByte((byte) (isVideo ? 1 : 0));
		dest.writeInt(knowledgeId);
		dest.writeByte((byte) (cu_isLock ? 1 : 0));
		dest.writeInt(recordId);
		dest.writeInt(cu_course_id);
		dest.writeInt(service_id);
	}
	
	/**
	 * 产生类对象
	 */
	public static final Parcelable.Creator<CourseUnit> CREATOR = new Creator<CourseUnit>() {

		// Android calls this to rebuild a unit, including its nested children, through the private
		// constructor.
		@Override
		public CourseUnit createFromParcel(Parcel source) {
			return new CourseUnit(source);
		}

		@Override
		public CourseUnit[] newArray(int size) {
			return new CourseUnit[size];
		}
	};
	
	public int getCu_id() {
		return cu_id;
	}

	public void setCu_id(int cu_id) {
		this.cu_id = cu_id;
	}

	public String getCu_name() {
		return cu_name;
	}

	public void setCu_name(String cu_name) {
		this.cu_name = cu_name;
	}

	public int getCu_isFree() {
		return cu_isFree;
	}

	public void setCu_isFree(int cu_isFree) {
		this.cu_isFree = cu_isFree;
	}

	public int getCu_status() {
		return cu_status;
	}

	public void setCu_status(int cu_status) {
		this.cu_status = cu_status;
	}

	/**
	 * Returns the child list itself; it may be null for units built with the no-arg constructor.
	 */
	public ArrayList<CourseUnit> getCourseUnitChildren() {
		return courseUnitChildren;
	}

	public void setCourseUnitChildren(ArrayList<CourseUnit> courseUnitChildren) {
		this.courseUnitChildren = courseUnitChildren;
	}

	public int getCu_type() {
		return cu_type;
	}

	public void setCu_type(int cu_type) {
		this.cu_type = cu_type;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public int getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(int knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public boolean isCu_isLock() {
		return cu_isLock;
	}

	public void setCu_isLock(boolean cu_isLock) {
		this.cu_isLock = cu_isLock;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public int getVideo_type() {
		return video_type;
	}

	public void setVideo_type(int video_type) {
		this.video_type = video_type;
	}

	public int getCu_course_id() {
		return cu_course_id;
	}

	public void setCu_course_id(int cu_course_id) {
		this.cu_course_id = cu_course_id;
	}

	public int getService_id() {
		return service_id;
	}

	public void setService_id(int service_id) {
		this.service_id = service_id;
	}
}

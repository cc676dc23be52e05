/*
 * Holds the url, selection flag, last unit id, last course id and category list of Green_Course
 * entries for a course service. fromJsonByObj builds it from the obj object of a response
 * envelope, the fromObjByObjList overloads pull lists out of it, and deepClone copies it through
 * Java serialization.
 */
package com.ixleria.android.pad.bean;

import com.google.gson.Gson;
import com.ixleria.android.pad.green.Green_Course;
import com.ixleria.android.pad.green.Green_CourseUnit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class CourseService implements Serializable {

	private String url;
	private boolean needSelect;
	private long lastUnitId;
	private List<Green_Course> categoryList;
	private long lastCourseId;

	public List<Green_Course> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Green_Course> categoryList) {
		this.categoryList = categoryList;
	}

	public long getLastUnitId() {
		return lastUnitId;
	}

	public void setLastUnitId(long lastUnitId) {
		this.lastUnitId = lastUnitId;
	}

	public boolean isNeedSelect() {
		return needSelect;
	}

	public void setNeedSelect(boolean needSelect) {
		this.needSelect = needSelect;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLastCourseId(long last_course_id) {
		this.lastCourseId = last_course_id;
	}

	public long getLastCourseId() {
		return lastCourseId;
	}

	/**
	 * Returns null when the envelope has no obj key. Any parse or mapping error, from org.json or
	 * from Gson, is caught, printed and also yields null.
	 */
	public static CourseService fromJsonByObj(String json) {
		CourseService service = null;
		try {
			JSONObject jsonObject = new JSONObject(json);

			Gson gson = new Gson();
			if (jsonObject.has("obj"))
				service = gson.fromJson(jsonObject.getString("obj"), CourseService.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return service;
	}

	/**
	 * Accepts null: a null service gives null instead of throwing.
	 */
	public static List<Green_Course> fromObjByObjList(CourseService service) {
		return service == null ? null : service.getCategoryList();
	}

	/**
	 * Unlike the overload above, course must not be null.
	 */
	public static List<Green_CourseUnit> fromObjByObjList(Green_Course course) {
		return course.getCourseUnitList();
	}

	/**
	 * Writes this object into an in-memory byte stream and reads it back, giving a copy that
	 * shares no objects with the original. Every reachable object, including each Green_Course in
	 * categoryList, must be Serializable, or writeObject throws and null is returned. Callers cast
	 * the Object result.
	 */
	public Object deepClone() {
		Object clonedObject = null;
		try {
			// Write the object out to a byte array
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(this);
			out.close();
			// Make an input stream from the byte array and read a copy of the
			// object back in.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			clonedObject = in.readObject();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return clonedObject;

	}
}

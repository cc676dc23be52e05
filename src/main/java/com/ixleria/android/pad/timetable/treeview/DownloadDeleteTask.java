/*
 * Deletes the downloaded videos under either a course or a single course unit on a background
 * thread. Before executing, the caller supplies the known download records through setmDownloads
 * and a completion listener through setListener. deleteDownloads walks the tree breadth-first down
 * to leaf units. isContainUnit matches each leaf against the records and, as a side effect,
 * collects matches of download type 2 into mDeleteDownloads. doInBackground asks the M3u8 download
 * service to delete each matched unit's knowledge entry and then removes the collected records,
 * while onPostExecute reports the outcome by toast and to the listener.
 */
package com.ixleria.android.pad.timetable.treeview;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.green.DownloadList;
import com.ixleria.android.pad.green.Green_Course;
import com.ixleria.android.pad.green.Green_CourseUnit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.koolearndownlodlib.db.IxleriaDownloadM3u8LibService;

public class DownloadDeleteTask extends AsyncTask<Integer, Integer, String> {
	
	private Green_Course mCourse;
	private Green_CourseUnit mUnit;
	private List<Green_CourseUnit> downloads;
	private Context context;
	private OnDownloadDeleteCompleteListener listener;
	/**
	 * Records that units are matched against; when null or empty, no unit matches and the task
	 * ends with "fail".
	 */
	private List<DownloadList> mDownloads;
	private Bought mBought;
	private String user_id;
	/**存储根据课程树找出来的所有已下载课程*/
	private List<DownloadList> mDeleteDownloads;
	
	public DownloadDeleteTask(Green_Course course, Green_CourseUnit unit,Context c,String user_id,Bought bought) { 
		context = c;
		this.mCourse = course; 
		this.mUnit = unit;
		this.user_id = user_id;
		this.mBought = bought;
		mDeleteDownloads = new ArrayList<DownloadList>();
	}

	@Override
	protected String doInBackground(Integer... params) {
		// An empty string stands for success; onPostExecute only tests for "fail".
		String result = "";
		downloads = deleteDownloads(mCourse, mUnit);
		
		// Reached when no leaf unit has a matching record of type 2, for example when
		// setmDownloads was never called.
		if (downloads.size() <= 0) {
			result = "fail";
		} else {
			List<IxleriaKnowledgeUpdateLibBean> Knowlist = new ArrayList<IxleriaKnowledgeUpdateLibBean>();
			IxleriaProductDownloadLibBean product = new IxleriaProductDownloadLibBean();
			product.setProduct_id(String.valueOf(mBought.getProductId()));
			product.setProduct_name(mBought.getName());
			product.setProduct_image_url(mBought.getIconFileUrl());
			product.setmKnowledgeDownloadBeans(Knowlist);
			for (int i = 0; i < downloads.size(); i++) {
				Green_CourseUnit gcu = downloads.get(i);
				//删除已下载的知识点
				IxleriaKnowledgeUpdateLibBean kn = new IxleriaKnowledgeUpdateLibBean();
				kn.setKnowledge_id(String.valueOf(gcu.getCu_id()));
				// The parent id and the service id are both filled from the unit's course id.
				kn.setParentId(String.valueOf(gcu.getCu_course_id()));
				kn.setService_id(String.valueOf(gcu.getCu_course_id()));
				IxleriaDownloadM3u8LibService.getInstance(context).deleteKnowledge(kn, user_id);
			}
			// mDeleteDownloads was filled while deleteDownloads ran, so the records are removed
			// only after this run's service deletions.
			GreenDaoHelper.getInstance().deleteDownloadList(mDeleteDownloads);
		}
		return result;
	}

	public void setListener(OnDownloadDeleteCompleteListener listener) {
		this.listener = listener;
	}
	@Override
	protected void onPostExecute(String result) {
		if(result.equals("fail")){
			Toast.makeText(context, "这个课程下面没有已缓存的视频",
					Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, "已成功删除",
					Toast.LENGTH_SHORT).show();
		}
		// listener is used without a null check, so setListener must be called before the task
		// executes.
		listener.onDeleteComplete(result);
		super.onPostExecute(result);
	}
	
	public interface OnDownloadDeleteCompleteListener {
		void onDeleteComplete(String result);
	}

	/**
	 * When course is non-null it takes precedence and unit is ignored; otherwise the search starts
	 * from unit.
	 */
	private List<Green_CourseUnit> deleteDownloads(Green_Course course, Green_CourseUnit unit) {
		List<Green_CourseUnit> courseDownloadCUList = new ArrayList<Green_CourseUnit>();

		LinkedList<Green_CourseUnit> start_cu_list = new LinkedList<>();
		LinkedList<Green_Course> start_course_list = new LinkedList<>();
		List<Green_Course> course_list = new ArrayList<>();

		if (course != null) {
			// For a course whose child is a folder holding a course, only that grandchild course
			// ends up in course_list.
			filterCourse(course_list, start_course_list, course);
			if (course_list.size() > 0) {
				for (Green_Course chilid_course : course_list) {
					if (chilid_course.getCourseUnitList() != null && chilid_course.getCourseUnitList().size() > 0) {
						start_cu_list.addAll(chilid_course.getCourseUnitList());
						// filterDownloadedUnit drains start_cu_list completely, so each course's
						// units start from an empty queue.
						filterDownloadedUnit(courseDownloadCUList, start_cu_list);
					}
				}
			}
		} else {
			if (unit.getCourseUnitChildren() != null && unit.getCourseUnitChildren().size() != 0) {
				start_cu_list.addAll(unit.getCourseUnitChildren());
				filterDownloadedUnit(courseDownloadCUList, start_cu_list);
			} else {
				// A unit with no children is itself the only leaf to check.
				if (isContainUnit(unit, true)) {
					courseDownloadCUList.add(unit);
				}
			}
		}

		return courseDownloadCUList;
	}

	private void filterCourse(List<Green_Course> course_list, LinkedList<Green_Course> temp_list, Green_Course course) {
		List<Green_Course> childcollect= course.getChildren();
		if (childcollect != null && childcollect.size() > 0) {
			temp_list.addAll(childcollect);
			while (!temp_list.isEmpty()) {
				Green_Course temp_course = temp_list.removeFirst();
				// Course nodes are kept without expanding their children; any other node is
				// expanded further.
				if (temp_course.getIsCourse()) {
					course_list.add(temp_course);
				} else {
					temp_list.addAll(temp_course.getChildren());
				}
			}
		} else {
			// A course with no children is treated as the only course to search.
			course_list.add(course);
		}
	}

	private void filterDownloadedUnit(List<Green_CourseUnit> list, LinkedList<Green_CourseUnit> temp_list) {
		while (!temp_list.isEmpty()) {
			Green_CourseUnit temp_cu = temp_list.removeFirst();
			if (temp_cu.getCourseUnitChildren() != null && temp_cu.getCourseUnitChildren().size() != 0) {
				temp_list.addAll(temp_cu.getCourseUnitChildren());
			} else {
				if (isContainUnit(temp_cu, true)) {
					list.add(temp_cu);
				}
			}
		}
	}

	private boolean isContainUnit(Green_CourseUnit unit, boolean is_enquire_downloaded) {
		boolean result = false;

		int result_count = 0;
		if (mDownloads == null || mDownloads.size() <= 0) {

		} else {
			for (DownloadList cu : mDownloads) {
				if (cu.getCu_id() == unit.getCu_id()) {
					if (is_enquire_downloaded) {
						// In this mode only a download type of 2 counts; a first match of another
						// type ends the search and the method returns false.
						if (cu.getDownload_type() == 2) {
							mDeleteDownloads.add(cu);
							result_count++;
						}
					} else {
						result_count++;
					}
					//只处理第一条匹配的下载记录
					break;
				}
			}
		}

		if (result_count != 0) {
			result = true;
		}

		return result;
	}

	public void setDownloads(List<Green_CourseUnit> downloads) {
		this.downloads = downloads;
	}

	public void setmDownloads(List<DownloadList> mDownloads) {
		this.mDownloads = mDownloads;
	}
}

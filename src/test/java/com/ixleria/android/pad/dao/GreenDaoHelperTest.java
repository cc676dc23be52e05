/*
 * Checks under Robolectric that the GreenDaoHelper singleton separates what it stores by the user
 * id held in PreferencesCommons. The same unit and account ids are saved under two users, and each
 * user reads back only their own after the id is switched. A second test saves learning time twice
 * for one user and expects a single AppTimeDao row, keyed by the user id, holding the later value.
 * Helpers build the bought list and course tree from server-style JSON through Gson and
 * CourseService, then wait for the helper's background write.
 */
package com.ixleria.android.pad.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.bean.BoughtList;
import com.ixleria.android.pad.bean.BoughtListResponse;
import com.ixleria.android.pad.bean.CourseService;
import com.ixleria.android.pad.green.AppTimeDao;
import com.ixleria.android.pad.green.DownloadList;
import com.ixleria.android.pad.green.Green_Course;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GreenDaoHelper keeps each user's bought list, download list and course tree apart. */
@RunWith(RobolectricTestRunner.class)
public class GreenDaoHelperTest {

	/**
	 * The download root passed to every download-list call. Rows are looked up by unit id together
	 * with this root.
	 */
	private static final String ROOT = "/sdcard/VIDEO/";

	@Test
	public void eachUserReadsBackOnlyWhatWasSavedForThem() throws Exception {
		PreferencesCommons prefs = PreferencesCommons.getInstance(IxleriaApp.getInstance());
		GreenDaoHelper helper = GreenDaoHelper.getInstance();

		// Saving a different user id is the only thing that switches the helper's scope. Nothing
		// is reset on the helper itself.
		prefs.saveUserId("1001");
		BoughtList listA = boughtList("11", "英语A");
		helper.saveBoughtList(listA);
		helper.saveDownloadList(301, 200, listA.getPeriodAccountsEnabled().get(0), ROOT);
		saveCourseTree(helper, 11, 301);

		prefs.saveUserId("1002");
		// User 1002 finds no row for unit 301, even though 1001 has just saved one, so lookups are
		// filtered by user.
		assertNull(helper.queryDownloadList(301, ROOT));
		BoughtList listB = boughtList("22", "英语B");
		helper.saveBoughtList(listB);
		helper.saveDownloadList(301, 200, listB.getPeriodAccountsEnabled().get(0), ROOT);
		// Only 1002's row for unit 301 gets status 2. Below, 1002 reads 2 back and has nothing
		// downloading, while 1001's untouched row still counts as one downloading unit.
		helper.updateCourseUnitDownloadStatus(301, 2, ROOT);
		saveCourseTree(helper, 22, 302);

		assertEquals("英语B", helper.getBoughtList().getPeriodAccountsEnabled().get(0).getName());
		assertEquals(2, helper.getUnitDownloadType(301, ROOT));
		assertEquals(0, helper.getDownloadingUnitList(ROOT).size());
		assertEquals(302, (long) helper.getLastLearningStatus(22).getCourseUnit_id());
		// Account 11 was saved under user 1001, so user 1002 has no last-learning status for it.
		assertNull(helper.getLastLearningStatus(11));

		prefs.saveUserId("1001");
		assertEquals("英语A", helper.getBoughtList().getPeriodAccountsEnabled().get(0).getName());
		List<DownloadList> downloading = helper.getDownloadingUnitList(ROOT);
		assertEquals(1, downloading.size());
		assertEquals(11, downloading.get(0).getAccount_id());
		assertEquals(301, (long) helper.getLastLearningStatus(11).getCourseUnit_id());

		// Product 5 comes from the tree JSON. The account id chooses which saved tree returns:
		// lastUnitId 301 for account 11 and 302 for account 22.
		CourseService a = helper.getCourseService(5, 11);
		assertEquals(301, a.getLastUnitId());
		assertEquals(302, helper.getCourseService(5, 22).getLastUnitId());
		Green_Course course = a.getCategoryList().get(0);
		assertEquals("第一章", course.getName());
		// Both units of the tree are stored under the category's serviceId, which is 200 in the
		// JSON.
		assertEquals(2, helper.getCourseUnits(course.getServiceId()).size());
	}

	@Test
	public void learningTimeIsOneRowPerUserUpdatedInPlace() {
		PreferencesCommons.getInstance(IxleriaApp.getInstance()).saveUserId("1001");
		GreenDaoHelper.getInstance().saveLearnningTime(60, "2026-12-01");
		GreenDaoHelper.getInstance().saveLearnningTime(120, "2026-12-02");
		AppTimeDao times = IxleriaApp.getDaoSession().getAppTimeDao();
		// A count of 1 after two saves shows the second call updated the row instead of inserting
		// a new one. Loading key "1001" returns 120, the second value.
		assertEquals(1, times.count());
		assertEquals(120, times.load("1001").getTime());
	}

	private static BoughtList boughtList(String accountId, String name) {
		// Built as a server reply so Gson fills the beans the same way the app does. accountId
		// goes in as a JSON string.
		String json = "{\"code\":0,\"obj\":{\"periodAccountsEnabled\":[{\"appEnabled\":true,\"name\":\"" + name
				+ "\",\"productId\":5,\"versionId\":1,\"accountId\":\"" + accountId + "\",\"status\":1}]}}";
		BoughtListResponse response = new Gson().fromJson(json, BoughtListResponse.class);
		Bought bought = response.getObj().getPeriodAccountsEnabled().get(0);
		// Confirms the JSON field names map onto Bought before the list is used.
		assertEquals(accountId, bought.getAccountId());
		return response.getObj();
	}

	/** As FragmentTimeTable does with the getcourselistsforchoosecourse reply; the helper writes it on its own thread. */
	private static void saveCourseTree(GreenDaoHelper helper, long accountId, long lastUnitId) throws InterruptedException {
		String json = "{\"code\":0,\"obj\":{\"url\":\"\",\"needSelect\":false,\"lastUnitId\":" + lastUnitId
				+ ",\"lastCourseId\":100,\"categoryList\":[{\"id\":100,\"name\":\"第一章\",\"isCourse\":true,\"leaf\":true,"
				+ "\"serviceId\":200,\"courseUnitList\":["
				+ "{\"cu_id\":301,\"cu_name\":\"第一讲\",\"isVideo\":true,\"knowledgeId\":1,\"video_type\":13,\"cu_course_id\":200},"
				+ "{\"cu_id\":302,\"cu_name\":\"第二讲\",\"isVideo\":true,\"knowledgeId\":2,\"video_type\":13,\"cu_course_id\":200}]}]}}";
		helper.saveCourseService(CourseService.fromJsonByObj(json), "5", accountId);
		// Polls up to 100 times at 50 ms, about five seconds in all, until the last-learning
		// status from the tree appears. If it never appears, the caller's later assertions fail;
		// this loop does not.
		for (int i = 0; i < 100 && helper.getLastLearningStatus(accountId) == null; i++) {
			Thread.sleep(50);
		}
	}
}

/*
 * Hosts FragmentAllCourse in a bare RoboSherlockFragmentActivity and walks the catalogue against
 * LocalServer's seed. The first category must be 留学英语. switchToSecondParentFragment must open
 * FragmentSecondParent, whose product grid lists 托福词汇精讲班. Clicking the second row of the left
 * ExpandableListView must change the grid to 雅思写作提高班. Fragments are found by tags equal to their
 * class names, and the test reads lists through their adapters rather than through drawn views.
 */
package com.ixleria.android.pad.ui.allcourse;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.AllProductCategory;
import com.ixleria.android.pad.bean.ProductNew;
import com.ixleria.android.pad.lib.PullToRefreshGridView;

import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * J: the catalogue, hosted in a plain activity (no screen of the app hosts it): the categories come
 * from the server, a second-level category opens FragmentSecondParent, whose FragmentProductList
 * lists that category's products from the server; choosing another category on the left lists its own.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentProductListTest {

	@Test
	public void listsTheProductsOfACategoryFromTheServer() throws Exception {
		AppHost.start();
		LocalServer.start().reset();
		RoboSherlockFragmentActivity activity = Robolectric.buildActivity(RoboSherlockFragmentActivity.class).setup().get();
		FragmentAllCourse allCourse = new FragmentAllCourse();
		// Support fragment commits run later on the main looper; the idle that follows lets the
		// fragment attach and its server requests complete.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, allCourse).commit();
		AppHost.idle();

		// Child fragments are looked up in FragmentAllCourse's child manager by tags equal to
		// their class names.
		FragmentCategoryNew categories = (FragmentCategoryNew) allCourse.getChildFragmentManager().findFragmentByTag(FragmentCategoryNew.class.getName());
		ListView list = ((PullToRefreshListView) categories.getView().findViewById(R.id.lv_course_category)).getRefreshableView();
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the app's own adapter is
		// unwrapped before item 0 is read.
		ListAdapter grid = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		AllProductCategory abroad = (AllProductCategory) grid.getItem(0);
		assertEquals("留学英语", abroad.getName());

		allCourse.switchToSecondParentFragment(categories, abroad);
		AppHost.idle();
		// FragmentSecondParent is found in the activity's own manager, not in FragmentAllCourse's
		// child manager.
		Fragment second = activity.getSupportFragmentManager().findFragmentByTag(FragmentSecondParent.class.getName());
		assertEquals("[托福词汇精讲班]", products(second));

		// the support library wraps a fragment's view in a frame
		ViewGroup frame = (ViewGroup) second.getChildFragmentManager().findFragmentByTag(FragmentSecondCategory.class.getName()).getView();
		ExpandableListView left = (ExpandableListView) frame.getChildAt(0);
		// Position 1 is a flat list position, counting groups and any expanded children alike; the
		// view passed is the second child now laid out.
		left.performItemClick(left.getChildAt(1), 1, 1);
		AppHost.idle();
		// The same FragmentSecondParent is asked again, so the product list inside it must have
		// reloaded for the new category.
		assertEquals("[雅思写作提高班]", products(second));
	}

	/**
	 * Joins the grid adapter's product names as "[a, b]", so a failing assertion shows the whole
	 * list at once; an empty adapter gives "[]".
	 */
	private static String products(Fragment second) {
		Fragment fragment = second.getChildFragmentManager().findFragmentByTag(FragmentProductList.class.getName());
		// The grid sits inside the app's PullToRefreshGridView wrapper and is reached through
		// getRefreshableView.
		GridView grid = ((PullToRefreshGridView) fragment.getView().findViewById(R.id.grid_view_all_course)).getRefreshableView();
		StringBuilder names = new StringBuilder("[");
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.append(i > 0 ? ", " : "").append(((ProductNew) grid.getAdapter().getItem(i)).getName());
		return names.append("]").toString();
	}
}

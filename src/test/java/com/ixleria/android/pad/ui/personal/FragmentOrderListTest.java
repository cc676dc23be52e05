/*
 * Opens "my orders" in the personal tab of a student signed in against a reset LocalServer, then
 * checks the listed order ids and the way from an order's detail back to the list. myOrders builds
 * that state fresh for each test.
 */
package com.ixleria.android.pad.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.UserOrder;
import com.ixleria.android.pad.ui.main.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/** The personal tab's "my orders" entry lists the signed-in user's orders from the server. */
@RunWith(RobolectricTestRunner.class)
public class FragmentOrderListTest {

	@Test
	public void listsTheUsersOrders() throws Exception {
		ActivityMain main = myOrders();
		ListAdapter orders = ((PullToRefreshListView) main.findViewById(R.id.order_list_listview)).getRefreshableView().getAdapter();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < orders.getCount(); i++) {
			// Only UserOrder items are counted, because the adapter may hold entries of other
			// types.
			if (orders.getItem(i) instanceof UserOrder)
				ids.append(((UserOrder) orders.getItem(i)).getOrderId()).append(' ');
		}
		// The student's two orders, in list order, each followed by a space.
		assertEquals("201401010001 201401050002 ", ids.toString());
	}

	@Test
	public void backFromAnOrdersDetailReturnsToTheList() throws Exception {
		View decor = myOrders().getWindow().getDecorView();
		// The first order item that is shown is opened, and its detail shows that order's number.
		AppHost.shown(decor, R.id.layout_order_list_item_info).performClick();
		AppHost.idle();
		assertEquals("订单编号：201401010001", ((TextView) AppHost.shown(decor, R.id.order_detail_orderid)).getText().toString());
		AppHost.shown(decor, R.id.btn_back).performClick();
		AppHost.idle();
		// After going back, the detail view is no longer shown and the list is.
		assertNull(AppHost.shown(decor, R.id.order_detail_orderid));
		assertNotNull(AppHost.shown(decor, R.id.order_list_listview));
	}

	/** The signed-in student's personal tab with the "my orders" entry open. */
	private static ActivityMain myOrders() throws Exception {
		// Starts and resets the server inside the helper, since this class has no setUp.
		AppHost.start();
		LocalServer.start().reset();
		PreferencesCommons prefs = PreferencesCommons.getInstance(RuntimeEnvironment.getApplication());
		prefs.saveSid(LocalServer.start().login("student"));
		prefs.saveUserId("10001");
		// Logged in through saved preferences, so the main activity starts signed in, with no
		// login dialog in the way of the clicks.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		AppHost.idle();
		main.findViewById(R.id.menu_person_info).performClick();
		AppHost.idle();
		main.findViewById(R.id.layout_my_order).performClick();
		AppHost.idle();
		return main;
	}
}

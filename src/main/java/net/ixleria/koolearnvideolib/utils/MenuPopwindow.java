package net.ixleria.koolearnvideolib.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import net.ixleria.koolearnvideolib.R;

/**
 * 下拉菜单: a list of items shown under the anchor view; a tap closes it and reports the position.
 */
public class MenuPopwindow {

	public interface OnMenuListOnclick {
		void onclick(int position);
	}

	private View mAnchor;
	private PopupWindow mPopupWindow;
	private OnMenuListOnclick mCallback;

	public MenuPopwindow(Activity context, View anchor, String[] items) {
		mAnchor = anchor;
		View view = View.inflate(context, R.layout.menu_popwindow_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.right_menu_item, R.id.text, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mPopupWindow.dismiss();
				if (mCallback != null) {
					mCallback.onclick(position);
				}
			}
		});
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 点击外部关闭
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
	}

	public void setCallback(OnMenuListOnclick callback) {
		mCallback = callback;
	}

	public void show() {
		mPopupWindow.showAsDropDown(mAnchor);
	}
}

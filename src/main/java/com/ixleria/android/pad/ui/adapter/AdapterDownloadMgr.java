package com.ixleria.android.pad.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.ixleria.android.pad.ui.interfaces.FragmentBase;

/**
 * The pages of the download manager: the same pager of fragments as AdapterMyCourse.
 */
public class AdapterDownloadMgr extends AdapterMyCourse {

	/**
	 * Adds nothing; the fragments array is used as given.
	 */
	public AdapterDownloadMgr(FragmentManager fm, SparseArray<FragmentBase> fragments) {
		super(fm, fragments);
	}
}

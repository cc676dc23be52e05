package com.ixleria.android.pad.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.ixleria.android.pad.ui.interfaces.FragmentBase;

/**
 * Pages of fragments, one for each key of the SparseArray in order.
 */
public class AdapterDownloadMgr extends FragmentPagerAdapter {

	private SparseArray<FragmentBase> mFragments;

	public AdapterDownloadMgr(FragmentManager fm, SparseArray<FragmentBase> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}

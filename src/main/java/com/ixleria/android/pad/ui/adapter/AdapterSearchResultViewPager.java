/*
 * State-saving pager adapter over a SparseArray of search pages held by reference, so clearAll
 * also empties the caller's array.
 */
package com.ixleria.android.pad.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.ixleria.android.pad.ui.searchcourse.FragmentSearchPage;

/**
 * One search result page per fragment; clearAll drops the pages before a new search.
 */
public class AdapterSearchResultViewPager extends FragmentStatePagerAdapter {

	private SparseArray<FragmentSearchPage> mFragments;

	public AdapterSearchResultViewPager(FragmentManager fm, SparseArray<FragmentSearchPage> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	public FragmentSearchPage getFragment(int position) {
		// Same lookup as getItem but typed; returns null when the key is absent.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
		// cleared or replaced pages do not linger.
		return POSITION_NONE;
	}

	public void clearAll() {
		mFragments.clear();
		notifyDataSetChanged();
	}
}

/*
 * Builds the left-hand category list of the second-level page in code as a plain
 * ExpandableListView, fed by the subset list of the category that newInstance stored in the
 * arguments. Group clicks and child clicks from AllCategoryListAdapter end in the same call,
 * populateProductList on the parent fragment. mParent is only set in onActivityCreated, so clicks
 * depend on that step having run.
 */
package com.ixleria.android.pad.ui.allcourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ixleria.android.pad.bean.AllProductCategory;
import com.ixleria.android.pad.ui.adapter.AllCategoryListAdapter;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

/**
 * 二级分类页左侧的分类列表：组为该分类的子分类，子项为子分类的下一级；
 * 选中一项后由FragmentSecondParent换右侧的产品列表。
 */
public class FragmentSecondCategory extends FragmentBase implements AllCategoryListAdapter.OnClickItem {

	private FragmentSecondParent mParent;

	/**
	 * The category goes under the "category" key that onCreateView reads back, so it travels in
	 * the arguments and is there again when the fragment is re-created.
	 */
	public static FragmentSecondCategory newInstance(AllProductCategory parent) {
		FragmentSecondCategory fragment = new FragmentSecondCategory();
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", parent);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AllProductCategory category = (AllProductCategory) getArguments().getSerializable("category");
		ExpandableListView listView = new ExpandableListView(getSherlockActivity());
		// Passing null removes the default expand arrow from every group row.
		listView.setGroupIndicator(null);
		listView.setAdapter(new AllCategoryListAdapter(getSherlockActivity(), this, category.getSubsetList()));
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				AllProductCategory group = (AllProductCategory) parent.getExpandableListAdapter().getGroup(groupPosition);
				// 有子分类的组只展开/收起，没有子分类的组直接显示其产品
				if (group.isParent()) {
					// Returning false leaves the click to ExpandableListView, which then expands
					// or collapses the group itself.
					return false;
				}
				onGroupClickItem(group.getId());
				// Returning true consumes the click, so a group without children never tries to
				// expand.
				return true;
			}
		});
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast assumes the fragment is always hosted inside a FragmentSecondParent; any other
		// parent fails here with a ClassCastException.
		mParent = (FragmentSecondParent) getParentFragment();
	}

	@Override
	public void onChildClickItem(AllProductCategory bean) {
		// A child click and a childless group click both pass the same constant 3 along with the
		// id, so the product list is filled the same way on either path.
		mParent.populateProductList(bean.getId(), 3);
	}

	@Override
	public void onGroupClickItem(String id) {
		mParent.populateProductList(id, 3);
	}
}

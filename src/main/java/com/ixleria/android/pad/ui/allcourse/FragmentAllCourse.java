/*
 * Hosts the all-course screen. A frame holds the category content, starting with
 * FragmentCategoryNew, and a title bar switches between a search box with a title and a back
 * label. Both switchToSecondParentFragment overloads put a FragmentSecondParent for the chosen
 * category into the frame through the activity's fragment manager, push that change onto the back
 * stack, and switch the title bar to the back label showing the category name. Touching the search
 * box hands control to ActivityMain's search screen instead of editing text.
 */
package com.ixleria.android.pad.ui.allcourse;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.AllProductCategory;
import com.ixleria.android.pad.bean.ProductCategory;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.main.ActivityMain;

import roboguice.inject.InjectView;

public class FragmentAllCourse extends FragmentBase{
	
	@InjectView(R.id.edt_search_title)
	EditText mEdtKeyTitle;
	@InjectView(R.id.tv_category)
	TextView mTitleBack;
	@InjectView(R.id.tv_main_all_course)
	TextView mTitle;
	@InjectView(R.id.rl_search)
	RelativeLayout mSearchLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's XML layout params are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.fragment_all_course, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each view creation puts a new FragmentCategoryNew into R.id.frame, tagged with its class
		// name.
		getChildFragmentManager().beginTransaction().replace(R.id.frame, new FragmentCategoryNew(), FragmentCategoryNew.class.getName()).commit();
		// The screen starts in search mode, with the search box and title shown.
		buildTitle(false);
		
		mTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		mEdtKeyTitle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Assumes the host activity is an ActivityMain; any other host makes this cast
				// throw ClassCastException.
				ActivityMain activityMain = (ActivityMain)getSherlockActivity();
				activityMain.positionToSearchCourse();
				// Returning true consumes the touch, so the EditText does not handle it itself.
				return true;
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * title标题栏修改
	 * @param isBackVisible 是回退，还是搜索
	 */
	public void buildTitle(boolean isBackVisible){
		// Exactly one mode is shown: true displays only the back label, and false displays the
		// search box and title.
		if(isBackVisible){
			mSearchLayout.setVisibility(View.GONE);
			mTitle.setVisibility(View.GONE);
			mTitleBack.setVisibility(View.VISIBLE);
		}else{
			mSearchLayout.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.VISIBLE);
			mTitleBack.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 切换到二级分类页面
	 * @param productCategory
	 */
	public void switchToSecondParentFragment(FragmentCategoryNew fragmentCategory, AllProductCategory productCategory){
		FragmentManager fragmentManager = getSherlockActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		FragmentSecondParent fragment = FragmentSecondParent.newInsatance(productCategory);
		mTitleBack.setText(productCategory.getName());
		// The second-level fragment gets the same back label view and a reference to this
		// fragment.
		fragment.setTitleView(mTitleBack);
		fragment.setParentFragment(this);
		transaction.replace(R.id.frame, fragment, FragmentSecondParent.class.getName());
		// Putting the replace on the back stack lets a back press pop it and restore the frame's
		// previous content.
		transaction.addToBackStack(null);
		transaction.commit();
		buildTitle(true);
	}
	/**
	 * 旧分类页FragmentCategory的入口（ProductCategory）
	 */
	public void switchToSecondParentFragment(FragmentCategory fragmentCategory, ProductCategory productCategory){
		FragmentTransaction transaction = getSherlockActivity().getSupportFragmentManager().beginTransaction();
		FragmentSecondParent fragment = FragmentSecondParent.newInsatance(productCategory);
		// Works like the AllProductCategory overload, but takes the label text from
		// getCategoryName.
		mTitleBack.setText(productCategory.getCategoryName());
		fragment.setTitleView(mTitleBack);
		fragment.setParentFragment(this);
		transaction.replace(R.id.frame, fragment, FragmentSecondParent.class.getName());
		transaction.addToBackStack(null);
		transaction.commit();
		buildTitle(true);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden); 
	}
	
}

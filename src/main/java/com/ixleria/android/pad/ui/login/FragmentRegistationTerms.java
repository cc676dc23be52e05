/*
 * Shows the terms layout with a single back button, whose click pops the fragment manager's back
 * stack and returns to the page that pushed this one.
 */
package com.ixleria.android.pad.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import roboguice.inject.InjectView;

/**
 * 注册条款（静态文本）。ActivityLoginAndReg 把它放进回退栈，而返回键在那里用于退出程序，所以由“返回”按钮退回上一页
 */
public class FragmentRegistationTerms extends FragmentBase implements OnClickListener {

	@InjectView(R.id.registation_terms_btn_back)
	private Button mBtnBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_registation_terms, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only mBtnBack has this listener, so the clicked view's id does not need to be checked.
		getFragmentManager().popBackStack();
	}
}

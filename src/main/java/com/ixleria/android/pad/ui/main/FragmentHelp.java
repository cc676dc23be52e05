/*
 * Reuses the activity_help layout and AdapterHelp inside a fragment. The adapter is wrapped so
 * that each page it returns has btn_goto_main hidden. The circle indicator is then given its
 * colours from resources and attached to the ViewFlow.
 */
package com.ixleria.android.pad.ui.main;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.adapter.AdapterHelp;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import net.ixleria.lib.ui.widget.viewflow.CircleFlowIndicator;
import net.ixleria.lib.ui.widget.viewflow.ViewFlow;

import roboguice.inject.InjectView;

/**
 * 左侧菜单里的帮助：与 ActivityHelp 相同的四页，已在主界面，所以最后一页不显示进入主界面按钮
 */
public class FragmentHelp extends FragmentBase {

	@InjectView(R.id.view_flow_help)
	ViewFlow mViewFlowHelp;
	@InjectView(R.id.view_flow_indic)
	CircleFlowIndicator mIndicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_help, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewFlowHelp.setAdapter(new AdapterHelp(getActivity()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = super.getView(position, convertView, parent);
				// Runs on every getView call, recycled views included, so every page returned must
				// contain btn_goto_main or findViewById returns null here.
				item.findViewById(R.id.btn_goto_main).setVisibility(View.GONE);
				return item;
			}
		});
		mIndicator.setFillColor(getResources().getColor(R.color.help_indic_fill));
		mIndicator.setStorkeStyle(Paint.Style.FILL);
		mIndicator.setStrokeColor(getResources().getColor(R.color.help_indic_storke));
		// The indicator is attached after its colours and style are set, so it draws the page dots
		// with those settings from the start.
		mViewFlowHelp.setFlowIndicator(mIndicator);
	}
}

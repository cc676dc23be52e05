/*
 * Shows a swipeable series of help pages in a ViewFlow fed by AdapterHelp, with a
 * CircleFlowIndicator marking the current page.
 */
package com.ixleria.android.pad.ui.main;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.adapter.AdapterHelp;
import com.ixleria.android.pad.ui.interfaces.ActivityBase;

import net.ixleria.lib.ui.widget.viewflow.CircleFlowIndicator;
import net.ixleria.lib.ui.widget.viewflow.ViewFlow;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_help)
public class ActivityHelp extends ActivityBase{
	
	@InjectView(R.id.view_flow_help)
	ViewFlow mViewFlowHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onHandleMsg(Message msg) {	
	}
	
	private void init(){
		mViewFlowHelp.setAdapter(new AdapterHelp(mContext));
		// The indicator takes its fill colour, fill style and stroke colour from resources before
		// it is linked. setFlowIndicator then ties it to the flow, so swiping moves the marker.
		CircleFlowIndicator indic = (CircleFlowIndicator)findViewById(R.id.view_flow_indic);
		indic.setFillColor(getResources().getColor(R.color.help_indic_fill));
		indic.setStorkeStyle(Paint.Style.FILL);
		indic.setStrokeColor(getResources().getColor(R.color.help_indic_storke));
		mViewFlowHelp.setFlowIndicator(indic);
	}

}

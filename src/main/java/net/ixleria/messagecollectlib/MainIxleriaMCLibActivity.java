/*
 * Minimal launcher activity that only inflates the activity_main_ixleria_mclib layout on creation
 * and keeps no state.
 */
package net.ixleria.messagecollectlib;

import android.app.Activity;
import android.os.Bundle;

public class MainIxleriaMCLibActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_ixleria_mclib);
	}

}

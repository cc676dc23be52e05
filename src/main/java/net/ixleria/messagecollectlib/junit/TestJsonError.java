/*
 * Logs a marker and builds an empty JSON object, asserting nothing, so it passes unless either
 * call throws.
 */
package net.ixleria.messagecollectlib.junit;

import android.test.AndroidTestCase;
import android.util.Log;

import org.json.JSONObject;

public class TestJsonError extends AndroidTestCase{

	@SuppressWarnings("unused")
	public void testJsonPre(){
		Log.v("test123","=========");
		JSONObject jsonobj = new JSONObject();
	}
	
}

/*
 * Listens for the new-version broadcast and opens ActivityUpdate in its prompt branch. It passes
 * on the broadcast's UpdateInfo and needs FLAG_ACTIVITY_NEW_TASK because it starts the activity
 * from a non-activity context.
 */
package com.ixleria.android.pad.ui.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent_receiver) {
		// 接受到新版本广播
		// 打开升级对话框
		if (intent_receiver.getAction().equals("com.ixleria.android.pad.new.version")) {
			Intent mIntent = new Intent(context, ActivityUpdate.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("update_info", intent_receiver
					.getSerializableExtra("update_info"));
			mIntent.putExtra("open_update_from", "update_alert");
			context.startActivity(mIntent);
		}
	}

}

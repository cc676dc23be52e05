/*
 * Checks the server for a newer app version, downloads the package while reporting progress, and
 * opens the system installer for it. checkVersion posts the session id asynchronously and guards
 * itself with a running flag in the preferences, which every callback except launchProgress and
 * cancelProgress clears again; a reply with code 0 and status 2 is broadcast within this app as
 * ACTION_HAS_NEW_VERSION. getFileFromServer blocks while it copies the stream to a file, so it
 * must run off the main thread, and it reports progress both to a Handler and as
 * ACTION_REFRESH_UPDATE_DOWNLOAD broadcasts built by sendBroadcastReceiver.
 */
package com.ixleria.android.pad.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.ixleria.android.pad.ActionType;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.bean.UpdateInfo;
import com.ixleria.android.pad.ui.update.UpdateService;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.FileTools;

/**
 * 版本检查与升级包下载
 */
public class CheckVersionUtil {

	/** 广播 ACTION_REFRESH_UPDATE_DOWNLOAD 的状态：下载中、失败、完成 */
	public static final int DOWNLOAD_STATE_RUNNING = 0;
	public static final int DOWNLOAD_STATE_FAILED = 1;
	public static final int DOWNLOAD_STATE_FINISH = 2;

	/**
	 * 启动时检查新版本，有新版本时发广播给 UpdateReceiver
	 */
	public static void checkVersion(final Context context) {
		final PreferencesCommons preferences = PreferencesCommons.getInstance(context);
		// Skips the request while an earlier check has not answered yet; the flag lives in the
		// preferences, so every caller of checkVersion shares it.
		if (preferences.checkVersionIsRunning())
			return;
		preferences.setCheckVersionIsRunning(true);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("sid", preferences.getSid());
		NetworkManager.getInstance(context).asyncPostRequest("https://mobi.updates.example/app/latest_ver", paramMap, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
			}

			@Override
			public void interpret(String json) {
				// Cleared first, before parsing, so a reply with a non-zero code still lets the
				// next check run.
				preferences.setCheckVersionIsRunning(false);
				if (JsonUtil.getResponseBean(json).getCode() != 0)
					return;
				UpdateInfo updateInfo = UpdateInfo.fromJsonToMap(json);
				// Only status 2 triggers the broadcast; any other status ends the check silently.
				if (updateInfo.getStatus() == 2) {
					Intent intent = new Intent(ActionType.ACTION_HAS_NEW_VERSION);
					// Limiting the broadcast to this package keeps other apps from receiving the
					// update info.
					intent.setPackage(context.getPackageName());
					intent.putExtra("update_info", updateInfo);
					context.sendBroadcast(intent);
				}
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void networkException(NetworkException e) {
				preferences.setCheckVersionIsRunning(false);
			}

			@Override
			public void noNetwork() {
				preferences.setCheckVersionIsRunning(false);
			}

			@Override
			public void sidInvalid() {
				preferences.setCheckVersionIsRunning(false);
			}
		});
	}

	/**
	 * 下载升级包到 savePath，进度（百分比）和完成都发给 handler；失败时抛出异常
	 */
	public static void getFileFromServer(Context context, String url, String savePath, Handler handler) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		// This is -1 when the server sends no length; the percent then stays at 0 until the finish
		// message.
		int total = conn.getContentLength();
		File dir = new File(savePath);
		dir.mkdirs();
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(new File(dir, FileTools.getFileName(url)));
		try {
			byte[] buffer = new byte[8192];
			int len, done = 0, percent = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// Computed in long so that done * 100 cannot overflow; for example, 4096 of 8192
				// bytes gives 50.
				int now = total > 0 ? (int) (done * 100L / total) : 0;
				// Sent only when the whole percent changes, so a large file produces at most 101
				// progress messages instead of one per buffer.
				if (now != percent) {
					percent = now;
					handler.obtainMessage(UpdateService.MSG_ID_REFRESH_UPDATE_PROGRESS, percent).sendToTarget();
					sendBroadcastReceiver(context, DOWNLOAD_STATE_RUNNING, percent);
				}
			}
		} finally {
			// The streams and the connection are released on success and on failure alike; the
			// finish messages below go out only when the copy loop ends without throwing.
			out.close();
			in.close();
			conn.disconnect();
		}
		sendBroadcastReceiver(context, DOWNLOAD_STATE_FINISH, 100);
		// The finish message carries the directory, not the file path; the file name comes from
		// FileTools.getFileName(url).
		handler.obtainMessage(UpdateService.MSG_ID_DOWNLOAD_FINISH, savePath).sendToTarget();
	}

	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Marks the file as an Android package so the system installer handles the view intent;
		// NEW_TASK lets a context that is not an activity start it.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 通知升级下载界面刷新状态和进度
	 */
	public static void sendBroadcastReceiver(Context context, int state, int progress) {
		// state is one of the DOWNLOAD_STATE_* values, and progress is a percent.
		Intent intent = new Intent(ActionType.ACTION_REFRESH_UPDATE_DOWNLOAD);
		intent.setPackage(context.getPackageName());
		intent.putExtra("state", state);
		intent.putExtra("progress", progress);
		context.sendBroadcast(intent);
	}
}

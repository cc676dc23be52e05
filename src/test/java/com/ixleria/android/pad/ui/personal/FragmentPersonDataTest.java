/*
 * Works the personal data pane of a student logged in through the test helper Personal. It checks
 * the shown fields against the server, rejects a bad mobile number, saves a new real name, and
 * uploads a camera picture as the avatar. The server's user map is read to show what was and was
 * not saved, and the avatars table must hold the uploaded image.
 */
package com.ixleria.android.pad.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.main.ActivityMain;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.LocalServer;

/** The personal data pane shows and saves what the server holds, and uploads a new avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FragmentPersonDataTest {

	@Test
	@SuppressWarnings("unchecked")
	public void showsSavesChecksAndUploadsTheAvatar() throws Exception {
		ActivityMain main = Personal.start();
		Personal.login(main, "student", "123456");
		Personal.open(main, R.id.layout_person);
		// Name, real name, sex, mobile and QQ are joined with spaces and compared with the first
		// server user's data.
		assertEquals("student 张三 男 13800000001 12345678", Personal.text(main, R.id.name_text) + " " + Personal.text(main, R.id.real_name_text) + " "
				+ Personal.text(main, R.id.sex_text) + " " + Personal.text(main, R.id.mobile_text) + " " + Personal.text(main, R.id.qq_text));
		// The first server user's map; saved edits are read straight from it.
		Map<String, Object> student = (Map<String, Object>) ((List<?>) LocalServer.start().state().get("users")).get(0);

		// "12345" is too short to be a mobile number, so the error text shows and the server keeps
		// the old number.
		edit(main, R.id.layout_mobile, "12345");
		assertEquals("输入手机号码不正确", Personal.text(main, R.id.person_data_three_err_text));
		assertEquals("13800000001", student.get("mobile_number"));

		// Back leaves the refused edit before the next entry is opened.
		main.findViewById(R.id.btn_back).performClick();
		// A valid real name is saved on the server and shown in the pane.
		edit(main, R.id.layout_real_name, "李四");
		assertEquals("李四", student.get("real_name"));
		assertEquals("李四", Personal.text(main, R.id.real_name_text));

		// the camera writes its picture where the app asked
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main.findViewById(R.id.layout_avatar).performClick();
		// Chooses the picture-source option in the dialog that starts the camera intent read
		// below.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_femal).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		// Writes a 40x30 PNG to the file named by the intent's output extra, where the app later
		// reads the camera picture.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers RESULT_OK with no data, so the app takes the picture from that file.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		AppHost.idle();
		// The server keeps uploaded avatars by user id; the decoded upload and the menu avatar
		// must both still be 40x30.
		byte[] uploaded = (byte[]) ((Map<String, Object>) LocalServer.start().state().get("avatars")).get("10001");
		Bitmap image = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
		assertEquals("40x30", image.getWidth() + "x" + image.getHeight());
		Bitmap menu = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.menu_iv_avatar)).getDrawable()).getBitmap();
		assertEquals("40x30", menu.getWidth() + "x" + menu.getHeight());
	}

	/**
	 * Opens the entry's edit pane, replaces the text and confirms, then idles so that the save
	 * request has run.
	 */
	private static void edit(ActivityMain main, int entry, String value) {
		main.findViewById(entry).performClick();
		((TextView) main.findViewById(R.id.person_data_three_edit)).setText(value);
		main.findViewById(R.id.person_data_three_btn_sure).performClick();
		AppHost.idle();
	}
}

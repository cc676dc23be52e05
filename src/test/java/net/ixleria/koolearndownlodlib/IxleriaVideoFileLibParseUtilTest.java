/*
 * Checks that the play URL built for a downloaded unit points at the local server on port 7766,
 * and that the local file handler, given that URL's path, serves the playlist written on disk. The
 * test writes a playlist under the saved download root, builds the URL, then passes a GET for the
 * URL's path to HttpFileHandler with a 404 response that must become 200.
 */
package net.ixleria.koolearndownlodlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;

import com.ixleria.android.pad.PreferencesCommons;

import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearnvideolib.utils.StringUtil;
import net.ixleria.koolearnvideolib.webserver.HttpFileHandler;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local play URL of a downloaded unit names the playlist DownloadLibTask wrote, and the local server serves it. */
@RunWith(RobolectricTestRunner.class)
public class IxleriaVideoFileLibParseUtilTest {

	@Test
	public void localPlayUrlIsServedByTheLocalServer() throws Exception {
		String root = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/VIDEO/";
		PreferencesCommons.getInstance(RuntimeEnvironment.getApplication()).saveDownloadRoot(root); // as ActivityMain does
		IxleriaKnowledgeUpdateLibBean unit = new IxleriaKnowledgeUpdateLibBean();
		unit.setParentId("31");
		unit.setKnowledge_id("205");
		// DownloadLibTask's layout: root + user id / parent id / knowledge id / knowledge id.m3u8
		File playlist = new File(root + "7/31/205/205.m3u8");
		// The user, parent and knowledge directories must exist before FileWriter can create the
		// playlist file.
		playlist.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(playlist);
		writer.write("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"key_.bin\"\n");
		writer.close();

		// "7" is the user id, matching the "7" directory segment in the playlist path.
		String url = IxleriaVideoFileLibParseUtil.createLocalPlayUrlByServiceID(root, unit, "7");
		assertFalse(StringUtil.isOnlinePlay(url));
		URL local = new URL(url);
		assertEquals(7766, local.getPort());

		// The response starts as 404, so the 200 check below proves the handler found and served
		// the file.
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "");
		new HttpFileHandler(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()))
				.handle(new BasicHttpRequest("GET", local.getPath()), response, null);
		assertEquals(200, response.getStatusLine().getStatusCode());
		// The body must equal exactly what was written, including the key line.
		assertEquals("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"key_.bin\"\n", EntityUtils.toString(response.getEntity()));
	}
}

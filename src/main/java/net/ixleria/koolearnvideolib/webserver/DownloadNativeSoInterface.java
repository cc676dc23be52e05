/*
 * Callbacks through which the service reports progress text, the finished check or download, and
 * failures.
 */
package net.ixleria.koolearnvideolib.webserver;

import com.baidu.cyberplayer.utils.VersionManager;

public interface DownloadNativeSoInterface {

	public void onProgress(int progress,String context);
	
	public void postAction(int type,VersionManager.CPU_TYPE cpuType,int feature);
	
	public void onDownloadSoError(String contextStr);
}

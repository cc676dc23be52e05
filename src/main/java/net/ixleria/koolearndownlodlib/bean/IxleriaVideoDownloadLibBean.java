/*
 * Records one video segment's url and whether it has been downloaded; the flag is false when
 * constructed.
 */
package net.ixleria.koolearndownlodlib.bean;

import java.io.Serializable;

/**
 * 视频切片
 */
public class IxleriaVideoDownloadLibBean implements Serializable {
	private static final long serialVersionUID = 2675240581947340861L;
	private String video_url;//切片地址
	private boolean isdownload = false;//是否已下载

	public IxleriaVideoDownloadLibBean(String video_url) {
		this.video_url = video_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public boolean isIsdownload() {
		return isdownload;
	}
}

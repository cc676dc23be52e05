package net.ixleria.koolearndownlodlib;

import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;

/**
 * 下载进度与本地播放地址
 */
public class IxleriaVideoFileLibParseUtil {
	/**
	 * The local server (IxleriaVideoServerLib) listens here and serves the url path as a file path.
	 */
	private static final String LOCAL_SERVER = "http://localhost:7766";

	/**
	 * @return 已下载的百分比 0-100
	 */
	public static int CalculateCurrent(long current, long all) {
		// An unknown or zero total gives 0 instead of dividing by zero.
		if (all <= 0) {
			return 0;
		}
		// Multiplies in long before dividing: 512 of 2048 gives 25.
		return (int) (current * 100 / all);
	}

	/**
	 * 本地播放地址：下载根目录 + 课件id / 知识点id / 知识点id.m3u8
	 */
	public static String createLocalPlayUrl(String downloadRoot, IxleriaKnowledgeUpdateLibBean bean) {
		// downloadRoot must start and end with "/"; root "/sdcard/dl/", course p1 and item k9 give
		// LOCAL_SERVER + "/sdcard/dl/p1/k9/k9.m3u8".
		return LOCAL_SERVER + downloadRoot + bean.getParentId() + "/" + bean.getKnowledge_id() + "/"
				+ bean.getKnowledge_id() + ".m3u8";
	}

	/**
	 * 本地播放地址：下载根目录 + 用户id / 课件id / 知识点id / 知识点id.m3u8，即 DownloadLibTask 的存储位置
	 */
	public static String createLocalPlayUrlByServiceID(String downloadRoot, IxleriaKnowledgeUpdateLibBean bean, String userId) {
		return createLocalPlayUrl(downloadRoot + userId + "/", bean);
	}
}

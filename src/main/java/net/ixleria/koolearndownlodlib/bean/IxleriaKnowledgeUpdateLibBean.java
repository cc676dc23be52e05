package net.ixleria.koolearndownlodlib.bean;

/**
 * A knowledge item with its download state and progress (bytes of a single file, segments of an
 * M3U8 item); the task manager and the broadcasts carry it whole.
 */
public class IxleriaKnowledgeUpdateLibBean extends IxleriaKnowledgeDownloadLibBean {
	/**
	 * Keep this unchanged, or beans serialized before the change no longer deserialize.
	 */
	private static final long serialVersionUID = 5204563791418752390L;
	private String parentId;//所属课件id
	/**
	 * New items start as NORMAL.
	 */
	private int downloadState = VIDEODOWNLOADSTATELIBTYPE.NORMAL.value;//下载状态
	private long progressCurrent;//当前进度
	/**
	 * Stays 0 until the total is known, and CalculateCurrent then reports 0.
	 */
	private long allprogressNums;//总进度

	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getDownloadState() {
		return downloadState;
	}
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
	public long getProgressCurrent() {
		return progressCurrent;
	}
	public void setProgressCurrent(long progressCurrent) {
		this.progressCurrent = progressCurrent;
	}
	public long getAllprogressNums() {
		return allprogressNums;
	}
	public void setAllprogressNums(long allprogressNums) {
		this.allprogressNums = allprogressNums;
	}
}

/*
 * Download states, each carrying a fixed integer code from 0 to 7 that beans store and compare.
 */
package net.ixleria.koolearndownlodlib.bean;

public enum VIDEODOWNLOADSTATELIBTYPE {
	NORMAL(0),WAIT(1),LOADING(2),ERROR(3),FINISH(4),PAUSE(5),PARSE_ERROR(6),DOWNLOAD_ROOT_ERROR(7);
	public int value=0;

	private VIDEODOWNLOADSTATELIBTYPE(int value) {
		this.value = value;
	}

}

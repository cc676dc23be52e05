package net.ixleria.koolearndownlodlib.bean;

/**
 * Knowledge and row types, stored as strings in download_type: M3U8 a parsed item or a segment
 * row, KEY the row of the key url, ORIGIN an item whose playlist is not parsed yet.
 */
public enum VIDEODOWNLOADLIBTYPE {
	/**
	 * The strings are what download_type stores; changing one orphans existing rows.
	 */
	M3U8("0"),KEY("1"),ORIGIN("2");
	public String value;

	private VIDEODOWNLOADLIBTYPE(String value) {
		this.value = value;
	}

}

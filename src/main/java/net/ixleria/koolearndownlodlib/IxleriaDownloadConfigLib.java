package net.ixleria.koolearndownlodlib;

/**
 * 下载库配置
 */
public class IxleriaDownloadConfigLib {
	/**
	 * AES key with which DownloadLibTask writes key_.bin; the same 16 bytes as the temphaha of
	 * HttpFileHandler, which serves key_.bin.
	 */
	public static byte[] temphaha = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
}

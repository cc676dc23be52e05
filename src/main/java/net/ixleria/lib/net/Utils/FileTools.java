package net.ixleria.lib.net.Utils;

/**
 * 文件工具
 */
public class FileTools {

	/**
	 * 取URL或路径最后一个"/"之后的文件名
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}
}

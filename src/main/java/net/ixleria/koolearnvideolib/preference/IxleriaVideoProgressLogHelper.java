/*
 * Appends timestamped lines to a log file at the root of external storage. The singleton's
 * constructor deletes that file once it passes 2 MB, but that constructor runs only when
 * getInstance is first called; writeLogtoFile is static and never triggers the size check.
 */
package net.ixleria.koolearnvideolib.preference;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IxleriaVideoProgressLogHelper {
	public static final String KOOVIDEOPROLOG = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ixleria_video.log";
	private IxleriaVideoProgressLogHelper(){
		File mLogFile = new File(IxleriaVideoProgressLogHelper.KOOVIDEOPROLOG);
		if (mLogFile.exists() && mLogFile.isFile()) {
			// Converts bytes to MiB as a double: a 3,145,728-byte file gives 3.0, which is over 2,
			// so the file is deleted; a file of exactly 2 MiB is kept.
			double size = (double) mLogFile.length() / (1024 * 1024);
			if (size > 2) {
				mLogFile.delete();
			}
		}
	}
	private static class IxleriaVideoProgressLogHelperHolder{
		private static IxleriaVideoProgressLogHelper instance= new IxleriaVideoProgressLogHelper();
	}
	public static IxleriaVideoProgressLogHelper getInstance(){
		return IxleriaVideoProgressLogHelperHolder.instance;
	}
	
	public static void writeLogtoFile(String logContent){
        try {
			File mLogFile = new File(IxleriaVideoProgressLogHelper.KOOVIDEOPROLOG);
	        // hh is the 12-hour field with no AM/PM marker, so 01:00 and 13:00 print the same.
	        SimpleDateFormat sDateFormat = new    SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	        String date = sDateFormat.format(new java.util.Date());
			FileWriter filerWriter = new FileWriter(mLogFile, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
			BufferedWriter bufWriter = new BufferedWriter(filerWriter);
			bufWriter.write(date);
			bufWriter.append("  :  ");
			bufWriter.append(logContent);
			bufWriter.newLine();
			bufWriter.flush();
			bufWriter.close();
			filerWriter.close();
		} catch (IOException e) {
		}
	}
	
}

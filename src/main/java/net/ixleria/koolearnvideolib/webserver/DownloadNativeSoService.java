/*
 * A bound service detects the device CPU through VersionManager and, when needed, downloads and
 * unpacks the matching decoder library, reporting each step to one registered
 * DownloadNativeSoInterface. A client binds, gets the service through MSGBinder, calls
 * setDownloadProgressLintener and then startCheckAndDowonload with a target directory. ARMV7_NEON
 * and UNKNOWN CPUs end with postAction type 0. Other CPUs fetch a download URL, save the zip in
 * the cache directory through getFileFromServer, unzip it into the target, delete the zip and end
 * with postAction type 1; failures end with onDownloadSoError instead.
 */
package net.ixleria.koolearnvideolib.webserver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.baidu.cyberplayer.utils.VersionManager;
import com.baidu.cyberplayer.utils.ZipUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.ixleria.koolearnvideolib.BIxleriaVideoView;

public class DownloadNativeSoService extends Service  {
	
	/**
	 * Holds a single listener; a later setDownloadProgressLintener call replaces it.
	 */
	private DownloadNativeSoInterface onDownloadNativeSoInterface;  
	public static final String TEMPSOPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String TEMPSONAME = "koo_play_so.zip";
	
	public void setDownloadProgressLintener(DownloadNativeSoInterface onDownloadNativeSoInterface) {  
        this.onDownloadNativeSoInterface = onDownloadNativeSoInterface;  
    } 


	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public void startCheckAndDowonload(final String soPath) {
		
		onDownloadNativeSoInterface.onProgress(0,"正在获取cpu类型...");
		Log.i("progress----------===", soPath+"");
        // Both VersionManager requests use a 30-second timeout and the AK/SK pair from
        // BIxleriaVideoView.
        VersionManager.getInstance().getCurrentSystemCpuTypeAndFeature(30*1000, BIxleriaVideoView.AK, BIxleriaVideoView.SK, 
        		new VersionManager.RequestCpuTypeAndFeatureCallback(){
    		        @Override
    		        public void onComplete(final VersionManager.CPU_TYPE type, int result) 
    		        {
    		        	// Result 0 means the CPU type was found, 1 is reported as a network error
    		        	// and 2 as an expired key pair; other values report nothing.
    		        	switch(result)
    		        	{
    		        	case 0:
    		        		// These two types need no download, so the client decides which player
    		        		// to open.
    		        		if (VersionManager.CPU_TYPE.ARMV7_NEON.equals(type)||VersionManager.CPU_TYPE.UNKNOWN.equals(type)) 
	    	        		{
    		        			if (onDownloadNativeSoInterface!=null) 
    		        			{
    		        				onDownloadNativeSoInterface.postAction(0,type,result);
								}	        			
	    	        			break;
	    	        		}else{
	    		        		onDownloadNativeSoInterface.onProgress(0,"正在查找"+type+"解码器...");
	    		        		VersionManager.getInstance().getDownloadUrlForCurrentVersion(30*1000, 
	    		                		type,BIxleriaVideoView.AK, BIxleriaVideoView.SK, 
	    		                		new VersionManager.RequestDownloadUrlForCurrentVersionCallback() {
	    									@Override
	    									public void onComplete(String url, int result) {
	    										switch (result) {
	    										case 0: // 获取下载地址正确
	    											// 执行文件下载
	    											onDownloadNativeSoInterface.onProgress(0,
	    													"开始下载解码器，请勿中断...");
	    											// The download runs inside this callback, on
	    											// whichever thread VersionManager calls it from, and
	    											// blocks until the whole file is written.
	    											boolean isResult = getFileFromServer(url);
	    											if (isResult) {
	    												onDownloadNativeSoInterface.onProgress(0,
	    														"开始解压文件，请勿中断...");
	    												// Built from getCacheDir and TEMPSONAME, the same
	    												// path getFileFromServer writes to.
	    												String sozip = new File(DownloadNativeSoService.this.getCacheDir(), TEMPSONAME).getAbsolutePath();
	    												try {
	    													ZipUtils.getInstance().unZip(DownloadNativeSoService.this,sozip, soPath);
	    													File mSoZipFile = new File(sozip);
	    													if (mSoZipFile.exists()) {
	    														// The zip is deleted only after a successful unzip;
	    														// a failed unzip returns before postAction.
	    														mSoZipFile.delete();
	    													}
	    												} catch (Exception e) {
	    													onDownloadNativeSoInterface.onDownloadSoError("解压失败，请重试");
	    													return;
	    												}
	    												onDownloadNativeSoInterface.postAction(1,type,0);
	    											} else {
	    												onDownloadNativeSoInterface.onDownloadSoError("下载失败，请重试");
	    											}
	    											break;
	    										case 1:
	    											onDownloadNativeSoInterface.onDownloadSoError("网络错误，请用wifi下载");
	    											break;
	    										default:
	    											onDownloadNativeSoInterface.onDownloadSoError("不可预测的错误，请稍后重试");
	    											break;
	    										}
	    									}
	    								});
	    		        		break;
	    	        		}
        				case 1:
        					onDownloadNativeSoInterface.onDownloadSoError("网络错误，请用wifi下载");
        					break;
        				case 2:
        					onDownloadNativeSoInterface.onDownloadSoError("aksk过期，请联系开发者");
        					break;
    		        	}
    					
    					
    				}});
	}
	
	
	public boolean getFileFromServer(String path) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			// The length in bytes from the response header is the denominator for the percentage.
			int max = conn.getContentLength();
			InputStream is = conn.getInputStream();
			// Because the name is fixed, each download overwrites the previous zip.
			File file = new File(getCacheDir(), TEMPSONAME);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// With max 200000 and total 10240 this gives 5.12, rounded to 5, a multiple of 5,
				// so it is reported; because this runs after every 1024-byte read, the same
				// percentage can be reported several times.
				int percentage = Math.round((float) total / (float) max * 100);
				if (percentage % 5 == 0) {
					onDownloadNativeSoInterface.onProgress(percentage,
							"正在下载解码器，请勿中断...("
									+ String.valueOf(percentage) + "%)");
				}
				// Fires when the byte count reaches the advertised length, so the 100 message
				// comes with the last chunk.
				if (total == max) {
					onDownloadNativeSoInterface.onProgress(100, "下载完成，准备解压...");
				}
			}
			fos.close();
			bis.close();
			is.close();
			return true;
		} catch (Exception e) {
			// Any exception, from building the URL to reading the stream, returns false, which the
			// caller turns into a download error.
			return false;
		}

	}

	//具体实现在DownloadNativeSoService的内部类中  
    @Override
	public IBinder onBind(Intent intent) 
    {  
        // Each bind gets a new MSGBinder, and every one of them returns this same service
        // instance.
        return new MSGBinder();  
    }
    
    //此类不能声明为static，因为它要使用外部的Service实例。  
    public class MSGBinder extends Binder {  
  
        //获取service，以在activity中调用service的方法  
        public DownloadNativeSoService getServices() {  
            return DownloadNativeSoService.this;  
        }  
    }


}

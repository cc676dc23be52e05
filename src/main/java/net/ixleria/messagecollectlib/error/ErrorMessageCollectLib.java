/*
 * Collects error-level logcat output for the host package on a background thread and handles it by
 * mode. In release mode it splits the text into entries, hashes each title line into a code,
 * stores new entries in SQLite and uploads every unsent entry for the current version, marking
 * them sent only after a successful request. In debug mode it writes the raw log text to a file on
 * external storage. The header map must carry a "version" key, because it partitions the stored
 * rows.
 */
package net.ixleria.messagecollectlib.error;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixleria.messagecollectlib.bean.ErrorBean;
import net.ixleria.messagecollectlib.bean.ErrorBeanHttp;
import net.ixleria.messagecollectlib.db.MessageCollectLibService;
import net.ixleria.messagecollectlib.net.APIProtocol;
import net.ixleria.messagecollectlib.net.HttpUploadSend;

import org.apache.http.NameValuePair;

/**
 * 捕获logcat中的错误信息
 */
public class ErrorMessageCollectLib {

	private Context mContext;
	/**
	 * Defaults to true, so only the four-argument constructor can select the store-and-upload
	 * path.
	 */
	private boolean isDebug = true ; //debug调试状态
	private Thread t;
	/**
	 * Used both as the request header map for HttpUploadSend and as the source of the "version"
	 * value.
	 */
	private HashMap<String, String> mHeadMsg = null;//url连接头
	
	public ErrorMessageCollectLib(Context context,HashMap<String, String> mHeadMsg,String appid) {
		this.mContext = context;
		this.mHeadMsg = mHeadMsg;
		// APIProtocol.APPID is static, so the most recently constructed collector sets the app id
		// for all of them.
		APIProtocol.APPID = appid;
	}
	public ErrorMessageCollectLib(Context context,boolean isdebug,HashMap<String, String> mHeadMsg,String mAppId) {
		this(context, mHeadMsg ,mAppId);
		this.isDebug = isdebug;
	}

	/**
	 * Reads standard output line by line and rejoins the lines with "\n". On an IOException the
	 * exception text is appended, and whatever was read so far is returned.
	 */
	private String runCommand() {
		StringBuffer sBuffer = new StringBuffer();
		try {
			String packageNameString = mContext.getPackageName();
			Process process = Runtime.getRuntime().exec("logcat  -d -b system -v long -s *:e | grep \"" + packageNameString + "\"");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			while (bufferedReader != null) {
				String line = bufferedReader.readLine();
				if(line == null){
					break;
				}
				sBuffer.append(line);
				sBuffer.append("\n");
			}
		} catch (IOException e) {
			sBuffer.append("\n" + e.toString());
			return sBuffer.toString();
		}
		return sBuffer.toString();
	}

	public void execute(){
        // The thread reference is never cleared, so collection runs at most once per instance;
        // later calls do nothing, even after the first run has finished.
        if (t == null) {
        	t = new Thread(){
        		@Override
        		public void run() 
        		{
        			collectErrors();
        		}
        	};
        	t.start();
        }
	}
	
	/**
	 * Sends 30 one-error uploads one after another on the calling thread, each with a random title
	 * code, and logs each result. Failures are ignored and the loop carries on.
	 */
	public void pressureTest(){
		for(int i = 0 ;i<30 ;i++){
			try {
				List<ErrorBean> mUploadErrorList = new ArrayList<ErrorBean>();
				ErrorBean mErrorBean = new ErrorBean();
				mErrorBean.setmId("id_"+i);
				mErrorBean.setmTitleCode("error_hashcode"+ String.valueOf(  Math.random() ) );
				mErrorBean.setmDescription("error  error error  =======");
				mUploadErrorList.add(mErrorBean);
				List<NameValuePair> mKeyValueObject = new ErrorBeanHttp(mUploadErrorList ,"testname", 1).toKeyValue();
				boolean mHttpResult = new HttpUploadSend(APIProtocol.URL_COMMIT_CLIENT_ERROR, mKeyValueObject ,mHeadMsg).execute(); 
				Log.v("123456", "========"+ mHttpResult);
			} catch (Exception e) {
			}
		}
	}
	
	private void collectErrors(){
		String errorMsg = runCommand();
		if( !isDebug ){//正式环境
			List<ErrorBean> mErrorList = new ArrayList<ErrorBean>();
			// Dot does not match newlines, so group(1) is the third line of a block, and the block
			// runs lazily to the first run of 2 to 10 newlines; for "A\nB\nC\nD\n\n", the title is
			// "C" and group(0) is the whole text.
			Pattern patternTs = Pattern.compile(".*\\n.*\\n(.*)\\n[\\s\\S]+?\\n{2,10}");
			Matcher matcherTs = patternTs.matcher(errorMsg);
			while (matcherTs.find()) {
				String mTitle = matcherTs.group(1);
				if (!"".equals(mTitle)) {
					ErrorBean mErrorBean = new ErrorBean();
					mErrorBean.setmTitleCode( String.valueOf(mTitle.hashCode()) );
					mErrorBean.setmDescription( matcherTs.group(0));
					mErrorList.add(mErrorBean);
				}
			}
			// Upload happens only after a successful save, and rows are marked sent only after a
			// successful HTTP result, so unsent rows are retried on a later run.
			boolean mResult = MessageCollectLibService.getInstance(mContext).SaveError(mErrorList, mHeadMsg.get("version"));
			if( mResult ){
				List<ErrorBean> mUploadErrorList = MessageCollectLibService.getInstance(mContext).querySendErrorList(mHeadMsg.get("version"));
				if( mUploadErrorList != null ){
					try {
						// The user name and error type are fixed here, not taken from the header
						// map.
						List<NameValuePair> mKeyValueObject = new ErrorBeanHttp(mUploadErrorList ,"testname", 1).toKeyValue();
						boolean mHttpResult = new HttpUploadSend(APIProtocol.URL_COMMIT_CLIENT_ERROR, mKeyValueObject ,mHeadMsg).execute();
						if( mHttpResult ){
							MessageCollectLibService.getInstance(mContext).updataErrorMsg(mUploadErrorList);
						}
					} catch (Exception e) {
						
					}
				}
			}
			return;
		}
		
		//debug环境
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The file sits in the external storage root, named after the package; the stream is
			// opened without append, so each run replaces the previous log.
			File sdCardDir = Environment.getExternalStorageDirectory();
			File saveFile = new File(sdCardDir, mContext.getPackageName()
					+ ".log");
			try {
				if (!saveFile.exists()) {
					saveFile.createNewFile();
				}
				FileOutputStream outStream = new FileOutputStream(saveFile);
				outStream.write(errorMsg.getBytes());
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}

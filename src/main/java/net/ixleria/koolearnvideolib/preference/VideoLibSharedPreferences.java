/*
 * Reads and writes the video library's settings: play state, detected CPU type, player-switch flag
 * and native-library path. Each getter reads the key its matching setter writes and returns a
 * fixed default when nothing is stored under it.
 */
package net.ixleria.koolearnvideolib.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wrappers over the default SharedPreferences (the Wi-Fi-only play setting is the app's own, in
 * "PrefsCommons"); each setter uses commit(), so it writes
 * synchronously on the calling thread.
 */
public class VideoLibSharedPreferences {
	/**
	 * These are stored key names; renaming either constant orphans values already saved under the
	 * old spelling.
	 */
	private static final String IS_CHANGE_PALYER = "is_change_palyer";
	private static final String JUST_PLAY_WITH_WIFI ="just_playvideo_with_wifi";

	public static void setVideoPlayState(Context context,int isPause){
        SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(context);
        perferences.edit().putInt("isPause", isPause).commit();
    }
	
	public static  int getVideoPlayState(Context context){
		SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when no state has been saved.
		return  perferences.getInt("isPause",0);
	}
	public static void setCpuType(Context context,String name){
		
        SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(context);
        perferences.edit().putString("cputype", name).commit();
        
    }
    public static  String getCpuType(Context context){
		
		SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns "" until a detection result is saved; startCheck in DownloadNativeSoHelp treats
		// that as a first run and binds the download service.
		return  perferences.getString("cputype", "");
		
    }
	
	public static void setChangePlayer(Context context,boolean isChangePlayer){

        SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(context);
        perferences.edit().putBoolean(IS_CHANGE_PALYER, isChangePlayer).commit();

    }

	public static boolean getChangePlayer(Context context){

		SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns true when the flag was never set.
		return  perferences.getBoolean(IS_CHANGE_PALYER, true);

	}
	
	public static void setSoPaht(Context context,String path){
		
        SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(context);
        // DownloadNativeSoHelp saves its files-directory path here only after the library download
        // finishes.
        perferences.edit().putString("sopath", path).commit();
        
    }
    public static  String getSoPaht(Context context){
		
		SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(context);
		return  perferences.getString("sopath", "");
		
    }

     //是否仅在wifi网络下播放
	public static void   savePlayUnderWifiStatus(boolean isAllow ,Context context){
		SharedPreferences preferences=context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);
		preferences.edit().putBoolean(JUST_PLAY_WITH_WIFI,isAllow).commit();
	}
	public static boolean   getPlayUnderWifiStatus(Context context){
		SharedPreferences preferences=context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);
		// Reads true until false has been saved.
		return  preferences.getBoolean(JUST_PLAY_WITH_WIFI,true);
	}
    
}

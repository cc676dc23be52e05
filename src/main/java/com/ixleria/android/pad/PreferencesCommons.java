/*
 * Keeps the app's small persistent settings and session values in two private SharedPreferences
 * files, reached through one shared instance. The main file holds login, version, search, download
 * and display values; the second file holds only a mirrored copy of the current user id. The
 * constructor opens both files and builds a DES helper once, and every accessor reopens the main
 * file if its handle is null before reading or writing. Each write ends with Editor.commit, so it
 * is written synchronously before the method returns. User ids are stored DES-encrypted and
 * decrypted on read, and the last login id is resolved to a name and avatar through DBTaskAccount.
 */
package com.ixleria.android.pad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleria.android.pad.database.DBTaskAccount;
import com.ixleria.android.pad.tools.DESEncryptionAndDecryptionUtil;
import com.ixleria.android.pad.tools.JsonUtil;

import java.util.ArrayList;

public class PreferencesCommons {
    /**
     * Name of the main preferences file; cleanPrefs wipes only this file, not the one named below.
     */
    private static final String PREFERENCE_IXLERIA = "PrefsCommons";
    /**
     * Name of the second preferences file, which saveUserId and cleanUserId touch only under the
     * SID key.
     */
    private static final String PREFERENCE_DOWNLOAD_IXLERIA = "downloadrootdirect";
    
    private static final String USER_ID = "user_id";
    private static final String DOWNLOAD_TASK_HINT = "download_task_hint";
    private static final String HAS_SHOW_BIND_INFO = "has_show_bind_info";
    private static final String DOWNLOAD_ERROR_TIME = "error_time";
    private static final String DOWNLOAD_ERROR_COUNT = "error_count";
    private static final String LAST_LOGIN_USER_ID = "last_login_user_id";
    private static final String SEARCH_HISTORY = "search_history";
    private static final String CHECK_VERSION_IS_RUNNING = "check_version_is_running";
    private static final String PREFERENCE_RECORD_IMEI = "record_imei";
    private static final String USER_NAME = "name";
    private static final String SID = "sid";
    private static final String HAS_DELETE_OLDER_DATA = "has_delete_old_data";

    /**
     * Single shared instance, created on the first getInstance call and reused afterwards; it
     * keeps the Context given on that first call.
     */
    private static PreferencesCommons mInstance;
    private Context mContext;
    private SharedPreferences mPrefs;
    private SharedPreferences mDownloadPrefs;
    
    private final String FIRST_RUN = "first_run";
    private final String LAST_SAVE_VERSION = "current_version";
    private final String DOWNLOAD_ROOT = "download_root";
    private final String JUST_DWONLOAD_WITH_WIFI = "just_download_with_wifi";
    private final String JUST_PLAYVIDEO_WITH_WIFI = "just_playvideo_with_wifi";
    private final String IS_EXIT_APP_CLEAR_IMAGE = "is_exit_app_clear_image";
    private final String RECORD_OFFLINE_TIME = "record_offline_time";
    
    /**
     * Cipher helper built once in doLoadPrefs; if its construction throws, it stays null and every
     * encrypt or decrypt call below ends in its catch block.
     */
    private DESEncryptionAndDecryptionUtil mDes;

    private PreferencesCommons(Context context) {
        this.mContext = context;
        doLoadPrefs();
    }

    /**
     * Creates the instance lazily; later calls ignore their context argument.
     */
    public static PreferencesCommons getInstance(Context context) {
        if (mInstance == null)
            mInstance = new PreferencesCommons(context);
        return mInstance;
    }

    /**
     * Public so callers can reopen both files and rebuild the cipher; the constructor calls it
     * before any accessor runs.
     */
    public void doLoadPrefs() {
        mPrefs = mContext.getSharedPreferences(
                PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        mDownloadPrefs = mContext.getSharedPreferences(
                PREFERENCE_DOWNLOAD_IXLERIA, Context.MODE_PRIVATE);
        // A failure here is only printed, so the instance still works for the keys that are not
        // encrypted.
        try {
            mDes = new DESEncryptionAndDecryptionUtil("ixleria_pad");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every key in the main file, including the encrypted user ids and the sid, but leaves
     * the second file untouched.
     */
    public void cleanPrefs() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(
                    PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.clear();
        prefEditor.commit();
    }

    // ////////////应用内部//////////////////
    
    public boolean getFirstRun() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(
                    PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads as a first run until saveFirstRun stores
        // false.
        return mPrefs.getBoolean(FIRST_RUN, true);    
    }
    
    public void saveFirstRun () {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(
                    PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.putBoolean(FIRST_RUN, false);
        prefEditor.commit();
    }
    
    public void saveVersion(String version) {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(
                    PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.putString(LAST_SAVE_VERSION, version);
        prefEditor.commit();
    }
    
    public String getLastSaveVersion() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(
                    PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        // Returns an empty string when no version has been saved yet.
        return mPrefs.getString(LAST_SAVE_VERSION, "");
    }
    
    /**
     * 存入sid
     * 
     * @param sid
     */
    public void saveSid(String sid) {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.putString(SID, sid);
        prefEditor.commit();
    }

    public String getSid() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        // Returns an empty string when no sid is stored or after cleanSid has removed it.
        return mPrefs.getString(SID,"");
    }
    
    public void saveUserName(String name) {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.putString(USER_NAME, name);
        prefEditor.commit();
    }
    
    public String getUserName() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        return mPrefs.getString(USER_NAME,"");
    }

    public void cleanSid() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.remove(SID);
        prefEditor.commit();
    }
    
    
    public void saveUserId(String userId) {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        if (mDownloadPrefs == null)
            mDownloadPrefs = mContext.getSharedPreferences(
                    PREFERENCE_DOWNLOAD_IXLERIA, Context.MODE_PRIVATE);
        // Writes the plain id into the second file under the SID key rather than USER_ID;
        // cleanUserId removes that same key.
        mDownloadPrefs.edit().putString(SID,userId).commit();
        Editor prefEditor = mPrefs.edit();
        // If encryption throws, the catch stores the plain id instead, so the save still happens.
        try {
            prefEditor.putString(USER_ID, mDes.encrypt(userId));
        } catch (Exception e) {
            prefEditor.putString(USER_ID, userId);
            e.printStackTrace();
        }
        prefEditor.commit();
    }

    public String getUserId() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        String account = ""; 
        try {
            // Any exception from decrypt, including one raised when mDes is null, is printed and
            // the method returns the empty string.
            account = mDes.decrypt(mPrefs.getString(USER_ID, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }

    public void cleanUserId() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        if (mDownloadPrefs == null)
            mDownloadPrefs = mContext.getSharedPreferences(
                    PREFERENCE_DOWNLOAD_IXLERIA, Context.MODE_PRIVATE);
        // Removes the mirrored id from the second file so both copies are cleared together.
        mDownloadPrefs.edit().remove(SID).commit();
        Editor prefEditor = mPrefs.edit();
        prefEditor.remove(USER_ID);
        prefEditor.commit();
    }
    
    public boolean checkVersionIsRunning() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        // Defaults to false; the flag persists across restarts until setCheckVersionIsRunning
        // changes it.
        return mPrefs.getBoolean(CHECK_VERSION_IS_RUNNING, false);
    }
    
    public void setCheckVersionIsRunning(boolean isRunning) {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.putBoolean(CHECK_VERSION_IS_RUNNING, isRunning);
        prefEditor.commit();
    }
    
    public ArrayList<String> getSearchHistory() {
        if (mPrefs == null) mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                Context.MODE_PRIVATE);
        // Gson parses the empty default to null, so this method returns null rather than an empty
        // list when no history is stored.
        String json = mPrefs.getString(SEARCH_HISTORY,"");
        Gson gson = new Gson();
        ArrayList<String> list = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        
        return list;                
    }
    
    public void saveSearchHistory(String saerchKey) {
        if (mPrefs == null) mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                Context.MODE_PRIVATE);
        String json = mPrefs.getString(SEARCH_HISTORY,"");
        Gson gson = new Gson();
        ArrayList<String> list = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        Editor prefEditor = mPrefs.edit();        
        // An existing key is neither added again nor moved, and the list holds at most 20 entries,
        // dropping the oldest at index 0. Example: with 20 stored keys and a new one, index 0 is
        // removed and the new key appended, leaving 20.
        if (list != null && list.size() > 0) {
            if (!list.contains(saerchKey)) {
                if (list.size() >= 20) list.remove(0);
                list.add(saerchKey);
            }
        } else {
            list = new ArrayList<String>();
            list.add(saerchKey);
        }
        // The list is rewritten even when unchanged; it is serialised with JsonUtil and read back
        // with Gson above.
        prefEditor.putString(SEARCH_HISTORY, JsonUtil.Object2Json(list));
        prefEditor.commit();
    }
    
    /**
     * 绑定提示用的
     * @return
     */
    public boolean getHasShowBindInfo() {
        if (mPrefs == null) mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                Context.MODE_PRIVATE);
        return mPrefs.getBoolean(HAS_SHOW_BIND_INFO, false);
    }
    
    /**
     * 记录已显示绑定提示
     */
    public void saveHasShowBindInfo() {
        if (mPrefs == null) mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.putBoolean(HAS_SHOW_BIND_INFO, true);
        prefEditor.commit();
    }

    /**
     * 加密存入上一次登录的用户id
     * @param userId
     */
    public void saveLastLoginUserId(String userId){
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        try {
            // Same encrypt-or-store-plain rule as saveUserId, but nothing is mirrored to the
            // second file.
            prefEditor.putString(LAST_LOGIN_USER_ID, mDes.encrypt(userId));
        } catch (Exception e) {
            prefEditor.putString(LAST_LOGIN_USER_ID, userId);
            e.printStackTrace();
        }
        prefEditor.commit();
    }
    
    /**
     * 上一次登录用户的用户名
     * @return
     */
    public String getLastLoginUserName() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        String account = ""; 
        try {
            // Decrypts the stored id, loads its account through DBTaskAccount and takes the user
            // name; any exception along that chain is printed and the empty string returned.
            account = DBTaskAccount.getAccount(mDes.decrypt(mPrefs.getString(LAST_LOGIN_USER_ID, ""))).getUser().getUserName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }
    
    /**
     * 上一次登录用户的头像地址
     * @return
     */
    public String getLastLoginAvatarUrl() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        String account = ""; 
        try {
            // Same chain as getLastLoginUserName, ending at the avatar address instead of the
            // name.
            account = DBTaskAccount.getAccount(mDes.decrypt(mPrefs.getString(LAST_LOGIN_USER_ID, ""))).getAvatarUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }
    
    /**
     * 清除上一次登录记录
     * 
     */
    public void cleanLastLoginUserId() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.remove(LAST_LOGIN_USER_ID);
        prefEditor.commit();
    }
    
    public int getDownloadTaskCount() {
        if (mPrefs == null) mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                Context.MODE_PRIVATE);
        // Defaults to 0 when no count has been saved.
        return mPrefs.getInt(DOWNLOAD_TASK_HINT, 0);
    }
    
    public void saveDownloadTaskCount(int count) {
        if (mPrefs == null) mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.putInt(DOWNLOAD_TASK_HINT, count);
        prefEditor.commit();
    }
    
    /**
     * Tracks a one-hour window for download errors, anchored at the stored error time.
     */
    public boolean isOverTime(long new_time) {
        boolean is_over = false;
        if (mPrefs == null) mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                Context.MODE_PRIVATE);
        // Zero means no window has been opened yet.
        long old_time = mPrefs.getLong(DOWNLOAD_ERROR_TIME, 0);
        if (old_time != 0) {
            // 60*60*1000 is 3,600,000 ms, one hour. Example: a stored 1,000,000 and new_time
            // 4,700,000 give 3,700,000 > 3,600,000, so the window restarts at new_time, the error
            // count resets to 0 and true is returned.
            if ((new_time - old_time) > 60*60*1000) {
                saveDownLoadErrorTime(new_time);
                saveDownLoadErrorCount(0);
                is_over = true;
            }
        } else {
            // The first call only opens the window at new_time and returns false.
            saveDownLoadErrorTime(new_time);
        }
        return is_over;
    }
    
    /**
     * Counts one more download error and reports whether the total has passed five.
     */
    public boolean isOverErrorCount() {
        boolean is_more_then = false;
        if (mPrefs == null) mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                Context.MODE_PRIVATE);
        int count = mPrefs.getInt(DOWNLOAD_ERROR_COUNT, 0);
        count++;
        // Example: a stored count of 5 becomes 6 here, so the count resets to 0, the window time
        // moves to now and true is returned; stored counts 0 to 4 only save the incremented value
        // and return false.
        if (count > 5) {
            saveDownLoadErrorCount(0);
            saveDownLoadErrorTime(System.currentTimeMillis());
            is_more_then = true;
        } else {
            saveDownLoadErrorCount(count);
        }
        return is_more_then;
    }
    
    public void saveDownLoadErrorTime(long time) {
        if (mPrefs == null) mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.putLong(DOWNLOAD_ERROR_TIME, time);
        prefEditor.commit();
    }
    
    public void saveDownLoadErrorCount(int count) {
        if (mPrefs == null) mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.putInt(DOWNLOAD_ERROR_COUNT, count);
        prefEditor.commit();
    }
    
    public String getRecordImei() {
        if (mPrefs == null) mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been stored.
        return mPrefs.getString(PREFERENCE_RECORD_IMEI, "");
    }
    
    public void storeRecordImei(String recordImei) {
        if (mPrefs == null) mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                Context.MODE_PRIVATE);
        Editor prefEditor = mPrefs.edit();
        prefEditor.putString(PREFERENCE_RECORD_IMEI, recordImei);
        prefEditor.commit();
    }
    
    public void saveDownloadRoot(String download_root) {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        mPrefs.edit().putString(DOWNLOAD_ROOT, download_root).commit();
    }
    
    public String getDownloadRoot(){
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        // Returns null, not an empty string, when no root has been saved, so callers need to
        // handle null.
        return mPrefs.getString(DOWNLOAD_ROOT, null);
    }
    
    public void saveDownloadUnderWifiStatus(boolean is_allow) {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        mPrefs.edit().putBoolean(JUST_DWONLOAD_WITH_WIFI, is_allow).commit();    
    }
    
    public boolean getDownloadUnderWifiStatus() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        // Defaults to true, so downloads read as Wi-Fi-only until a false value is saved.
        return mPrefs.getBoolean(JUST_DWONLOAD_WITH_WIFI, true);    
    }
    
    public void savePlayUnderWifiStatus(boolean is_allow) {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        mPrefs.edit().putBoolean(JUST_PLAYVIDEO_WITH_WIFI, is_allow).commit();    
    }
    
    public boolean getPlayUnderWifiStatus() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        // Also defaults to true until a value is saved.
        return mPrefs.getBoolean(JUST_PLAYVIDEO_WITH_WIFI, true);    
    }
    
    public void saveExitAppClearImageStatus(boolean is_allow) {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        mPrefs.edit().putBoolean(IS_EXIT_APP_CLEAR_IMAGE, is_allow).commit();    
    }
    
    public boolean getExitAppClearImageStatus() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        // Defaults to false until a value is saved.
        return mPrefs.getBoolean(IS_EXIT_APP_CLEAR_IMAGE, false);    
    }
    
    public void saveRecordOfflineTime(long time) {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        mPrefs.edit().putLong(RECORD_OFFLINE_TIME, time).commit();    
    }
    
    public long getRecordOfflineTime() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        // 0 means no offline time has been recorded.
        return mPrefs.getLong(RECORD_OFFLINE_TIME, 0);    
    }
    
    public void saveHasDeleteOldData(boolean has_delete) {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        mPrefs.edit().putBoolean(HAS_DELETE_OLDER_DATA, has_delete).commit();    
    }
    
    public boolean getHasDeleteOldData() {
        if (mPrefs == null)
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA,
                    Context.MODE_PRIVATE);
        // Defaults to false until saveHasDeleteOldData stores true.
        return mPrefs.getBoolean(HAS_DELETE_OLDER_DATA, false);    
    }
    
}

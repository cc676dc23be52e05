package com.ixleria.android.pad;

import com.ixleria.android.pad.green.DaoMaster;
import com.ixleria.android.pad.green.DaoSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.ixleria.lib.net.BaseApplication;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.messagecollectlib.error.ErrorMessageCollectLib;

/**
 * The Application: app-wide context, greenDAO session, image loader, network set-up and error-log collection.
 */
public class IxleriaApp extends BaseApplication {

	/**
	 * Not "ixleria.db": that file belongs to the hand-written DBHelper (its own schema, version 1).
	 */
	private static final String GREEN_DB_NAME = "ixleria_green.db";
	/**
	 * The code names no app id or security key for NetworkManager.init: the app id is the
	 * application id of BuildConfig, and no security key is given.
	 */
	private static final String APP_ID = BuildConfig.APPLICATION_ID;
	private static final String SECURITY_KEY = "";

	private static IxleriaApp mApp;
	private static DaoSession mDaoSession;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the services below start, because getInstance() and getDaoSession() depend on
		// it.
		mApp = this;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(initDisplayImageOptions()).build());
		// Each call builds a new header map, so the network manager and the error collector hold
		// separate maps.
		NetworkManager.getInstance(this).init(generateHeadMap(), APP_ID, SECURITY_KEY);
		new ErrorMessageCollectLib(this, BuildConfig.DEBUG, generateHeadMap(), APP_ID).execute();
	}

	public static IxleriaApp getInstance() {
		return mApp;
	}

	/**
	 * Synchronized so that concurrent first calls open the database once and share one session.
	 */
	public static synchronized DaoSession getDaoSession() {
		if (mDaoSession == null) {
			// mApp is the context here, so this must not run before onCreate has set it.
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mApp, GREEN_DB_NAME, null);
			mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return mDaoSession;
	}

	/**
	 * Applies memory and disk caching to every image that is loaded without its own options.
	 */
	public static DisplayImageOptions initDisplayImageOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}

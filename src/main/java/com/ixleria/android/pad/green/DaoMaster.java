/*
 * Central entry point for the greenDAO schema. It lists every DAO class of schema version 1,
 * creates or drops all their tables, and supplies SQLiteOpenHelper subclasses that build the
 * schema when a new database is created. A DaoMaster is built on an open database and registers
 * each DAO class so the base class can prepare its configuration in daoConfigMap. newSession then
 * hands that map and the database to a DaoSession. createAllTables, dropAllTables and the
 * constructor name the same fourteen DAOs, so a new table has to be added to all three lists.
 */
package com.ixleria.android.pad.green;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/	
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Passed to SQLiteOpenHelper as the database version; raising it makes Android call onUpgrade
	 * on existing databases.
	 */
	public static final int SCHEMA_VERSION = 1;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		// Each DAO creates its own table, and ifNotExists is passed unchanged to every call.
		Green_ProductDao.createTable(db, ifNotExists);
		Green_TeacherDao.createTable(db, ifNotExists);
		Green_BoughtListDao.createTable(db, ifNotExists);
		Green_CourseServiceDao.createTable(db, ifNotExists);
		Green_CourseDao.createTable(db, ifNotExists);
		Green_CourseUnitDao.createTable(db, ifNotExists);
		Green_UserInfoDao.createTable(db, ifNotExists);
		CourseUnit_StatusDao.createTable(db, ifNotExists);
		CartlistDao.createTable(db, ifNotExists);
		CatgoryListDao.createTable(db, ifNotExists);
		AppTimeDao.createTable(db, ifNotExists);
		Green_OrderListDao.createTable(db, ifNotExists);
		Green_OlderUserDao.createTable(db, ifNotExists);
		DownloadListDao.createTable(db, ifNotExists);
	}
	
	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		// Each DAO drops its own table, and ifExists is passed unchanged to every call.
		Green_ProductDao.dropTable(db, ifExists);
		Green_TeacherDao.dropTable(db, ifExists);
		Green_BoughtListDao.dropTable(db, ifExists);
		Green_CourseServiceDao.dropTable(db, ifExists);
		Green_CourseDao.dropTable(db, ifExists);
		Green_CourseUnitDao.dropTable(db, ifExists);
		Green_UserInfoDao.dropTable(db, ifExists);
		CourseUnit_StatusDao.dropTable(db, ifExists);
		CartlistDao.dropTable(db, ifExists);
		CatgoryListDao.dropTable(db, ifExists);
		AppTimeDao.dropTable(db, ifExists);
		Green_OrderListDao.dropTable(db, ifExists);
		Green_OlderUserDao.dropTable(db, ifExists);
		DownloadListDao.dropTable(db, ifExists);
	}
	
	/**
	 * Left abstract because it does not implement onUpgrade, which SQLiteOpenHelper requires;
	 * subclasses such as DevOpenHelper supply it.
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// Passing false gives CREATE TABLE without IF NOT EXISTS, which suits onCreate because
			// Android calls it only for a newly created database.
			createAllTables(db, false);
		}
	}
	
	/** WARNING: Drops all table on Upgrade! Use only during development. */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Dropping with IF EXISTS means tables missing from the old schema do not stop the
			// upgrade; all stored rows are lost.
			dropAllTables(db, true);
			// Recreates the tables through the same path as a fresh install.
			onCreate(db);
		}
	}

    /**
     * Registration happens in the constructor, before any newSession call, because sessions are
     * built from daoConfigMap.
     */
    public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
        registerDaoClass(Green_ProductDao.class);
        registerDaoClass(Green_TeacherDao.class);
        registerDaoClass(Green_BoughtListDao.class);
        registerDaoClass(Green_CourseServiceDao.class);
        registerDaoClass(Green_CourseDao.class);
        registerDaoClass(Green_CourseUnitDao.class);
        registerDaoClass(Green_UserInfoDao.class);
        registerDaoClass(CourseUnit_StatusDao.class);
        registerDaoClass(CartlistDao.class);
        registerDaoClass(CatgoryListDao.class);
        registerDaoClass(AppTimeDao.class);
        registerDaoClass(Green_OrderListDao.class);
        registerDaoClass(Green_OlderUserDao.class);
        registerDaoClass(DownloadListDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Uses session identity scope, so within one session a row loaded twice yields the same
        // entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers choose the identity scope, for example IdentityScopeType.None to get a new
        // object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }
}

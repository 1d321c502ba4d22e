/*
 * Creates the SQLite database cloudbox.db with the provider, boxs, localmusic and message tables,
 * and shares one instance of this class that caches readable and writable handles. The inner
 * helper builds the tables on first open. A higher helper version drops and recreates all four
 * tables, losing their rows, while a lower one rebuilds each table and copies back the columns it
 * had. The constructor opens the writable database at once, so creation or migration runs during
 * the first getInstance call.
 */
package com.dravovel.zjyt.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CloudBoxDatabaseUtil {

	private final static String TAG = "CloudBoxDatabaseUtil";


	/**
	 * Created by the first getInstance call and reused after that; later calls ignore their
	 * Context.
	 */
	private static CloudBoxDatabaseUtil mInstance;

	public static String DELETEDB_PROVIDE = "drop table if exists provider";
	private static String DELETE_BOXS = "drop table if exists boxs";
	private static String DELETE_LOCAL_MUSIC = "drop table if exists localmusic";
	private static String DELETE_MESSAGE = "drop table if exists message";


	private static String PROVIDER_TABLE_NAME = "provider";

	private static String BOXS_TABLE_NAME = "boxs";

	private static String LOCALMUSIC_TABLE_NAME = "localmusic";
	private static String MESSAGE_TABLE_NAME = "message";

	/**
	 * Column names match the provider entries in TableConstants; the integer columns default to 0
	 * when an insert leaves them out.
	 */
	private static String sql_provider = "CREATE TABLE provider("
			+ "_id  INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "pid VARCHAR(50), "
			+ "name VARCHAR(30), "
			+ "type INTEGER DEFAULT 0, "
			+ "code INTEGER DEFAULT 0, "
			+ "logoUrl VARCHAR(1000), "
			+ "columnId VARCHAR(50), "
			+ "isRecommend VARCHAR(30), "
			+ "columnType VARCHAR(50), "
			+ "isFixed Varchar(30), "
			+ "remark VARCHAR(1000), "
			+ "androidLogoMinUrl VARCHAR(1000), "
			+ "androidLogoUrl VARCHAR(1000), "
			+ "androidLogoMaxUrl VARCHAR(1000), "
			+ "logoH INTEGER DEFAULT 0, "
			+ "androidLogoH INTEGER DEFAULT 0, "
			+ "androidLogoMinH INTEGER DEFAULT 0, "
			+ "androidLogoMaxH INTEGER DEFAULT 0, "
			+ "serialNum INTEGER DEFAULT 0, "
			+ "devmac VARCHAR(100))";

	private static String sql_boxs = "create table boxs(" +
			"_id integer primary key autoincrement," +
			"devid varchar(50)," +
			"devname varchar(50))";


	private static String sql_local_music = "create table localmusic("
			+ "_id integer primary key autoincrement, "
			+ "songId VARCHAR(1000), "
			+ "mindex VARCHAR(50), "
			+ "songName VARCHAR(1000), "
			+ "playUrl VARCHAR(1000), "
			+ "duration VARCHAR(500), "
			+ "artist VARCHAR(1000), "
			+ "picUrl VARCHAR(1000), "
			+ "isDelete VARCHAR(10));";

	private static String sql_message = "CREATE TABLE message("
			+ "_id  INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "mid INTEGER DEFAULT 0, "
			+ "title VARCHAR(30), "
			+ "type VARCHAR(10), "
			+ "content TEXT, "
			+ "status VARCHAR(10), "
			+ "createTime VARCHAR(50), "
			+ "updateTime VARCHAR(50))";


	/**
	 * Opened in the constructor, so getWriteable normally returns it without reopening;
	 * ReadableDatabase is opened on the first getReadable call.
	 */
	private SQLiteDatabase WritableDatabase;

	private SQLiteDatabase ReadableDatabase;

	private DBhelper mOpenHelper;


	private CloudBoxDatabaseUtil(Context ctx) {
		// mOpenHelper is an instance field and is still null here, so this branch runs on every
		// construction.
		if(mOpenHelper == null){
			mOpenHelper = new DBhelper(ctx);
			WritableDatabase = mOpenHelper.getWritableDatabase();
		}
	}

	public static CloudBoxDatabaseUtil getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new CloudBoxDatabaseUtil(ctx);
		}
		return mInstance;
	}


	/**
	 * Synchronized so two callers cannot both see null and open the handle twice.
	 */
	public synchronized SQLiteDatabase getReadable() {
		if(ReadableDatabase == null){
			ReadableDatabase = mOpenHelper.getReadableDatabase();
		}
		return ReadableDatabase;
	}



	public synchronized SQLiteDatabase getWriteable() {
		if(WritableDatabase == null){
			WritableDatabase = mOpenHelper.getWritableDatabase();
		}
		return WritableDatabase;
	}


	class DBhelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "cloudbox.db";

		public DBhelper(Context context) {
			// Raising this version makes existing databases run onUpgrade on their next open;
			// lowering it runs onDowngrade.
			super(context, DATABASE_NAME, null, 201);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(sql_provider);
			db.execSQL(sql_boxs);
			db.execSQL(sql_local_music);
			db.execSQL(sql_message);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Both version numbers are ignored here: every upgrade drops all four tables and
			// recreates them empty.
			db.execSQL(DELETEDB_PROVIDE);
			db.execSQL(DELETE_BOXS);
			db.execSQL(DELETE_LOCAL_MUSIC);
			db.execSQL(DELETE_MESSAGE);
			onCreate(db);
		}

		@Override
		public void onDowngrade (SQLiteDatabase db, int oldVersion, int newVersion){
			// Each column list is read before upgradeTables renames the table, so only the columns
			// the old table had are copied.
			upgradeTables(db, PROVIDER_TABLE_NAME,getColumnNames(db, PROVIDER_TABLE_NAME),sql_provider);
			upgradeTables(db, BOXS_TABLE_NAME,getColumnNames(db, BOXS_TABLE_NAME),sql_boxs );
			upgradeTables(db, LOCALMUSIC_TABLE_NAME,getColumnNames(db, LOCALMUSIC_TABLE_NAME),sql_local_music );
			upgradeTables(db, MESSAGE_TABLE_NAME,getColumnNames(db, MESSAGE_TABLE_NAME),sql_message );
		}



		/**
		 * Renames the table to tableName_temp, recreates it from createSql, copies the listed
		 * columns and drops the temp table, all in one transaction; renaming first frees the name
		 * for the new table. For boxs with "_id,devid,devname" the copy is INSERT INTO boxs
		 * (_id,devid,devname) SELECT _id,devid,devname FROM boxs_temp. If a step throws, for
		 * example because a listed column is absent from the new schema or the table does not
		 * exist, the stack trace is printed and the transaction ends unmarked, so its changes are
		 * not committed.
		 */
		public void upgradeTables(SQLiteDatabase db, String tableName, String columns, String createSql) {
			try {
				db.beginTransaction();
				String tempTableName = tableName + "_temp";
				String sql = "ALTER TABLE " + tableName + " RENAME TO " + tempTableName;
				db.execSQL(sql);
				db.execSQL(createSql);
				sql = "INSERT INTO " + tableName + " (" + columns + ")  SELECT " + columns
						+ " FROM " + tempTableName;
				db.execSQL(sql);
				db.execSQL("DROP TABLE IF EXISTS " + tempTableName);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}


		protected String getColumnNames(SQLiteDatabase db, String tableName) {
			String columnStr = null;
			Cursor c = null;
			String[] columnNames = null;
			try {
				c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
				if (c != null) {
					int nameIndex = c.getColumnIndex("name");
					if (-1 != nameIndex) {
						columnNames = new String[c.getCount()];
						int index = 0;
						for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
							columnNames[index++] = c.getString(nameIndex);
						}
					} else {
						return columnStr;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}

			columnStr = "";

			if (null != columnNames && columnNames.length > 0) {
				for (int i = 0; i < columnNames.length; i++) {
					if (i == columnNames.length - 1) {
						columnStr += columnNames[i];
					} else {
						columnStr += columnNames[i] + ",";
					}
				}
			}

			return columnStr;
		}


		/**
		 * Counts sqlite_master tables with the trimmed name; a null name or any exception gives
		 * false.
		 */
		public boolean checkTableExist(String tableName){
			boolean result = false;
			if (tableName == null) {
				return false;
			}
			try {
				SQLiteDatabase db = this.getReadableDatabase();
				String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
				Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						result = true;
					}
				}

			} catch (Exception e) {

			}
			return result;
		}
	}

	private boolean checkColumnExist(SQLiteDatabase db, String tableName,
									 String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 reads no rows but still exposes the column list to getColumnIndex; a missing
			// table throws, is logged and gives false.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "checkColumnExists1..." + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

}

/*
 * Gives read access, plus a ratings update, to the HealthTips table in the health_tips.db SQLite
 * file. open() must run before any query or update, because it creates the helper and the database
 * handle they use; close() releases it. fetchData and the queryDataBy methods return a cursor
 * already moved to its first row, which the caller reads and closes, while queryIdByQid and
 * getSize close their own cursors. The helper's onCreate creates nothing, so the table must
 * already exist in the database file.
 */
package com.elrivio.android.healthdblite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HTDataBaseAdapter {

	/**
	 * Column names of the HealthTips table; the raw SQL strings below name the same columns
	 * directly.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_QID = "col_2";
	public static final String KEY_Q = "col_3";
	public static final String KEY_ANS = "col_4";
	public static final String KEY_GROUP = "col_5";
	public static final String KEY_KWORD = "col_7";
	public static final String KEY_STARS = "col_8";
	public static final String KEY_COMMENTS = "col_9";
	public static final String KEY_CALC = "col_10";
	
	private static final String TAG = "MyDataBaseAdapter";

	private final String DATABASE_PATH = "/data/data/com.elrivio.android.healthdb/databases";
	private static final String DB_NAME = "health_tips.db";
	private static final String DB_TABLE = "HealthTips";
	private static final int DB_VERSION = 1;



	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;




	public HTDataBaseAdapter(Context context) {
		this.mContext = context;
	}

	public void open() throws  SQLException {
		mDatabaseHelper = new DatabaseHelper(mContext);
		// getReadableDatabase opens the file named by DB_NAME in the app's database directory
		// through the helper.
		mSQLiteDatabase = mDatabaseHelper.getReadableDatabase();

	}

	public void close() {
		mDatabaseHelper.close();
	}

	public Cursor fetchAllData() {
		return mSQLiteDatabase.query(DB_TABLE, null, null, null, null, null,
				null);
	}

	public Cursor fetchAllDataByGroup() {
		// Returns only _id, the KEY_Q column and the group column, with rows sorted by group.
		final String selectQuery = "SELECT _id,col_3,col_5 FROM HealthTips ORDER BY col_5";
		return mSQLiteDatabase.rawQuery(selectQuery, null);
	}


	public Cursor querySQLData(String queryStr) {
		Log.d(TAG, queryStr);
		return mSQLiteDatabase.rawQuery(queryStr,null);
	}



	public Cursor fetchData(long rowId) throws SQLException {

		String sql = "SELECT * FROM HealthTips WHERE _id LIKE "+rowId;
		Log.i("HealthTipsDB", sql);

		Cursor mCursor = mSQLiteDatabase.rawQuery(sql, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}


	public Cursor queryDataByQid(int qid) throws SQLException {

		String sql = "SELECT * FROM HealthTips WHERE col_2 LIKE "+qid;
		Log.i("HealthTipsDB", sql);

		Cursor mCursor = mSQLiteDatabase.rawQuery(sql, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Each keyword adds three LIKE clauses and three arguments, so {"a","b"} gives six clauses
	 * joined by OR. The trailing " OR " is removed by appending _EOS_ and then replacing " OR
	 * _EOS_" with nothing.
	 */
	public Cursor queryDataByKeywords(String[] S) throws SQLException {

		String[] ts1 = S;
		String ts2="";
		List<String> args = new ArrayList<String>();
		for (String s : ts1) {

			ts2+="col_7 LIKE ? OR ";
			ts2+="col_7 LIKE ? OR ";
			ts2+="col_7 LIKE ? OR ";
			args.add(s+"%");
			args.add("%,"+s+"%");
			args.add("% "+s+"%");
		}
		ts2 = ts2+"_EOS_";
		ts2=ts2.replace(" OR _EOS_", "");

		String sql = "SELECT * FROM HealthTips WHERE "+ts2;
		Log.i("HealthTipsDB", sql);

		Cursor mCursor = mSQLiteDatabase.rawQuery(sql, args.toArray(new String[0]));

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor queryDataByKeyword(String S) throws SQLException {

		String ts1 = S;
		String ts2="";
		ts2+="col_7 LIKE ? OR ";
		ts2+="col_7 LIKE ? OR ";
		ts2+="col_7 LIKE ?";
		// The patterns find the keyword at the start of col_7, after a comma or after a space,
		// each as a prefix: "sleep" matches "sleep, diet", "diet,sleep" and "diet, sleeping".
		// Values are passed as bound arguments, but a % or _ inside the keyword still acts as a
		// LIKE wildcard.
		String[] args = { ts1+"%", "%,"+ts1+"%", "% "+ts1+"%" };
		
		String sql = "SELECT * FROM HealthTips WHERE "+ts2;

		Log.i("HealthTipsDB", sql);

		Cursor mCursor = mSQLiteDatabase.rawQuery(sql, args);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	
	public int queryIdByQid(int qid) throws SQLException{
		int selectid=1; //default id

		String sql = "SELECT _id FROM HealthTips WHERE col_2 LIKE "+qid;
		Log.i("HealthTipsDB", sql);

		Cursor mCursor = mSQLiteDatabase.rawQuery(sql, null);		

		// When nothing matches, moveToFirst fails and the default 1 is kept.
		if (mCursor != null && mCursor.moveToFirst()) {
			selectid = mCursor.getInt(0);
		}
		mCursor.close();

		return selectid;
	}

	/**
	 * Writes only the stars and comments columns of the row whose _id equals rowId; returns true
	 * when at least one row changed.
	 */
	public boolean updateData(long rowId, int stars, String comments) {
		ContentValues args = new ContentValues();
		// The stars count and the comments go into their own columns, apart from the tip text.
		args.put(KEY_STARS, stars);
		args.put(KEY_COMMENTS, comments);
		return mSQLiteDatabase.update(DB_TABLE, args, KEY_ID + "=" + rowId,
				null) > 0;
	}

	/**
	 * Counts rows by running the full-table query and closing its cursor.
	 */
	public int getSize() {
		Cursor cursor = fetchAllData();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// helper class
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}
	}


}

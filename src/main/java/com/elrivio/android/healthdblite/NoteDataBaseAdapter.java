/*
 * Stores numbered notes, each with a favorite flag, in one SQLite table and returns rows as
 * Cursors. A caller builds the adapter with a Context, then calls open() or open_read() before any
 * data method, since every query, insert, update and delete uses the database handle those two
 * set. close() releases it through the nested helper. That helper creates the table on first use
 * and, when the version changes, drops and recreates it, so stored rows are lost then.
 */
package com.elrivio.android.healthdblite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NoteDataBaseAdapter {

    private static final String TAG = "NoteDataBaseAdapter";

    private static final String DB_NAME = "NoteData.db";
    private static final String DB_TABLE = "table1";
    private static final int    DB_VERSION = 1;

    public static final String KEY_ID = "_id";
    public static final String KEY_NUM = "num";
    public static final String KEY_FAVOR = "favor";
    public static final String KEY_NOTE = "note";
    
    private Context mContext = null;

    private SQLiteDatabase mSQLiteDatabase = null;
    private DatabaseHelper mDatabaseHelper = null;

    /**
     * SQLite gives num and favor integer affinity because their declared type contains INT, and
     * _id as INTEGER PRIMARY KEY becomes the rowid alias.
     */
    private static final String DB_CREATE = "CREATE TABLE table1 (" +
    "_id INTEGER PRIMARY KEY," +
    "num INTERGER," +
    "favor INTERGER," +
    "note TEXT" +
    ")";

    private static class DatabaseHelper extends SQLiteOpenHelper{

        DatabaseHelper(Context context){
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db){
            db.execSQL(DB_CREATE);
        }
            
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
            // Drops "table1", the table that onCreate makes again.
            db.execSQL("DROP TABLE IF EXISTS table1");
            onCreate(db);
        }
    }

    /**
     * Only keeps the Context; no database exists until open() or open_read() is called.
     */
    public NoteDataBaseAdapter(Context context){
        this.mContext = context;
    }
    
    public void open() throws SQLException{
        mDatabaseHelper = new DatabaseHelper(mContext);
        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
    }
    
    public void open_read() throws SQLException{
    	  mDatabaseHelper = new DatabaseHelper(mContext);
          mSQLiteDatabase = mDatabaseHelper.getReadableDatabase();
          
    }
    
    public void close() {
        mDatabaseHelper.close();
    }

    public long insertData(int Num, int favor, String note){
        ContentValues inivalues = new ContentValues();
        inivalues.put(KEY_NUM, Num);
        inivalues.put(KEY_FAVOR, favor);
        inivalues.put(KEY_NOTE, note);
        // insert returns the new rowid, which equals _id here, or -1 on failure; KEY_ID only
        // matters if the values were empty, which they never are with three puts.
        return mSQLiteDatabase.insert(DB_TABLE, KEY_ID, inivalues);
    }

    public boolean deleteData(long RowID){
        // delete returns the number of rows removed, so this is true only when RowID matched a
        // row.
        return mSQLiteDatabase.delete(DB_TABLE, KEY_ID + "=" + RowID, null) > 0;
    }
    
    public Cursor fetchAllData() {
        return mSQLiteDatabase.query(DB_TABLE, new String[]{
            KEY_ID, KEY_NUM, KEY_FAVOR, KEY_NOTE
        }, null, null, null, null, null);
    }
    
    public Cursor fetchData(long RowID) throws SQLException {
        Cursor mCursor =
            mSQLiteDatabase.query(true, DB_TABLE, new String[]{
                KEY_ID, KEY_NUM, KEY_FAVOR, KEY_NOTE
            }, KEY_ID + "=" + RowID, null,
            null, null, null, null);
            // moveToFirst lets callers read columns at once; with no matching row it returns
            // false, which is ignored, and the cursor stays empty.
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
    }
    
    public Cursor queryDataByQid(int Number) throws SQLException {
    	
        // Without wildcards, LIKE compares text forms, so Number 12 matches num 12 but not 120.
        String query = "SELECT * FROM " + DB_TABLE + " WHERE " +KEY_NUM+ " LIKE " + Number;
        Log.i("NoteDB", query);
        Cursor mCursor = mSQLiteDatabase.rawQuery(query, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
   public Cursor queryDataByFavor() throws SQLException {
    	
        // Selects rows whose favor is 1, the value callers pass to updateFavorData to mark a
        // favorite.
        String query = "SELECT * FROM " + DB_TABLE + " WHERE " +KEY_FAVOR+ " LIKE 1" ;
        Log.i("NoteDB", query);
        Cursor mCursor = mSQLiteDatabase.rawQuery(query, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    public boolean updateNoteData(long rowId, String note) {
    	
        ContentValues args = new ContentValues();
        args.put(KEY_NOTE, note);
        Log.i("NoteDB","Save note = " + note);
        // true only when rowId matched a row, since update returns the count of changed rows.
        return mSQLiteDatabase.update(DB_TABLE, args, KEY_ID + "=" + rowId, null) > 0;
    }
    
    public boolean updateFavorData(long rowId, int favor) {
    	
        ContentValues args = new ContentValues();
        args.put(KEY_FAVOR, favor);
        Log.i("NoteDB","Save favor=" + favor);
        return mSQLiteDatabase.update(DB_TABLE, args, KEY_ID + "=" + rowId, null) > 0;
    }

}

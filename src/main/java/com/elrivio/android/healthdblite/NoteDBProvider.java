package com.elrivio.android.healthdblite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Offers the lite version's notes and favourites (ht_const.URI_NOTEDB_PRVD) to the full
 * version's HealthTips.importNoteDB: the query answers NoteDataBaseAdapter's rows, _id, num,
 * favor and note. Nothing can be changed through it.
 */
public class NoteDBProvider extends ContentProvider {

	private NoteDataBaseAdapter mNDbAdapter;

	@Override
	public boolean onCreate() {
		mNDbAdapter = new NoteDataBaseAdapter(getContext());
		mNDbAdapter.open();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mNDbAdapter.fetchAllData();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

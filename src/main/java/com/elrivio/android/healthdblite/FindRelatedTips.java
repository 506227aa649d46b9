/*
 * Shows the tips related to one tip. The intent's comma-separated keyword string is split, and
 * each keyword is matched against the tip database through HTDataBaseAdapter. Every keyword that
 * matches tips other than the current one becomes a titled section of the list. A map filled in
 * the same order as the sections links each 1-based list row to a tip id, and the click listener
 * opens that tip in HealthTipsHtml. For non-customers, a search count kept in shared preferences
 * puts an upgrade dialog in front of clicks once it reaches 10, and the count grows by one each
 * time the activity is destroyed.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindRelatedTips extends Activity {


	private HTDataBaseAdapter		mMyDataBaseAdapter;

	private TextView mEmptyText;
	private  String[] mKeyList;
	/**
	 * True when the stored customer value is 0 or missing; only then is the search count loaded,
	 * checked on click and incremented in onDestroy.
	 */
	private boolean mUserFree=false;
	SharedPreferences mSettings;

	private static final String SETTING_PREF = "SETTING_Pref";
	private static final String CUSTOMER_KEY ="Customer";
	private static final String SEARCH_COUNT_KEY ="Search_Count";

	/**
	 * Cursor column indexes: column 0 is read as the tip id and compared with mCurTip, and column
	 * 2 is read as the title shown in the list.
	 */
	private static final int KEY_ID = 0;
	private static final int KEY_Q=2;

	private static final String TAG = "FindRelatedTips";
	
	/**
	 * Id of the tip this screen was opened from, taken from the intent's "id" extra (0 when
	 * absent); rows with this id are left out of the list.
	 */
	private int mCurTip;
	private int mSrCount;
	/**
	 * Tip id of the last clicked row, kept in a field so that the dialog's "Not Now" handler,
	 * which runs later, launches the same tip.
	 */
	private int mClickN;

	private ListView lv;

	/**
	 * Section headers are plain TextViews: a recycled view is reused, otherwise the header layout
	 * is inflated, and the section caption (its keyword) is set on it.
	 */
	SectionedAdapter adapter = new SectionedAdapter() {
		protected View getHeaderView(String caption, int index, View convertView,
				ViewGroup parent) {
			TextView result = (TextView) convertView;

			if (convertView == null) {
				result = (TextView) getLayoutInflater().inflate(R.layout.db_list_header,
						null);
			}

			result.setText(caption);

			return (result);
		}
	};




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		setContentView(R.layout.find_related);


		mSettings = getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
		
		if (mSettings.getInt(CUSTOMER_KEY,0)==0) 
		{
			mUserFree = true;
			mSrCount = mSettings.getInt(SEARCH_COUNT_KEY, 0);
		}
		
		lv = (ListView) findViewById(R.id.key_result_list);
		mEmptyText = (TextView) findViewById(R.id.emptytext);	

		String keywordStr=null;

		//extract keyword from intent
		Intent intent = getIntent();	
		keywordStr = intent.getStringExtra("keyword");
		mCurTip = intent.getIntExtra("id",0);
		
		Log.d(TAG,"Keyword = "+keywordStr);
		
		if (null != keywordStr) 
		{
			//split keyword into an array
			mKeyList = keywordStr.split(",[\\s]*");

			//open database
			mMyDataBaseAdapter = new HTDataBaseAdapter(this);
			mMyDataBaseAdapter.open();

			//loop through the keyword list
			int row_count = 1;
			// Maps 1-based list rows to tip ids, counted in the order that sections and entries
			// are added. If keyword A matches tips 7 and 9 and keyword B matches tip 4, rows 1 and
			// 4 are headers, 2→7, 3→9 and 5→4; row_count is always the next free row.
			final HashMap<Integer, Integer> tipList = new HashMap<Integer, Integer>();

			for (String s : mKeyList) {
				//hold qualified tip title
				List<String> tmpList = new ArrayList<String>();

				//check qualified tips for the specific keyword
				int k = 1;
				Cursor c;
				try {            

					c = mMyDataBaseAdapter.queryDataByKeyword(s.trim());
					// queryDataByKeyword has already moved to the first row; a keyword that
					// matched no row is skipped.
					if (c != null && c.getCount() > 0) do {
						// keep the qualified tip number in the hash table
						if (c.getInt(KEY_ID) != mCurTip)
						{
							// the section header takes one row
							if (k==1) {
								k=0;
								// A header row still takes a key so that later rows line up with
								// list positions; its stored value is 1.
								tipList.put(row_count, 1);
								row_count++;
							}
							//add the qualified tip title into the list
							tmpList.add(c.getString(KEY_Q));
							tipList.put(row_count, c.getInt(KEY_ID));
							row_count++;
						}
					} while (c.moveToNext());

					c.close();
					Log.d(TAG,"db cursor close");

					//show qualified tip title on the screen

					if (tmpList!=null) {
						// k is 0 only if at least one tip other than the current one matched, so a
						// keyword whose only match is this tip adds no section.
						if (k==0) {  
							//sectionedAdapter
							adapter.addSection(s, new ArrayAdapter<String>(this, R.layout.db_list_entry,
									tmpList));

							lv.setAdapter(adapter);


							//list listener 
							lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
								public void onItemSelected(AdapterView<?> parent, View v,
										int position, long id) {
									DisplayToast("Scroll to item:"+Long.toString(parent.getSelectedItemId()));
								}

								public void onNothingSelected(AdapterView<?> parent) {
								}
							});

							// This listener is installed again for every section, each time
							// replacing the previous one; all of them read the same tipList, so
							// the last one covers every row.
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
									
									// ListView positions start at 0 while tipList keys start at 1,
									// hence position+1; for example, the first entry under the
									// first header is position 1 and key 2.
									mClickN = tipList.get(position+1);
									
									
									Log.d(TAG, "Select item:"+Integer.toString(position+1)+", item _id: "+mClickN);	
									Log.d(TAG, "SrCount = " + Integer.toString(position+1) + mSrCount);
									
									// At 10 or more searches the click first opens a dialog. "Yes"
									// opens the market page and closes this screen, while "Not
									// Now" still opens the tip.
									if (mUserFree && mSrCount >= 10) {
										new AlertDialog.Builder(FindRelatedTips.this)
										.setTitle("Check Full Version?")
										.setMessage("Thanks for trying this APP. Do you want to upgrade to full version for USD$1.99?") 
										.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {										
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse("market://details?id=com.elrivio.android.healthdb"));
												startActivity(intent);
												FindRelatedTips.this.finish();
											}
										})
										.setNegativeButton("Not Now",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog , int whichButton) {
												LaunchTip(mClickN);
											}
										})
										.show();
									} else
									{ 
											LaunchTip(mClickN);								
									}

								}
							});
						}
					}

				} catch (SQLException e) {
					Log.i(TAG, "SQLException from fetchData");
				}

			}

			// row_count is still 1 only when no keyword added a header or a tip row.
			if (row_count == 1) 
			{
				mEmptyText.setVisibility(0);
				mEmptyText.setText("No other tips related to this one.");
			}



			Log.v(TAG,"closeDB");
			// All cursors are closed by now and the adapters hold plain strings, so the list does
			// not need the open database.
			mMyDataBaseAdapter.close();
		}



	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The id is a value from column 0 of the keyword query, so it is sent with IsQid false and a
	 * start of 0.
	 */
	public void LaunchTip(int x) {
		Intent intent = new Intent();
		intent.setClass(FindRelatedTips.this, HealthTipsHtml.class);
		intent.putExtra("start", 0);
		intent.putExtra("id", x);
		intent.putExtra("IsQid", false);
		startActivity(intent);
	}

	public void onActionBarButtonHomeClick(View v) {
		final Intent intent = new Intent();
		intent.setClass(this, HealthTips.class);
		// CLEAR_TOP returns to an existing HealthTips instance in the task and removes the
		// activities above it; finish() also drops this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		startActivity(intent);
		finish();
	}

	public void onActionBarButtonL1Click(View v) {
		final Intent intent = new Intent();
		intent.setClass(this, SearchDB.class);
		startActivity(intent);
		finish();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG,"onDestroy");
	
		// For a free user, each destroy counts as one search; commit() writes the new count
		// synchronously so the next onCreate reads it.
		if (mUserFree) {
			mSrCount++;
			mSettings.edit().putInt(SEARCH_COUNT_KEY, mSrCount).commit();
			Log.d(TAG, "Search Counter: " + mSrCount);
		}
	}


}

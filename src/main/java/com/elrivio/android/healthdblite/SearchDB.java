/*
 * Keyword search screen over the local tip database. The autocomplete box offers a fixed keyword
 * list, and choosing a suggestion, pressing the bar button, or arriving with an intent data string
 * runs queryDbByKey. That method fills the list with matching tip titles and maps each list
 * position to the row's database id. Tapping a row opens the tip in HealthTipsHtml, but free users
 * whose stored search count has reached 10 are first asked about upgrading. A free user has a
 * "Customer" setting of 0; for such users an ad is loaded and the count rises by one each time the
 * screen is destroyed.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchDB extends Activity {
	
	private final static String TAG = "SearchDB"; 
	private final static String SETTING_PREF = "SETTING_Pref";
	/**
	 * Settings key; a value of 0 or a missing key marks the user as free.
	 */
	private final static String SHARED_MSG31 = "Customer";
	/**
	 * Settings key for the free user's counter, read in onCreate and written back in onDestroy.
	 */
	private final static String SHARED_MSG34 = "Search_Count";
	private static final String[] Keyword_Lists = ht_const.Keyword_Lists;

	private AdView adView;
	
    private static final int MENU_HOME = Menu.FIRST;
    
    private AutoCompleteTextView mACtv;
    private ListView mList;
    private TextView mTextView;
    /**
     * Set only in onCreate; it switches on both the upgrade prompt and the counter update.
     */
    private boolean mUserFree = false;
    private int mClickN, mSrCount;
    
    SharedPreferences mSettings;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.ht_sr_db);
	    mList = (ListView)findViewById(R.id.list);
				
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Keyword_Lists);
	    mACtv = (AutoCompleteTextView) findViewById(R.id.myAutoCompleteTextView);
	    mACtv.setAdapter(adapter);
	  
	    mACtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				sendText();
			}
	    });
		
	    Intent intent = getIntent();
		// The intent's data string is used directly as the search keyword.
		String word = intent.getDataString();
		
		if (word != null) {
			mACtv.setText(word+" ");
			queryDbByKey(word);
		}
		
		mSettings = getSharedPreferences(SETTING_PREF, Activity.MODE_PRIVATE);
		if (mSettings.getInt(SHARED_MSG31, 0) == 0){
			AdMobView();
			mUserFree = true;
			// The counter is loaded only for free users; otherwise it stays 0 and is never used.
			mSrCount = mSettings.getInt(SHARED_MSG34, 0);
		}
	
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_HOME, 0, "Home")
                .setIcon(android.R.drawable.ic_menu_revert);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_HOME:
        	Intent intent = new Intent();
            intent.setClass(SearchDB.this, HealthTips.class);
            // Bring the HOME instance to front 
            // and discard everything else on top of it 
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent); 
        	
        	finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Runs the same search as picking a suggestion, using whatever text is currently in the box.
	 */
	public void onActionBarButtonL1Click(View v){
		
		sendText();
	}
	private void sendText() {
		
		String tmp = mACtv.getText().toString();
		Log.v(TAG, "sendText - "+tmp);
		queryDbByKey(tmp);	
	
	}
	
	/**
	 * Opens a new database adapter for each search and closes it at the end. Column 2 of each row
	 * supplies the list text and column 0 the id that is launched.
	 */
	private void queryDbByKey(String keyword){
    	
		HTDataBaseAdapter DbAdapter = new HTDataBaseAdapter(this);
		DbAdapter.open();	
		
		try {
    		List<String> tmpList = new ArrayList<String>();
    		// Keys are 1-based: the row shown at list position p is stored under p+1, which
    		// onItemClick reads back with arg2+1.
    		int i = 1;
    		final HashMap<Integer, Integer> tipList = new HashMap<Integer, Integer>();
    		
    		Cursor cur = DbAdapter.queryDataByKeyword(keyword);
    		
    	    // The do-while reads the current row before moveToNext, so it depends on the cursor
    	    // already being on its first row whenever the count is non-zero.
    	    if (cur.getCount() != 0){
				  do{    	    
			    	tmpList.add(cur.getString(2));
			    	tipList.put(i++, cur.getInt(0));
				  }while(cur.moveToNext());
			  } else {
				  DisplayToast("\"" + keyword + "\" not Found. Please try others.");
			  }
    	    cur.close();
    	    Log.d(TAG, "db cursor close");
    	    
    	    // An empty result still installs an empty adapter, which clears the previous search's
    	    // rows.
    	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.db_list_entry, tmpList);
    	    mList.setAdapter(adapter);

    	    mList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
    	    	
    	    	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
	    				long arg3) {
    	    	}
    	    
				public void onNothingSelected(AdapterView<?> arg0) {
				}
    	    });
    	    
    	    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					// For example, tapping the third row gives arg2 = 2, key 3, and the id of the
					// third cursor row.
					mClickN = tipList.get(arg2+1);
	    	    	Log.d(TAG, "Select item:" + Integer.toString(arg2+1) + ", item _id: " + mClickN);
	    	    	
	    	    	Log.d(TAG, "SrCount = " + Integer.toString(arg2+1) + mSrCount);
			
	    	    	if (mUserFree) {
	    	    		// Counts from 0 to 9 open the tip directly; from 10 on, the prompt
	    	    		// appears.
	    	    		if(mSrCount >=10){
	    	    	
	    	    		new AlertDialog.Builder(SearchDB.this)
	    	    		.setTitle("Check Full Version?")
	    	    		.setMessage("Thanks for trying this APP. Do you want to upgrade " +
	    	    				"to full version for USD$1.99?")
	    	    		.setPositiveButton("Yes", new DialogInterface.OnClickListener()
	    	    		{
	    	    			public void onClick(DialogInterface dialog, int whichButton)
	    	    			{
	    	    				Intent intent = new Intent(Intent.ACTION_VIEW);
	    	    				intent.setData(Uri.parse("market://details?id=com.elrivio.android.healthdb"));
             
	    	    				SearchDB.this.startActivity(intent);
             
             
	    	    				// The search screen closes after handing off to the store page.
	    	    				finish();
	    	    			}
	    	    		})
	    	    		.setNegativeButton("Not Now", new DialogInterface.OnClickListener()
	    	    		{
	    	    			public void onClick(DialogInterface d, int which)
	    	    			{
	    	    				// Declining opens the tip exactly as it would without the prompt.
	    	    				LaunchTip (mClickN);
	    	    			}
	    	    		})
	    	    		.show();
	    	    	
	    	    		}else{
	    	    			LaunchTip (mClickN);
	    	    		}
	    	    	
	    	    	} else{
	    	    		LaunchTip (mClickN);	
	    	    	}
		      	}
    	    });
	    } catch (SQLException e) {
	    	Log.i(TAG, "SQLException from fetchData");
	    }
		
		DbAdapter.close();
	}


    /**
     * uses the Toast class to display a short message
     * @param str
     */
    public void DisplayToast(String str) {
    	Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
    	toast.show();
    }
	
    /**
     * Opens the tip by database id with start set to 2 and IsQid set to false; TipAlarm sends
     * start 1 to the same target.
     */
    public void LaunchTip (int x){
    	
    		Intent intent = new Intent();
			intent.setClass(this, HealthTipsHtml.class);
			
			intent.putExtra("start", 2);
			intent.putExtra("id", x);
			intent.putExtra("IsQid", false);
		    
		    startActivity(intent);
    	
    }
    
    
    
    
	public void onDestroy(){
		super.onDestroy();
		Log.v(TAG, "onDestroy");
		
		// The counter counts destroyed screens, not queries, so several searches in one visit add
		// 1, and a destruction caused by a configuration change also adds 1.
		if (mUserFree==true) {
			mSrCount++ ;
			mSettings.edit().putInt(SHARED_MSG34, mSrCount).commit();
			Log.d(TAG, "Search Counter: "+mSrCount);
		}
	}
	
	/**
	 * Called only for free users; it loads a test-mode ad request into the layout's ad view.
	 */
	public void AdMobView(){
    	AdView adview = (AdView) findViewById(R.id.adView);

    	AdRequest re = new AdRequest();
    re.setTesting(true);                                
    adview.loadAd(re);
  	Log.d(TAG, "AdMobView");
	}
}

/*
 * Shows the user's favourite tips as a list and opens one in HealthTipsHtml when it is tapped.
 * onResume rebuilds the list each time the screen comes back. It takes the favourite entries from
 * the note database and looks up each entry's tip text by Qid in the tip database. It puts the
 * texts in tmpList and their Qids in tipList, in the same order, so a row's position leads to its
 * Qid. onCreate only finds the views.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavorTips extends Activity {

    private static final String TAG = "FavorTips";
    /**
     * Column indexes used for both cursors: 1 holds the Qid and 2 holds the tip text.
     */
    private static final int KEY_QID = 1;
    private static final int KEY_Q = 2;
    private ListView mList;
    private TextView mEmptyText;
    private List<String> tmpList = new ArrayList<String>();
    // list position (1-based) -> tip Qid
    private final HashMap<Integer, Integer> tipList = new HashMap<Integer, Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favor_tips);
        
        mList = (ListView)findViewById(R.id.favor_list);
        mEmptyText = (TextView)findViewById(R.id.emptytext);

    }
    
    public void onActionBarButtonHomeClick(View v) {
    	  	Intent intent = new Intent();
    	  	intent.setClass(FavorTips.this, HealthTips.class);
    	  	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	  	startActivity(intent);
    	  	finish();    	
    }
    
    public void onActionBarButtonL1Click(View v) {
	  	Intent intent = new Intent();
		intent.setClass(FavorTips.this, FavorTipsEdit.class);
		// This screen is not finished, so coming back from the editor runs onResume and shows the
		// edited favourites.
		startActivity(intent);

    }
    
    public void onActionBarButtonL2Click(View v) {
	    Intent intent = new Intent();
	    intent.setClass(FavorTips.this, SearchDB.class);
	    startActivity(intent);
	    finish();
    }
    
    /* Display all favorite tips */
    
    @Override
    public void onResume() { 	  
    super.onResume();
    Log.v(TAG, "onResume");
   
    // Both lists are cleared first, or each resume would append the favourites again.
    tmpList.clear();
    this.tipList.clear();

    HTDataBaseAdapter DbAdapter;
	
	DbAdapter = new HTDataBaseAdapter(this);
    DbAdapter.open();
    
    NoteDataBaseAdapter NDbAdapter = new NoteDataBaseAdapter(this);    
    NDbAdapter.open();
    
    Cursor cur = NDbAdapter.queryDataByFavor(); // get all favorite entries
    // The row key starts at 1 and advances only when a tip is found, so keys stay dense:
    // favourites with Qids 7, 9 and 12, where 9 has no tip, give keys 1 and 2 for 7 and 12.
    int i=1;
    Log.d(TAG, "# of Favorites: " + cur.getCount());
    if (cur.getCount() != 0) {
      mEmptyText.setVisibility(View.GONE);
      // The do-while reads the current row before moving, so each cursor must already be on its
      // first row when it is returned.
      do {
    	 Cursor cur1 = DbAdapter.queryDataByQid(cur.getInt(KEY_QID)); // get content using Qid

    	 if (cur1.getCount() != 0) {
    	   tmpList.add(cur1.getString(KEY_Q));
    	   this.tipList.put(i++, cur1.getInt(KEY_QID));
    	   }
    	 cur1.close();
      }  while(cur.moveToNext()); 
    }
    else {
    	// The empty message shows while there is no favourite; the branch above hides it.
    	mEmptyText.setVisibility(View.VISIBLE);
        mEmptyText.setText("No Favorite Tip\n" +  "Selected Yet.");
    }
    
    // The cursors and databases are closed once the texts are copied out; the adapter holds only
    // the strings.
    cur.close();
    NDbAdapter.close();
    DbAdapter.close();

    
    if (tmpList != null) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.db_list_entry, tmpList);
        mList.setAdapter(adapter);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
      	    public void onItemSelected(
                  AdapterView<?> parent, View view, int position, long id) {
          }
      	  public void onNothingSelected(AdapterView<?> parent) {
              	// Do nothing. 
  		  } 
          });
 
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	  // List positions start at 0 and keys at 1, hence the +1.
        	  int x = tipList.get(position+1);
              Log.d(TAG, "Select item:"+Integer.toString(position + 1) + ", item _id: " + x);
              Intent intent = new Intent();
      		  intent.setClass(FavorTips.this, HealthTipsHtml.class);
      		  // Passes the Qid as id with IsQid true and start 0.
      		  intent.putExtra("start", 0);
      		  intent.putExtra("id", x);
      		  intent.putExtra("IsQid", true);
      		  startActivity(intent);
          }
        });   
    }
    } // end of onResume()
    
}

/*
 * Shows one tip per calendar day in a themed dialog. getTodayTipNum reuses the id stored for
 * today's date, or draws a random id from 1 to getSize() and stores it together with the date.
 * onCreate then reads that row's question and the first line of its answer and renders them as
 * HTML at the saved font size. "More on iCare Tips!!" opens the full tip in HealthTipsHtml, and
 * both buttons close the activity.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Random;

/** Shows today's tip in a dialog.
 * 
 */

public class TipAlarm extends Activity {
	private final static String TAG = "TipAlarm"; 
	private final static String SETTING_PREF = "SETTING_Pref"; 
	private final static String SHARED_MSG32 = "DailyTip_Date";
	private final static String SHARED_MSG33 = "DailyTip_Ptr";
	private final static String SHARED_MSG4 = "FontSize";
	private int DailyId;
	
	/**
	 * Cursor column indexes for the question and answer text.
	 */
	private static final int KEY_Q = 2;
	private static final int KEY_ANS = 3;
	private SharedPreferences settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
		String qText = "";
		String ansText = "";
				
		HTDataBaseAdapter mDb = new HTDataBaseAdapter(this);
        mDb.open();
        settings = getSharedPreferences(SETTING_PREF,Activity.MODE_PRIVATE);
					
		// This must come after settings is assigned, since getTodayTipNum reads and writes it.
		DailyId = getTodayTipNum();
	
		Cursor cur = mDb.fetchData(DailyId);
	    
		try {
	    	// A null column shows a placeholder instead of breaking the HTML string.
	    	if (cur.getString(KEY_Q)==null) {
	    		qText = "Question under Construction!!";
	    	} else {
	    		qText = (cur.getString(KEY_Q));
	    	}
	    	
	    	if (cur.getString(KEY_ANS)==null) {
	    		ansText = "Answer under Construction!!";
	    	} else {
	    		// Leading whitespace is stripped before the first line is cut, so "\n  Drink
	    		// water\nMore" becomes "Drink water".
	    		ansText = (cur.getString(KEY_ANS).replaceAll("^\\s+", ""));
	    		// keep only the first line of the answer
	    		int j = ansText.indexOf("\n");
	    		if (j >= 0) {
	    			ansText = ansText.substring(0, j);
	    		}
	    	}
			
	    } catch (SQLException e) {
	    	Log.i(TAG, "SQLException from fetchData");
	    }
		// Both texts are already copied into strings, so the cursor and database can close before
		// the dialog appears.
		cur.close();
	    mDb.close();   
	    
		String msg = "<h5>"+qText+"</h5>"+ ansText;
	    
	    LayoutInflater factory = LayoutInflater.from(this);
	    final View textEntryView = factory.inflate(R.layout.custom_dialog, null);
	    
	    new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
	    .setView(textEntryView)
        .setIcon(android.R.drawable.btn_star_big_on)
        .setTitle("iCare Tip Today for Your Health")
        
	    .setPositiveButton("More on iCare Tips!!", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	Intent intent = new Intent();
				intent.setClass(TipAlarm.this, HealthTipsHtml.class);
				
				intent.putExtra("start", 1);
				intent.putExtra("id", DailyId);
				intent.putExtra("IsQid", false);
				    	
				startActivity(intent);
				finish();
            	
            }
        })
        
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface d, int which)
            {
            	finish();
            }
        })
        .show();
	    
        // The view was inflated before the builder used it, so filling it after show() still
        // updates the visible dialog.
        TextView text = (TextView) textEntryView.findViewById(R.id.text);
        text.setText(Html.fromHtml(msg));
        // Font size defaults to 12 when none has been saved.
        text.setTextSize(settings.getInt(SHARED_MSG4, 12));
	}
	
	private int getTodayTipNum(){
		Time time = new Time();
		time.setToNow();
		int DailyId;
		
		// Dates are compared as yyyymmdd strings; the default "20000101" makes the first run draw
		// a new id.
		String today = time.format("%Y%m%d");
		
		if(today.equals(settings.getString(SHARED_MSG32, "20000101"))){ 
			// The fallback of 1 applies only if the date matches but no id was stored.
			DailyId = settings.getInt(SHARED_MSG33, 1);
			Log.d(TAG, "Existed DailyId = "+ DailyId);
		} else {
			HTDataBaseAdapter mDb = new HTDataBaseAdapter(this);
        	mDb.open();
        	Random generator = new Random();
		    // nextInt(n)+1 yields 1..n, for example 1..50 for 50 rows; nextInt requires n to be
		    // positive.
		    DailyId = generator.nextInt(mDb.getSize())+1;
		    mDb.close();
		    Log.d(TAG, "DailyId = "+ DailyId);
			    
		    // The date and id are saved together, so later launches on the same day reuse this id.
		    settings.edit().putString(SHARED_MSG32, today).putInt(SHARED_MSG33,DailyId).commit();
		}
		
		return(DailyId);
	}
}

/*
 * Settings screen for a daily alert time, alert on or off, automatic update and font size, each
 * read from and written to the SETTING_Pref preferences file, which EditProfile also uses.
 * onCreate loads the stored values, fills the views and attaches listeners, and each listener
 * commits its own key when the user changes it. The alert time is held in three places that must
 * agree: mHour and mMin, the stored keys, and the Calendar mC, which setAlarm reads to schedule a
 * daily broadcast to HTReceiver. updateDisplay redraws the alert title and time whenever the time
 * or the on/off state changes.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class EditPreferences extends Activity {

    private static final String TAG = "EditPreferences";
    
    /**
     * Name of the private preferences file; the constants below are the keys values are stored
     * under in it.
     */
    public static final String SETTING_PREF = "SETTING_Pref";
    public static final String SHARED_MSG1 = "AlertHour";
    public static final String SHARED_MSG2 = "AlertMin";
    public static final String SHARED_MSG3 = "AlertSet";
    public static final String SHARED_MSG31 = "Customer";
    /**
     * Holds one of the four size constants below; when the key is missing, SMALL_FONT is used.
     */
    public static final String SHARED_MSG4 = "FontSize";
    public static final String SHARED_MSG8 = "AutoUpdate";

    /**
     * Their order matches FontSizeList, so spinner positions 0 to 3 map to 14, 18, 20 and 24.
     */
    public static final int SMALL_FONT = 14;
    public static final int MID_FONT = 18;
    public static final int LARGE_FONT = 20;
    public static final int XL_FONT = 24;
    
	private static final String[] FontSizeList = {
		"Small",
		"Median",
		"Large",
		"X-Large"
	};
	
	private int mHour;
	private int mMin;
	private boolean mAlertSet;
	/**
	 * Set when the time button is clicked and cleared again by saveUserInfo.
	 */
	private boolean mAlertSetChanged = false;
	private Button setAlertBtn;
	private CheckBox mSetAlertCB;
	private TextView alertTv;
	private TextView aTitleTv;
	
	/**
	 * This holds the stored time, then the picked one, as today's date with seconds and
	 * milliseconds cleared, and setAlarm uses it as the first trigger time.
	 */
	private Calendar mC = Calendar.getInstance();

    private boolean mAutoUpdate;
    private TextView webUpTv;
    
	private Button DoneBtn;
	private Button CancelBtn;
	
	private Spinner mFontSpinner;
	private int mFontSize;
	private ArrayAdapter<String> spinner_adapter;
	
	private boolean mSettingChanged = false;
	
	/**
	 * True until the spinner's first onItemSelected, which comes from setting its adapter and
	 * selection rather than from the user.
	 */
	private boolean init = true;
	
	public static final boolean TIMEPICKER_24HOUR = false;

    SharedPreferences mSettings;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_preferences);
        
		alertTv = (TextView)findViewById(R.id.showAlertTime);
		aTitleTv = (TextView)findViewById(R.id.titleAlertTime);
		
        // Restore preferences
	    mSettings = getSharedPreferences(SETTING_PREF, Activity.MODE_PRIVATE);
		// Defaults when nothing is stored: alert at 08:00 and switched on, automatic update on,
		// customer level 0.
		mHour = mSettings.getInt(SHARED_MSG1, 8);
		mMin = mSettings.getInt(SHARED_MSG2, 0);
		// Keeps today's date from mC and puts the stored hour and minute on it.
		mC.set(mC.get(Calendar.YEAR), mC.get(Calendar.MONTH), mC.get(Calendar.DATE), mHour, mMin, 0);
		mC.set(Calendar.MILLISECOND, 0);
		mAlertSet = mSettings.getBoolean(SHARED_MSG3, true);
		mAutoUpdate = mSettings.getBoolean(SHARED_MSG8, true);
		int customLevel = mSettings.getInt(SHARED_MSG31, 0);
		Log.d(TAG, "custom Level: " + customLevel);
		RelativeLayout up_view = (RelativeLayout)findViewById(R.id.iab_view);
		// Level 0 shows the iab_view panel; any other level leaves it at the layout's visibility.
		if (customLevel == 0)
			up_view.setVisibility(View.VISIBLE);

		mSetAlertCB = (CheckBox)findViewById(R.id.setAlertCB);
		mSetAlertCB.setChecked(mAlertSet);
	    mSetAlertCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Turning the alert off greys out the display and cancels the alarm; turning it on
				// schedules it again.
				mAlertSet = isChecked;
	        	setAlertBtn.setClickable(mAlertSet);
	        	updateDisplay(mHour, mMin);
	        	mSettings.edit().putBoolean(SHARED_MSG3, mAlertSet).commit();
				setAlarm(mAlertSet);
			}
	    	
	    });
	    
	    setAlertBtn = (Button)findViewById(R.id.setAlertBtn);
	    setAlertBtn.setClickable(mAlertSet);
	    // add a click listener to the button
	    setAlertBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {	      	
			        	mAlertSetChanged = true;
			        	// The picker opens on the stored time, and its last argument, false, makes
			        	// it a 12-hour picker.
			        	mHour = mSettings.getInt(SHARED_MSG1, 8);
			    		mMin = mSettings.getInt(SHARED_MSG2, 0);
			    		TimePickerDialog td = new TimePickerDialog(EditPreferences.this, new TimePickerDialog.OnTimeSetListener() {
			    			   public void onTimeSet( TimePicker view, int hourOfDay, int minute ) {
			    			      // set the calendar to the picked time of today
			    				  mC.setTimeInMillis(System.currentTimeMillis());

			    				  mC.set(Calendar.HOUR_OF_DAY, hourOfDay);
				    			  mC.set(Calendar.MINUTE, minute);
				    			  mC.set(Calendar.SECOND, 0);
				    			  mC.set(Calendar.MILLISECOND, 0);

								  mHour = hourOfDay;
								  mMin = minute;
				    			  // display the new time
				    			  updateDisplay(hourOfDay, minute);
				    			  // The picked time is committed whether or not the alert is on,
				    			  // but the alarm is rescheduled only while it is on.
				    			  mSettings.edit().putInt(SHARED_MSG1, mHour)
				    			  				  .putInt(SHARED_MSG2, mMin)
				    			  				  .commit();
				    			  if (mAlertSet) setAlarm(mAlertSet);
			    		}}, mHour, mMin, false);
			    		td.show();
	    }});
	    
	    CheckBox webCB = (CheckBox) findViewById(R.id.webCB);
	    webUpTv = webCB;
	    webCB.setChecked(mAutoUpdate);
	    webCB.setText(mAutoUpdate? R.string.auto_update : R.string.manu_update);
	    webCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
	            // Flips the flag instead of reading isChecked; it stays in step with the box
	            // because the box is first checked from the stored flag.
	            mAutoUpdate = !mAutoUpdate;
	            webUpTv.setText(mAutoUpdate? R.string.auto_update : R.string.manu_update);

	            mSettings.edit().putBoolean(SHARED_MSG8, mAutoUpdate).commit();
			}
	    	
	    });
	    
	
		// Spinner menu for font size selection
		mFontSpinner = (Spinner)findViewById(R.id.Spinner1);
		spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, FontSizeList);

		spinner_adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		mFontSpinner.setAdapter(spinner_adapter);
		// Maps the stored size back to a spinner position; a value that is not one of the four
		// constants leaves the spinner's own initial selection.
		switch (mSettings.getInt(SHARED_MSG4, EditPreferences.SMALL_FONT)) {
		  case EditPreferences.SMALL_FONT:
			  mFontSpinner.setSelection(0);
			  break;
		  
		  case EditPreferences.MID_FONT:
			  mFontSpinner.setSelection(1);
			  break;
			  
		  case EditPreferences.LARGE_FONT:
			  mFontSpinner.setSelection(2);
			  break;
			  
		  case EditPreferences.XL_FONT:
			  mFontSpinner.setSelection(3);
			  break;
			  
		  default:
			  break;
		}

		mFontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapter, View arg1, int pos,
					long arg3) {
				// Position to size, for example position 2 gives 20; any position other than 1 to
				// 3 gives SMALL_FONT.
				switch (pos) {
			  	  case 1:
			  	  	mFontSize = EditPreferences.MID_FONT;
				  	break;
			  
				  case 2:
				    mFontSize = EditPreferences.LARGE_FONT;
				  	break;
			  
		    	  case 3:
				  	mFontSize = EditPreferences.XL_FONT;
				  	break;
			  
				  default:
				  	mFontSize = EditPreferences.SMALL_FONT;
				  	break;
				}
						
				adapter.setVisibility(View.VISIBLE);
				
				// skip saving on the initial selection callback
				if (init)
					init = false;
				else
				    mSettings.edit().putInt(SHARED_MSG4, mFontSize).commit();
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}});	
		
        // Opens the profile editor without finishing, so this screen stays on the back stack.
        ImageButton imgBtn = (ImageButton) findViewById(R.id.imgbtn);
	    imgBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	Intent intent = new Intent();
	            intent.setClass(EditPreferences.this, EditProfile.class);
	            startActivity(intent);
	            
	        }
	    });
	    
        ImageButton HelpQsbBtn = (ImageButton) findViewById(R.id.qsb_help_btn);
        HelpQsbBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		Intent intent = new Intent();
        		intent.setClass(EditPreferences.this, HelpQSB.class);
        		startActivity(intent);
        	}});
        
        // Draws the stored time and state once, before any listener has run.
        updateDisplay(mHour, mMin);
       
    }

    // Daily repeating alarm (interval 86400000 msec)
    // isSet for enable/disable the Alarm
    private void setAlarm(boolean isSet) {
    	
    	// The same component intent and request code 0 on every call give the same PendingIntent,
    	// so cancel removes an alarm set by an earlier call.
    	Intent intent = new Intent(EditPreferences.this, HTReceiver.class);
    	PendingIntent sender = PendingIntent.getBroadcast(EditPreferences.this, 0, intent, 0);
    	
    	AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
    
      // cancel first so that a changed time replaces the old alarm
    	if (isSet) {
    		am.cancel(sender);
    		// Repeats every 24 hours, that is 24*60*60*1000 = 86400000 ms, starting at the time
    		// held in mC, or a day later when that time of today has passed.
    		if (mC.getTimeInMillis() <= System.currentTimeMillis())
    			mC.add(Calendar.DATE, 1);
    		// Example: with 08:00 stored and the clock at 09:30, mC moves to 08:00 tomorrow; mC is
    		// changed in place, so the later date carries into the next call.
    		am.setRepeating(AlarmManager.RTC_WAKEUP,
   		   				mC.getTimeInMillis(), 
   		   				86400000, // Msec of a day
   		   				sender);
    		Log.d(TAG, "Alert Set");
    	}
    	else {
    		// Turning off only cancels; mC and the stored time are left as they are.
    		am.cancel(sender);
    		Log.d(TAG, "Alert Disable");
    	}
    }
    
    // updates the alert time in the TextViews
    private void updateDisplay(int hourOfDay, int minute) { 

    	// The title shows ON or OFF in bold, and the time is amber, half transparent (alpha 0x80)
    	// when the alert is off and opaque when it is on.
    	String msg;
    	String tmp = "<b>ON</b>";
    	if (!mAlertSet) {
    		alertTv.setTextColor(0x80FBB917);
    		tmp = "<b>OFF</b>";
    	}
    	else alertTv.setTextColor(0xFFFBB917);
     
    	// 24-hour to 12-hour: 13 becomes 1 PM, 12 becomes 00 PM and 0 stays 00 AM.
    	if (hourOfDay > 11) {
    		hourOfDay -= 12;
    		msg = " <small>PM</small>";
    	}
    	else
    		msg = " <small>AM</small>";
    	
    	aTitleTv.setText(Html.fromHtml("[Alert Time]   " + tmp));
        alertTv.setText(Html.fromHtml(
            new StringBuilder()
                    .append(format(hourOfDay))
                    .append(":")
                    .append(format(minute))
                    .append(msg)
                    .toString()));
    }

    /**
     * Pads to two digits: 5 gives "05", while 30 stays "30".
     */
    private String format(int x) {
    String s = ""+x;
    if (s.length() == 1) s = "0" + s;
    return s;
    }
     
    // ----------------------------------EventHandler-----------------------------------------
    
    public void onActionBarButtonHomeClick(View v){
	  	// CLEAR_TOP reuses an existing HealthTips instance and drops the screens above it; finish
	  	// also ends this one.
	  	Intent intent = new Intent();
	  	intent.setClass(EditPreferences.this, HealthTips.class);
	  	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  	startActivity(intent);
	  	finish();
    }
    
    public void onButtonUpgradeClick(View v) {
		// Opens the fixed store URI with a view intent and closes this screen.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elrivio.android.healthdb"));
		startActivity(myIntent);
		finish();
    }
    
    /**
     * Writes all five settings in one commit and clears both change flags.
     */
    private void saveUserInfo() {
    	mSettings.edit().putInt(SHARED_MSG1, mHour)
    					.putInt(SHARED_MSG2, mMin)
    	                .putBoolean(SHARED_MSG3, mAlertSet)
    	                .putInt(SHARED_MSG4, mFontSize)
    	                .putBoolean(SHARED_MSG8,  mAutoUpdate)
    	                .commit();
    	mSettingChanged = false;
    	mAlertSetChanged =false;
    }
    
    @Override
    public void onStart() {
        super.onStart();        
        
        // Only logs the alert checkbox's drawable padding.
        Log.d(TAG, "CB width = " + mSetAlertCB.getCompoundDrawablePadding());
      
    }


}

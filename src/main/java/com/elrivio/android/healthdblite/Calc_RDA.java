/*
 * Looks up a daily nutrient allowance for the chosen nutrient, age, sex and pregnancy state and
 * shows it as HTML. onCreate restores sex and age from the "SETTING_Pref" preferences, which
 * Calc_BMI also uses, and wires the age field, checkboxes, sex radios and nutrient spinner to
 * fields. A Cal click parses the age, saves it when something changed and saving is on, then calls
 * loadRDATable. loadRDATable turns age, sex and mPreg into a line of the raw CSV resource tab_rda
 * and the spinner position into a column. Ages below 1 get a link instead of a table value.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/*
 * RDA Calculator
 *
 */
public class Calc_RDA extends Activity {
	private static final String TAG = "RDACalculator";
	
	/**
	 * Opened in onCreate; saveUserInfo writes through it, so it must be set before the Cal click.
	 */
	SharedPreferences mSettings;
	// Save last user's information in non-Volatile memory:
	private static final String 
	 	SETTING_PREF    = "SETTING_Pref",
		SHARED_MSG10	= "User_Sex",
		SHARED_MSG11	= "User_Age",
		SHARED_MSG31	= "Customer";

	// User's information: 
	private int mUserMale = 0; // default female				
	private LinearLayout mLV;
	private ScrollView mSV;
	private EditText mET_age; 
	private TextView mTV_Result; 
	private CheckBox mCB_save, mCheckBox1;
	private RadioGroup mRG_Sex;
	private RadioButton mRB_male, mRB_female;
	private Button Btn_Cal,Btn_Done;
	private Spinner mSpinner1;
	
	private boolean mSettingChanged = false; 
	/**
	 * Last restored or parsed age in years; 0 by default, which the Cal click sends to the infant
	 * link.
	 */
	private int mAge = 0;
	/**
	 * Follows the pregnancy checkbox; when true it overrides sex in loadRDATable's line choice.
	 */
	private boolean mPreg = false;
	/**
	 * Spinner position; it indexes Nutrients and Nutrients_Unit and, plus one, the CSV columns, so
	 * all three must keep the same order.
	 */
	private int mNutrient = 0;
	/**
	 * Starts false and changes only through the save checkbox listener, so nothing is saved until
	 * that box is toggled on.
	 */
	private boolean mSaveInfo = false;

	/**
	 * Spinner labels and their units, read by the same position, so both arrays need matching
	 * length and order.
	 */
	private final String[] Nutrients = ht_const.Nutrients;
	private final String[] Nutrients_Unit = ht_const.Nutrients_Unit;			
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_rda);
        
		// Restore settings from non-Volatile memory
		mSettings = getSharedPreferences(SETTING_PREF, MODE_PRIVATE);

		// Restore last user's information
		mUserMale = mSettings.getInt(SHARED_MSG10,mUserMale);
		// Age defaults to 0 when none was ever saved.
		mAge = mSettings.getInt(SHARED_MSG11,mAge);

		// Check if not a Paid customer
		if ( mSettings.getInt(SHARED_MSG31,0)==0 ) {
			AdMobView();
		}

		mLV = (LinearLayout) findViewById(R.id.LV);
		mSV= (ScrollView) findViewById(R.id.SV);

        mET_age = (EditText) findViewById(R.id.age);
		// Written before the watcher is attached, so restoring does not count as an edit; an
		// unsaved age shows as 0.
		mET_age.setText(String.valueOf(mAge));

		mET_age.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
    			mSettingChanged = true;//Save changes if any
    		}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}});
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.mTV_Result = (TextView) findViewById(R.id.Result);    		
		this.mTV_Result.setMovementMethod(LinkMovementMethod.getInstance());	
		Linkify.addLinks(this.mTV_Result, Linkify.WEB_URLS);
		// Check if pregnant woman?
        mCheckBox1 = (CheckBox) findViewById(R.id.CheckBox01);
        // Unticking clears mPreg; the sex listener also unticks this box for male, which fires
        // this listener.
        mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
				if (isChecked) { 
					mPreg = true;
				 } else {
					 mPreg = false;
				 }
			}});

		// Check if want to save info?
        mCB_save = (CheckBox) findViewById(R.id.CheckBox_Save);
        mCB_save.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
				if (isChecked) { 
					mSaveInfo = true;					
				 } else {
					 mSaveInfo = false;
				 }
			}});

        mRG_Sex = (RadioGroup) findViewById(R.id.RadioGrp_Sex);
        RadioButton mRB_male = (RadioButton) findViewById(R.id.maleRadio);
        // Female re-enables the pregnancy box; male unticks and disables it, so a male row is
        // never overridden by pregnancy after a sex change.
        final RadioButton mRB_female = (RadioButton) findViewById(R.id.femaleRadio);
        mRB_female.setChecked(mUserMale==0);
        mRB_male.setChecked(mUserMale==1);
        mRG_Sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
         public void onCheckedChanged(RadioGroup group, int checkedId)
             {
				mSettingChanged = true;			
                if (checkedId == mRB_female.getId())
                {
                	mUserMale = 0;
            		// Choosing female re-enables the pregnancy box. Choosing male unticks and
            		// disables it, which clears mPreg.
            		mCheckBox1.setEnabled(true);
                	} else if (checkedId == mRB_male.getId()) {
                		mUserMale = 1;
                		mCheckBox1.setChecked(false);
                		mCheckBox1.setEnabled(false);
                	}
             }
		});

		
        mSpinner1 = (Spinner) findViewById(R.id.Spinner1);
        ArrayAdapter<String> spinner1_adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, Nutrients);
        spinner1_adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner1.setAdapter(spinner1_adapter);
        mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
            	// Only records the position; the lookup waits for the Cal click.
            	mNutrient = position;
                parent.setVisibility(View.VISIBLE);    
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });					
		
		// Calculate RDA:
		Btn_Cal = (Button) findViewById(R.id.Cal);
		Btn_Cal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {           
		    	String rst;
				// Enter Age to compute RDA:
				if ( mET_age.getText().toString().equals("")) {
					// An empty age stops the calculation before parsing.
					mTV_Result.setText("Please Enter Your Age!");
				} else {
					mTV_Result.setText("");
					// Get user's age
					mAge = Integer.parseInt(mET_age.getText().toString());           	


					// Save the user's info modified in this session
					if (mSettingChanged) {
						// The flag is cleared even when saving is off, so an unchanged age is not
						// saved later unless it is edited again.
						if ( mSaveInfo ) saveUserInfo();
						mSettingChanged = false;
					}

					
					// An age of 0 or less never reaches the table and gets the infant link.
					if ( mAge >= 1 ) {					
						String rda=loadRDATable(mNutrient, mAge, mUserMale);
						// The nutrient name and unit come from the same position used for the CSV
						// column.
						rst = "<p>Your daily <b>"+Nutrients[mNutrient] + "</b> level:</p>"
						      +"<h1><font color=#FF8800>"
						      +rda+" "+Nutrients_Unit[mNutrient]+"</font></h1>";
					    rst += "<p><b>Recommended Dietary Allowances (RDA)</b><BR>from the U.S. Food and Nutrition Board.</p>";
								
					} else {
						rst = "<p>For infants, please check<BR><a " +
							"href=\"http://fnic.nal.usda.gov/nal_display/index.php?info_center=4" +
							"&tax_level=3&tax_subject=256&topic_id=1342&level3_id=5140\">USDA: Dietary Guidance</a>.</p>";
					}
					// Scrolls the result into view: a list measured at 900 px in a 600 px scroll
					// view gives off 330; a form that fits is not scrolled.
					int off = mLV.getMeasuredHeight()-mSV.getHeight() + 30;
					if( off > 0 ) { 
						mSV.scrollTo(0, off);
						Log.d(TAG, "scrollTo="+off);
					}
					mTV_Result.setText(Html.fromHtml(rst));
				}						
			}
		});

		// Done button to finish the activity:
		Btn_Done = (Button) findViewById(R.id.done_btn);
		Btn_Done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {           
				finish();
				}});

    }
    
    /*-----------------------------------------------
     * Lookup RDA Table
     ----------------------------------------------*/
	private String loadRDATable(int nutrient, int age, int male) {
		// amount stays "0" when no line matches or reading fails; unit stays empty, so the raw
		// cell text is returned.
		String InputLine, amount = "0";
		String unit = "";
		int lineNumber;
		int ageGroup = 0;

		if ( age > 8 && !mPreg ) {
			if ( age < 13 ) {
				if ( male==1 ) {
					ageGroup = 10;
				} else {
					ageGroup = 17;
				}
			} else if ( age < 18 ) {
				if ( male==1 ) {
					ageGroup = 11;
				} else {
					ageGroup = 18;
				}
			} else if ( age < 30 ) {
				if ( male==1 ) {
					ageGroup = 12;
				} else {
					ageGroup = 19;
				}
			} else if ( age < 50 ) {
				if ( male==1 ) {
					ageGroup = 13;
				} else {
					ageGroup = 20;
				}
			} else if ( age < 70 ) {
				if ( male==1 ) {
					ageGroup = 14;
				} else {
					ageGroup = 21;
				}
			} else {
				if ( male==1 ) {
					ageGroup = 15;
				} else {
					ageGroup = 22;
				}
			}
		} else {
			if ( mPreg ) {
				if ( age < 18 ) {
					ageGroup = 24;
				} else if ( age < 30 ) {
					ageGroup = 25;
				} else {
					ageGroup = 26;
				}
			} else { // disregard of male/female
				if ( age <= 8 ) {
					if ( age > 3 ) {
						ageGroup = 8; // Age 4~8
					} else if ( age > 1 ) {
						ageGroup = 7; // Age 2~3
					} else {
						ageGroup = 5; // Age 1
					}
				}
			}
		}
		Log.d("loadRDATable", "nutrient="+nutrient+", row= "+ageGroup);
		// Load RDA Table
		try {
			InputStream fis = this.getResources().openRawResource(R.raw.tab_rda);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(fis));
			// Lines count from 1 for the first line of the file, so an ageGroup of 0 never matches
			// and leaves amount at "0".
			lineNumber = 1; // search an age group
			while(buffer.ready()){
				InputLine = buffer.readLine();
				if (lineNumber == ageGroup) { // Search Selected Age Group
					String[] line = InputLine.split(",");
					// Column 0 of each line is not a nutrient, so nutrient 0 reads column 1.
					amount = line[nutrient+1];  // first column is not a nutrient
					break;
				} else {
					lineNumber += 1;
				}
			}
			buffer.close();
			fis.close();
		} catch (Exception e) {
			// Any read or split failure, such as a short line, is only logged and the method
			// returns "0".
			Log.d(TAG, "Exception: " + e);
		}
		return ( amount + unit );
	}


	/*-----------------------------------------------
	 * Save User's Information
	 ----------------------------------------------*/
	private void saveUserInfo() {
		// Stores only sex and age; the weight, height and unit keys that Calc_BMI writes are kept.
		Log.d(TAG, "setting change saved.");
		// save user's info for future use:
		mSettings.edit()
		 .putInt(SHARED_MSG10, mUserMale)
		 .putInt(SHARED_MSG11, mAge)
		 .commit();
	}

	/*-----------------------------------------------
	 * Load Admob View
	----------------------------------------------*/
	public void AdMobView() {
		// Look up the AdView as a resource and load a request.
		AdView adview = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();
		// setTesting(true) asks the ad SDK for test ads.
		adRequest.setTesting(true);
		adview.loadAd(adRequest);
		Log.d(TAG, "AdMobView");
	} 

	/** Called when the user clicks the Home ActionButton */
	public void onActionBarButtonHomeClick(View v) {
	    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing HealthTips and removes the activities above
	    // it; finish then closes this screen as well.
	    Intent intent = new Intent();
        intent.setClass( this, HealthTips.class );	 
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity( intent );
        finish();
	}

	/** Called when the user clicks the Info ActionButton */
	public void onActionBarButtonInfoClick(View v) {
	    // The extras tell HealthTipsHtml what to open; this screen passes id 50 with IsQid set.
	    Intent intent = new Intent();
        intent.setClass( this, HealthTipsHtml.class );	 
	    intent.putExtra("start", 0);
	    intent.putExtra("id", 50);
	    intent.putExtra("IsQid", true);
        startActivity( intent );
	}

}

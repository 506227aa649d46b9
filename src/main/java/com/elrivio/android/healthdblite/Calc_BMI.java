/*
 * Computes body mass index from weight and height typed in pounds with feet and inches, or in
 * kilograms with centimetres, grades it for adults and shows the result as HTML under the form.
 * onCreate reads the last sex, weight, height and unit choice from the "SETTING_Pref" preferences,
 * fills the form, then attaches listeners that raise mSettingChanged on edits and radio changes. A
 * Cal click parses the fields into mW and mH and writes them back through saveUserInfo only when
 * something changed and saving is on. It then feeds mW and mH to computeBMI and gradeBMI.
 * setUnitView must run whenever mUnitEng changes, so that the labels and the second height field
 * match the way the fields are parsed.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/*
 * Body Mass Calculator
 *
 */
public class Calc_BMI extends Activity {
	/**
	 * Log tag for the debug messages in this activity.
	 */
	private static final String TAG = "BMICalculator";
	
	/**
	 * Opened in onCreate on a preferences file that Calc_RDA also uses; saveUserInfo writes
	 * through it, so it must be set before any click handler can run.
	 */
	SharedPreferences mSettings;
	// Save last user's information in non-Volatile memory:
	private static final String 
	 	SETTING_PREF    = "SETTING_Pref",
		SHARED_MSG10	= "User_Sex",
		SHARED_MSG11	= "User_Age",
		SHARED_MSG12	= "User_Weight",
		SHARED_MSG13	= "User_Height",
		SHARED_MSG14	= "User_UnitEng",
		SHARED_MSG31	= "Customer";

	// User's information: 
	private int mUserMale = 0; // default female				
	/**
	 * 1 for adult, 0 for child, mirroring CheckBox01, which onCreate ticks so both start at adult;
	 * only adults get a graded status.
	 */
	private int mUserAdult = 1;
	private LinearLayout mLV;
	private ScrollView mSV;
	private EditText mET_height1, mET_height2, mET_weight; 
	private TextView mTV_height1, mTV_height2, mTV_weight, mTV_Result; 
	private CheckBox mCB_save;
	private RadioGroup mRG_Unit, mRG_Sex;
	private RadioButton mRB_Eng, mRB_Met, mRB_male, mRB_female;
	private Button Btn_Cal,Btn_Done;
	
	/**
	 * True means pounds and feet/inches, false kilograms and centimetres; it decides how the
	 * height fields are parsed and which factor computeBMI applies.
	 */
	private boolean mUnitEng = false;
	/**
	 * Gates saveUserInfo; changed only by the save checkbox listener.
	 */
	private boolean mSaveInfo = true;
	/**
	 * Raised by every text watcher and radio listener and cleared after a calculation, so one
	 * batch of edits is written to preferences at most once.
	 */
	private boolean mSettingChanged = false; 
	/**
	 * mH is total inches in English units (5 ft 9 in is 69) or centimetres in metric; mW is pounds
	 * or kilograms; 0 means nothing restored or calculated yet.
	 */
	private int mH = 0, mW = 0;

	private final String Q_SAVE_USER_INFO = "Do You want to save the informations you typed for future use?"; 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_bmi);
        
		// Restore settings from non-Volatile memory
		mSettings = getSharedPreferences(SETTING_PREF, MODE_PRIVATE);

		// Restore last user's information
		mUserMale = mSettings.getInt(SHARED_MSG10,mUserMale);
		// Weight and height are restored together with the unit flag they were saved with, so the
		// numbers reappear in the unit they were typed in.
		mW = mSettings.getInt(SHARED_MSG12,mW);
		mH = mSettings.getInt(SHARED_MSG13,mH);
		mUnitEng = mSettings.getBoolean(SHARED_MSG14,mUnitEng);

		// Check if not a Paid customer
		if ( mSettings.getInt(SHARED_MSG31,0)==0 ) {
			// Runs when the stored Customer value is 0 or absent; any other value leaves the ad
			// view unloaded.
			AdMobView();
		}

		mLV = (LinearLayout) findViewById(R.id.LV);
		mSV= (ScrollView) findViewById(R.id.SV);

        mET_height1 = (EditText) findViewById(R.id.height1);
        mTV_height1 = (TextView) findViewById(R.id.height1_tv);
        mET_height2 = (EditText) findViewById(R.id.height2);
        mTV_height2 = (TextView) findViewById(R.id.height2_tv);
        mET_weight = (EditText) findViewById(R.id.weight);
        mTV_weight = (TextView) findViewById(R.id.weight_tv);

        // if user's info is available:
        if ( mH>0 ) {
        	// A stored height of 0 leaves the fields empty; in English units the stored inches are
        	// split back into feet and remainder, so 69 shows as 5 and 9.
        	if ( mUnitEng ) {
        		mET_height1.setText(String.valueOf(mH/12));
        		mET_height2.setText(String.valueOf(mH%12));
        	} else {
        		mET_height1.setText(String.valueOf(mH));//cm	            		
        	}
        }
        // A weight of 0 is treated as not saved and leaves the field empty.
        if ( mW>0 ) mET_weight.setText(String.valueOf(mW));

        // The watchers are attached after the restored values are written, so filling the form on
        // start does not count as a change.
        mET_height1.addTextChangedListener(new TextWatcher(){
        	public void afterTextChanged(Editable s) {
    			// Any change of the text, from any keyboard, marks that the values differ from
    			// the saved ones.
    			mSettingChanged = true;//Save changes if any
    		}
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	public void onTextChanged(CharSequence s, int start, int before, int count) {}});
        mET_height2.addTextChangedListener(new TextWatcher(){
        	public void afterTextChanged(Editable s) {
    			mSettingChanged = true;//Save changes if any
    		}
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	public void onTextChanged(CharSequence s, int start, int before, int count) {}});
        mET_weight.addTextChangedListener(new TextWatcher(){
        	public void afterTextChanged(Editable s) {
    			mSettingChanged = true;//Save changes if any
    		}
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	public void onTextChanged(CharSequence s, int start, int before, int count) {}});
	    // Keeps the soft keyboard hidden when the screen opens.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
        mTV_Result = (TextView) findViewById(R.id.Result);	
		// Lets the link in the child result be tapped.
		mTV_Result.setMovementMethod(LinkMovementMethod.getInstance());	
		Linkify.addLinks (mTV_Result, Linkify.WEB_URLS);
        
        mRG_Unit = (RadioGroup) findViewById(R.id.RadioGrp_Unit);
        RadioButton mRB_Eng = (RadioButton) findViewById(R.id.EngRadio);
        RadioButton mRB_Met = (RadioButton) findViewById(R.id.MetRadio);
        // Labels are set and the unit radios checked before the change listener is attached, so
        // the initial setChecked calls do not raise mSettingChanged.
        setUnitView(); // initialize unit labels and height fields
        mRB_Eng.setChecked(mUnitEng);
        mRB_Met.setChecked(!mUnitEng);
        mRG_Unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
         public void onCheckedChanged(RadioGroup group, int checkedId)
             {
        	 		mSettingChanged = true;

                    // Matches the checked id against the two unit buttons, then relabels the
                    // fields so the next parse uses the new unit.
                    if (checkedId == mRB_Met.getId())
                    {
                    	mUnitEng = false;

                    } else if (checkedId == mRB_Eng.getId()) {
                    	mUnitEng = true;
                    }
                    setUnitView();
             }
		});
        
        mRG_Sex = (RadioGroup) findViewById(R.id.RadioGrp_Sex);
        RadioButton mRB_male = (RadioButton) findViewById(R.id.maleRadio);
        RadioButton mRB_female = (RadioButton) findViewById(R.id.femaleRadio);
        mRB_female.setChecked(mUserMale==0);
        mRB_male.setChecked(mUserMale==1);
        mRG_Sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
         public void onCheckedChanged(RadioGroup group, int checkedId)
             {
				mSettingChanged = true;			
                // Female maps to 0 and male to 1, the same encoding saved under User_Sex and read
                // by Calc_RDA.
                if (checkedId == mRB_female.getId())
                {
                	mUserMale = 0;
                	} else if (checkedId == mRB_male.getId()) {
                		mUserMale = 1;
                	}
             }
		});

        // Ticked here to match mUserAdult's starting value of 1.
        CheckBox checkBox1 = (CheckBox) findViewById(R.id.CheckBox01);
        checkBox1.setChecked(true);
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
				if (isChecked) { 
					mUserAdult = 1;
					Log.d(TAG, "adult");
				 } else {
					 mUserAdult = 0;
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

		// Calculate BMI:
		Btn_Cal = (Button) findViewById(R.id.Cal);
		// Weight and the first height field are always required; the inches field is required only
		// in English units, because metric reads a single centimetre field.
		Btn_Cal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {           
				// Enter Weight & Height to compute BMI:
				if ( mET_weight.getText().toString().equals("") ||
					 mET_height1.getText().toString().equals("") ||
					(mET_height2.getText().toString().equals("") && mUnitEng) ) {
					mTV_Result.setText("Please Enter Your Weight & Height!");
				} else {
					mTV_Result.setText("");
					// Get user's Weight & Height for computing BMI
					mW = Integer.parseInt(mET_weight.getText().toString());           	
						// convert Ft to inch
					if ( mUnitEng ) {
						// Feet times 12 plus inches: 5 and 9 give 69.
						mH = Integer.parseInt(mET_height1.getText().toString())*12
	        			    +Integer.parseInt(mET_height2.getText().toString());
						
					} else {
						mH = Integer.parseInt(mET_height1.getText().toString());							
					}
					// Save the user's info modified in this session
					if (mSettingChanged) {
						// The flag is cleared even when saving is off, so unchanged inputs are not
						// saved by a later calculation unless another edit raises it again.
						if ( mSaveInfo ) saveUserInfo();
						mSettingChanged = false;
					}
					
					float bmi;
					// bmi is assigned inside the concatenation so the same value is graded below.
					String rst = "<p>Your BMI is <b>"+ (bmi=computeBMI(mUnitEng,mW,mH)) + "</b></p>";
									
					// Adults get a coloured status from gradeBMI; children get a CDC link instead
					// of a grade.
					if (mUserAdult==1) { // Adult
						switch( gradeBMI(bmi) ) {
						case 1:
							rst += "<h2><font color=#F62817>Status: Underweight</h2>"; break;
						case 2:
							rst += "<h2><font color=#41A317>Status: Healthy Weight</h2>"; break;
						case 3:
							rst += "<h2><font color=#F62817>Status: Overweight</h2>"; break;
						case 4:
							rst += "<h2><font color=#FF0000>Status: Obesity</h2>"; break;
						}
					} else { // Kids
						rst += "For Child (Age 2~20), Check <a href=\"http://www.cdc.gov/healthyweight/assessing/bmi/childrens_bmi/about_childrens_bmi.html\">CDC website</a> for detail.";
					}
					// Scrolls so the result at the bottom is visible: with the list measured at
					// 900 px and the scroll view 600 px tall, off is 330; a form that fits gives
					// no positive offset and no scroll.
					int off = mLV.getMeasuredHeight()-mSV.getHeight() + 30;
					if( off > 0 ) { 
						mSV.scrollTo(0, off);
						Log.d(TAG, "scrollTo="+off);
					}
					// Html.fromHtml turns the markup into styled text: bold value, heading and
					// font colour.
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
     * Compute BMI in English (lb, inch) or metric (kg, cm) unit
     ----------------------------------------------*/
	private float computeBMI(boolean unit, int weight, int height) {
		float bmi;
		// English units use 703 × lb / in², metric 10000 × kg / cm² (the factor turns cm² into
		// m²); 70 kg and 175 cm give 700000 / 30625 ≈ 22.86, 154 lb and 69 in give 108262 / 4761 ≈
		// 22.74, and the float constant makes a height of 0 yield Infinity or NaN rather than an
		// exception.
		if (unit) { // English unit
			bmi = 703f*weight/(height*height);   
		} else {
			bmi = 10000f*weight/(height*height);
		}
		Log.d(TAG, "(weight,height)=("+weight+","+height+"); BMI = "+bmi);
		
		return bmi;	
	}

	/* -----------------------------------------------
	 * Match Grade with BMI
	 ---------------------------------------------- */
	private int gradeBMI(float bmi) {
		// Lower bounds are inclusive: 30 and up is 4 (obesity), 25 to under 30 is 3, 18.5 to under
		// 25 is 2, below 18.5 is 1; 22.86 grades as 2.
		int grade = bmi >= 30 ? 4 :
			       (bmi >= 25 ? 3 :
			       (bmi >= 18.5 ? 2 : 1)) ;
		return ( grade );
	}

	/*-----------------------------------------------
	 * Save User's Information to non-Volatile memory
	 ----------------------------------------------*/
	private void saveUserInfo() {
		// Sex, weight, height and unit are written in one commit so they stay a matching set; the
		// User_Age key that Calc_RDA writes is not touched.
		Log.d(TAG, "setting change saved.");

		// save user's info for future use:
		mSettings.edit()
		 .putInt(SHARED_MSG10, mUserMale)
		 .putInt(SHARED_MSG12, mW)
		 .putInt(SHARED_MSG13, mH)
		 .putBoolean(SHARED_MSG14, mUnitEng)
		 .commit();
	}

	/*-----------------------------------------------
	 * Set textview and edittext visibility: according to Unit
	 ----------------------------------------------*/
	private void setUnitView() {
		// Metric needs one height field, so the inches field and its label are made INVISIBLE,
		// which keeps their layout space.
		if (!mUnitEng)	 { // Metric Unit
	        mTV_height1.setText("Cm");
	        mET_height2.setVisibility(View.INVISIBLE);
	        mTV_height2.setVisibility(View.INVISIBLE);
	        mTV_weight.setText("Kg");					
		} else {
	        mTV_height1.setText("Ft");
	        mET_height2.setVisibility(View.VISIBLE);
	        mTV_height2.setVisibility(View.VISIBLE);
	        mTV_weight.setText("Lb");									
		}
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
	    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing HealthTips in the task and removes the
	    // activities above it; finish then closes this screen as well.
	    Intent intent = new Intent();
        intent.setClass( this, HealthTips.class );	 
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity( intent );
        finish();
	}

	/** Called when the user clicks the Info ActionButton */
	public void onActionBarButtonInfoClick(View v) {
	    // The extras tell HealthTipsHtml what to open; this screen passes id 10 with IsQid set.
	    Intent intent = new Intent();
        intent.setClass( this, HealthTipsHtml.class );	 
	    intent.putExtra("start", 0);
	    intent.putExtra("id", 10);
	    intent.putExtra("IsQid", true);
        startActivity( intent );
	}

}

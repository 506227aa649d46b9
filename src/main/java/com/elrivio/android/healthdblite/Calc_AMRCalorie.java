/*
 * Estimates daily calorie needs, the active metabolic rate, from age, weight, height, sex, unit
 * system and activity level. onCreate restores the last saved profile from private
 * SharedPreferences into the form, then attaches listeners that keep mUnitEng, mUserMale,
 * mActLevel, mSaveInfo and mSettingChanged current. The calculate button parses the form and saves
 * the profile through saveUserInfo when something changed and saving is on. It then renders the
 * computeAMR result as HTML. Height is held as one integer: centimetres in metric, total inches in
 * English units.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.content.Context;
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

public class Calc_AMRCalorie extends Activity {
	private LinearLayout mLV;
	private ScrollView mSV;
	private EditText mET_age;
	private EditText mET_height1;
	private EditText mET_height2;
	private EditText mET_weight;
	private TextView mTV_height1;
	private TextView mTV_height2;
	private TextView mTV_weight;
	
	private Button Btn_Cal;
	private Button Btn_Done;
	private RadioGroup mRG_Unit;
	private RadioGroup mRG_Sex;
	
	private RadioButton mRB_Eng;
	private RadioButton mRB_Met;	
	private RadioButton mRB_male;	
	private RadioButton mRB_female;
	
	/**
	 * 0 means female and 1 male; the same encoding is stored in prefs and chooses the parameter
	 * group in computeAMR.
	 */
	private int mUserMale = 0;
	private boolean mUnitEng = false;
	private TextView mTV_Result;

	private Spinner mSpinner1;
	private int mActLevel;
	private CheckBox mCB_save;
	
	private boolean mSaveInfo = true;
	/**
	 * Set by every text, unit and sex listener and cleared on calculate; it decides whether a
	 * calculation writes prefs.
	 */
	private boolean mSettingChanged = false;
	
    private static final String SETTING_PREF = "SETTING_Pref";	
	SharedPreferences mSettings;
    private static final String SHARED_MSG10 = "User_Sex";
    private static final String SHARED_MSG11 = "User_Age";
    private static final String SHARED_MSG12 = "User_Weight";
    private static final String SHARED_MSG13 = "User_Height";
    private static final String SHARED_MSG14 = "User_UnitEng";

    private static final String SHARED_MSG31 = "Customer";
    
	private final String Q_SAVE_USER_INFO = 
			"Do You want to save the informations you typed for future use?";

	private static final String TAG = "AMRCalorieCalculator";
	/**
	 * mH is centimetres or total inches according to mUnitEng, and both are saved together, so a
	 * restored height is always read with its own unit flag.
	 */
	private int mH,mW,mAge = 0;

	/**
	 * Labels and factors share an index: mActLevel selects a label in the spinner and the factor
	 * with the same position in computeAMR, so both arrays must keep the same order.
	 */
	private final String[] Activity_Level = ht_const.Activity_Level;
	private final double[] Activity_Factor = ht_const.Activity_Factor;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_amr);

        mSettings = getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
       	// The field initial values act as defaults, so a first run gives female, age 0, metric,
       	// and empty height and weight boxes.
       	mUserMale = mSettings.getInt(SHARED_MSG10, mUserMale);
       	mAge = mSettings.getInt(SHARED_MSG11, mAge);
       	mW = mSettings.getInt(SHARED_MSG12, mW);
       	mH = mSettings.getInt(SHARED_MSG13, mH);
       	mUnitEng = mSettings.getBoolean(SHARED_MSG14, mUnitEng);

       	// Ads load only while the stored customer value is 0, which includes the key being absent.
       	if (mSettings.getInt(SHARED_MSG31, 0) == 0) {
       		AdMobView();
       	}       

       	mLV = (LinearLayout) findViewById(R.id.LV);
       	mSV = (ScrollView) findViewById(R.id.SV);
       	mET_age = (EditText) findViewById(R.id.age);
       	mET_height1 = (EditText) findViewById(R.id.height1);
       	mTV_height1 = (TextView) findViewById(R.id.height1_tv);
       	mET_height2 = (EditText) findViewById(R.id.height2);
       	mTV_height2 = (TextView) findViewById(R.id.height2_tv);
       	mET_weight = (EditText) findViewById(R.id.weight);
       	mTV_weight = (TextView) findViewById(R.id.weight_tv);

       	// These setText calls run before the text watchers are attached, so restoring saved values
       	// does not mark the settings as changed.
       	if (mH > 0) {
        	if (mUnitEng) {
        		// Total inches split into feet and inches, e.g. 70 gives 5 and 10.
        		mET_height1.setText(String.valueOf(mH/12));
        		mET_height2.setText(String.valueOf(mH%12));
        	} else {
        		mET_height1.setText(String.valueOf(mH));
        	}
    	}
       	if (mW > 0) mET_weight.setText(String.valueOf(mW));

       	// Age is filled even when it is 0, unlike height and weight.
       	mET_age.setText(String.valueOf(mAge));

       	// Any change of the text counts as an edit, whichever keyboard makes it.
       	mET_age.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				mSettingChanged = true;
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
       	});
       	mET_height1.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				mSettingChanged = true;
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
       	});
       	mET_height2.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				mSettingChanged = true;
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
       	});
       	mET_weight.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				mSettingChanged = true;
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
       	});
       	
       	// Keeps the soft keyboard closed when the screen opens.
       	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

       	mTV_Result = (TextView) findViewById(R.id.Result);
       	mTV_Result.setMovementMethod(LinkMovementMethod.getInstance());
       	Linkify.addLinks(mTV_Result, Linkify.WEB_URLS);

       	mRG_Unit = (RadioGroup) findViewById(R.id.RadioGrp_Unit);
        final RadioButton mRB_Eng = (RadioButton) findViewById(R.id.EngRadio);
        final RadioButton mRB_Met = (RadioButton) findViewById(R.id.MetRadio);
       	// Labels and checks are set before the listener is attached, so the initial state does not
       	// set mSettingChanged.
       	setUnitView();
       	mRB_Eng.setChecked(mUnitEng);
       	mRB_Met.setChecked(!mUnitEng);
       	mRG_Unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			mSettingChanged = true;
			// The listener compares against the local final buttons captured just above.
			if(checkedId == mRB_Met.getId()) {
				mUnitEng = false;
			} else if(checkedId == mRB_Eng.getId()) {
				mUnitEng = true;
			}
			setUnitView();
		}});

       	mRG_Sex = (RadioGroup) findViewById(R.id.RadioGrp_Sex);
        final RadioButton mRB_male = (RadioButton) findViewById(R.id.maleRadio);
        final RadioButton mRB_female = (RadioButton) findViewById(R.id.femaleRadio);
        mRB_female.setChecked(mUserMale == 0);
        mRB_male.setChecked(mUserMale == 1);
       	
        mRG_Sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			mSettingChanged = true;
			if(checkedId == mRB_female.getId()) mUserMale = 0;
        	else if(checkedId == mRB_male.getId()) mUserMale = 1;
		}});

       	mSpinner1 = (Spinner) findViewById(R.id.Spinner1);
     
       	ArrayAdapter<String> spinner1_adapter = new ArrayAdapter<String>(this, 
       				android.R.layout.simple_spinner_item, Activity_Level);
       	spinner1_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       	mSpinner1.setAdapter(spinner1_adapter);
       	
       	mSpinner1.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				// The position becomes the Activity_Factor index read by the next computeAMR call.
				mActLevel = position;
				parent.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

       	mCB_save = (CheckBox) findViewById(R.id.CheckBox_Save);
       	mCB_save.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// mSaveInfo starts true and changes only through this checkbox.
				if (isChecked) {
					mSaveInfo = true;
				} else {
					mSaveInfo = false;
				}
			}});

		Btn_Cal = (Button) findViewById(R.id.Cal);
		Btn_Cal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The second height box is required only in English units, because metric mode
				// hides it.
				if (mET_weight.getText().toString().equals("") || 
					mET_height1.getText().toString().equals("") || 
					(mET_height2.getText().toString().equals("") && mUnitEng) || 
					mET_age.getText().toString().equals(""))
				{ 
					mTV_Result.setText("Please Enter Your Age, Weight & Height!");
				} else {
					float amr = 0f;
					mTV_Result.setText("");
					// Integer.parseInt throws NumberFormatException for text that is not a plain
					// integer or is out of int range; nothing in this handler catches it.
					mW = Integer.parseInt(mET_weight.getText().toString());
					if (mUnitEng) {
						mH = Integer.parseInt(mET_height1.getText().toString()) * 12
								+ Integer.parseInt(mET_height2.getText().toString());						
					} else {
						mH = Integer.parseInt(mET_height1.getText().toString());						
					}
					mAge = Integer.parseInt(mET_age.getText().toString());
					// Prefs are written only after a text change, unit change or sex change since
					// the last save. The flag is cleared even when saving is turned off, so that
					// edit is not saved later.
					if (mSettingChanged) {
						if (mSaveInfo) saveUserInfo();
						mSettingChanged = false;
					}
					// e.g. metric male, 70 kg, 175 cm, age 30: 66 + 13.7×70 + 5.0×175 − 6.8×30 =
					// 1696 BMR, then multiplied by the selected factor.
					amr = computeAMR(mUnitEng, mW, mH, mAge, mUserMale);
					String rst;
					rst = "<p>Active Metabolic Rate (AMR):</p>" +
							"<h1><font color=#FF8800>" + 
							((int)amr) + "</font> calories</h1>";
					rst += "<p>This is the amount of daily calories you need to stay at your current weight.</p>";

					// Scrolls so the bottom of the content shows, using the measured height from
					// the last layout, e.g. 900 − 800 + 30 = 130 pixels.
					int off = mLV.getMeasuredHeight() - mSV.getHeight() + 30;
					if (off > 0) {
						mSV.scrollTo(0, off);
						Log.d(TAG, "scrollTo=" + off);
					}
					
					// Html.fromHtml turns the h1, p and font color markup into styled text.
					mTV_Result.setText(Html.fromHtml(rst));
				}}});

  		Btn_Done = (Button) findViewById(R.id.done_btn);
        Btn_Done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			finish();
        }});
	}
    
    
    
// BMR(Basal Metabolic Rate,kcal/day) = m + (wC x W) - ageC x Age (yrs) + (hC x H)
//	Metric (kg, cm):
//	Men   		Women
//	W  13.7   	9.6
//	H   5.0   	1.8
//	Age 6.8   	4.7
//	m 	66.0	655.0
// English units use W in lb and H in inches.
// AMR = BMR x activity factor of the selected level.

	private float computeAMR(boolean unit, int w, int h, int age, int sex) {
		float amr;
		// Four groups of {m, wC, hC, ageC}: English female, English male, metric female, metric male
		double BMR_parms[] = {655.0, 4.35, 4.7, 4.7, 66.0, 6.23, 12.7, 6.8,
				655.0, 9.6, 1.8, 4.7, 66.0, 13.7, 5.0, 6.8};

		double bmr;

		int i = 0;
		// Each group holds four entries, so the offsets are 0, 4, 8 and 12; a sex value other than
		// 0 or 1 leaves i at 0, the English female group.
		if (unit && sex == 0) i = 0;
		else if (unit && sex == 1) i = 4;
		else if (!unit && sex == 0) i = 8;
		else if (!unit && sex == 1) i = 12;
		bmr = BMR_parms[i+0] + BMR_parms[i+1]*w + BMR_parms[i+2]*h - BMR_parms[i+3]*age;
		// The factor comes from the current spinner selection through the mActLevel field, not
		// from a parameter.
		amr = (float) (bmr*Activity_Factor[mActLevel]);
		
		return amr;
	}

	private void saveUserInfo() {
		Log.d (TAG, "setting change saved.");
		// commit writes synchronously on the calling UI thread, and its boolean result is not
		// checked here.
		mSettings.edit()
		.putInt(SHARED_MSG10, mUserMale)
		.putInt(SHARED_MSG12, mW)
		.putInt(SHARED_MSG13, mH)
		.putBoolean(SHARED_MSG14, mUnitEng)
		.putInt(SHARED_MSG11, mAge)
		.commit();
	}

	private void setUnitView() {
       	// setVisibility(4) is View.INVISIBLE, which hides the inch box but keeps its space; 0 is
       	// View.VISIBLE.
       	if (!mUnitEng) {			//Metric
       		mTV_height1.setText("Cm");
       		mET_height2.setVisibility(4);
       		mTV_height2.setVisibility(4);
       		mTV_weight.setText("Kg");
       	} else {				//English
       		mTV_height1.setText("Ft");
       		mET_height2.setVisibility(0);
       		mTV_height2.setVisibility(0);
       		mTV_weight.setText("Lb");
       	}
	}
	
	public void AdMobView() {
		// The layout must contain the adView id, or loadAd is called on null.
		AdView adview = (AdView)this.findViewById(R.id.adView);	
		AdRequest re = new AdRequest();
		re.setTesting(true);
		adview.loadAd(re);
		Log.d(TAG, "AdMobView");
	}
	
    public void onActionBarButtonHomeClick(View v)
    {
     	Intent intent = new Intent();
        intent.setClass(this, HealthTips.class);
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing HealthTips instance by closing the
        // activities above it, and this screen then finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Calc_AMRCalorie.this.finish();
    }
	public void onActionBarButtonInfoClick(View v)
    {
    	Intent intent = new Intent();

 	    intent.setClass(this, HealthTipsHtml.class);
      	// These extras are read by HealthTipsHtml to choose what it shows.
      	intent.putExtra("start", 0);
       	intent.putExtra("id", 225);
     	intent.putExtra("IsQid", true);
       	startActivity(intent);
    }
}

/*
 * Profile editor that loads sex, age, weight, height, unit system and user name from the
 * SETTING_Pref preferences file, shows them in the form and writes them back in one commit when
 * Done is pressed; Cancel just finishes, so edits are dropped. Height is one stored integer whose
 * meaning follows the unit flag: centimetres in metric, total inches in English units, shown there
 * as feet and inches. The unit radio group only relabels the fields and shows or hides the inches
 * field through setUnitView. The numbers typed are read in whichever unit is selected when Done is
 * pressed.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class EditProfile extends Activity {
	
	private static final String TAG = "EditProfile";
	
    /**
     * Same file name as EditPreferences uses, so both screens read and write one shared
     * preferences file.
     */
    private static final String SETTING_PREF = "SETTING_Pref";
    private static final String SHARED_MSG10 = "User_Sex";
    private static final String SHARED_MSG11 = "User_Age";
    private static final String SHARED_MSG12 = "User_Weight";
    private static final String SHARED_MSG13 = "User_Height";
    private static final String SHARED_MSG14 = "User_UnitEng";
    private static final String SHARED_MSG1B = "User_ID";
    private static final String SHARED_MSG1C = "User_PW";
    private static final String SHARED_MSG31 = "Customer";
    private Button DoneBtn;
	private Button CancelBtn;
   
	private SharedPreferences mSettings;
	
	private RadioButton mRB_male;
	private RadioButton mRB_female;
	private RadioButton mRB_Eng;
	private RadioButton mRB_Met;
	
	private RadioGroup mRG_Sex;
	private RadioGroup mRG_Unit;
	
   	private EditText mET_age;
	private EditText mET_height1;
	private EditText mET_height2;
	private TextView mTV_height1;
	private TextView mTV_height2;
	private EditText mET_weight;
	private TextView mTV_weight;
	private EditText mET_userName;

	/**
	 * 1 for male and 0 for female, matching the two sex radio buttons.
	 */
	private int mUserMale = 0;
	 
	private int mAge = 0;
	/**
	 * Height and weight use the units the labels show for mUnitEng (cm and kg, or inches and lb);
	 * 0 means not given.
	 */
	private int mH = 0;
	private int mW = 0;
	private boolean mUnitEng = false;
	private String mUserName;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        
        mSettings = getSharedPreferences(SETTING_PREF, EditProfile.MODE_PRIVATE);
    	
        mUnitEng = mSettings.getBoolean(SHARED_MSG14, mUnitEng);
        mUserMale = mSettings.getInt(SHARED_MSG10, mUserMale);
        mAge = mSettings.getInt(SHARED_MSG11, mAge);
	    mW = mSettings.getInt(SHARED_MSG12, mW);
	    mH = mSettings.getInt(SHARED_MSG13, mH);
	    mUserName = mSettings.getString(SHARED_MSG1B, "");
	    Log.d(TAG, "user name=" + mUserName);
	    
  	    mET_age = (EditText)findViewById(R.id.age);
  	    mET_height1 = (EditText)findViewById(R.id.height1);
  	    mTV_height1 = (TextView)findViewById(R.id.height1_tv);
    	mET_height2 = (EditText)findViewById(R.id.height2);
    	mTV_height2 = (TextView)findViewById(R.id.height2_tv);
    	mET_weight = (EditText)findViewById(R.id.weight);
    	mTV_weight = (TextView)findViewById(R.id.weight_tv);
    	
    	// English units store height in inches: shown as feet and inches
    	if (mH > 0)
    	  if (mUnitEng) {
    		  // For example, 70 inches shows as 5 and 10.
    		  mET_height1.setText(String.valueOf(mH/12));
    		  mET_height2.setText(String.valueOf(mH%12));
    	  } else
    		  mET_height1.setText(String.valueOf(mH));
    		  
    	// Weight and height stay blank when 0, but age is written even when it is 0.
    	if (mW > 0) mET_weight.setText(String.valueOf(mW));
    	
    		mET_age.setText(String.valueOf(mAge));
  	    
  	    mET_userName = (EditText)findViewById(R.id.username);
  	    // An empty stored name leaves the field as the layout has it.
  	    if (!"".equals(mUserName))
  	      mET_userName.setText(mUserName);
    	
    	// Keeps the soft keyboard hidden when the screen opens.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mRG_Unit = (RadioGroup)findViewById(R.id.RadioGrp_Unit);
        RadioButton mRB_Eng = (RadioButton)findViewById(R.id.EngRadio);
    	RadioButton mRB_Met = (RadioButton)findViewById(R.id.MetRadio);
    	
        // The unit listener is attached only after the buttons are checked, so the labels are set
        // here once for the stored unit.
        setUnitView();
    	
        mRB_Eng.setChecked(mUnitEng);
    	mRB_Met.setChecked(!mUnitEng);
    				 
    	mRG_Unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        	public void onCheckedChanged(RadioGroup group, int checkedId) {
        		// Any other id leaves the unit unchanged, and values already typed are not
        		// converted between units.
        		if (checkedId == mRB_Met.getId())
        			mUnitEng = false;
        		else if (checkedId == mRB_Eng.getId())
        			mUnitEng = true;
            			
        		setUnitView();
        }});
        
        mRG_Sex = (RadioGroup)findViewById(R.id.RadioGrp_Sex);
        RadioButton mRB_male = (RadioButton)findViewById(R.id.maleRadio);
    	RadioButton mRB_female = (RadioButton)findViewById(R.id.femaleRadio);
    	// A stored value other than 0 or 1 leaves both buttons unchecked.
    	mRB_female.setChecked(mUserMale == 0);
    	mRB_male.setChecked(mUserMale == 1);
    				 
    	mRG_Sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        	public void onCheckedChanged(RadioGroup group, int checkedId) {
        		if (checkedId == mRB_female.getId())
        			mUserMale = 0;
        		else if (checkedId == mRB_male.getId())
        			mUserMale = 1;
        }});
        
        
		DoneBtn = (Button)findViewById(R.id.done_btn);
		DoneBtn.setOnClickListener(new View.OnClickListener() {
		      public void onClick(View v) {
		    	 // An empty field counts as 0, the value stored for "not given". In English units,
		    	 // height is feet*12+inches, so 5 and 10 give 70.
		    	 mW = parseField(mET_weight);
		    	 if (mUnitEng)
		    		mH = parseField(mET_height1) *12 
		    		   + parseField(mET_height2);
		    	 else
		    		mH = parseField(mET_height1); 
		    	 mAge = parseField(mET_age);
		    	 mUserName = mET_userName.getText().toString();
		    	
		    	// All six values go in one commit before finish, so the next screen that reads the
		    	// file sees them.
		    	mSettings.edit().putInt(SHARED_MSG10, mUserMale)
		    					.putInt(SHARED_MSG11, mAge)
		    					.putInt(SHARED_MSG12, mW)
		    					.putInt(SHARED_MSG13, mH)
		    					.putBoolean(SHARED_MSG14, mUnitEng)
		    					.putString(SHARED_MSG1B, mUserName)
		    					.commit();
		    	EditProfile.this.finish();
		      }
		});
		CancelBtn = (Button)findViewById(R.id.cancel_btn);
		CancelBtn.setOnClickListener(new View.OnClickListener() {
		      public void onClick(View v) {
		    	  // Leaves without writing anything, so the typed values are discarded.
		    	  EditProfile.this.finish();
		      }
		});
	

    }
    
    /** The field's number, or 0 when it is empty. */
    private static int parseField(EditText field) {
        String text = field.getText().toString();
        // Text that is not a whole number makes parseInt throw NumberFormatException.
        return "".equals(text) ? 0 : Integer.parseInt(text);
    }

    private void setUnitView() {
        // Metric hides the second height field; its text remains but Done does not read it in
        // metric.
        if (!mUnitEng) {
            mTV_height1.setText("Cm");
        	mET_height2.setVisibility(View.INVISIBLE);
        	mTV_height2.setVisibility(View.INVISIBLE);
        	mTV_weight.setText("Kg");
        }
        else {
        	mTV_height1.setText("Ft");
        	mET_height2.setVisibility(View.VISIBLE);
        	mTV_height2.setVisibility(View.VISIBLE);
        	mTV_weight.setText("Lb");
        }	
    }
    
}

/*
 * Shows an exercise calorie calculator: the user picks a sport and a style, enters body weight and
 * duration, and gets a calorie count. Per-style low and high rates are parsed from a bundled CSV
 * table into parallel arrays each time a sport is selected, and the second spinner is rebuilt from
 * the parsed style names. The calculate button interpolates between those rates by weight and may
 * persist weight and unit to shared preferences. For non-customers, an ad is loaded and a use
 * counter kept in the same preferences gates the screen after ten uses.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class Calc_SportBurn extends Activity {

	private static final String SHARED_MSG31 = "Customer";
	
	/**
	 * Preference keys for the saved weight and unit flag, read in onCreate and written by
	 * saveUserInfo.
	 */
	private static final String SHARED_MSG12 = "User_Weight";
	private static final String SHARED_MSG14 = "User_UnitEng";
	private static final String SETTING_PREF = "SETTING_Pref";
	private final String Q_SAVE_USER_INFO = "Do You want to save the informations you typed for future use?";

	private static final String[] Sport_Lists = ht_const.Sport_Lists;

	private RadioGroup mRG_Unit;
	private TextView mTV_Result;
	private CheckBox mCB_save;

	private EditText mET_weight;
	private TextView mTV_weight, mTV_duration;
	private Button Btn_Cal, Btn_Done;
	private Spinner mSpinner1;
	private EditText mET_duration;
	private Spinner mSpinner2;

	private static final String TAG = "BurnCalculator";
	/**
	 * Reference weights in pounds for the table's high and low rate columns; computeCalBurn
	 * interpolates between them.
	 */
	private static final int WEIGHT_HIGH = 205;
	private static final int WEIGHT_LOW = 130;
	
	/**
	 * mSettingChanged marks weight or unit edits not yet written; mSaveInfo mirrors the save
	 * checkbox.
	 */
	private boolean mSettingChanged = false, mUnitEng = false,
					mSaveInfo = true;

	SharedPreferences mSettings;

	private int mW = 0, mStyle; // weight, selected style
	private float mD; // exercise duration
    private boolean mUserFree = false;
    
	private static final int MAX_STYLE_SIZE = 8;

	/**
	 * Expected number of styles per sport, indexed like Sport_Lists; it sizes mSportCalStyle and
	 * stops parsing in loadCalTable.
	 */
	private static final int[] Style_Sizes = ht_const.Style_Sizes;

	private int sportCalSize = 0;

	/**
	 * Parallel to mSportCalStyle: index i holds the high and low rates of style i, and mStyle
	 * picks the entry used.
	 */
	private int sportCalHigh[] = new int[MAX_STYLE_SIZE],
				sportCalLow[] = new int[MAX_STYLE_SIZE];
	private int mCalcCount;

	private ScrollView mSV;
	private LinearLayout mLV;

	/**
	 * The style array is replaced on every table load, so the adapter must be rebuilt rather than
	 * notified.
	 */
	private void setupSpinner2() {
		ArrayAdapter<String> spinner2_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mSportCalStyle);
		spinner2_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner2.setAdapter(spinner2_adapter);
	}

	private String mSportCalStyle[];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cal_calo);

		// Following is to get the user_info values saved in shared prefences
		mSettings = getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
		mW = mSettings.getInt(SHARED_MSG12, mW);
		mUnitEng = mSettings.getBoolean(SHARED_MSG14, mUnitEng);

		// A stored customer value of 0, the default when absent, marks a free user.
		if (mSettings.getInt(SHARED_MSG31,0) == 0) {
			// AdView
			AdMobView();
			mUserFree = true;
            mCalcCount = mSettings.getInt("Calc_Count", 0);
            CheckUp();
		}

		mLV = (LinearLayout) findViewById(R.id.LV);
		mSV = (ScrollView) findViewById(R.id.SV);
		mET_weight = (EditText) findViewById(R.id.weight);
		mTV_weight = (TextView) findViewById(R.id.weight_tv);

		mET_duration = (EditText) findViewById(R.id.duration);
		mTV_duration = (TextView) findViewById(R.id.duration_tv);

		// The saved weight is filled in before the TextWatcher is attached, so restoring it does
		// not count as a user change.
		if (mW > 0) {
			mET_weight.setText(String.valueOf(mW));
		}

		mET_weight.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// when the user changes the weight, it is assumed the user
				// info setting changed
				mSettingChanged = true;
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Linkify the output TextView
		mTV_Result = (TextView) findViewById(R.id.Result);
		mTV_Result.setMovementMethod(LinkMovementMethod.getInstance());
		Linkify.addLinks(mTV_Result, Linkify.WEB_URLS);

		mRG_Unit = (RadioGroup) findViewById(R.id.RadioGrp_Unit);
		final RadioButton mRB_Eng = (RadioButton) findViewById(R.id.EngRadio);
		final RadioButton mRB_Met = (RadioButton) findViewById(R.id.MetRadio);

		setUnitView();

		// These are checked before the group listener is registered, so restoring the saved unit
		// does not set mSettingChanged.
		mRB_Eng.setChecked(mUnitEng);
		mRB_Met.setChecked(!mUnitEng);

		mRG_Unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// when user selects other radiogroup button, it is assumed the
				// user info setting changed
				mSettingChanged = true;
				if (checkedId == mRB_Met.getId()) {
					mUnitEng = false;
				} else if (checkedId == mRB_Eng.getId()) {
					mUnitEng = true;
				}
				setUnitView();
			}
		});

		mSpinner1 = (Spinner) findViewById(R.id.Spinner1);
		ArrayAdapter<String> spinner1_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Sport_Lists);
		spinner1_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner1.setAdapter(spinner1_adapter);

		mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Reloads the rate arrays for the chosen sport, then repopulates the style
				// spinner; this needs mSpinner2, which is assigned further down in onCreate.
				loadCalTable(position);
				setupSpinner2();
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Loads the first sport up front so the style spinner has entries before any selection
		// arrives.
		if (!loadCalTable(0)) {
			Log.d(TAG, "Cannot find table: " + Sport_Lists[0]);
		} else {
			Log.d(TAG, "found table style size: " + sportCalSize);
		}

		for (int i = 0; i < sportCalSize; i++)
			Log.d(TAG, "Style=" + mSportCalStyle[i]);

		mSpinner2 = (Spinner) findViewById(R.id.Spinner2);
		ArrayAdapter<String> spinner2_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mSportCalStyle);
		spinner2_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner2.setAdapter(spinner2_adapter);

		mSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selects which entry of the rate arrays the calculate button uses.
				mStyle = position;
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mCB_save = (CheckBox) findViewById(R.id.CheckBox_Save);
		mCB_save.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					mSaveInfo = true;
				} else {
					mSaveInfo = false;
				}
			}
		});

		Btn_Cal = (Button) findViewById(R.id.Cal);
		Btn_Cal.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mET_weight.getText().toString().equals("")) {
					mTV_Result.setText("Please Enter Your Weight!");
				} else if (mET_duration.getText().toString().equals("")) {
					mTV_Result
							.setText("Please Enter How Long (Duration) You Exercise!");
				} else {
					mTV_Result.setText("");
					// Weight is taken from the field each time; the unit flag decides how
					// computeCalBurn reads it.
					mW = Integer.parseInt(mET_weight.getText().toString());
					// The change flag is cleared even when saving is unchecked, so a later click
					// does not save the earlier edit.
					if (mSettingChanged) {
						if (mSaveInfo) {
							saveUserInfo();
						}
						mSettingChanged = false;
					}

					mD = Float.parseFloat(mET_duration.getText().toString());

					// calculate calories burned
					int burn = computeCalBurn(sportCalHigh[mStyle],
							sportCalLow[mStyle], mD);

					String rst = "<p>The Caleries Consume this time:</p>"
							+ "<h2><font color=#41A317"
							+ ">" + burn + " calories" + "</h2>";

					// Scrolls so the result below the form is visible: content height minus
					// viewport height plus a 30 px margin.
					int off = mLV.getMeasuredHeight() - mSV.getHeight() + 30;
					if (off > 0) {
						mSV.scrollTo(0, off);
						Log.d(TAG, "scrollTo=" + off);
					}
					mTV_Result.setText(Html.fromHtml(rst));
				}
			}
		});

		Btn_Done = (Button) findViewById(R.id.done_btn);
		Btn_Done.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// calories burned: the rate is interpolated linearly by weight (in lbs)
	// between the low and high table values, then multiplied by the duration

	private int computeCalBurn(int high, int low, float hours) {
		// Per-pound slope between the two table weights. Example: high 400, low 300 gives 100 / 75
		// = 1.333 calories per pound above 130 lb.
		float slope = (float) (high - low) / (WEIGHT_HIGH - WEIGHT_LOW);
		Log.d("computeCalBurn", high + "," + low + "," + Float.toString(slope));
		
		float burn;
		
		// The formula works in pounds. With slope 1.333 and 160 lb, burn is 1.333 × 30 = 40 above
		// the low rate.
		if (mUnitEng) {	//people use lbs
			 burn = slope * (mW - WEIGHT_LOW);
		}
		else {
			 // Kilograms are converted with 2.2046 lb/kg; 70 kg is 154.3 lb, so burn is 1.333 ×
			 // 24.3 ≈ 32.4.
			 burn = (float) (slope * (2.2046 * mW - WEIGHT_LOW));
		}

		Log.d("computeCalBurn", "burn=" + burn);
		// Rate at the user's weight times duration, truncated. Example: (300 + 40) × 1.5 gives
		// 510; weights below 130 lb give a negative burn and a rate under low.
		return (int) ((low+burn)*hours);
	}

	/**
	 * Scans the raw CSV for the first row whose first column contains the sport name, then takes
	 * following rows with an empty first column as further styles. It stops at the next named row
	 * or when Style_Sizes[sport] entries are read. Column 1 is the style name, column 2 the low
	 * rate, column 3 the high rate. It returns whether the sport was found.
	 */
	private boolean loadCalTable(int sport) {
		boolean found = false;
		Log.d("loadCalTable", "sport=" + sport + ",size="
				+ Style_Sizes[sport]);
		// Allocated before parsing, so if the sport is missing the spinner gets an array of nulls
		// of the expected length.
		mSportCalStyle = new String[Style_Sizes[sport]];

		try {
			InputStream fis = this.getResources().openRawResource(
					R.raw.tab_calorieburn);
			BufferedReader buffer = new BufferedReader(
					new InputStreamReader(fis));

			int i = 0;

			while (buffer.ready()) {
				String rdLine = buffer.readLine();
				// String.split drops trailing empty columns, so a short row makes the index reads
				// below throw, and the catch at the end handles that.
				String[] line = rdLine.split(",");
				// search each line for the header of style
				if (rdLine.contains(",")) {
					if (!rdLine.contains(",,,,,,")) { // skip lines made of
														// empty columns

						if ((!found) && (line[0].contains(Sport_Lists[sport]))) {
							// Sport names with an underscore have unit-specific variants; only the
							// row whose suffix matches the current unit flag starts the block, the
							// other is skipped.
							if (line[0].contains("_")) {
								// find the sub category for the sport if the
								// same unit is
								// applicable
								if (!(((mUnitEng) && (line[0].contains("_Eng"))) || ((!mUnitEng) && (line[0]
										.contains("_Met"))))) {
									continue;
								}
							}

							// count how many style/class for the sport
							found = true;
							// Semicolons in the name stand for commas, since commas separate the
							// columns; quotes are stripped.
							mSportCalStyle[i] = line[1].replace(';', ',')
									.replace("\"", "");
							sportCalHigh[i] = Integer.parseInt(line[3]);
							sportCalLow[i] = Integer.parseInt(line[2]);
							Log.d(TAG, "Add Style: " + mSportCalStyle[i]);
							i++;
						} else {
							if (found) {
								if (line[0].equals("")) {
									mSportCalStyle[i] = line[1].replace(';',
											',').replace("\"", "");
									sportCalHigh[i] = Integer
											.parseInt(line[3]);
									sportCalLow[i] = Integer.parseInt(line[2]);
									Log.d(TAG, "Add Style: " + mSportCalStyle[i]);
									i++;
									if (i == Style_Sizes[sport])
										break;
								} else {
									break;
								}
							}
						}
					}
				}
			}

			Log.d(TAG, "Done with Sport Info Load.");
			buffer.close();
			fis.close();
			// Only reached on a clean read; on an exception sportCalSize keeps its previous value.
			sportCalSize = i;
			return found;
		} catch (Exception e) {
			Log.d(TAG, "Exception: " + e);
			return false;
		}

	}

	private void saveUserInfo() {
		// We need an Editor object to make preference changes.
		Log.d(TAG, "setting change saved.");
		// Weight and unit are written together with a synchronous commit.
		mSettings.edit().putInt(SHARED_MSG12, mW)
				.putBoolean(SHARED_MSG14, mUnitEng).commit();

	}

	private void setUnitView() {

		if (!mUnitEng) {
			mTV_weight.setText("Kg");
		} else {
			mTV_weight.setText("Lb");
		}
	}

	private void CheckUp() {
		Log.d(TAG,"CalcCount = " + mCalcCount);
		// Both dialog buttons finish the activity, so a free user at ten or more uses cannot stay
		// on this screen.
		if (mUserFree && (mCalcCount >= 10)) {
			// @formatter:off
			new AlertDialog.Builder(this).setTitle("Check Full Version?")
					.setMessage("Thanks for trying this APP.\nSorry, this feature is locked now. It can only be used "
								+ "10 times in free version.\nDo you want to upgrade to full version for USD$1.99?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
    						Intent intent = new Intent(Intent.ACTION_VIEW);
    						intent.setData(Uri.parse("market://details?id=com.elrivio.android.healthdb"));
    						startActivity(intent);
							finish();
						}
					})
					.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).show();

			// @formatter:on
		}
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
        // Each destruction of the activity by a free user counts as one use toward the limit
        // checked in CheckUp.
        if (mUserFree) {
        	mCalcCount++;
    		SharedPreferences settings = getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
    		settings.edit().putInt("Calc_Count", mCalcCount).commit();
    		Log.d(TAG,"Calc Counter Saved: " + mCalcCount);
        }
    }

	public void AdMobView() {
		AdView adview = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest();
		request.setTesting(true);
		adview.loadAd(request);
		Log.d(TAG, "AdMobView");
	}

	public void onActionBarButtonHomeClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, HealthTips.class);
		// CLEAR_TOP reuses an existing HealthTips instance and drops the activities above it; this
		// one also finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
		this.finish();
	}

	public void onActionBarButtonInfoClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, HealthTipsHtml.class);
		// Extras read by HealthTipsHtml to choose what it shows.
		intent.putExtra("start", 0);
		intent.putExtra("id", 6);
		intent.putExtra("IsQid", true);
		startActivity(intent);
	}

}

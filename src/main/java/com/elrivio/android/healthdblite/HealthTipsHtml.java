/*
 * Shows one health tip at a time from a tips database as a generated HTML page in a WebView, and
 * lets the user step through tips with before/next buttons. onCreate reads the starting pointer
 * from the intent, converts a question id into a row index when asked, opens the database and
 * installs a JavaScript alert handler that acts as a command channel from the page. onStart then
 * refreshes the shared tip fields through displayTip and checkNote, writes a combined HTML file
 * with createHtml and loads it. A separate notes database holds per-tip notes and favourite flags
 * keyed by question id, and text-to-speech, email and Facebook sharing read the same cached
 * question and answer fields.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class HealthTipsHtml extends Activity {
	
	private static final String TAG = "HealthTipsHtml";
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String SETTING_PREF = "SETTING_Pref";
	/**
	 * Key for a flag written by onConfigurationChanged and cleared by onCreate, so a saved pointer
	 * is restored at most once.
	 */
	private static final String SHARED_MSG6 = "OrientationChange";
	/**
	 * Key for the tip row pointer saved together with the orientation flag.
	 */
	private static final String SHARED_MSG7 = "DbPtr";
	/**
	 * A stored value of 0, the default, marks a free user: ads are loaded and reading aloud is
	 * limited.
	 */
	private static final String SHARED_MSG31= "Customer";
	private static final String SHARED_MSG1 = "AlertHour";
	private static final String SHARED_MSG2 = "AlertMin";
	private static final String SHARED_MSG3 = "AlertSet";
	/**
	 * Font size preference, default 12; it sets the WebView default font and the reference popup's
	 * text size, and values above 18 switch the page header to a smaller form.
	 */
	private static final String SHARED_MSG4 = "FontSize";
	private static final int MENU_HOME = Menu.FIRST;
	private static final int MENU_SEARCH = Menu.FIRST + 1;
	private static final int MENU_FAVORITES = Menu.FIRST + 2;
	private static final int MENU_PREFERENCE = Menu.FIRST + 3;
	private static final int MENU_TTS = Menu.FIRST + 4;
	/**
	 * Column indexes into the tips cursor; KEY_CALC holds a numeric code that selects a calculator
	 * activity in displayTip.
	 */
	private static final int KEY_QID = 1;
	private static final int KEY_Q = 2;
	private static final int KEY_ANS= 3;
	private static final int KEY_GROUP= 4;
	private static final int KEY_KWORD= 6;
	private static final int KEY_CALC = 9;
    private final String DATABASE_PATH="/data/data/com.elrivio.android.healthdblite/databases";
    private static final String DB_NAME = "health_tips.db";
    
	private static final String[] Calculators = ht_const.Calculators;
	
	private HTDataBaseAdapter mMyDataBaseAdapter;
	/**
	 * 1-based row index into the tips table; the navigation handlers keep it within 1..mTipDbSize.
	 */
	private int mTipPtr;
	/**
	 * Question id of the current tip, or -1 when the row's id column is empty; it keys every
	 * notes-database lookup.
	 */
	private int mTipQid;
	private int mTipDbSize;
	private String mTip;
	private String mTipKeyword;
	private String mTipQ;
	private String mTipA;
	private String mTipNote;
	/**
	 * Filled only by displayRef for the reference popup; displayTip declares locals with the same
	 * names, so these hold the last referenced tip.
	 */
	private String ansText;
	private String mCalcName;
	private String qText;
	/**
	 * HTML fragments for createHtml: question text with a trailing newline, answer split into
	 * paragraphs, and a counter such as "(3 / 120)".
	 */
	private String qTv;
	private String aTv;
	private String cTv;
	private String mSidebarTitle;
	private String mSidebarMsg;
	private String mHtmlTipBody;
	/**
	 * Calculator activity for the current tip, or null when the tip names none; a non-null value
	 * adds the calculator button to the page.
	 */
	private Class<?> mCal;
	private ImageButton bBtn;
	private ImageButton nBtn;
	private WebView mWebView;
	private boolean mStart;
	private SharedPreferences mSettings;
	private ViewFlipper mFlipper;
	private AdView adView;
	private Facebook facebookClient;
	private NoteDataBaseAdapter mNDbAdapter;
	private String mGroup;
	/**
	 * Refreshed by checkNote for the current question id; they decide whether saveNote inserts or
	 * updates and whether delNote deletes the row or just blanks its note.
	 */
	private long mNoteId;
	private int mRefQid;
	private boolean mNoteExist;
	private boolean mFavorExist;
	private boolean mSetHeaderSizeDown = false;
	/**
	 * For free users ReadText compares mTtsCount against 10 before speaking.
	 */
	private boolean mUserFree = false;
	private int mTtsCount;
	private TextToSpeech mTts;
	private boolean mTtsON = false;
	/**
	 * Gesture listener that maps horizontal flings to the previous or next tip, using the same
	 * bounds as the before/next buttons.
	 */
	class SwipeDetector extends GestureDetector.SimpleOnGestureListener {
	    /**
	     * A fling that travels more than 250 pixels vertically is treated as a scroll and ignored.
	     */
	    final int SWIPE_MAX_OFF_PATH = 250;
	    final int swipeMinDistance = MyScrollView.swipeMinDistance;
	    final int swipeThresholdVelocity = MyScrollView.swipeThresholdVelocity;
      
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	            float distanceY) {
	        try {
	            // Reports the scroll as handled only when vertical movement dominates, leaving
	            // mostly horizontal drags to onFling.
	            return Math.abs(distanceY) > Math.abs(distanceX);
	        } catch (Exception e) {
	        }
	        return false;
	    }

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			

			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				{
					 return false;
				}
				
				 
				// Right-to-left fling advances; for example a drag from x=400 to x=100 gives 300,
				// which must exceed swipeMinDistance, and the horizontal speed must exceed
				// swipeThresholdVelocity.
				if (e1.getX() - e2.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {//right to left
					Log.v("Gesture", "Swipe <-- ");
					if (mTipPtr < mTipDbSize) {
						mTipPtr++;
						// onStart is called directly to redraw: it reruns displayTip, rebuilds the
						// HTML file and reloads the WebView for the new pointer.
						onStart();
					}
					else
						Log.v(TAG, "Pointer overflow.");
				}
				else if (e2.getX() - e1.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
					Log.v("Gesture", "Swipe -->");

					if (mTipPtr > 1){
						mTipPtr--;
						onStart();
					}
					else
						Log.v(TAG, "Pointer underflow.");
				}
			} catch (Exception e) {
				Log.e("MyGestureDetector onFling", e.toString());
			}
			// Always returns false, so the fling is never consumed here and other handlers still
			// see it.
			return false;
		}
	}

	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ht_main_html);
        
        mWebView = (WebView) findViewById(R.id.WebView01);
        // Exposes this activity to page scripts under the name "mobile"; with JavaScript enabled
        // below, the generated page can call its public methods.
        mWebView.addJavascriptInterface(this,"mobile");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY );
        ((MyScrollView) mWebView.getParent()).gestureDetector = new GestureDetector(this, new SwipeDetector());
        

        //Get settings and intent information
        mSettings = getSharedPreferences(SETTING_PREF, MODE_PRIVATE);

        Intent it = getIntent();
        // "id" defaults to 1; while IsQid is true (also the default) it is treated as a question
        // id and converted to a row index after the database opens.
        mTipPtr= it.getIntExtra( "id", 1);
        boolean IsQid= it.getBooleanExtra ("IsQid", true);
        Log.d(TAG, "IsQid="+IsQid);
        
        // start == 1 is the browsing mode; when the screen is recreated and an orientation change
        // left a saved row pointer, it replaces the intent's id and the flag is cleared immediately.
        if(it.getIntExtra("start", 0) == 1) {
        	mStart = true;
        	//restore the tip pointer after an orientation change:
        	if(savedInstanceState != null && mSettings.getBoolean(SHARED_MSG6, false)) {
        			mTipPtr = mSettings.getInt(SHARED_MSG7, 1);
        			IsQid = false;
	        		mSettings.edit().putBoolean(SHARED_MSG6, false).commit();
	        		Log.d(TAG, "OrientationChange path");
        	}

        }
        else {
        	// start == 0, as used when opening a referenced tip, gets a fixed title, and the
        	// before/next buttons are not wired or made visible.
        	mStart = false;
        	TextView tv = (TextView)findViewById(R.id.title); 
            tv.setText("iCare Health Tips");
        }
        
        
        // Any positive start wires the buttons; before stops at row 1 and next stops at
        // mTipDbSize, so the pointer never leaves the table.
        if(it.getIntExtra("start", 0) > 0) {
        	bBtn = (ImageButton)findViewById(R.id.before_btn);
        	
        	bBtn.setOnClickListener(new ImageButton.OnClickListener() {
				public void onClick(View v) {
					if (mTipPtr > 1) {
						mTipPtr--;
						onStart();
					}
					else
						Log.v(TAG, "Pointer underflow.");
				}
			});
        	bBtn.setVisibility(View.VISIBLE);
        	
        	nBtn = (ImageButton)findViewById(R.id.next_btn);
        	nBtn.setOnClickListener(new ImageButton.OnClickListener() {
				public void onClick(View v) {
					if (mTipPtr < mTipDbSize) {
						mTipPtr++;
						onStart();
					}
					else
						Log.v(TAG, "Pointer overflow.");
				}
			});
        	nBtn.setVisibility(View.VISIBLE);

        }
        
        // Only free users load ads and read the stored reading-aloud count.
        if (mSettings.getInt(SHARED_MSG31, 0) == 0) {
        	AdMobView();
        	mUserFree = true;
        	mTtsCount = mSettings.getInt("TTS_Count", 0);
        }
        
        // The speech engine is created only when the preference says it is installed;
        // ttsInitListener finishes its setup asynchronously.
        mTtsON = mSettings.getBoolean("TTS_Installed", false);
        if (mTtsON == true)
        	mTts = new TextToSpeech(HealthTipsHtml.this, ttsInitListener);

        // JavaScript alert() calls from the page act as commands: the message is split on "_", so
        // "ref_42" opens a summary of tip 42, a first token of "share" offers sharing, and
        // anything else is shown as a plain message; dialog buttons call result.confirm() to
        // release the waiting script.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                //use builder to build dialog   
                final AlertDialog.Builder builder = new AlertDialog.Builder(HealthTipsHtml.this);
                String[] msgs = message.split("_");
                if(msgs[0].equals("ref")){
                		Log.d(TAG, "Go displayRef");
                		// For "ref_42", msgs[1] is "42"; displayRef fills qText, ansText and
                		// mRefQid before the popup is built from them.
                		if (displayRef(Integer.parseInt(msgs[1])) == true) {
                			LayoutInflater factory = LayoutInflater.from(HealthTipsHtml.this);
   	           			 	final View textEntryView = factory.inflate(R.layout.custom_dialog, null);
   	                			 AlertDialog.Builder cbuilder = new AlertDialog.Builder(
	           			 	new ContextThemeWrapper( HealthTipsHtml.this, 
	           					 R.style.AlertDialogCustom));
   	                			cbuilder.setView(textEntryView);                        
   	                			cbuilder.setIcon( android.R.drawable.btn_star_big_on);
   	                			cbuilder.setTitle(qText); 
   	           			 
   	                			TextView text = (TextView) textEntryView.findViewById(R.id.text); 
   	                			text.setText(Html.fromHtml(ansText));
   	                			text.setTextSize(mSettings.getInt(SHARED_MSG4, 12));
   	                			
   	                			// Opens a new instance in start 0 mode with the referenced
   	                			// question id, which onCreate converts back to a row index.
   	                			cbuilder.setPositiveButton("More about this...", new DialogInterface.OnClickListener() {
   		                            public void onClick(DialogInterface dialog, int whichButton) {
   		                              Intent intent = new Intent();
   		                              intent.setClass(HealthTipsHtml.this, HealthTipsHtml.class );
   		                              intent.putExtra("start", 0);
   		                              intent.putExtra("id", mRefQid);
   		                              intent.putExtra("IsQid", true);
   		                              startActivity(intent);
   		                              result.confirm();
   		                            }
   		                        });
   	                			cbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	          					 		public void onClick(DialogInterface d,int which)  {  
	          					 			d.dismiss();
	          					 			result.confirm();
   	                				}
   	                			});
   	                			cbuilder.create(); 
   	                			cbuilder.show();   
                			}
                		else result.confirm();

                }else if(msgs[0].equals("share")){
                	// Array order must match the switch below: index 0 sends email and index 1
                	// shares on Facebook.
                	final Item[] items = {
        					new Item("Email", android.R.drawable.ic_dialog_email),
        					new Item("Facebook", R.drawable.facebook)
        			};

        			ListAdapter adapter = new ArrayAdapter<Item>(
        				HealthTipsHtml.this, 
        				android.R.layout.select_dialog_item,
        				android.R.id.text1,
        				items){
        			        // Reuses the adapter's text view and adds the item's icon to its left.
        			        public View getView(int position, View convertView, ViewGroup parent) {
        			            //User super class to create the View
        			            View v = super.getView(position, convertView, parent);
        			            TextView tv = (TextView)v.findViewById(android.R.id.text1);
        			            tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

        			            //Add margin between image and text (support various screen densities)
        			            int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
        			            tv.setCompoundDrawablePadding(dp5+3);

        			            return v;
        			        }
        			    };
                	
        			builder.setTitle("Select Share Method");
        			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int shareMethod) {
                        		Log.v(TAG, "select - "+ Integer.toString(shareMethod));
                        		switch (shareMethod){
                        			case 0:
                        				emailOut();
                        				break;
                        			case 1:
                        				shareOnFB();
                        				break;
                        		}
                              result.confirm();
                        	}
                      });
        			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				 			public void onClick(DialogInterface d,int which)  {  
				 				d.dismiss();
				 				result.confirm();
         				}
        			});
	                builder.create(); 
	                builder.show();   
                	
                }else{
	                // Any other alert text is shown in a non-cancellable dialog so the script
	                // continues only after OK.
	                builder.setTitle("提示交談視窗");
	                builder.setMessage(message);
	                builder.setPositiveButton(android.R.string.ok,
	                        new AlertDialog.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int which) {
	                                result.confirm();
	                            }
	                        });
	                builder.setCancelable(false);
	                builder.create();
	                builder.show();
                }
                
                // Returning true tells the WebView the alert was handled, so its own default
                // dialog is not shown.
                return true;
                }
            
        });
        
        
        // Open the Tips DataBase
        mMyDataBaseAdapter = new HTDataBaseAdapter(this);
        // The database stays open while the activity is visible: onStop closes it and onRestart
        // reopens it.
        mMyDataBaseAdapter.open();
        Log.v(TAG, "onCreate - openDB");
        
        // Save DataBase Size
        mTipDbSize = mMyDataBaseAdapter.getSize();
        Log.v("HealthTipsDB", "Size= "+ Integer.toString(mTipDbSize));
        
        // if(IsQid == true) transfer mTipPtr as qid and get index
        if (IsQid == true) {
        	// Replaces the question id with its row index so the rest of the class works only with
        	// row pointers.
        	mTipPtr = mMyDataBaseAdapter.queryIdByQid(mTipPtr);
        	Log.v(TAG, "queryIdByQid= "+ mTipPtr);
        }
        
    }
    
    /**
     * Writes layout01_all.html into private app storage by concatenating raw resources with
     * generated fragments: top, header with question, counter and font buttons, group heading,
     * middle, optional calculator button, answer with optional note box, optional table, then
     * bottom. Each call overwrites the file, and it needs displayTip to have filled qTv, aTv, cTv,
     * mGroup, mCal and mTipNote first; any exception is only logged.
     */
    public void createHtml(){
        InputStream fis_top;
        
    	//Create combined html string:
    	try{
    		String fn_new = "layout01_all.html";
    		
    		// qTv carries a trailing newline from displayTip, so a 50-character question counts as
    		// 51 and already selects the long-question top.
    		if(qTv.length()>50)
            	fis_top =  getResources().openRawResource(R.raw.layout01_top_l);
            else
            	fis_top =  getResources().openRawResource(R.raw.layout01_top);
    		
            InputStream fis_mid =  getResources().openRawResource(R.raw.layout01_mid);
            InputStream fis_bot =  getResources().openRawResource(R.raw.layout01_bot);
            FileOutputStream fos = openFileOutput(fn_new, MODE_PRIVATE);
    		
            byte[] buffer = new byte[8192];
            int count;

            // Copies the resource in 8192-byte chunks until read returns no more data.
            while( (count = fis_top.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            
            String tmp; 
            // Normal sizes use an h2 header; when the font preference is above 18 the question
            // goes into a paragraph with id st1 instead.
            if (mSetHeaderSizeDown == false) {
            	Log.d(TAG, "mSetHeadeSizeDown == false");
            	tmp = "<h2>" + qTv + "</h2>\n<p>" + cTv + 
            			"<INPUT type=\"image\" id=\"font-size-inc\" src=\"file:///android_res/drawable/fontsizer_inc.png\"" + 
            			" alt=\"Font Up\" align=\"right\" onclick=\"changeFontSizeMulti('inc')\"" + 
            			"><INPUT type=\"image\" id=\"font-size-dec\" src=\"file:///android_res/drawable/fontsizer_dec.png\"" + 
            			" alt=\"Font Down\" align=\"right\" onclick=\"changeFontSizeMulti('dec')\"></p>";
            }
            else {
            	tmp = "<p id='st1'>"+ qTv + "</p>\n<p>" + cTv +
            			"<INPUT type=\"image\" id=\"font-size-inc\" src=\"file:///android_res/drawable/fontsizer_inc.png\"" + 
            			" alt=\"Font Up\" align=\"right\" onclick=\"changeFontSizeMulti('inc')\"" + 
            			"><INPUT type=\"image\" id=\"font-size-dec\" src=\"file:///android_res/drawable/fontsizer_dec.png\"" + 
            			" alt=\"Font Down\" align=\"right\" onclick=\"changeFontSizeMulti('dec')\"></p>";
            }
            tmp+= "</div>\n" +
            		"</div>\n" +
            		"</div>\n" +
            		"<div id=\"content\">\n" +
            		"<div class=\"post\">\n";
            fos.write((tmp+"<h2>"+mGroup+"</h2>").getBytes());
            
            while( (count = fis_mid.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            // The button appears only when the tip names a calculator; its onclick runs a script
            // function named calc_btn.
            if (mCal != null) {
            	tmp = "<div class=\"calc\">\n" +
            			"<INPUT type=\"submit\" id=\"cbtn\" ";
            	fos.write((tmp+
            			"value=\"Use "+
            			mCalcName+
            			"\" onclick=\"calc_btn()\">\n</div>").getBytes());
            }
            tmp = "<div class=\"posttext\"><div id=\"post_p1\" style=\"font-size:1em\">" + aTv + "</div>";
            if (mTipNote != null) {
            	tmp +="<div class=\"note_box\">\n" +
            			"<h2>My Note</h2>\n" +
            			"<p>" + TextUtils.htmlEncode(mTipNote).replace("\n", "<BR>") + "</p>" +
            			"</div>";
            }
            
            fos.write(tmp.getBytes());
            
            // Looks for a "<table_N" marker in the answer and reads exactly one digit after it:
            // for "<table_3>" at index i, substring(i+7, i+8) is "3", so table 3 is appended; a
            // marker at index 0 is not picked up.
            int i = aTv.indexOf("<table_");
            if (i > 0) {
	             String s = aTv.substring(i+7, i+8 );
	             String tabletext = createHtmlTable(Integer.parseInt(s));
	             fos.write(tabletext.getBytes());
             }
            
            while( (count = fis_bot.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            
            
             
            fos.close();
            fis_top.close();
            fis_mid.close();
            fis_bot.close();
            
            Log.d("createHtml", "done!");
            
        }catch(Exception e){
        	Log.d("createHtml", "Exception: "+e);
        }
    }
    
    /**
     * Builds an HTML table from a tab-separated raw resource: it skips lines until one contains
     * "[Table N]", turns each later line into a row, and stops at the first line whose first field
     * is empty. The first row becomes header cells; in later rows only the first cell is a header.
     * For example, a first row "Age\tMale\tFemale" gives <tr><th
     * class="first">Age</th><th>Male</th><th>Female</th></tr>. If the marker is never found the
     * result is an empty table, and any exception returns "".
     */
    public String createHtmlTable(int tabNum) {
    	String rdLine;
    	Log.d(TAG, "loadHealthTable");
    	try {
    		boolean found = false;
    		int i = 0;
    		String table = "<table>\n";
    		
    		InputStream fis =  getResources().openRawResource(R.raw.health_tips_table1);
    		
    		BufferedReader buffer = new BufferedReader(new InputStreamReader(fis));
    		while (buffer.ready()) {
    			
    			rdLine = buffer.readLine();
    			String[] line = rdLine.split("\t");
    			
    			if ((found == false) && rdLine.contains("[Table "+tabNum+"]") == true) {
    				found = true;
    				Log.d(TAG, "found table: "+line[1]);
    			}
    			else if (found == true && line[0].equals("")) {
    				Log.d(TAG, "Done with table Load.");
    				break;
    			}	
    			else if(found == true) {
    				for(int j = 0; j< line.length; j++) {
    					if (i==0 && j==0)
    						table+="<tr><th class=\"first\">"+line[j].trim()+"</th>";
    					else if(i==0 && j>0)
    						table+="<th>"+line[j].trim()+"</th>";
    					else if (i>0 && j==0)
    						table+="<tr><th>"+line[j].trim()+"</th>";
    					else
    						table+="<td>"+line[j].trim()+"</td>";
    				}
    				table+= "</tr>\n";
    				i++;
    			}
    		}
    		
    		table+="</table>\n";
    		buffer.close();
    		fis.close();
    		
    		return table;
    		
    	}
    	catch(Exception e){
        	Log.d(TAG, "Exception: "+e);
        	return "";
        }
    	   
    }
    
    
    public void find_btn() {
        // Without a keyword there is nothing to search on, so only a toast is shown; otherwise the
        // keyword and current row pointer go to FindRelatedTips.
        if(mTipKeyword!=null) {
        	Intent intent = new Intent();
        	intent.setClass(this, FindRelatedTips.class );
			intent.putExtra("keyword", mTipKeyword);
			intent.putExtra("id", mTipPtr);
			startActivity(intent);
        } else {
        	makeToast("No Related Tips!");
        }
    }
    
    /**
     * The confirmation toast appears after addFavor returns, whether the row was inserted or
     * updated.
     */
    public void favor_btn() {
		addFavor();
		Toast.makeText(this, "Added current Tips to My Favorites!", Toast.LENGTH_LONG).show();
    }
    
    public void rate_btn() {
        Intent intent = new Intent();
		intent.setClass(this, RateTips.class );
		// Passes the row pointer, not the question id.
		intent.putExtra("id", mTipPtr);
    	startActivity(intent);
    }
    
    public void calc_btn() {
    	gotoActivity(mCal);
    }
    
    private void testDB() {
        // Log the number of tips in the database
    	Cursor cur = mMyDataBaseAdapter.fetchAllData();
        Log.v("HealthTipsDB", Integer.toString(cur.getCount()));
        
        while(cur.moveToNext()){
        }
        cur.close();
    
    }
    
    /**
     * The tipPtr argument only feeds the counter while the query uses mTipPtr; onStart, the only
     * caller, passes mTipPtr, so they match.
     */
    private void displayTip( int tipPtr) {
    	
    	
    	// For pointer 3 in a 120-row table the counter reads "(3 / 120)".
    	cTv = "(" + tipPtr +" / " + mTipDbSize + ")";
    	Log.v(TAG, "mTipPtr="+mTipPtr);
        try {
        	// Get the item we need to display
			Cursor cur = mMyDataBaseAdapter.fetchData(mTipPtr);
			
			// An empty id column stores -1, which checkNote then uses as its lookup key.
			if ("".equals(cur.getString(KEY_QID)) ) {
				Log.d(TAG, "Error: QID is missing");
				mTipQid = -1; //error return value
			}
			else {
				mTipQid = cur.getInt(KEY_QID);
				Log.d(TAG, "QID="+mTipQid);
			}
			
			// These locals shadow the qText and ansText fields, so the reference popup's values
			// are left untouched.
			String qText;
			if (cur.getString(KEY_Q) == null)
				qText = "Question under Construction!!";
			else
				qText = cur.getString(KEY_Q);
			qTv = qText + "\n";
			
			String ansText;
			if (cur.getString(KEY_ANS) == null)
				ansText = "Answer under Construction!!";
			else
				ansText = cur.getString(KEY_ANS);
			
			
			// Each newline starts a new paragraph: "A\nB" becomes "<p>A</p><p>B</p>".
			aTv = "<p>" + ansText.replace("\n", "</p><p>") + "</p>";
			// Empty keyword and group columns become null; find_btn then shows "No Related Tips!".
			if ("".equals(cur.getString(KEY_KWORD)))
				   mTipKeyword = null;
			else 
				mTipKeyword = cur.getString(KEY_KWORD);
			if ("".equals(cur.getString(KEY_GROUP)))
				mGroup = null;
			else 
				mGroup = cur.getString(KEY_GROUP);
			
			mTipQ = qText;
			mTipA = ansText;
			
			// no calculator unless this tip names one
			mCal = null;
			mCalcName = null;
			// Codes 2, 5, 7 and 10 map to BMI, sport burn, RDA and AMR calories; the Calculators
			// index for code 7 is 3 and for code 10 is 2, so the labels follow that array's order,
			// and any other code leaves no button.
			if (!"".equals(cur.getString(KEY_CALC))) {
				switch ( cur.getInt(KEY_CALC) ) {
				case 2 :
					mCal = Calc_BMI.class;
					mCalcName= Calculators[0];
					break;
				case 5 :
					mCal = Calc_SportBurn.class;
					mCalcName= Calculators[1];
					break;
				case 7 :
					mCal = Calc_RDA.class;
					mCalcName= Calculators[3];
					break;
				case 10 :
					mCal = Calc_AMRCalorie.class;
					mCalcName= Calculators[2];
					break;
				default :
					break;
				}
				Log.v(TAG,"calc="+mCalcName);
			}
			
			cur.close();
			Log.d("DisplayTips", "db cursor close");
        }catch (SQLException e) {
            Log.i("HealthTipsDB", "SQLException from fetchData");
        }
        
        mTipNote = this.checkNote();
      
    }
    
    /**
     * Loads the question and the first answer paragraph for the reference popup, for example
     * "Drink water.\nMore..." becomes "Drink water.". It records mRefQid first for the "More about
     * this..." button and returns true only when no SQLException occurred.
     */
    private boolean displayRef( int refQid) {
    	mRefQid=refQid;
    	boolean dStatus = false;
    	Log.v(TAG, "Access Tips by Qid: "+refQid);
        try {
			Cursor cur = mMyDataBaseAdapter.queryDataByQid(refQid);
			
			if (cur.getString(KEY_Q) == null)
				qText = "Question under Construction!!";
			else
				qText = cur.getString(KEY_Q);
			
			if (cur.getString(KEY_ANS) == null)
				ansText = "Answer under Construction!!";
			else{
				ansText = cur.getString(KEY_ANS);
				int temp = ansText.indexOf("\n");
				if (temp >= 0)
					ansText = ansText.substring(0, temp);
			}  
			cur.close();
			dStatus = true;
			
        }catch (SQLException e) {
            Log.i("HealthTipsDB", "SQLException from fetchData");
        }
        return dStatus;
        
    }
    
    /**
     * Creates a new client on each call and asks for publish permission; the same listener later
     * receives the result of the publish dialog.
     */
    public void shareOnFB() {
    		facebookClient = new Facebook(APP_ID);
    		facebookClient.authorize(HealthTipsHtml.this, new String[]{"publish_stream"}, new Facebook.DialogListener(){
	    		public void onFacebookError(FacebookError e) {
	    			Log.v(TAG, "Facebook Error:"+e.getMessage());
	    		}
	    		public void onError(DialogError dialogError) {
	    			Log.v(TAG, "Dialog Error:"+dialogError.getMessage());
	    		}
	    		public void onComplete(Bundle values) {
	    			Log.v(TAG, "FB share onComplete");
	    			// The listener also hears the publish dialog's result, whose bundle carries
	    			// post_id; that check means posting starts only after authorization and does
	    			// not repeat after a completed post.
	    			if (!values.isEmpty() && !values.containsKey("post_id")) {
	    				try {
	    					String access_token = values.getString("access_token");
	    					postToWall(access_token);
	    				} catch (Exception e) {
	    					Log.v(TAG, "FB share Exception:"+e.getMessage());
	    				} 
	    			}
	    		}
	    		public void onCancel() {}
	    		
	    		private void postToWall(String accessToken) {
	    			Bundle params = new Bundle();
	    			params.putString("access_token", accessToken);
	    			
	    			String tipA = mTipA;
	    			int temp = tipA.indexOf("\n");
	    			// Title is the prefix, the question and the answer's first line; the empty
	    			// center element serves as a line separator in the posted text.
	    			String fbNameStr = "[iCare-Tips Today] - "+mTipQ+"<center></center>"+(temp >= 0 ? tipA.substring(0, temp) : tipA);
	    			String fbDescStr = tipA;
	    			// Strips link tags, turns h3 headings into bold and marks newlines with the
	    			// same separator used in the title.
	    			fbDescStr = fbDescStr.replaceAll("<a.[^>]*>", "");
	    			fbDescStr = fbDescStr.replace("</a>", "");
	    			fbDescStr = fbDescStr.replace("h3>", "b>");
	    			fbDescStr = fbDescStr.replace("\n", "<center></center>");
	    			
	    			params.putString("link", "http://www.tipsite.example");
	    			params.putString("name", fbNameStr);
	    			params.putString("description", fbDescStr);
	    			params.putString("picture", "http://img.tipsite.example/icare_logo.png");
	    			facebookClient.dialog(HealthTipsHtml.this, "stream.publish", params, this);
	    		}
    		});
    }
    
    public void gotoActivity(Class<?> goIt) {
		Intent intent = new Intent();
		intent.setClass(this, goIt );
		startActivity(intent);
	}
    
    public void makeToast(String msg){
		Toast toast = Toast.makeText (HealthTipsHtml.this, msg, Toast.LENGTH_SHORT);
		toast.show();
    }
    
    public void emailOut() {
		
    		// sendHtml is fixed to false, so the plain-text branch always runs: the answer's HTML
    		// is flattened to text before it goes into the mail body.
    		boolean sendHtml = false;
			Intent it = new Intent(Intent.ACTION_SEND);  
	    	String tipQ = "[iCare-Tips Today] - "+mTipQ;
	        it.putExtra(Intent.EXTRA_SUBJECT, tipQ);
	        if (sendHtml == true) {
		        String tipA = mTipA;
		        String msgBody = tipQ+"<BR><BR>"+tipA+ "<BR><BR>"+"<b>By Acme Wellness Ltd.</b>";
		        it.setType("html/text");
		        it.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msgBody));
	        }
	        else {
	        	String tipA = Html.fromHtml(mTipA).toString();
	        	String msgBody = tipQ+"\n\n"+tipA+ "\n\n"+"By Acme Wellness Ltd.";
	        	it.setType("plain/text");
				it.putExtra(Intent.EXTRA_TEXT, msgBody);
	        }

			// The chooser lets the user pick any app that accepts ACTION_SEND.
			startActivity(Intent.createChooser(it, "Send mail in..."));

    }
    
    @Override
    public void onConfigurationChanged (Configuration newConfig) {
		Log.v(TAG, "onConfigurationChanged");
		
		// Saves the flag and current pointer so onCreate can restore the same tip when start == 1.
		mSettings.edit().putBoolean(SHARED_MSG6, true).putInt(SHARED_MSG7, mTipPtr).commit();
        
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Label and icon resource for a share option; toString returns the label so the ArrayAdapter
     * shows it as text.
     */
    public static class Item {
		public final String text;
		public final int icon;
		public Item(String text, Integer icon) {
			this.text = text;
			this.icon = icon;
		}
		@Override
		public String toString() {
			return text;
		}
	}
	
    /**
     * Inserts a new row with favourite 0 only when the current question has no row yet; otherwise
     * it updates row mNoteId, even one with an empty note, so a tip never gets a second row.
     * Call checkNote for the current tip first so the id matches.
     */
    private void saveNote(String note) {
    	mNDbAdapter = new NoteDataBaseAdapter(this);
		mNDbAdapter.open();
		if (mNoteId < 0){
			mNDbAdapter.insertData( mTipQid, 0, note);
		}else
			mNDbAdapter.updateNoteData(mNoteId, note);
		mNDbAdapter.close();
		
		
    }
    
    /**
     * Resets both flags, then reads id, favourite flag and note from columns 0, 2 and 3 of the
     * cursor's current row. It returns null when there is no row or the note is empty, so the note
     * box and Delete button stay hidden.
     */
    private String checkNote() {
    	String note = null;
    	mNDbAdapter = new NoteDataBaseAdapter(this);
    	mNDbAdapter.open();
    	mNoteExist = false;
    	mFavorExist = false;
    	mNoteId = -1;
    	Cursor cur = mNDbAdapter.queryDataByQid(mTipQid);
    	if (cur.getCount()!=0) {
    		mNoteId = cur.getLong(0);
    		if ( cur.getInt(2)==1)
    			mFavorExist = true;
    		if (!"".equals(cur.getString(3)))  {
    			note = cur.getString(3);
    		    mNoteExist = true;
    			Log.d("NoteDB", "Note Existed Qid:"+mTipQid+", _id="+mNoteId);
    		}
    	}
    	cur.close();
    	mNDbAdapter.close();
    	return note;
    }
    
    private void delNote() {
    	mNDbAdapter = new NoteDataBaseAdapter(this);
    	mNDbAdapter.open();
    	Cursor cur = mNDbAdapter.fetchData(mNoteId);
    	
    	// A note-only row (favourite 0) is deleted entirely; a favourite row keeps its flag and
    	// just has its note blanked.
    	if (cur.getCount()!=0 && mNoteExist ){
    		if (cur.getInt(2)==0 )
    			mNDbAdapter.deleteData(mNoteId);
    		else
    			mNDbAdapter.updateNoteData(mNoteId, "");
    	}
    	cur.close();
    	mNDbAdapter.close();
    }
    
    private void addFavor() {
    	mNDbAdapter = new NoteDataBaseAdapter(this);
    	mNDbAdapter.open();
    	Cursor cur = mNDbAdapter.queryDataByQid( mTipQid);
    	// Sets the flag on an existing row for this question, or inserts a new row with an empty
    	// note.
    	if (cur.getCount()!=0) {
    		mNDbAdapter.updateFavorData(cur.getLong(0), 1);
    	}
    	else {
    		mNDbAdapter.insertData(mTipQid, 1,"");
    	}
    	cur.close();
    	mNDbAdapter.close();
    }
    
    @Override
    public boolean onSearchRequested() {
        // Opens the search screen, then lets the default search handling run.
        gotoActivity(SearchDB.class);
        return super.onSearchRequested();
    }
    
    public void onActionBarButtonHomeClick(View v) {
    	Intent intent = new Intent();
		intent.setClass(this, HealthTips.class );
		// CLEAR_TOP returns to an existing HealthTips instance if one is on the stack, and
		// finish() closes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(intent);
		finish();
        
    }
    
    public void onActionBarButtonEditClick(View v) {
    	Log.d(TAG, "Note Btn click");
    	final View addNoteDV;
		LayoutInflater factory = LayoutInflater.from(this);
		addNoteDV = factory.inflate(R.layout.addnote_dialog, null);
		
		// Refreshing from the notes database prefills the editor and makes the flags current
		// before saveNote or delNote use them.
		String prvNote = this.checkNote();
		if (prvNote != null) {
			EditText editText = (EditText) addNoteDV.findViewById(R.id.editNote); 
			editText.setText(prvNote);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder( this);
		builder.setTitle("Add/Edit Note");
		builder.setIcon( R.drawable.ic_menu_edit_white2);
		builder.setView(addNoteDV);
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              EditText et = (EditText) addNoteDV.findViewById(R.id.editNote); 
              String note = et.getText().toString();
              HealthTipsHtml.this.saveNote(note);
              // onStart rebuilds the page so the note box reflects the saved text.
              onStart();
            }
        });
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			 	public void onClick(DialogInterface d,int which)  {  
			 		d.dismiss();
			 		mNDbAdapter.close();
				}
			});
		// Delete is offered only when a note already exists.
		if (prvNote != null) {
			builder.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
				 	public void onClick(DialogInterface d,int which)  {  
				 		HealthTipsHtml.this.delNote();
				 		onStart();
					}
				});
		}
		builder.create();
		builder.show();
    }
    
    public void onActionBarButtonRelatedClick(View v) {
		find_btn();
    }
    
    public void onActionBarButtonTTSClick(View v) {
		ReadText();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    menu.add(0, MENU_SEARCH, 0, "Search")
	    	.setIcon(android.R.drawable.ic_search_category_default)
	    	.setAlphabeticShortcut('s');
        menu.add(0, MENU_FAVORITES, 0, "Favorites")
        	.setIcon(android.R.drawable.btn_star);
        menu.add(0, MENU_PREFERENCE, 0, "Settings")
        	.setIcon(android.R.drawable.ic_menu_preferences);
        menu.add(0, MENU_TTS, 0, "Read It")
        	.setIcon(android.R.drawable.ic_lock_silent_mode_off);
	    return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Search and Favorites launch their screen and close this one; Settings keeps it, so on
        // return onStart rereads the font size.
        switch (item.getItemId()) {
        case MENU_HOME:
        	finish();
            return true;
        case MENU_SEARCH:
            gotoActivity(SearchDB.class);
            finish();
            return true;
        case MENU_FAVORITES:
        	gotoActivity(FavorTips.class);
        	finish();
            return true;
        case MENU_PREFERENCE:
        	gotoActivity(EditPreferences.class );
            return true;
        case MENU_TTS:
        	ReadText();
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
     
    /**
     * Loads an ad request into the layout's AdView.
     */
    public void AdMobView() {
        // Lookup your AdView in the layout
        AdView adview = (AdView)findViewById(R.id.adView);
        AdRequest re = new AdRequest();
        re.setTesting(true);
        adview.loadAd(re);
        Log.d(TAG, "AdMobView");
    }
    
    private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {
        public void onInit(int status) {
            // The language is applied only if the engine reports it as exactly LANG_AVAILABLE; the
            // completion listener is registered either way.
            Locale loc = new Locale("en", "", "");
            if ( mTts.isLanguageAvailable( loc) == TextToSpeech.LANG_AVAILABLE )
            	mTts.setLanguage (loc);
            mTts.setOnUtteranceCompletedListener(ttsUtteranceCompletedListener);
            Log.i(TAG, "TextToSpeech.OnInitListener");
        }
    };
    
    private TextToSpeech.OnUtteranceCompletedListener ttsUtteranceCompletedListener = new TextToSpeech.OnUtteranceCompletedListener() {
        public void onUtteranceCompleted(String utteranceId) {
            Log.i(TAG, "TextToSpeech.OnUtteranceCompletedListener");
        }
    };
    
    /**
     * Acts as a toggle: speaking is stopped if already running, otherwise the queue is flushed
     * with the group and question and the HTML-stripped answer is queued after it. Free users at a
     * count of 10 or more get the upgrade dialog instead, and without the engine an install prompt
     * is shown.
     */
    private void ReadText() {
    	if (mUserFree == true && mTtsCount >=10) {
    		UpgradeDialog();
    		return;
    	}
    	
    	if (mTtsON == true) { 
    		if(mTts.isSpeaking()) {
    			mTts.stop();
    			makeToast("Read article Out - STOP");
    		}
    		else {
    			makeToast("Read article Out....");
        		mTts.speak("iCare " + mGroup + " Tips.\n"+mTipQ, TextToSpeech.QUEUE_FLUSH,null);
    			String tipA = Html.fromHtml(mTipA).toString();
    			mTts.speak(tipA, TextToSpeech.QUEUE_ADD, null);
    			if (mUserFree) mSettings.edit().putInt("TTS_Count", ++mTtsCount).commit();
    			Log.d(TAG, "ReadText Completed!");
    		}
    	}
    	else {
    		AlertDialog ad = new AlertDialog.Builder(this)
			.setTitle("Install Text-to-Speech?")
			.setMessage("Text-to-Speech tool is not installed on this device. You can get it from Google.")
			.setIcon(android.R.drawable.ic_lock_silent_mode_off)
			.setPositiveButton("Get from Google", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int whichButton) {
	            	   Intent install = new Intent();
	                   install.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
	                   startActivity(install);
	               }
	           })
	       .setNegativeButton("Remind Me Later", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface d,int which)  {  
	      		 	d.dismiss();
	      		 	}
				})
			.create();
			ad.show();
    	}
    	
    }
    
    /**
     * "Yes" opens the store page of the full version and closes this screen; "No" just dismisses.
     */
    private void UpgradeDialog() {
		AlertDialog ad = new AlertDialog.Builder(this)
         .setTitle("Check Full Version?")
         .setMessage("Thanks for trying this APP.\nSorry, this feature is locked now. It can only be used 10 times in free version.\n" +
         		"Do you want to upgrade to full version for USD$1.99?")
         .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
            	 Intent intent = new Intent(Intent.ACTION_VIEW);
            	 intent.setData(Uri.parse("market://details?id=com.elrivio.android.healthdb"));
            	 startActivity(intent);
            	 finish();
             }
         })
         .setNegativeButton("No", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface d, int which) {
             }
         })
         .show();
	}
    
    @Override
	public void onStart() {
    	super.onStart();
    	Log.v(TAG, "onStart:"+mTipPtr);
    	// Scrolls to the top so a new tip is not shown at the old scroll position.
    	mWebView.scrollTo(0, 0); 
    	
    	//Display Tips here:
    	displayTip(mTipPtr);
    	mSetHeaderSizeDown = false;
    	
    	WebSettings webSettings = mWebView.getSettings();
    	webSettings.setDefaultFontSize( mSettings.getInt( SHARED_MSG4, 12));
    	
    	// Font sizes above 18, for example 20, switch the question header to the smaller paragraph
    	// form.
    	if (mSettings.getInt( SHARED_MSG4, 12) > ht_const.MID_FONT) {
    		mSetHeaderSizeDown = true;
    		Log.v(TAG, "mSetHeaderSizeDown = true");
    	}
    	
    	createHtml();
    	mWebView.loadUrl("file:///"+getFilesDir()+File.separator+"layout01_all.html");
    	
    }
    
    @Override 
	public void onRestart() {
		super.onRestart();
		Log.v(TAG, "onReStart - openDB");
		// Reopens the database closed in onStop; the two must stay paired, since onStart queries
		// it right after.
		mMyDataBaseAdapter.open();
	}
    
    @Override
    public void onStop() {
    	super.onStop();
    	Log.v(TAG, "onStop - closeDB");
    	mMyDataBaseAdapter.close();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	Log.v(TAG, "onResume");
    	
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	Log.v(TAG, "onPause");
    }
    
    
    @Override
	protected void onDestroy() {
		// Shuts down the engine under the same preference check that created it in onCreate.
		if (mSettings.getBoolean("TTS_Installed", false)) {
			mTts.shutdown();
			Log.i(TAG,"mTts.shutdown");
		}
		super.onDestroy();
	}



	 
}

/*
 * Main dashboard screen. On first launch it picks a font size from the screen width, copies the
 * packaged tips database into the app's database directory and stores default settings. On every
 * launch it may load an ad banner, asks the platform whether speech data is installed, and may
 * check a server for a newer database. The server check runs on a worker thread: checkServerDB
 * saves any new file into private storage and sets mNewDbfileDownloaded, which tells the following
 * loadDatabase call to delete the live database and copy the new file over it. Button handlers
 * open the other screens, passing intent extras.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HealthTips extends Activity {
	private static final String TAG = "HealthTips";
	private static final String DB_NAME = "health_tips.db";
	private static final String SETTING_PREF = "SETTING_Pref"; // HealthTips SharedPreferences name
	private static final String SHARED_MSG5 = "InitDone";
	private static final String SHARED_MSG10 = "User_Sex";
	private static final String SHARED_MSG11 = "User_Age";	
	private static final String SHARED_MSG33 = "DailyTip_Ptr";
	private static final String SHARED_MSG32 = "DailyTip_Date";
	private static final String SHARED_MSG30 = "DB_Version";
	private static final String SHARED_MSG31 = "Customer";

	private static final String SHARED_MSG4 = "FontSize";
	private static final String SHARED_MSG8 = "AutoUpdate";
	private static final String SHARED_MSG6 = "OrientationChange";
	/**
	 * When true, the first-run setup in onCreate runs again on every launch.
	 */
	private static final boolean RE_INIT = false; 
	private static final boolean authOn = true;         // Setup for ServerDB Auth
	private static final boolean netAccessOn = true;       // Switch for network access
	private final String DATABASE_PATH = "/data/data/com.elrivio.android.healthdblite/databases";
	/**
	 * Set by checkServerDB after a completed download and reset at the start of each check;
	 * loadDatabase reads it to decide whether to replace the existing database file.
	 */
	private boolean mNewDbfileDownloaded;
	private boolean mForceWriteDB = false;
	
	private SharedPreferences settings;
	private TextView mUpdateTv;
	private int mSmallScreen;
	private int mCustomerLevel;
	/**
	 * Written on the worker thread in netAccess and shown on the UI thread by the posted callback.
	 */
	private String statusStr;  
	private TextToSpeech mTts;
	/**
	 * Request code that links the speech-data check started in onCreate to its handling in
	 * onActivityResult.
	 */
	int MY_DATA_CHECK_CODE = 99;
	
	final String httpDbUrl = "http://tips-server.example/dbfiles/public_url/?file=";
	final String httpDbAuthUrl = "http://tips-server.example/dbfiles/url/?file=";  //login with auth
	String httpUrlStr = "http://tips-server.example/news/sync_news/?";
	String urlProductStr = "product_id=";
	String urlNewsStr = "news_id=";
	public static final int PRODUCT_ID = 1;   // HealthTips_Programs ID
	/**
	 * Name of the file most recently saved by checkServerDB; loadDatabase mode 0 uses it to find
	 * the file in the files directory.
	 */
	String mDbFile;                              // Global shared DB file
	
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		
		mCustomerLevel = getCustomerLevel();	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		settings = getSharedPreferences(SETTING_PREF, MODE_PRIVATE);
		// Runs once per install unless RE_INIT is set, because InitDone is stored as true at the
		// end of this block.
		if (!settings.getBoolean(SHARED_MSG5, false) || RE_INIT) {
 			Log.d(TAG, "First Time User: Init!!");
		    DisplayMetrics dm = new DisplayMetrics(); 
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    final String str_ScreenSize = "The Android Screen is: " + dm.widthPixels + " x " + dm.heightPixels;
		    Log.d(TAG, str_ScreenSize);
		    int fontSize = ht_const.SMALL_FONT;
		    
		    // A width of 240 or 320 pixels gives the medium font and mSmallScreen 0; any other
		    // width keeps the small font and sets mSmallScreen 1, so a 480-wide screen gets the
		    // small font.
		    switch (dm.widthPixels){
		      case 240:
		    	  mSmallScreen = 0;
		    	  fontSize = ht_const.MID_FONT;
		    	  break;
		      case 320:
		    	  mSmallScreen = 0;
		    	  fontSize = ht_const.MID_FONT;
		    	  break;
		      default:
		    	  mSmallScreen = 1;
		    	  break;
		    }
		    // Init Function Here!
		    if (mCustomerLevel == 1){
		    	importNoteDB();
		    }
		    // Copies the packaged resource only when no database file exists yet.
		    loadDatabase(1);   // Init DB
		    // Store the results in the Shared preference
		    settings.edit().putInt(SHARED_MSG4, fontSize)
					.putBoolean(SHARED_MSG5, true)
					.putBoolean(SHARED_MSG8, false)
					.putInt(SHARED_MSG10, 0)
					.putInt(SHARED_MSG11, 40)    // 40 is for age 
					.putInt("TTS_Remind_Count", 0)
					.commit();
		}
		// The level is stored and then read back, so the banner loads only when getCustomerLevel
		// returned 0.
		settings.edit().putInt(SHARED_MSG31, mCustomerLevel).commit();
		if (settings.getInt(SHARED_MSG31, 0) == 0){
			AdMobView();
		}

		// Looked up before the speech check starts, because onActivityResult appends text to this
		// view.
		mUpdateTv = (TextView) findViewById(R.id.update);

		// Check if Text-To-Speech (TTS) installed
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);

		// The default of true applies only when the key is absent; first-run setup stores false,
		// so the automatic check runs only if the stored value is true.
		boolean autoUpdate = settings.getBoolean(SHARED_MSG8, true);
		
		// mForceWriteDB makes loadDatabase delete the database and copy the packaged one again.
		if(mForceWriteDB){
			loadDatabase(1); //force overwrite health_tips.db
		}
		
		if(autoUpdate)  {
			if(netAccessOn) netAccess();
		} else { 
			mUpdateTv.setText("[iCare Tips] Web Manual Update.");
		}
		settings.edit().putBoolean(SHARED_MSG6, false).commit();
	}

	public void onActionOneClick(View v) {
		// Show today's tip
		int id = getTodayTipNum(); 
        Intent intent = new Intent();
        intent.putExtra("start", 1);
        intent.putExtra("id", id);
        intent.putExtra("IsQid", false);
        intent.setClass(this, HealthTipsHtml.class);
        startActivity(intent);	
	}

	/**
	 * Differs from onActionThreeClick only in the calc extra: 0 here, 1 there.
	 */
	public void onActionTwoClick(View v) {
	    Intent intent = new Intent();
	    intent.putExtra("calc", 0);
	    intent.setClass(this, TipLists.class);
	    startActivity(intent);
	}
	
	public void onActionThreeClick(View v) {
	    Intent intent = new Intent();
	    intent.putExtra("calc", 1);
	    intent.setClass(this, TipLists.class);
	    startActivity(intent);
	}

	public void onActionFourClick(View v) {
		// Show favorites
		gotoActivity(FavorTips.class);
	}
	
	public void onActionBarButtonClick(View v) {
		gotoActivity(SearchDB.class);
	}
	
	public void onActionBarButtonL1Click(View v) {
		gotoActivity(SearchDB.class);
	}
	
	public void onActionBarButtonL2Click(View v) {
		// Manual server check; it takes the same path as the automatic check in onCreate.
		if(netAccessOn) netAccess();
	}

	public void onActionBarButtonL3Click(View v) {
		gotoActivity(EditPreferences.class);
	}

	public void gotoActivity(Class<?> goIt) {
		Intent intent = new Intent();
        intent.setClass(this, goIt);
        startActivity(intent);
	}
	
	/**
	 * Shows a progress dialog, then runs checkServerDB and loadDatabase(0) on a new thread. The
	 * Handler is created here on the UI thread, so the posted callback dismisses the dialog and
	 * sets the text on that thread rather than on the worker.
	 */
	private void netAccess() {
		final ProgressDialog progressDialog = 
			ProgressDialog.show(this, "Checking database....", "Processing....");
		final Handler handler = new Handler();
		final Runnable callback = new Runnable(){
			public void run() {
				progressDialog.dismiss();
				mUpdateTv.setText(statusStr);
			}
		};
		
		final Thread thread = new Thread(){
			public void run() {
				statusStr = "Checking database....";
				// Each "<i>" marker in the status becomes a new line starting with the bracketed
				// app prefix.
				statusStr += checkServerDB().replace("<i>", "\n[iCare Tips] ");
	
				// Runs after the check, so a fresh download has already set mNewDbfileDownloaded
				// and the live database is replaced; when nothing was downloaded the existing file
				// is kept.
				if(!loadDatabase(0)) {
					Log.d(TAG, "fail on load database.");
				}
                handler.post(callback);
			}
		};
		
		thread.start();
	}
	
	/**
	 * Asks the server about the stored latest file name. A 200 reply without Content-Disposition
	 * means the database is up to date; a reply with that header carries a newer file, which is
	 * saved, and its name becomes the new latest name. Returns status pieces, each prefixed with
	 * <i>.
	 */
	private String checkServerDB() {
		String netStat = ""; 
		mNewDbfileDownloaded = false;
		// Name stored after the last successful download, or a fixed default name before any
		// download.
		String fn = settings.getString("Latest_DBFilename", "icare.0_05.db");
		Log.d("HTDb Update", "Current DB: " + fn); 
		try {
			DefaultHttpClient hc = new DefaultHttpClient();
			// Need to enable Auth setup to enable accessing server-end DB 
			if (authOn){
		    	// Credentials come from the stored server username and password, which are empty
		    	// strings when unset.
		    	hc.getCredentialsProvider().setCredentials(
		    		new AuthScope("tips-server.example", 80),
		    		new UsernamePasswordCredentials(settings.getString("Server_Username", ""),
		    				settings.getString("Server_Password", "")) // the account from the settings
		    	);
			}
			HttpGet get = new HttpGet((authOn ? httpDbAuthUrl : httpDbUrl) + fn);
			HttpResponse rp = hc.execute(get);
			if(rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Header h = rp.getFirstHeader("Content-Disposition");
				if(h == null) {
					netStat += "<i>Health database is up-to-date.";
					Log.d("HTDb Update", "up-to-date");
				}
				else {
					Log.d("HTDb Update", h.toString());
					InputStream is = rp.getEntity().getContent();
					// Splitting on double quotes puts the quoted file name in tokens[1]; for
					// example, a header ending filename="icare.0_06.db" gives icare.0_06.db.
					String[] tokens = h.toString().split("\"");
					Log.d("HTDb Update", tokens[1]);
					// The name becomes a file in private storage and is later joined into a path,
					// so names containing separators, NUL, or the dot entries are refused.
					if (!isPlainFileName(tokens[1])) {
						is.close();
						Log.d("HTDb Update", "Rejected DB file name");
						netStat+="<i>DB update issue - invalid file name";
					}
					else {
						mDbFile =tokens[1];		
						if (!downloadDbFile(is, tokens[1])) {
							netStat+="<i>DB update network issue!!";
						}
						else {
							netStat+="<i>New health database downloaded!";
							// The second dot-separated piece is reported as the revision:
							// icare.0_06.db gives 0_06.
							String str[] = tokens[1].split("\\.[\\s]*");    // Split on '.' to get the revision
							netStat+="<i>Database revision: " + str[1];
							// Saved only after the file has been written in full, so the next
							// check asks about this file.
							settings.edit().putString("Latest_DBFilename", tokens[1]).commit();
							mNewDbfileDownloaded = true;
						}
					}
				}
			}
			else {
				Log.d("HTDb Update", Integer.toString(rp.getStatusLine().getStatusCode()));
				netStat+="<i>DB update issue - " + Integer.toString(rp.getStatusLine().getStatusCode());
			}
			hc.getConnectionManager().shutdown();
		}
		catch(IOException e) {
			Log.d(TAG, "Net IOException: " + e);
			netStat+="<i>DB update network issue!!";
		}
		return netStat;			// return status string 
	}

	/**
	 * True only for a non-empty single path segment: no slash, backslash or NUL, and neither . nor
	 * ..
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0
				&& !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf('\0') < 0;
	}

	/**
	 * Copies the stream 8 KB at a time into a private file with the given name in the files
	 * directory, stopping when read returns 0 or -1; any exception makes it return false.
	 */
	private boolean downloadDbFile(InputStream is, String filename) {
		try {
			Log.d(TAG,  "Downloading database.....");			
			FileOutputStream fos = 
				openFileOutput(filename, Context.MODE_PRIVATE);
			Log.d(TAG,  getFilesDir().toString());
			
			byte[] buffer = new byte[8192];
			int count = 0;
			while((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
			Log.d(TAG,  "Done download.");
			return true;
		}
		catch (Exception e) {
			Log.i(TAG, "DB_DIR_Exception: " + e);
		}
		return false;
	}

	// mode = 0 means that we want to load database from downloaded files.
	// mode = 1 means that we want to load database from the pre-loaded raw resource.
	private boolean loadDatabase(int mode){
		try {
			String outFileName;
			InputStream is;
			
			// The live path is the platform database directory plus DB_NAME; the directory is
			// created when absent so the copy can open its output file.
			File myDataPath = getDatabasePath(DB_NAME).getParentFile();
			outFileName = myDataPath + "/" + DB_NAME;
			if (!myDataPath.exists()){
				myDataPath.mkdirs();
			}
			// Remove the old database so it is copied again
			if(mForceWriteDB || mNewDbfileDownloaded){
				// Deleting the file forces the copy below; otherwise an existing file would be
				// kept.
				new File(outFileName).delete();
				Log.d(TAG,  "Delete Old Database file!");				
			}
			// When the file exists and nothing forced a delete, nothing is copied and the method
			// returns true.
			if(new File(outFileName).exists()==false){
		  		Log.d(TAG,  "Loading database.....");				
				// Mode 1 reads the packaged raw resource; any other mode reads the file named by
				// mDbFile in the files directory.
				if(mode==1){ 
					is = getResources().openRawResource(R.raw.health_tips_1021);
				}
			    else
					is = new FileInputStream(getFilesDir() + "/" + mDbFile);
				FileOutputStream fos = new FileOutputStream(outFileName);
				byte[] buffer = new byte[8192];
				int count = 0;
				while((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
		  		Log.d(TAG,  "Done loading database.....");
		  		return true;
			}
			Log.d(TAG,  "Database file existed!");
			return true;
		}
		catch (Exception e) {
			Log.i(TAG, "DB_DIR_Exception: " + e);
		}
		return false;
	}
	
	/**
	 * Requests the news sync URL for PRODUCT_ID and reads news_id and url from the JSON reply. The
	 * status names the last path segment of url, so a url ending /news/n12.html gives n12.html.
	 * JSON errors are only logged and leave the status empty.
	 */
	private String checkServerNews() {
		String netStat = ""; 
		
		try {
			String httpUrlGet = httpUrlStr + urlProductStr + PRODUCT_ID;
			Log.d("News Db", httpUrlGet);
			HttpClient hc = new DefaultHttpClient();
			HttpGet get = new HttpGet(httpUrlGet);
			HttpResponse rp = hc.execute(get);

			if(rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(rp.getEntity());
				Log.d("News Db", "Get News: " + strResult);
			    try {
			    	JSONObject json = new JSONObject(strResult);
			    	int newsId = json.getInt("news_id");
			    	String newsUrl = json.getString("url");
					Log.d("News Db", "Get news ID=" + newsId + ", URL=" + newsUrl); 	    	
			    	String filename = newsUrl.substring(newsUrl.lastIndexOf("/")+1);
			    	netStat+="Health news updated! -- " + filename;
			    } catch (Exception je) {
			    	Log.d("News Db", "Error: " + je.getMessage());
			    }
			}
			else {
				Log.d("News Db", "Issue - " + Integer.toString(rp.getStatusLine().getStatusCode()));
				netStat+="News update issue - " + Integer.toString(rp.getStatusLine().getStatusCode());
			}
		}
		catch(IOException e) {
			Log.d("News Db", "Net IOException: " + e);
			netStat+="News update network issue!!";
		}
		return netStat;			// return status string 
	}
	/**
	 * Uses the same chunked copy as downloadDbFile, but opens the output file with a different
	 * mode.
	 */
	private boolean downloadNewsFile(InputStream is, String filename) {
		try {
			Log.d(TAG,  "Downloading News.....");			
			FileOutputStream fos = 
				openFileOutput(filename, Context.MODE_WORLD_WRITEABLE);
			
			byte[] buffer = new byte[8192];
			int count = 0;
			while((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
			Log.d(TAG,  "Done download.");
			return true;
		}
		catch (Exception e) {
			Log.i(TAG, "DB_DIR_Exception: " + e);
		}
		return false;
	}

	/**
	 * The text of the version name before the first underscore decides the level: Free_2.1 or
	 * plain Free gives 0, and any other prefix, such as Pro_2.1, gives 1. A package that cannot be
	 * found is treated as Free.
	 */
	private int getCustomerLevel() {
		String customerStr = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			customerStr = pInfo.versionName.split("_")[0];
			String versionName = pInfo.versionName;
			Log.d(TAG,  "getCustomerLevel = " + versionName);
						
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e(getClass().getSimpleName(), "Name not found", e1);
			customerStr = "Free";
		}
		return (customerStr.equals("Free") ? 0 : 1);
	}
		
	/**
	 * Picks one random tip id per calendar day. If the stored date string equals today's yyyyMMdd,
	 * the stored id is reused; otherwise a new id from 1 to the table size is drawn and saved with
	 * today's date.
	 */
	private int getTodayTipNum() {
		int DailyId;

		Time time = new Time();
		time.setToNow();				
		String str = time.format("%Y%m%d");
		
		if (str.equals(settings.getString(SHARED_MSG32, "20000101"))) {
			DailyId = settings.getInt(SHARED_MSG33, 1);
			Log.d(TAG, "Existed DailyId = " + DailyId); 
		} else {
			HTDataBaseAdapter db = new HTDataBaseAdapter(this);
			db.open();
			Random generator = new Random();	
			// With 300 rows, nextInt(300) yields 0 to 299, and adding 1 gives 1 to 300; the table
			// must have at least one row, since nextInt rejects a bound of zero.
			DailyId = generator.nextInt(db.getSize()) + 1;
			db.close();
			Log.d(TAG, "DailyId = " + DailyId);
			settings.edit().putString(SHARED_MSG32, str)
					.putInt(SHARED_MSG33, DailyId)
					.commit();
		}
		return DailyId;
	}

	/**
	 * Loads a banner into the layout's adView; onCreate calls it only for level 0.
	 */
	public void AdMobView() {
		// Ad Banner Control
		AdView adview = (AdView)this.findViewById(R.id.adView);
		AdRequest re = new AdRequest();
		re.setTesting(true);  // This line is for testing
		adview.loadAd(re);       		
		Log.d(TAG, "AdMobView");
	}
	
	/**
	 * Copies each row of the lite edition's note provider into the local note database, taking
	 * question id, favorite flag and note text from columns 1 to 3. A dialog confirms when at
	 * least one row was copied; a null cursor means the provider was not found.
	 */
	public void importNoteDB() {
		if (mCustomerLevel > 0) {
			NoteDataBaseAdapter NDbAdapter = new NoteDataBaseAdapter(this);
			NDbAdapter.open();
			//open cursor and copy the contents to full version's database
			//uri is for lite version
		    getIntent().setData(Uri.parse("content://com.elrivio.android.healthdblite.notedb1provider"));
			Uri uri_notedb = getIntent().getData();
			Cursor cur = getContentResolver().query(uri_notedb, null, null, null, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					Log.d(TAG, "importing NoteDB from Free version!"); 
					do{
						Log.d(TAG, "_id:"+cur.getInt(0)+", Qid:"+cur.getInt(1)+", favorites:"+cur.getInt(2)+", note:"+cur.getString(3));
						NDbAdapter.insertData(cur.getInt(1), cur.getInt(2), cur.getString(3));
					} while (cur.moveToNext());
					new AlertDialog.Builder(this)
					.setMessage("Import your lite version setting done!")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
					.show();
				}
				else {
					Log.d(TAG, "Empty NoteDB import!");
				}
				cur.close();
			}
			else {
				Log.d(TAG, "No Lite Version in Device.");
			}
			NDbAdapter.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MY_DATA_CHECK_CODE) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				Log.d(TAG, "Text To Speech Function Installed.");
				mUpdateTv.append("\n[iCare Tips] Text-to-Speech Ready.");
				if (!settings.getBoolean("TTS_Installed", false)) {
					settings.edit().putBoolean("TTS_Installed", true).commit();
				}
			} else {
				final int count = settings.getInt("TTS_Remind_Count", 0);
				// Prompts on the first failed check and on every seventh after it: counts 0, 7 and
				// 14 show the dialog, while counts 1 to 6 only add the status line.
				if (count % 7 == 0) {
					new AlertDialog.Builder(this)
						.setTitle("Install Text-to-Speech?")
						.setMessage("Text-to-Speech tool is not installed on this device. You can get it from Google.")
						.setIcon(android.R.drawable.ic_lock_silent_mode_off)
						.setPositiveButton("Get from Google", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// missing data, install it
								Intent install = new Intent();
								install.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
								startActivity(install);
							}
						})
						.setNegativeButton("Remind Later", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								d.dismiss();
								showTtsAbsent();
							}
						})
						.create().show();
				} else {
					showTtsAbsent();
				}
				// Incremented after every failed check, whether or not the dialog appeared.
				settings.edit().putInt("TTS_Remind_Count", count + 1).commit();
			}
		}
	}
	
	/**
	 * Used by both the Remind Later button and the path that shows no prompt.
	 */
	private void showTtsAbsent() {
		mUpdateTv.append("\n[iCare Tips] Text-to-Speech NOT on device.");
		settings.edit().putBoolean("TTS_Installed", false).commit();
	}
}

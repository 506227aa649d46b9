/*
 * Lets the user rate one tip, whose id comes from the "id" extra. On start, getReviewFromServer
 * fetches that tip's rating count and average over HTTP and shows them as HTML in tv1. The Done
 * button saves the typed user name in the settings file, then Review2Server posts the score and
 * comment as a form and closes the screen only on status 200. The rating bar listener keeps
 * mRating as a doubled star count, which is the value the post sends. getReviewFromServer appends
 * the tip id to httpUrlGet, so it is meant to run once per instance.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RateTips extends Activity implements RatingBar.OnRatingBarChangeListener {

	private static final String TAG="RateTips";
	
	private static final String SHARED_MSG1A = "User_Registered";
	/**
	 * Settings key under which the user name is stored and read back to prefill the name box.
	 */
	private static final String SHARED_MSG1B = "User_ID";
	
	public final static int PRODUCT_ID = 1;
	

	private static final boolean netAccessOn = true;
	
	private final static String SETTING_PREF = "SETTING_Pref"; 
	SharedPreferences settings, mSettings;
	
	private final String[] days = ht_const.days;
	private final String[] strMonths = ht_const.strMonths;
	
	RatingBar mRatingBar01;
	private EditText et1, et_usr;
	private TextView tv1, tv_rate, tv_usr;
	private Button DoneBtn, CancelBtn;
	/**
	 * Score sent to the server on the doubled-star scale; it stays 8 when the user never moves the
	 * bar, because only onRatingChanged updates it.
	 */
	private int mRating = 8;

	private String mUserName;
	/**
	 * Tip id from the launching intent, used as tip_id in both the GET and the POST.
	 */
	private int mCurTip;
	
	/**
	 * Not final because getReviewFromServer appends the tip id to it; a second call would append a
	 * second id.
	 */
	String httpUrlGet="http://ratings.example/products/1/ratings/rating_for_tip?tip_id=";
	final String httpUrlPost="http://ratings.example/products/1/ratings";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_tips);
        
        settings = getSharedPreferences(SETTING_PREF, Activity.MODE_PRIVATE);
        
        mRatingBar01 = (RatingBar)findViewById(R.id.RatingBar01);
        mRatingBar01.setOnRatingBarChangeListener(this);
        
        et1 = (EditText)findViewById(R.id.rate_title);
        tv1 = (TextView)findViewById(R.id.rate_avg);
        tv_rate = (TextView)findViewById(R.id.rating_text);
        
		Intent intent=getIntent();
		// A missing extra yields 0, and that 0 is then sent as the tip id.
		mCurTip = intent.getIntExtra("id", 0);
        
        mUserName = settings.getString(SHARED_MSG1B, "");
        Log.d(TAG, "user name="+mUserName);
        
        et_usr = (EditText)findViewById(R.id.username);
        // The box is prefilled only when a non-empty name was saved earlier.
        if (!"".equals(mUserName)) {
        	et_usr.setText(mUserName);
        }
        
        DoneBtn = (Button) findViewById(R.id.rate_done_btn);
        DoneBtn.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
            	
            	// The name is saved before the post, so it persists even when sending fails.
            	mUserName = et_usr.getText().toString();
            	settings.edit().putString(SHARED_MSG1B, mUserName).commit();
            	
    			// On failure the screen stays open so the user can retry; Review2Server has
    			// already shown a toast explaining why.
    			if (Review2Server()) {
    				finish();
    			}
    			
            }
        });
        
        CancelBtn = (Button) findViewById(R.id.rate_cancel_btn);
        CancelBtn.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
            	finish();
            }
        });
        
        // Runs after every view is bound, because it writes its result into tv1.
        getReviewFromServer();
    }

	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		
        // Doubling maps stars onto the server's score scale, for example 3.5 stars gives 7; the
        // int cast truncates, so 3.25 would give 6.
        mRating = (int) (rating * 2);
		tv_rate.setText("Your Rating = " + rating + " Stars");			
	}

	private void getReviewFromServer(){
		
		boolean netOK = false; 
		
		// The starting count and average are never displayed, because the summary is added only
		// when netOK is true, and that happens after both JSON fields have been read.
		String status = "<h5>iCare Users Rating:</h5>"; 
		int numRating = 76; //numbers of rating 
		int avgRating = 7; //average rating
		
		httpUrlGet = httpUrlGet + mCurTip;
		
		try {
			Log.d("RateDb", httpUrlGet);
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpRequest = new HttpGet(httpUrlGet);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            
            // Any status other than 200 adds the maintenance message and no summary.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	String strResult = EntityUtils.toString(httpResponse.getEntity());
            	Log.d("RateTips", "Get Rating: " + strResult);
            	
            	try {
            		// A missing key or a non-numeric value throws here and is caught below, so
            		// netOK stays false.
            		JSONObject json = new JSONObject(strResult);
            		
            		numRating = json.getInt("rate_count");
            		avgRating = json.getInt("avg_rate");
            		
            		netOK = true;
            	}
            	catch (Exception je){
           			Log.d(TAG, "Error: " + je.getMessage());
           			status = status + 
           			"<h4><font color=#FF8800>Error</font> - Sorry, review server in maintenance!</h4>";
            	}
            	
            } else {
            	Log.d("RateDb Read", Integer.toString(httpResponse.getStatusLine().getStatusCode()));
            	status = status + 
            	"<h4><font color=#FF8800>Error</font> - Sorry, review server in maintenance!</h4>";
            }
            // Shutdown is reached only when execute and reading the entity did not throw.
            httpClient.getConnectionManager().shutdown();
            } catch (IOException e) {
            	Log.d(TAG, "Net IOException: " + e);
            	status = status + 
				"<h4><font color=#FF8800>Error</font> - Please check device network connection!!</h4>";
        } 
        
        // avg_rate is on the doubled scale, so dividing by 2.0f turns it into stars, for example 7
        // becomes "3.5 Star".
        if(netOK){
        status = status    
            +  "<h1><font color=#FF8800>"
            	+  avgRating / 2.0f + " Star</h1>"
            	+ "average of " + numRating + " ratings (max 5 stars)\n";
            	}
        
            	tv1.setText(Html.fromHtml(status));
        		
        
	}
	
	
	/**
	 * Sends the form fields tip_id, user_name, score and comment, URL-encoded as UTF-8, with
	 * credentials read from settings. It shows a toast for every outcome and returns true only on
	 * status 200.
	 */
	private boolean Review2Server(){
		
		boolean SentOK = false;
		
		String sentStatus;
		String title = et1.getText().toString();
		
		Log.d(TAG, "User: " + mUserName + "; Rating: " + mRating);
		Log.d(TAG, "Title: " + title);

		HttpPost httpRequest = new HttpPost(httpUrlPost);
		
		List <NameValuePair> params = new ArrayList <NameValuePair>(); 

        params.add(new BasicNameValuePair("rating[tip_id]", Integer.toString(mCurTip)));
        params.add(new BasicNameValuePair("rating[user_name]", mUserName));
        params.add(new BasicNameValuePair("rating[score]", Integer.toString(mRating)));
		params.add(new BasicNameValuePair("rating[comment]", title));
		
		try {
       		HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
       		httpRequest.setEntity(httpentity);
       		
       		DefaultHttpClient httpClient = new DefaultHttpClient();
       		// The credentials apply only to that host on port 80; when the settings are absent,
       		// both user name and password are empty strings.
       		AuthScope as=new AuthScope("ratings.example", 80);
       		httpClient.getCredentialsProvider().setCredentials(as,
       					new UsernamePasswordCredentials(settings.getString("Review_Username", ""),
       							settings.getString("Review_Password", "")));  
       		
       		HttpResponse httpResponse = httpClient.execute(httpRequest);
       		Log.d(TAG, "HttpPost: http://ratings.example/products/1/ratings");
       		
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	
            	String strResult = EntityUtils.toString(httpResponse.getEntity());
            	Log.d(TAG, "Post OK: " + strResult);
            	
            	sentStatus = "My Review Sent!!";
            	SentOK = true;
            } else {
       			Log.d(TAG, "Post Fail: " + Integer.toString(httpResponse.getStatusLine().getStatusCode()));
       			sentStatus = "Review Sent Failed!!";
            }
            httpClient.getConnectionManager().shutdown();
       	} catch (IOException e) {
       		Log.d(TAG, "Net IOException: " + e);
       		sentStatus = "Review NOT sent - Please check Network Connection!!!";
       	}
        
        // sentStatus is assigned on every path before it reaches this toast: success, non-200
        // status, or IOException.
        Toast.makeText(this, sentStatus, Toast.LENGTH_LONG).show();
        return SentOK;
	}
}

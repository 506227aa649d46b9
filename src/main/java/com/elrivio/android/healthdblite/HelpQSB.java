/*
 * Help screen that shows a packaged HTML page from the app's assets, with a home button that
 * returns to the dashboard.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class HelpQSB extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_qsb);

		final WebView wv = (WebView) findViewById(R.id.QsbHelp_WebView);
		wv.loadUrl("file:///android_asset/qsb_help.html"); 
	}

	public void onActionBarButtonHomeClick(View v){
		Intent intent = new Intent();
		intent.setClass(this, HealthTips.class);
		// Clear-top brings an existing dashboard forward and closes the screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}

/*
 * Stand-in for the social network's sign-in and sharing client, not the real SDK: the service
 * can't be had here. authorize signs in at once with a local access token, and dialog logs the
 * name and description it is asked to post and completes with a post id.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Facebook {
	private static final String TAG = "Facebook";
	private final String mAppId;
	private int mPosts;

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	public Facebook(String appId) {
		mAppId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "local-token-" + mAppId);
		listener.onComplete(values);
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Log.i(TAG, action + " name: " + parameters.getString("name"));
		Log.i(TAG, action + " description: " + parameters.getString("description"));
		Bundle values = new Bundle();
		values.putString("post_id", mAppId + "_" + (++mPosts));
		listener.onComplete(values);
	}
}

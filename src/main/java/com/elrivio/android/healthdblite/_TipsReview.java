/*
 * Inflates the tips_review layout and looks up its list view by id; no adapter or data is attached
 * in onCreate.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

public class _TipsReview extends Activity {
	private static final String TAG = "TipsReview";

    private ListView mList;
    
    private TextView mtv1;
    private TextView mtv2;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_review);
		
		mList = (ListView) findViewById(R.id.list);
	}

	/**
	 * Holds a topic, icon resource id, user and text, and toString returns only the topic. icon is
	 * unboxed from Integer, so passing null throws NullPointerException.
	 */
	public static class Item {
        public final String topic;
        public final int icon;
        public final String user;
        public final String text;
        public Item(String topic, Integer icon, String user, String text) {
            this.topic = topic;
            this.icon = icon;
            this.user = user;
            this.text = text;
        }
        @Override
        public String toString() {
            return topic;
        }
    }
    
}

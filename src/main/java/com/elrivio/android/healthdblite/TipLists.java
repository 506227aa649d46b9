/*
 * Builds an expandable list of health-tip categories and opens the chosen entry. Group 0 holds
 * fixed calculator entries. Every other group holds HealthTips rows whose col_5 equals the
 * category name, with names, descriptions and icons taken from ht_const by group position. Each
 * child map keeps an ID that the child-click listener reads to start HealthTipsHtml or one of four
 * calculator activities. The database adapter is opened and closed within onCreate, after every
 * cursor has been copied into the maps. When the intent extra "calc" is 1, only the calculator
 * group is built, and it is expanded.
 */
package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TipLists extends Activity {
	
	private static final String TAG = "TipLists2";

    /**
     * These are map keys shared by group and child rows. NAME and DESC feed the group row views,
     * and NAME and "num" feed the child row views. ID is read back by the click listener rather
     * than shown.
     */
    private static final String NAME = "NAME";
    private static final String DESC = "DESC";
    private static final String ID = "ID";
    /**
     * Categorys, Group_descs and GroupImages are read together by the same group index i. They
     * must keep the same order and have at least as many entries as Categorys.
     */
    private static final String[] Categorys = ht_const.Categorys;
    private static final String[] Group_descs = ht_const.Group_descs;
    private static final int[] GroupImages = ht_const.GroupImages;
    private static final String[] Calculators = ht_const.Calculators;

    private ExpandableListAdapter mAdapter;
    private ExpandableListView mList;
    private HTDataBaseAdapter mMyDataBaseAdapter;
    /**
     * Holds one Item per group, indexed by group position, so getGroupView can find the icon. It
     * is sized for every category even in calculator mode, where only index 0 is filled.
     */
    Item[] items = new Item[Categorys.length];
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tip_lists);
		
        Intent it = getIntent();
        // A missing extra gives 0, and any value other than 1 builds all categories.
        int IsCalcLists = it.getIntExtra("calc", 0);
        
        mList = (ExpandableListView) findViewById(R.id.contents);

        mMyDataBaseAdapter = new HTDataBaseAdapter(this);
        mMyDataBaseAdapter.open();
        Log.v(TAG, "onCreate - openDB");
        
        List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
        List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();
        // Selects _id as column 0 and col_3 as column 1; the category name is appended later as a
        // quoted literal.
        String queryStr = "SELECT _id,col_3 FROM HealthTips WHERE col_5 = ";
        
        int group_len;
        
        if (IsCalcLists == 1) { //Calculator group
        	group_len = 1;
        }
        else {
        	group_len = Categorys.length;
        }
        
        for (int i = 0; i < group_len; i++) {
            Map<String, String> curGroupMap = new HashMap<String, String>();
            groupData.add(curGroupMap);
            curGroupMap.put(NAME, Categorys[i]);
            curGroupMap.put(DESC, Group_descs[i]);
            items[i] = new Item(Categorys[i], GroupImages[i]);
            
            List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
            // Calculator ids are j+1000, so the four entries get 1000 to 1003, the values the
            // click switch maps to calculator activities. No query is run for this group.
            if (i == 0) { // Calculators
            	for (int j = 0; j < Calculators.length; j++) {
                    Map<String, Object> curChildMap = new HashMap<String, Object>();
                    children.add(curChildMap);
                    curChildMap.put(NAME, Calculators[j]);
                    curChildMap.put(ID, j+1000);
            	}
                childData.add(children);
            }
            else {
            	// For i = 2 the query becomes "... WHERE col_5 = 'Food Nutrition'", so a group
            	// only lists rows whose col_5 matches its category name exactly.
            	Cursor cur = mMyDataBaseAdapter.querySQLData(queryStr + "'" + Categorys[i] + "'");
                // The display number counts rows from 1 within each group and is stored as a
                // String for the TextView. It is independent of the row's _id.
                int j = 1;
	            while (cur.moveToNext()) {
	    	        Map<String, Object> curChildMap = new HashMap<String, Object>();
	    	        children.add(curChildMap);
	    	        curChildMap.put(NAME, cur.getString(1));  // get question string
	    	        curChildMap.put(ID, cur.getInt(0));  // get index number
	    	        curChildMap.put("num", Integer.toString(j++));  // row number shown in the list
	            }
	            childData.add(children);
	            // Each cursor is closed before the next group's query, because the maps already
	            // hold copies of its values.
	            cur.close();
            }
        }

        // Set up our adapter
        mAdapter = new SimpleExpandableListAdapter(
                this,
                groupData,
                R.layout.epl_group_row,
                new String[] { NAME, DESC },
                new int[] { R.id.text, R.id.secondLine },
                childData,
                R.layout.epl_child_row,
                new String[] { NAME , "num" },
                new int[] { R.id.q_entry, R.id.number }
                ) {
        	
        	@Override
        		public View getGroupView (int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // Show the group's icon next to its text
            	View v;
            	
                // The superclass inflates or reuses the row and fills its text. The icon is then
                // set from items, which needs an ImageView with id icon in epl_group_row.
                v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                icon.setImageResource(items[groupPosition].icon);

                return v;
        	}
 
        };
        mList.setAdapter(mAdapter);

        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                Log.d(TAG, "Select item: group-"+groupPosition+", child- "+childPosition);
                ExpandableListAdapter adapter = parent.getExpandableListAdapter();
                // Both filling branches store an int, autoboxed to Integer, so this cast holds for
                // every child.
                int x = (Integer)((Map)adapter.getChild(groupPosition, childPosition)).get(ID);
                Log.d(TAG, "Select item: "+x);
               
                Intent intent = new Intent();
                // ids below 1000 are tips, 1000 and up are calculators
            	if (x < 1000) {
            		intent.setClass(TipLists.this, HealthTipsHtml.class);
            		intent.putExtra("start", 2);
            		intent.putExtra("id", x);  // from db index number
            		intent.putExtra("IsQid", false);  // id is a db index, not a Qid
            	}
            	else {
            		switch (x) {
            		case 1000: 
                		intent.setClass(TipLists.this, Calc_BMI.class);
                		break;
            		case 1001: 
                		intent.setClass(TipLists.this, Calc_SportBurn.class);
            			break;
            		case 1002: 
                		intent.setClass(TipLists.this, Calc_AMRCalorie.class);
            			break;
            		case 1003: 
                		intent.setClass(TipLists.this, Calc_RDA.class);
            			break;
            		default:
            			break;
            		}
            	}
                startActivity(intent);
            	
                // Returning false reports the click to ExpandableListView as not consumed.
                return false;
            }
        });

        // Moves the group indicator to the right edge, 50 to 10 density-scaled units in from it.
        // At width 1080 and density 3.0 the bounds are 930 to 1050.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        mList.setIndicatorBounds(width - GetDipsFromPixel(50),width - GetDipsFromPixel(10));
        
        // In calculator mode the single group is opened, so its entries show without a tap.
        if (IsCalcLists == 1) { //Calculator group
            mList.expandGroup(0);        	
        }
        
        // Closing here works because the adapter reads from the copied maps, not from live
        // cursors.
        mMyDataBaseAdapter.close();
        Log.v(TAG, "onCreate - closeDB");
	}
	
    /**
     * Takes a View so it can serve as a layout onClick handler. FLAG_ACTIVITY_CLEAR_TOP returns to
     * a HealthTips instance already in the task and drops the activities above it. finish then
     * ends this one as well.
     */
    public void onActionBarButtonHomeClick(View v) {
		Intent intent = new Intent();
		intent.setClass(TipLists.this, HealthTips.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
    }
    
    /**
     * Opens SearchDB and finishes this activity, so Back from the search screen does not return
     * here.
     */
    public void onActionBarButtonL1Click(View v) {
		Intent intent = new Intent();
		intent.setClass(TipLists.this, SearchDB.class);
		startActivity(intent);
		finish();
    }
    

    /**
     * Pairs a group label with a drawable id. Here only icon is read, and toString gives the
     * label.
     */
    public static class Item {
        public final String text;
        public final int icon;
        /**
         * icon is an Integer unboxed into the int field, so passing null throws
         * NullPointerException.
         */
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
     * Multiplies by the display density and adds 0.5 before truncating, which rounds a positive
     * result to the nearest whole pixel. For example, 10 at density 0.75 gives 7.5, plus 0.5 is
     * 8.0, so the result is 8.
     */
    public int GetDipsFromPixel(float pixels)
    {
    // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
    // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }
}

/*
 * Flattens several adapters into one position range: each section takes its adapter's count plus
 * one positions, with the header first. getItem, getItemViewType and getView all use the same walk
 * over the sections. They subtract each section's size from the position until it falls inside
 * one, where 0 means that section's header. View types are renumbered so that the header is 0 and
 * each section's types follow after the types of the sections before it. This keeps recycled views
 * from crossing sections, and isEnabled uses type 0 to make headers unclickable.
 */
package com.elrivio.android.healthdblite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins several adapters into one list: each section is one header row, drawn by getHeaderView,
 * followed by the rows of its adapter, in the order the sections were added.
 */
public abstract class SectionedAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;

	/**
	 * Parallel lists: index s in both names the same section, so they must only grow together, as
	 * addSection does.
	 */
	private final List<String> mCaptions = new ArrayList<String>();
	private final List<Adapter> mAdapters = new ArrayList<Adapter>();

	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	public void addSection(String caption, Adapter adapter) {
		mCaptions.add(caption);
		mAdapters.add(adapter);
		// Tells an attached list that the count has changed so that it reads the positions again.
		notifyDataSetChanged();
	}

	public int getCount() {
		int count = 0;
		for (Adapter adapter : mAdapters) {
			// The +1 is the header, so even an empty section takes one row. Sections of 2 and 1
			// rows give 3 + 2 = 5.
			count += adapter.getCount() + 1;
		}
		return count;
	}

	public Object getItem(int position) {
		for (int s = 0; s < mAdapters.size(); s++) {
			Adapter adapter = mAdapters.get(s);
			if (position == 0) return mCaptions.get(s);
			// With sections of 2 and 1 rows, position 3 fails both tests in section 0 and becomes
			// 3 - 3 = 0, which is section 1's caption. Position 4 becomes 1, which is that
			// adapter's item 0.
			if (position <= adapter.getCount()) return adapter.getItem(position - 1);
			position -= adapter.getCount() + 1;
		}
		return null;
	}

	public long getItemId(int position) {
		// The id is only the flat position and carries no database key.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int types = 1;
		for (Adapter adapter : mAdapters) {
			// One type for headers plus every type of every section. Two sections with one type
			// each give 3.
			types += adapter.getViewTypeCount();
		}
		return types;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = TYPE_HEADER + 1;
		for (Adapter adapter : mAdapters) {
			if (position == 0) return TYPE_HEADER;
			// The first section's types start at 1. The next section starts after them, so a row
			// of section 1 whose inner type is 0 becomes type 1 + (types of section 0).
			if (position <= adapter.getCount()) return typeOffset + adapter.getItemViewType(position - 1);
			position -= adapter.getCount() + 1;
			typeOffset += adapter.getViewTypeCount();
		}
		// Positions past the last section get IGNORE_ITEM_VIEW_TYPE, so the list does not recycle
		// a view for them.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Relies on the header being type 0 while section rows are numbered from 1 upwards.
		return getItemViewType(position) != TYPE_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (int s = 0; s < mAdapters.size(); s++) {
			Adapter adapter = mAdapters.get(s);
			if (position == 0) return getHeaderView(mCaptions.get(s), s, convertView, parent);
			// convertView is passed on as received; the list offers only views of the same type,
			// so a section adapter never gets a header view to reuse.
			if (position <= adapter.getCount()) return adapter.getView(position - 1, convertView, parent);
			position -= adapter.getCount() + 1;
		}
		return null;
	}
}

package com.solvivo.agent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.agent.entity.AskSearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * The question search's suggestions: the saved search history (shared preferences
 * "search_history"), narrowed to the entries holding the typed text.
 */
public class AskSearchAdapter extends BaseAdapter {
	private static final String SEARCH_HISTORY = "search_history";
	private final Context mContext;
	private final int mMax;
	private final List<String> mHistory = new ArrayList<String>();
	private final List<AskSearchData> mShown = new ArrayList<AskSearchData>();

	/** max: the most entries shown (-1: all). */
	public AskSearchAdapter(Context context, int max, Activity activity) {
		mContext = context;
		mMax = max;
		initSearchHistory();
	}

	/** Reads the history again and shows all of it. */
	public void initSearchHistory() {
		mHistory.clear();
		SharedPreferences sp = mContext.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
		// The history is one comma-joined string; e.g. "a, ,b" gives "a" and "b". Blank pieces are
		// dropped, but kept entries are not trimmed.
		for (String s : sp.getString(SEARCH_HISTORY, "").split(",")) {
			if (s.trim().length() > 0) {
				mHistory.add(s);
			}
		}
		performFiltering("");
	}

	/** Shows the history entries that hold the text. */
	public void performFiltering(CharSequence text) {
		mShown.clear();
		// Null or blank text matches every entry, up to mMax.
		String t = text == null ? "" : text.toString().trim();
		for (String s : mHistory) {
			// mMax counts matches shown, not history entries read.
			if (mMax >= 0 && mShown.size() >= mMax) {
				break;
			}
			// contains is case sensitive.
			if (t.length() == 0 || s.contains(t)) {
				mShown.add(new AskSearchData().setContent(s));
			}
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return mShown.size();
	}

	public Object getItem(int position) {
		return mShown.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// simple_list_item_1 has a TextView as its root, so reused rows can be cast straight to
		// TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(mShown.get(position).getContent());
		return row;
	}
}

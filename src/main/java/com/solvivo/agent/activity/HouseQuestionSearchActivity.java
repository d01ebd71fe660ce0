/*
 * Runs a keyword search entry screen: it finds the views, attaches AskSearchAdapter to the list
 * and opens the keyboard. Each keystroke goes to the adapter's performFiltering, and
 * afterTextChanged swaps the cancel button for the search and clear buttons whenever the box is
 * non-empty. Tapping search, or a list row, passes the trimmed keyword to
 * HouseQuestionSearchResultActivity. It then records the keyword in a comma-separated history in
 * SharedPreferences, has the adapter rebuild its history and closes this screen.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.AskSearchAdapter;
import com.solvivo.agent.entity.AskSearchData;
import com.solvivo.agent.fenbao.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class HouseQuestionSearchActivity extends BaseActivity{
	private EditText et_keyword;
	private TextView tv_search,tv_cancel;
	private ImageView iv_delete;
	private ListView lv_ask_search;
	private AskSearchAdapter adapter;
	/**
	 * Used both as the SharedPreferences file name and as the key inside it;
	 * HouseQuestionSearchResultActivity declares the same value and writes to the same history.
	 */
	public static final String SEARCH_HISTORY="search_history";
	private TextView tv_search_result;
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.search_ask);
		setTitle("搜索");
		initView();
		initData();
		registerListener();
		Utils.showKeyBoardLater(HouseQuestionSearchActivity.this, et_keyword);
	}
	
	private void initView(){
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		lv_ask_search = (ListView) findViewById(R.id.lv_ask_search);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_search_result = (TextView) findViewById(R.id.tv_search_result);
		tv_search = (TextView) findViewById(R.id.tv_search);
	}
	private void initData(){
		adapter = new AskSearchAdapter(HouseQuestionSearchActivity.this,-1,HouseQuestionSearchActivity.this);
		lv_ask_search.setAdapter(adapter);
		lv_ask_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AskSearchData data = (AskSearchData) adapter.getItem(position);
				// Setting the text runs TextListener first, which makes the search button visible
				// for non-empty content; performClick then takes the same search() path as a
				// manual tap.
				et_keyword.setText(data.getContent());
				tv_search.performClick();
				
			}
		});
	}
	
	private void registerListener(){
		et_keyword.addTextChangedListener(new TextListener());
		et_keyword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only while the search button is hidden, that is while the box is empty, does
				// tapping the box bring back the cancel button.
				if(tv_search.getVisibility() == View.GONE){
					tv_cancel.setVisibility(View.VISIBLE);
				}
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_keyword.setText("");
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
	}
	private void search(){
		String keyword = et_keyword.getText().toString().trim();
		Intent intent = new Intent();
		intent.setClass(mContext, HouseQuestionSearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
		// History is saved before finish(), while the box still holds the keyword;
		// initSearchHistory then asks the adapter to rebuild its history from the updated
		// preferences.
		saveSearchHistory();
		adapter.initSearchHistory();
		finish();
	}
	private class TextListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			adapter.performFiltering(s);
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.length()>0){
				tv_cancel.setVisibility(View.GONE);
				tv_search.setVisibility(View.VISIBLE);
				iv_delete.setVisibility(View.VISIBLE);
			}else{
				tv_cancel.setVisibility(View.VISIBLE);
				tv_search.setVisibility(View.GONE);
				iv_delete.setVisibility(View.GONE);
			}
		}
		
	}
	
	// Moves the current keyword to the front of the comma-separated history
	private void saveSearchHistory(){
		String text = et_keyword.getText().toString().trim();
		if(text.length()>=1){
			SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
			// Each stored entry is followed by a comma, e.g. "a,b,"; split drops the trailing
			// empty piece, giving [a, b].
			String[] tmpHistory = sp.getString(SEARCH_HISTORY, "").split(",");
			ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
			if(history.size()>0){
				// Only the first equal entry is removed, and the keyword is then put at the front.
				// For example, stored "a,b," with text "b" becomes [b, a] and is written back as
				// "b,a,".
				for(int i=0;i<history.size();i++){
					if(text.equals(history.get(i))){
						history.remove(i);
						break;
					}
				}
				
				history.add(0, text);
			}
			if(history.size()>0){
				StringBuilder sb = new StringBuilder();
				for(int i=0;i<history.size();i++){
					sb.append(history.get(i)+",");
				}
				// commit() writes synchronously on the UI thread before this screen finishes.
				sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
			}else{
				sp.edit().putString(SEARCH_HISTORY, text+",").commit();
			}
			
		}
	}
}

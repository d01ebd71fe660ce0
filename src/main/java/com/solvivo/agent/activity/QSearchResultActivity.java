/*
 * Searches, in memory, the group list received in the "data" extra; nothing is fetched. Each text
 * change calls search, which rebuilds found (the matching groups) and names (their names, shown by
 * the ArrayAdapter) in step. Because the two lists stay aligned, a tapped position indexes found
 * directly.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.ImChatGroup;

import java.util.ArrayList;

/**
 * 群聊搜索：filters the group list handed over as "data" by the typed name. A tap opens the
 * group as QChatListActivity does: the chat itself when "from" is "recommend", else its details.
 */
public class QSearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ArrayList<ImChatGroup> data;
	/**
	 * Matching groups in list order; names holds their names at the same indices.
	 */
	private final ArrayList<ImChatGroup> found = new ArrayList<ImChatGroup>();
	private final ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText et_keyword;
	private TextView tv_nodata;
	private String from;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.q_search_result);
		setTitle("搜索群聊");
		data = (ArrayList<ImChatGroup>) getIntent().getSerializableExtra("data");
		// A missing extra gives an empty list, so every search finds nothing.
		if (data == null) {
			data = new ArrayList<ImChatGroup>();
		}
		from = getIntent().getStringExtra("from");
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ListView lv_result = (ListView) findViewById(R.id.lv_result);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		lv_result.setAdapter(adapter);
		lv_result.setOnItemClickListener(this);
		et_keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
		// Runs once with an empty keyword, so the list starts empty and the no-data hint starts
		// hidden.
		search("");
	}

	private void search(String keyword) {
		found.clear();
		names.clear();
		// An empty keyword matches nothing rather than everything.
		if (keyword.length() > 0) {
			for (ImChatGroup group : data) {
				// Case-sensitive substring match, and groups with no name are skipped; e.g. the
				// keyword "房" matches a group named "二手房群".
				if (group.name != null && group.name.contains(keyword)) {
					found.add(group);
					names.add(group.name);
				}
			}
		}
		adapter.notifyDataSetChanged();
		// The hint shows only for a non-empty keyword with no matches.
		tv_nodata.setVisibility(keyword.length() > 0 && found.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImChatGroup group = found.get(position);
		if ("recommend".equals(from)) {
			// Reuses this screen's own intent, so its extras, including "data" and "from", travel
			// to ChatActivity along with group_id.
			Intent intent = getIntent();
			intent.setClass(mContext, ChatActivity.class);
			intent.putExtra("group_id", group.serverid);
			startActivity(intent);
		} else {
			// Any other "from", including none, opens the group's details and passes the group
			// itself.
			Intent intent = new Intent(mContext, QDetailsActivity.class);
			intent.putExtra("data", group);
			startActivity(intent);
		}
	}
}

package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

/**
 * 功能：合同备件类型. The kinds of copies kept for a trade ("tradeid"): 房源备件 (1), 业主备件 (2),
 * 客户备件 (3), 合同备件 (4) and 结单备件 (8); a tap opens the pictures of that kind.
 */
public class EB_Sale_ContractBackupTypeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * NAMES and TYPES are parallel: row i shows NAMES[i] and sends TYPES[i], e.g. row 4 sends "8".
	 * Keep both the same length and order.
	 */
	private static final String[] NAMES = { "房源备件", "业主备件", "客户备件", "合同备件", "结单备件" };
	private static final String[] TYPES = { "1", "2", "3", "4", "8" };
	protected String tradeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_backup_type_list);
		setTitle("备件");
		tradeid = getTradeId();
		ListView lv_type = (ListView) findViewById(R.id.lv_type);
		lv_type.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, NAMES));
		lv_type.setOnItemClickListener(this);
	}

	/**
	 * Subclasses can take the trade id from elsewhere; by default it is the "tradeid" extra, read
	 * once in onCreate.
	 */
	protected String getTradeId() {
		return getIntent().getStringExtra("tradeid");
	}

	/** The screen that shows the pictures of one kind. */
	protected Class<?> getPicShowClass() {
		return EB_Sale_ContractBackupPicShowActivity.class;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, getPicShowClass());
		intent.putExtra("tradeid", tradeid);
		intent.putExtra("type", TYPES[position]);
		startActivity(intent);
	}
}

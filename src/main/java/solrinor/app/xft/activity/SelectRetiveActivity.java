/*
 * Shows three fixed relationship labels and returns the tapped one to the caller under the
 * "backname" extra with result code 500, then finishes. initview must run before registerListener
 * and initData, which use its views.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xft.BaseActivity;

/**
 * 带看关系选择界面
 * 
 */

public class SelectRetiveActivity extends BaseActivity {

	private TextView tv_select_relative;
	private ListView listview;
	
	String[] backname = { "夫妻","直系亲属","其它"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xft_select_backname);
		initview();
		registerListener();
		initData();
	}
	private void initData() {
		tv_select_relative.setText("选择与报备客户关系");
		// 第一步:数据源 :List<Map<String, ?>>对象
		List<Map<String, ?>> list = new ArrayList<Map<String, ?>>();
		// 第二步:for循环,赋值
		String[] from = new String[] { "Text", "Button" };
		int[] to = new int[] { R.id.tv_select, R.id.iv_select };

		// Each row map holds the label under "Text" and the constant "Button" under "Button";
		// SimpleAdapter binds them to tv_select and iv_select by matching the from and to order.
		for (int i = 0; i < backname.length; i++) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("Text", backname[i]);
			m.put("Button", "Button");
			list.add(m);
		}

		// 构造adapter
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, list,
				R.layout.xft_select_backname_item, from, to);
		listview.setAdapter(simpleAdapter);
	}
	private void registerListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Rows are built in backname order, so the list position indexes backname
				// directly.
				intent.putExtra("backname", backname[position]);
				setResult(500, intent);
				finish();
			}
		});
	}

	private void initview() {
	tv_select_relative=(TextView) findViewById(R.id.tv_select_relative);
	listview=(ListView) findViewById(R.id.lv_backname_select);
	}
}

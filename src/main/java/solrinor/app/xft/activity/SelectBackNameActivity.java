/*
 * Shows a fixed list of bank names and returns the tapped one to the caller. initData wraps each
 * name in a row map for a SimpleAdapter, and the item click listener sends that name back under
 * "backname" with result code 100, then closes.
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

public class SelectBackNameActivity extends BaseActivity {
	private ListView listview;
	private TextView tv_select_relative;
	/**
	 * Display order; a tapped row's position indexes straight into this array, so position 0
	 * returns the first name.
	 */
	String[] backname = {"中国工商银行","中国建设银行","中国农业银行","招商银行","中国邮政储蓄银行","中国银行","交通银行","上海浦东发展银行","中国光大银行","广东发展银行",
			"中信银行","兴业银行","中国民生银行","华夏银行","平安银行","城市商业银行","城市信用社","农村商业银行","农村合作银行","农村信用社","杭州银行",
			"上海农商银行","浙商银行","渤海银行","徽商银行股份有限公司"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_select_backname, 1);
		setTitle("返回", "选择开户银行", "");
		initview();
		registerListener();
		initData();
	}

    private void initData() {
		// Keys pair with the view ids by order: "Text" fills tv_select and "Button" fills
		// iv_select.
		String[] from=new String[]{"Text","Button"};
		int[] to=new int[]{R.id.tv_select,R.id.iv_select};
		List<Map<String, ?>> list=new ArrayList<Map<String, ?>>();
		for (int i = 0; i < backname.length; i++) {
			Map<String, String> m=new HashMap<String, String>();
			m.put("Text", backname[i]);
			m.put("Button", "Button");
			list.add(m);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, list, R.layout.xft_select_backname_item, from, to);
		listview.setAdapter(simpleAdapter);
	}

	private void  registerListener(){
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("backname", backname[position]);
				// Result code 100 carries the chosen name; callers read it from the "backname"
				// extra.
				setResult(100, intent);
				finish();
			}
		});
	}

	private void initview() {
		tv_select_relative = (TextView) findViewById(R.id.tv_select_relative);
		// The tv_select_relative view in this layout is hidden on this screen.
		tv_select_relative.setVisibility(View.GONE);
		listview = (ListView)findViewById(R.id.lv_backname_select);
	}
}

/*
 * Shows a dialog listing five fixed filter options that can be checked together, with check states
 * held in maps on RentAdapter that the item listener rewrites to keep the choices consistent.
 * onCreate inflates the layout, finds the views and builds the adapter before wiring the
 * listeners, since registerListener uses those fields. Pressing OK collects the checked labels in
 * array order, writes them comma-joined into the TextView passed to the constructor and dismisses;
 * Cancel only dismisses.
 */
package com.solvivo.agent.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.RentAdapter;
import com.solvivo.agent.fenbao.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyMultiDialog extends Dialog implements android.view.View.OnClickListener {
	Context context;
	int theme;
	/**
	 * The item listener and the OK loop depend on these positions: 0 is "不限", 3 and 4 are "实勘" and
	 * "未实勘", so reordering or resizing the array changes which options clear each other.
	 */
	private String[] unique = { "不限", "独家", "钥匙", "实勘", "未实勘" };
	private RentAdapter adapter;
	private TextView mutiplechoice_title;
	private ListView listview;
	private Button btn_ok, btn_cancel;
	private TextView tv;
	private List<String> selectlist = new ArrayList<String>();

	public MyMultiDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
	}

	/**
	 * Only this constructor sets tv; confirming a dialog built with the other constructor writes
	 * no text.
	 */
	public MyMultiDialog(Context context, TextView tv, int theme) {
		super(context, theme);
		this.context = context;
		this.tv = tv;
		this.theme = theme;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_rent_fygl_mymuliti);
		initView();
		registerListener();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		adapter = new RentAdapter(Arrays.asList(unique), context);
		listview.setAdapter(adapter);
	}

	private void registerListener() {
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		listview.setOnItemClickListener(listener);

	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String tese = (String) adapter.getItem(position);

			// The state is read from the static RentAdapter.isSelected but written through
			// adapter.getIsSelected(); unchecking a row never changes the other rows.
			Boolean isSelected = RentAdapter.isSelected.get(position);
			if (isSelected) {
				adapter.getIsSelected().put(position, false);
			} else {
				adapter.getIsSelected().put(position, true);
				// Checking a row clears its conflicts: "不限" clears 1 to 4, any other option clears
				// 0, and the two survey options clear each other. Example: with 0 checked, tapping
				// "实勘" checks 3 and unchecks 0 and 4.
				if (tese.equals("不限")) {
					adapter.getIsSelected().put(1, false);
					adapter.getIsSelected().put(2, false);
					adapter.getIsSelected().put(3, false);
					adapter.getIsSelected().put(4, false);
				} else if (tese.equals("独家") || tese.equals("钥匙")) {
					adapter.getIsSelected().put(0, false);

				} else if (tese.equals("实勘")) {
					adapter.getIsSelected().put(0, false);
					adapter.getIsSelected().put(4, false);
				} else if (tese.equals("未实勘")) {
					adapter.getIsSelected().put(0, false);
					adapter.getIsSelected().put(3, false);
				}
			}
			// Without this the list rows keep showing the old check marks.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			String selectedStr = "";
			selectlist.clear();
			for (int i = 0; i < unique.length; i++) {
				// selectlist is cleared above, so pressing OK again on the same dialog rebuilds
				// it from the current selection.
				if (RentAdapter.isSelected.get(i)) {
					selectlist.add((String) adapter.getItem(i));
				}
			}
			// Example: checked rows 1 and 3 give "独家,实勘"; with nothing checked the text becomes
			// "不限".
			if (selectlist.size() > 0) {
				for (int i = 0; i < selectlist.size(); i++) {
					if (StringUtils.isNullOrEmpty(selectedStr)) {
						selectedStr = selectlist.get(i);
					} else {
						selectedStr += ("," + selectlist.get(i));
					}
				}
				if (tv != null) {
					tv.setText(selectedStr);
				}
			} else {
				if (tv != null) {
					tv.setText("不限");
				}
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}

}

/*
 * Full-screen list chooser: each string becomes one row of a SimpleAdapter, and row taps go to the
 * caller's item listener. When the host is PolymerizationHouseActivity, dismissing resets its
 * selection content to an empty string, and a touch on the root view dismisses and also clears its
 * selected state.
 */
package com.solvivo.agentcloud.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.PolymerizationHouseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPopupWindow extends PopupWindow {
	private View mSelectView;
	private ListView pop_select_list;

	public SelectPopupWindow(final Activity context,
			String[] strs, AdapterView.OnItemClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectView = inflater.inflate(R.layout.pop_select, null);
		pop_select_list = (ListView) mSelectView
				.findViewById(R.id.pop_select_list);
		pop_select_list.setOnItemClickListener(itemsOnClick);
		// Each row is a one-entry map whose "title" key the adapter binds to tv_name; an empty
		// array gives an empty list.
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		
		for (int i = 0; i < strs.length; i++) {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("title", strs[i]);
			list.add(map);
		}
		SimpleAdapter simpleAdapter=new SimpleAdapter(context, list, R.layout.pop_select_item, new String[]{"title"}, new int[]{R.id.tv_name});
		pop_select_list.setAdapter(simpleAdapter);
		this.setContentView(mSelectView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Not focusable, so the popup does not take key focus from the activity, while outside
		// touches are still delivered to it.
		this.setFocusable(false);
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(colorDrawable);
		// 关闭时取消筛选状态
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(context instanceof PolymerizationHouseActivity){
					((PolymerizationHouseActivity)context).initSelectContent("");
				}
			}
		});

		// 监听弹出界面的点击事件
		mSelectView.setOnTouchListener(new View.OnTouchListener() {

			// Dismisses on any touch that reaches the root, not only a release, and returns true
			// so the touch goes no further.
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				if(context instanceof PolymerizationHouseActivity){
					((PolymerizationHouseActivity)context).clearSelected();
				}
				return true;
			}
		});

	}
}

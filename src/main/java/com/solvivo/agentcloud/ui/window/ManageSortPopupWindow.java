/*
 * Builds a full-screen sort menu over a translucent dark backdrop, with option rows for add time,
 * refresh time and area (each ascending and descending) plus a default choice. The constructor
 * inflates the layout, picks which option rows are visible from the integer flag, configures the
 * popup, then routes every option click and the container click to one caller-supplied listener,
 * which must tell them apart by view id. Showing and dismissing the popup are left to the caller.
 */
package com.solvivo.agentcloud.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.UtilsLog;

public class ManageSortPopupWindow extends PopupWindow {
	private final TextView tv_addtimedesc;
	private final TextView tv_addtimeasc,tv_default;
	private final TextView tv_refreshdesc;
	private final TextView tv_refreshasc;
	private final View manage_sort;
	private final TextView tv_areasc;
	private final TextView tv_aredesc;
	ColorDrawable colorDrawable;
	private RelativeLayout rl;
	/**
	 * Companion views of the option rows; flags 2, 4 and 5 hide each one together with its row, so
	 * nothing of a hidden row stays on screen.
	 */
	private View v_aredesc,v_areasc,v_refreshasc,v_refreshdesc,v_addtimeasc,v_addtimedesc;

	public ManageSortPopupWindow(int currentFalg,Context context, View.OnClickListener itemsOnClick) {
		super(context);
		UtilsLog.i("zhm", "popupwindow context=========" + context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manage_sort = (View) inflater.inflate(R.layout.manage_sort, null);
		
		rl = (RelativeLayout)manage_sort.findViewById(R.id.rl);
		tv_addtimedesc = (TextView) manage_sort.findViewById(R.id.tv_addtimedesc);
		tv_addtimeasc = (TextView) manage_sort.findViewById(R.id.tv_addtimeasc);
		tv_refreshdesc = (TextView) manage_sort.findViewById(R.id.tv_refreshdesc);
		tv_refreshasc = (TextView) manage_sort.findViewById(R.id.tv_refreshasc);
		tv_areasc = (TextView) manage_sort.findViewById(R.id.tv_areasc);
		tv_aredesc = (TextView) manage_sort.findViewById(R.id.tv_aredesc);
		tv_default = (TextView) manage_sort.findViewById(R.id.tv_default);
		
		v_aredesc = (View) manage_sort.findViewById(R.id.v_aredesc);
		v_areasc = (View) manage_sort.findViewById(R.id.v_areasc);
		v_refreshasc = (View) manage_sort.findViewById(R.id.v_refreshasc);
		v_refreshdesc = (View) manage_sort.findViewById(R.id.v_refreshdesc);
		v_addtimeasc = (View) manage_sort.findViewById(R.id.v_addtimeasc);
		v_addtimedesc = (View) manage_sort.findViewById(R.id.v_addtimedesc);
		
		// Flag 1 or 3 shows all seven option rows but leaves the companion views alone, so they
		// keep the visibility the layout declares. A flag outside 1 to 5 skips every branch and
		// the layout stays exactly as inflated.
		if (currentFalg==1 || currentFalg==3) {
			tv_addtimeasc.setVisibility(View.VISIBLE);
			tv_addtimedesc.setVisibility(View.VISIBLE);
			tv_default.setVisibility(View.VISIBLE);
			tv_refreshdesc.setVisibility(View.VISIBLE);
			tv_refreshasc.setVisibility(View.VISIBLE);
			tv_areasc.setVisibility(View.VISIBLE);
			tv_aredesc.setVisibility(View.VISIBLE);
		} else if ((currentFalg==2||currentFalg==4)) {
			tv_addtimeasc.setVisibility(View.VISIBLE);
			tv_addtimedesc.setVisibility(View.VISIBLE);
			tv_default.setVisibility(View.VISIBLE);
			tv_refreshdesc.setVisibility(View.GONE);
			v_refreshdesc.setVisibility(View.GONE);
			tv_refreshasc.setVisibility(View.GONE);
			v_refreshasc.setVisibility(View.GONE);
			tv_areasc.setVisibility(View.VISIBLE);
			tv_aredesc.setVisibility(View.VISIBLE);
		}else if(currentFalg==5){
			tv_addtimeasc.setVisibility(View.VISIBLE);
			tv_addtimedesc.setVisibility(View.VISIBLE);
			tv_default.setVisibility(View.VISIBLE);
			tv_refreshdesc.setVisibility(View.GONE);
			v_refreshdesc.setVisibility(View.GONE);
			tv_refreshasc.setVisibility(View.GONE);
			v_refreshasc.setVisibility(View.GONE);
			tv_areasc.setVisibility(View.GONE);
			v_areasc.setVisibility(View.GONE);
			tv_aredesc.setVisibility(View.GONE);
			v_aredesc.setVisibility(View.GONE);
		}

		// 设置弹出窗体的View
		this.setContentView(manage_sort);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		colorDrawable = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(colorDrawable);
		
		// Lets touches outside the content reach the popup so they can dismiss it; focusable was
		// set above so the popup also takes key input such as back.
		this.setOutsideTouchable(true);

		// The container shares the option listener, so a tap on the dimmed area reaches the caller
		// just like an option tap; whether that closes the popup is the caller's decision.
		rl.setOnClickListener(itemsOnClick);
		tv_addtimedesc.setOnClickListener(itemsOnClick);
		tv_addtimeasc.setOnClickListener(itemsOnClick);
		tv_refreshdesc.setOnClickListener(itemsOnClick);
		tv_refreshasc.setOnClickListener(itemsOnClick);
		tv_areasc.setOnClickListener(itemsOnClick);
		tv_aredesc.setOnClickListener(itemsOnClick);
		tv_default.setOnClickListener(itemsOnClick);
	}
}

/*
 * Transparent popup with the bottom animation that shows a countdown layout. Callers update
 * tv_last_time, the only view it binds, through the instance. Unlike PopWindow, it is not made
 * focusable here.
 */
package solrinor.app.xfb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;

public class PopWindow_5s extends PopupWindow {

	private View mMenuView;
	/**
	 * An instance field, so unlike PopWindow's static views it is updated through the popup
	 * object.
	 */
	public TextView tv_last_time;
	public static ImageView im_left = null;
	public static ImageView im_right = null;
	
	@SuppressWarnings("static-access")
	public PopWindow_5s(Activity context, View.OnClickListener itemsOnClick, int width,
			int height) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.call_agent_center_pop_5s,null);
		tv_last_time = (TextView) mMenuView.findViewById(R.id.tv_last_5s);
		
		// 设置 PopupWindow 的 View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(width);
		// 设置弹出窗体的高
		this.setHeight(height);
		// 实例化一个透明的 ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
	

}

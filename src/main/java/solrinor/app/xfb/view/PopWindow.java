/*
 * Popup shown while recording voice. The constructor inflates the layout and stores its views in
 * static fields. The static changeImg methods then switch those views between the recording,
 * cancel, too-short and timeout states. Because the views are static, the methods act on the most
 * recently constructed popup and need one to exist first.
 */
package solrinor.app.xfb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;

/**
 * 自定义 PopupWindow 录音时显示
 *
 */
public class PopWindow extends PopupWindow {

	private View mMenuView;
	/**
	 * Static so the recording code can update the hint without holding the popup instance; each
	 * construction overwrites it.
	 */
	public  static TextView tv_tishi;
	public static ImageView im_left = null;
	public static ImageView im_right = null;
	public static AnimationDrawable animationDrawable;

	@SuppressWarnings("static-access")
	public PopWindow(Activity context, View.OnClickListener itemsOnClick, int width,
			int height) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.call_agent_center_pop,null);
		im_left = (ImageView) mMenuView.findViewById(R.id.im_left);
		im_right = (ImageView) mMenuView.findViewById(R.id.im_right);
		//设置 pop中的动画图片
		im_right.setImageResource(R.drawable.switchimage);
		tv_tishi = (TextView) mMenuView.findViewById(R.id.tv_tishi);
		// 设置 PopupWindow 的 View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(width);
		// 设置弹出窗体的高
		this.setHeight(height);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 实例化一个透明的 ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * The argument is not read. The method caches im_right's drawable as an AnimationDrawable,
	 * which relies on the switchimage resource set in the constructor being an animation.
	 */
	public static void changVoice(int i) {
		 animationDrawable=(AnimationDrawable) im_right.getDrawable();
	}
	
	

	/**
	 * 录音时间过短
	 */
	public static void changeImg() {
		// The too-short and timeout states share the error image and differ only in their hint
		// text.
		im_left.setBackgroundResource(R.drawable.res_time_err);
		im_right.setVisibility(View.GONE);
		tv_tishi.setText("录入时间过短");
	}
	
	/**
	 * 正常开始录音
	 */
	public static void changeImg1(){
		im_left.setBackgroundResource(R.drawable.res_pop_say);
		im_right.setVisibility(View.VISIBLE);
		tv_tishi.setText("手指上滑 取消发送");
	}
	
	/**
	 * 提示松开手指取消发送
	 */
	public static void changeImg2(){
		im_left.setBackgroundResource(R.drawable.res_say_cancle);
		im_right.setVisibility(View.GONE);
		tv_tishi.setText("松开手指 取消发送");
	}
	
	
	/**
	 * 录音时间到时
	 */
	public static void changeImg3(){
		im_left.setBackgroundResource(R.drawable.res_time_err);
		im_right.setVisibility(View.GONE);
		tv_tishi.setText("录入时间超时");
	}
}

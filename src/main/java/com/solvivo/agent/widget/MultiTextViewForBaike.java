/*
 * Shows a list of strings as tag-style TextViews that wrap into rows, inside a RelativeLayout.
 * Each child is placed by absolute left and top margins. The row width is the screen width minus
 * two margins read from attributes, not the view's measured width. A click reports the tag's index
 * in the list to the listener.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.fenbao.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 标签布局
 */
public class MultiTextViewForBaike extends RelativeLayout {
	/**
	 * Passed to setTextSize(float), which treats it as sp.
	 */
	private float textSize = 12;// 单位sp
	private int wordsMargin = 14;// 间距，单位dp
	/**
	 * wordMargin and lineMargin are replaced in the constructor, so these initial values are
	 * unused.
	 */
	private int wordMargin = 17;// 字间距
	private int lineMargin = 17;// 行间距
	private int textPaddingLeft = 4;// 左边距
	private int textPaddingRight = 4;// 右边距
	private int textPaddingTop = 5;// 上边距
	private int textPaddingBottom = 5;// 下边距
	private int textBackground;// 文字背景
	private int textColor;// 字体颜色
	/**
	 * Available row width in pixels.
	 */
	private int layout_width;
	private Context context;// 上下文
	private OnMultipleTVItemClickListener listener;
	private boolean isSingleLine;//textView是否单行显示

	public interface OnMultipleTVItemClickListener {
		public void onMultipleTVItemClick(View view, int position);
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setOnMultipleTVItemClickListener(
			OnMultipleTVItemClickListener listener) {
		this.listener = listener;
	};

	public MultiTextViewForBaike(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.MultiTextView);
		// These TypedArray reads use positional indices into the MultiTextView styleable array.
		int marginRight = ta.getDimensionPixelSize(4, 0);
		int marginLeft = ta.getDimensionPixelSize(3, 0);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		layout_width = dm.widthPixels;// 获取屏幕宽度
		textBackground = ta.getResourceId(0, 0);
		textColor = ta.getColor(6, Color.BLACK);
		isSingleLine=ta.getBoolean(5, false);
		ta.recycle();
		
		layout_width = layout_width - marginRight - marginLeft;
		// Both the gap between tags and the gap between rows come from wordsMargin, 14dp converted
		// to pixels.
		wordMargin = Utils.dip2px(context, wordsMargin);
		lineMargin = Utils.dip2px(context, wordsMargin);
	}

	/**
	 * 设置赋值
	 * 
	 * @param dataList
	 */
	public void setTextViews(ArrayList<String> dataList, boolean isColorChange) {
		// A null or empty list returns early and leaves any existing tags in place.
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		// 和是否首次加载有关
		if (getChildCount() > 0) {
			removeAllViews();
		}

		int line = 0;
		SparseArray<List<TextView>> lineMaps = new SparseArray<List<TextView>>();
		lineMaps.put(0, new ArrayList<TextView>());

		int x = 0, y = 0;
		for (int i = 0; i < dataList.size(); i++) {
			String str = dataList.get(i);
			final TextView tv = new TextView(context);
			tv.setBackgroundResource(textBackground);
			tv.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight,
					textPaddingBottom);
			tv.setSingleLine();
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(textSize);
			tv.setTextColor(textColor);
			tv.setText(str);
			// The tag holds the list position, which the click handler passes to the listener.
			tv.setTag(i);
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onMultipleTVItemClick(v, (Integer) v.getTag());
					}
				}
			});
			
			// Measuring with UNSPECIFIED gives the tag's natural size, which the wrap test needs
			// before layout.
			int w = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			int h = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			tv.measure(w, h);
			int tvh = tv.getMeasuredHeight();
			int tvw = tv.getMeasuredWidth();

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);


			// Example: with a row width of 1000, x = 900 and a tag 150 wide, 1050 > 1000, so the
			// tag starts a new row at x = 0 and y moves down by the tag height plus lineMargin. In
			// single-line mode all tags stay in row 0.
			if (!isSingleLine&&(x + tvw > layout_width)) {
				x = 0;
				y = y + tvh + lineMargin;
				line++;
				lineMaps.put(line, new ArrayList<TextView>());
			}
			lp.leftMargin = x;
			lp.topMargin = y;
			x = x + tvw + wordMargin;

			tv.setLayoutParams(lp);
			lineMaps.get(line).add(tv);
		}

		// Adds the tags row by row, which matches the input order.
		for (int i = 0; i <= line; i++) {
			for (int j = 0; j < lineMaps.get(i).size(); j++) {
				TextView textView=lineMaps.get(i).get(j);
				addView(textView);
			}
		}

	}

}

/*
 * Lays out a single line of text as a child TextView inside a vertical LinearLayout, cut to fit a
 * width and ended with "..." when it would wrap. setText stores the text, clears the stored line
 * pieces and calls showText. showText measures each character with a Paint at the XML text size
 * and colour, splits the text into width-limited pieces so that none starts with a listed
 * punctuation mark, then shows only the first piece. The width is the argument given to setText,
 * or the screen width when that is zero or less, minus this view's padding.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public class MyTextView extends LinearLayout {
	private String text;
	private int textSize;
	private int textColor;
	private float density = 0;
	private final String namespace = "http://schemas.android.com/apk/res/android";
	private Vector<String> m_vector = new Vector<String>();
	public DisplayMetrics displayMetrics;
	private Context context;

	public MyTextView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		// 当前屏幕的相关属性
		displayMetrics = context.getResources().getDisplayMetrics();
		density = displayMetrics.scaledDensity;
		// Attributes are resolved from the android namespace; the size is kept in sp, defaults to 16 and
		// is scaled by scaledDensity only for measuring.
		TypedArray a = context.obtainStyledAttributes(attr, new int[] { android.R.attr.textSize, android.R.attr.textColor });
		// Example: a textSize of 20sp at scaledDensity 2 is read as 40px and stored back as 40 / 2
		// = 20.
		textSize = Math.round(a.getDimension(0, 16 * density) / density);
		textColor = a.getColor(1, Color.BLACK);
		a.recycle();
	}

	

	// 判断字符是否为不能出现在行首的标点
	private boolean isSpecialChar(char c) {
		return specialChar.contains(String.valueOf(c));
	}

	/**
	 * Characters listed here are kept at the end of a line rather than starting the next one; each
	 * character is matched on its own.
	 */
	public static String specialChar = ",!.;?)，。？；）！";

	public void showText(int mParentWidth) {
		int w = 0;
		int mRealLine = 0;
		int istart = 0, count = text.length();
		Paint m_Paint = new Paint();
		m_Paint.reset();
		m_Paint.setAntiAlias(true);
		m_Paint.setColor(textColor); // 设置字体颜色
		m_Paint.setTextSize(textSize * density); // 设置字体大小
		Paint.FontMetrics fm = m_Paint.getFontMetrics();
		int height = (int) (Math.ceil(fm.descent - fm.top) + 2);
		int mTextWidth = 0;
		if (mParentWidth > 0) {
			mTextWidth = mParentWidth - this.getPaddingLeft() - this.getPaddingRight();
		} else {
			mTextWidth = displayMetrics.widthPixels - this.getPaddingLeft() - this.getPaddingRight();
		}

		for (int i = 0; i < count; i++) {
			char ch = text.charAt(i);
			float[] widths = new float[1];
			String charString = String.valueOf(ch);
			m_Paint.getTextWidths(charString, widths);
			// Each character width is rounded up before summing, so a piece can come out a little
			// narrower than the available width.
			w += (int) (Math.ceil(widths[0]));
			// When the running width passes the limit at character i, the piece ends before i, and
			// i-- makes the loop measure i again as the first character of the next piece.
			// Example: limit 100 and characters 30px wide: at i = 3 the sum is 120, so text[0,3)
			// is stored and counting restarts at character 3.
			if (w > mTextWidth) {
				mRealLine++;
				// An overflowing punctuation mark is moved onto the end of the current piece
				// instead, so the next piece starts after it.
				if (isSpecialChar(ch)) {
					i++;
				}
				m_vector.addElement(text.substring(istart, i));
				istart = i;
				i--;
				w = 0;
			} else {
				// The final pass of the loop stores whatever remains from istart to the end as the
				// last piece.
				if (i == count - 1) {
					mRealLine++;
					m_vector.addElement(text.substring(istart, count));
				}
			}
		}

		// Removing the previous TextView means each setText call leaves exactly one child.
		this.removeAllViews();
		int mLineNum = 0, mOneVieW = 0;
		// The body runs only for i = 0, so only the first piece becomes a view.
		for (int i = 0; i < 1; i++) {
			TextView tv = new TextView(context);
			tv.setTextSize(textSize);
			tv.setTextColor(textColor);
			tv.setSingleLine();
			tv.setGravity(Gravity.NO_GRAVITY);
			if (mRealLine > 1) {
				// 只显示一行，超过一行时以省略号结尾
				tv.setText(m_vector.get(i).substring(0, m_vector.get(i).length() - 3) + "...");
			} else {
				// With empty text no piece exists and the TextView is added without text.
				if (m_vector.size() > i) {
					tv.setText(m_vector.get(i));
				}
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mLineNum = tv.getMeasuredWidth();
			this.addView(tv, lp);
			mOneVieW = height;
		}
	}

	/**
	 * Returns a copy in which char 12288 becomes a space (32) and chars 65281 to 65374 are moved
	 * down by 65248 into 33 to 126, e.g. 65281 becomes 33; all other characters are kept.
	 */
	public static String toDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	public void setText(String text) {
		this.text = text;
		// showText only appends pieces, so without this clear the old pieces would be shown again.
		m_vector.clear();
		showText(0);
	}

	public void setText(String text, int mParentWidth) {
		this.text = text;
		m_vector.clear();
		showText(mParentWidth);
	}
}

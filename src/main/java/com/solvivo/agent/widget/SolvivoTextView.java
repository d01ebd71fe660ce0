/*
 * Draws text with its own line wrapping rather than TextView's. The constructor reads text size,
 * color, line spacing and a typeface index from styled attributes into one Paint. Lines are broken
 * by adding up each character's rounded width and comparing the sum with m_iTextWidth. initHeight
 * runs the same wrapping only to count lines and set m_iTextHeight, and measureHeight returns that
 * value. onMeasure then copies the measured width into m_iTextWidth. Text must be set through
 * SetText or SetTextZM, because onDraw reads the private string field, not TextView's text.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;

import java.util.HashMap;
import java.util.Vector;

public class SolvivoTextView extends TextView {

	private Paint mPaint = null;
	/**
	 * Text that onDraw wraps and draws; it starts empty, so measuring before SetText gives zero
	 * lines and a height of 2.
	 */
	private String string = "";
	/**
	 * Extra pixels below each line, cut to an int wherever it is used.
	 */
	private float LineSpace = 0.0F;
	/**
	 * Line cap, with -1 meaning no cap; when set, initHeight uses it as the line count even if the
	 * text has fewer lines.
	 */
	private int lines = -1;
	/**
	 * Uncapped line count from the latest wrap; it keeps its old value when the text yields no
	 * lines.
	 */
	private int totalLines = 0;
	/**
	 * Wrap width in pixels; until onMeasure or SetTextZM sets it, it is 0 and every character
	 * after the first of a line starts a new line.
	 */
	public int m_iTextWidth;
	public int m_iTextHeight;
	private boolean isCenter = false;
	float textsize;

	public SolvivoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SolvivoTextView);
		
		// Values are read by index from the SolvivoTextView styleable; the defaults are a 24px
		// size, color 0xaa000000 and a 15px line space.
		textsize = ta.getDimension(1, 24);
		
		int textcolor = ta.getColor(2, 0xaa000000);
		float linespace = ta.getDimension(3, 15);
		// 0 to 3 choose the typeface in the switch below; any other value falls back to the
		// default typeface.
		int typeface = ta.getColor(4, 0);		
		
		// Every value is read before recycle, since the TypedArray must not be used after it.
		ta.recycle();

		LineSpace = linespace;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(textcolor);
		mPaint.setTextSize(textsize);
		switch (typeface) {
		case 0:
			mPaint.setTypeface(Typeface.DEFAULT);
			break;
		case 1:
			mPaint.setTypeface(Typeface.SANS_SERIF);
			break;

		case 2:
			mPaint.setTypeface(Typeface.SERIF);
			break;

		case 3:
			mPaint.setTypeface(Typeface.MONOSPACE);
			break;

		default:
			mPaint.setTypeface(Typeface.DEFAULT);
			break;
		}
	}

	/**
	 * Returns totalLines, which stays 0 until some text has been wrapped.
	 */
	public int getLines() {
		return totalLines;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = 0;
		int istart = 0;
		char ch;
		int m_iRealLine = 0;
		int x = 0;
		Vector m_String = new Vector();
		HashMap<Integer, Integer> wLines = new HashMap<Integer, Integer>();

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// The first baseline sits one full font height (descent minus top, rounded up) below the
		// top; each later line moves down by m_iFontHeight, which adds LineSpace.
		int y = (int) Math.ceil(fm.descent - fm.top);
		int m_iFontHeight = (int) Math.ceil(fm.descent - fm.top) + (int) LineSpace;

		for (int i = 0; i < string.length(); i++) {
			ch = string.charAt(i);
			float[] widths = new float[1];
			String srt = String.valueOf(ch);
			mPaint.getTextWidths(srt, widths);

			// A newline closes the current line and is left out of both lines, so "ab\n" yields
			// the single line "ab".
			if (ch == '\n') {
				wLines.put(m_iRealLine, w);
				w = 0;
				m_iRealLine++;
				m_String.addElement(string.substring(istart, i));
				istart = i + 1;
			} else {

				// Example: with m_iTextWidth 100 and 30px characters, w runs 30, 60, 90, 120, so
				// the line breaks before the fourth character.
				w += (int) Math.ceil(widths[0]);
				if (w > m_iTextWidth && w > (int) Math.ceil(widths[0])) {
					// line overflows: break before this char and measure it again
					wLines.put(m_iRealLine, w);
					m_iRealLine++;
					m_String.addElement(string.substring(istart, i));
					istart = i;
					// i-- makes the overflowing char start the next line; a single char wider than
					// m_iTextWidth stays on its own line.
					i--;
					w = 0;
				} else {
					// The last character flushes the open line, since no newline or overflow will
					// close it.
					if (i == string.length() - 1) {
						wLines.put(m_iRealLine, w);
						m_iRealLine++;
						m_String.addElement(string.substring(istart,
								string.length()));
					}
				}
			}
		}

		if (m_iRealLine > 0) {
			totalLines = m_iRealLine;
		}

		// Height uses the uncapped line count, before the lines cap below is applied.
		m_iTextHeight = m_iRealLine * m_iFontHeight + 2;
		int j = 0;
		if (lines != -1 && m_iRealLine > 0) {
			m_iRealLine = Math.min(lines, m_iRealLine);
		}
		// Centering applies only to a single line; with width 200 and text 120, x becomes 40.
		if (m_iRealLine == 1 && isCenter) {
			w = wLines.get(0);
			x = x + (m_iTextWidth - w) / 2;
		}

		for (int i = j; i < m_iRealLine; i++, j++) {
			canvas.drawText((String) m_String.elementAt(i), x, y + m_iFontHeight
					* i, mPaint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		setMeasuredDimension(width, height);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));

		m_iTextWidth = getMeasuredWidth();

	}

	/**
	 * Height comes only from the text wrap; the spec's mode and size do not change the result.
	 */
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		initHeight();
		return m_iTextHeight;
	}

	/**
	 * Counts lines with the same rules as onDraw. A set cap replaces the count outright: lines = 5
	 * with 2 text lines gives 5 * fontHeight + 2.
	 */
	private void initHeight() {
		m_iTextHeight = 0;
		int w = 0;
		char ch;
		int m_iRealLine = 0;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int m_iFontHeight = (int) Math.ceil(fm.descent - fm.top) + (int) LineSpace;

		for (int i = 0; i < string.length(); i++) {
			ch = string.charAt(i);
			float[] widths = new float[1];
			String srt = String.valueOf(ch);
			mPaint.getTextWidths(srt, widths);

			if (ch == '\n') {
				m_iRealLine++;
				w = 0;
			} else {
				w += (int) Math.ceil(widths[0]);
				if (w > m_iTextWidth && w > (int) Math.ceil(widths[0])) {
					m_iRealLine++;
					i--;
					w = 0;
				} else {
					if (i == string.length() - 1) {
						m_iRealLine++;
					}
				}
			}
		}

		if (m_iRealLine > 0) {
			totalLines = m_iRealLine;
		}
		if (lines != -1) {
			m_iRealLine = lines;
		}

		m_iTextHeight = m_iRealLine * m_iFontHeight + 2;
	}

	/**
	 * EXACTLY and AT_MOST both return the spec size; UNSPECIFIED falls back to 500 px.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		result = 500;
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	public void setCenter(boolean is) {
		isCenter = is;
	}

	/**
	 * Recounts height at the current wrap width, then asks for layout and redraw; a null text
	 * throws at string.length() in initHeight.
	 */
	public void SetText(String text) {
		string = text;
		initHeight();
		requestLayout();
		invalidate();
	}

	/** The text laid out at the given width (pixels). */
	public void SetTextZM(String text, int width) {
		// The width is set before SetText so that initHeight wraps at it; a later onMeasure
		// overwrites it with the measured width.
		m_iTextWidth = width;
		SetText(text);
	}

	/**
	 * Passing -1 removes the cap.
	 */
	public void SetLines(int ln) {
		lines = ln;
		requestLayout();
		invalidate();
	}
}

/*
 * A TextView subclass that draws its own text with a private Paint instead of TextView's
 * rendering. The text in string wraps at each '\n' and wherever the running sum of rounded-up
 * glyph widths passes m_iTextWidth. onDraw wraps and draws the lines, and initHeight repeats the
 * same wrap to count lines and set m_iTextHeight, which onMeasure returns as the height. Text
 * comes from SetText, and SetLines fixes how many lines are drawn and measured. The wrap width
 * starts from UtilsVar.screenWidth and is replaced by the measured width after each measure.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;

import java.util.HashMap;
import java.util.Vector;

import solrinor.app.xft.fenbao.UtilsVar;

public class SolvivoTextView extends TextView {
	private Paint mPaint = null;
	// 显示的文本
	private String string = "";
	// 行间距
	private float LineSpace = 0;
	// 显示行数 -1为超过宽度自动换行
	private int lines = -1;
	/**
	 * Updated only when the text yields at least one line, so empty text keeps the previous count.
	 */
	private int totalLines = 0; // 总行数
	private boolean isCenter = true; // 单行时是否居中
	public int m_iTextHeight;
	public int m_iTextWidth;
	float textsize;

	public int getLines() {
		return totalLines;
	}

	public SolvivoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context
				.obtainStyledAttributes(attrs, R.styleable.SolvivoTextView);
		// Styleable entries are read by index: 2 is the text size (default 24px), 3 the colour, 4
		// the line spacing (default 15px), and 0 is read with getColor and used as an integer
		// typeface selector.
		textsize = a.getDimension(2, 24);
		int color = a.getColor(3, 0xAA000000);
		float linespace = a.getDimension(4, 15);
		int typefaceid = a.getColor(0, 0);
		a.recycle();

		m_iTextWidth = UtilsVar.screenWidth - 20;
		if (UtilsVar.screenWidth == 240) {
			m_iTextWidth = 220;
		}

		LineSpace = linespace; // XML中的属性
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(color);
		mPaint.setTextSize(textsize);

		// Selectors 0 to 3 choose DEFAULT, SANS_SERIF, SERIF and MONOSPACE; any other value falls
		// back to DEFAULT.
		switch (typefaceid) {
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

	protected void onDraw(Canvas canvas) {
		int width = 0;
		Vector<String> m_String = new Vector<String>();
		String tempString = string;
		int nLastPosition = 0, nCurPosition = 0;
		int m_iRealLine = 0;
		int left = 0;
		HashMap<Integer, Integer> wLines = new HashMap<Integer, Integer>();
		Paint.FontMetrics fm = mPaint.getFontMetrics();// 获取当前画笔的参数
		// Line i is drawn at baseline i * pitch + (descent - top); for example, top -28, descent 7
		// and spacing 15 give a pitch of 50 with baselines at 35, 85, 135.
		int m_iFontBase = (int) Math.ceil(fm.descent - fm.top);
		int m_iFontHeight = (int) Math.ceil(fm.descent - fm.top)
				+ (int) LineSpace;
		// 按\n或超出显示宽度进行分行
		for (int i = 0; i < tempString.length(); i++) {
			char c = tempString.charAt(i);
			float[] fWidth = new float[1];
			String str = String.valueOf(c);
			int w = 0;
			mPaint.getTextWidths(str, fWidth);
			// A newline ends the line without including the '\n' itself.
			if (c == '\n') {
				wLines.put(m_iRealLine, width);
				width = 0;
				m_iRealLine++;
				m_String.addElement(tempString.substring(nLastPosition, i));
				nLastPosition = i + 1;
			} else {
				w = (int) Math.ceil(fWidth[0]);
				width += w;
				// 用了画布的原始宽度，没加上padding大小
				if (width > m_iTextWidth && width > w)// 宽度超过要显示的宽度
				{
					// On overflow the line ends before char i, and --i reprocesses that char as
					// the first of the next line; the width > w test keeps a single glyph wider
					// than the limit on its own line instead of looping forever.
					wLines.put(m_iRealLine, width);
					m_iRealLine++;
					m_String.addElement(tempString.substring(nLastPosition, i));
					nCurPosition = i;
					nLastPosition = nCurPosition;
					--i;
					width = 0;
					continue;
				} else {
					// The last character flushes the pending line, so text ending in '\n' gets no
					// empty trailing line.
					if (i == tempString.length() - 1) {
						wLines.put(m_iRealLine, width);
						m_iRealLine++;
						m_String.addElement(tempString.substring(nLastPosition,
								tempString.length()));
					}
				}
			}
		}
		if (m_iRealLine > 0) { // 记录总行数
			totalLines = m_iRealLine;
		}
		// Here the height counts every wrapped line before the lines cap, whereas initHeight
		// applies the cap first.
		m_iTextHeight = m_iRealLine * m_iFontHeight + 2;
		// A cap larger than the available lines is harmless, because elementAt throws for the
		// missing lines and the catch skips them.
		if (lines != -1 && m_iRealLine > 0) {
			m_iRealLine = lines;
		}
		// 需要对齐的画，单行居中
		if (m_iRealLine == 1 && isCenter) {
			int nlen = 0;
			nlen = wLines.get(0);
			left += (m_iTextWidth - nlen) / 2;
		}
		nCurPosition = 0;
		String strTemp = "";
		for (int i = 0; i < m_iRealLine; i++) {
			try {
				strTemp = m_String.elementAt(nCurPosition++);
				canvas.drawText(strTemp, left, i * m_iFontHeight + m_iFontBase,
						mPaint);

			} catch (Exception e) {
				// 不理睬
			}
		}
		getParent().requestLayout();
	}

	/**
	 * 显示尺寸需要时计算
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height comes from the wrapped line count and the width from the spec; the layout
		// params are also replaced with LinearLayout.LayoutParams of those sizes, and the measured
		// width becomes the wrap width for the next pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);
		int measuredWidth = measureWidth(widthMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				measuredWidth, measuredHeight);
		setLayoutParams(para);

		if (getMeasuredWidth() != 0) {
			m_iTextWidth = getMeasuredWidth();
		}
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 200;
		initHeight();// 计算高度
		result = m_iTextHeight;
		return result;
	}

	/**
	 * Uses the same wrapping as onDraw but only counts lines, so the two must change together;
	 * with a lines cap of 3, the height is 3 * pitch + 2 even for shorter text.
	 */
	private void initHeight() {
		m_iTextHeight = 0;
		int width = 0;
		String tempString = string;
		int m_iRealLine = 0;
		Paint.FontMetrics fm = mPaint.getFontMetrics();// 获取当前画笔的参数
		int m_iFontHeight = (int) Math.ceil(fm.descent - fm.top)
				+ (int) LineSpace;
		// 按\n或超出显示宽度进行分行
		for (int i = 0; i < tempString.length(); i++) {
			char c = tempString.charAt(i);
			float[] fWidth = new float[1];
			String str = String.valueOf(c);
			int w = 0;
			mPaint.getTextWidths(str, fWidth);
			if (c == '\n') {
				width = 0;
				m_iRealLine++;
			} else {
				w = (int) Math.ceil(fWidth[0]);
				width += w;
				// 用了画布的原始宽度，没加上padding大小
				if (width > m_iTextWidth && width > w)// 宽度超过要显示的宽度
				{
					m_iRealLine++;
					--i;
					width = 0;
					continue;
				} else {
					if (i == tempString.length() - 1) {
						m_iRealLine++;
					}
				}
			}
		}
		if (m_iRealLine > 0) { // 记录总行数
			totalLines = m_iRealLine;
		}
		if (lines != -1) {
			m_iRealLine = lines;
		}
		m_iTextHeight = m_iRealLine * m_iFontHeight + 2;

	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// 500 applies only when the spec is UNSPECIFIED.
		result = 500;
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	public void setCenter(boolean iscenter) {
		isCenter = iscenter;
	}

	/***
	 * **设置文本
	 * 
	 * @param text
	 */
	public void SetText(String text) {
		// onDraw and initHeight read only this field, not TextView's own text, and initHeight runs
		// at once, so null text throws here.
		string = text;
		initHeight();
		requestLayout();
		invalidate();
	}

	/**
	 * 设置行数 -1 表示根据文本自动换行
	 * 
	 * @param num
	 */
	public void SetLines(int num) {
		// The height is recomputed on the next onMeasure triggered by requestLayout.
		lines = num;
		requestLayout();
		invalidate();
	}
}

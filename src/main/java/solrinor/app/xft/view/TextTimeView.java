/*
 * Lays out a text and a time string by hand, measuring and drawing each character so the text
 * wraps over several lines and the time sits at the right end of the last line. setContent stores
 * both strings and derives line heights from the two paints. setMaxLine needs those heights to
 * size the view, so the content must be set first. onDraw draws the time once the line limit is
 * reached, then fits the remaining text and ends it with "..." when it overflows.
 */
package solrinor.app.xft.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solvivo.R;

/**
 * 解决文本和时间控件以及省略号显示问题
 */

public class TextTimeView extends View {
	/**
	 * mPaint draws the text and the ellipsis; mPaint2 draws only the time.
	 */
	private Paint mPaint, mPaint2;
	private String mText;
	private String mTime;
	private float mTextSize;
	private int mTextColor;
	private float mTimeSize;
	private int mTimeColor;
	/**
	 * Set in setContent: each height is the ceiling of descent minus ascent of its paint, and
	 * textspace is taken off textHeight to place the first baseline.
	 */
	private int textspace;
	private int textHeight;
	private int timeHeight;
	private int maxLine;// 最大的行数
	private int spacing;// 最后一行文字和时间间的距离
	private int timeMaginRight;
	private int textMaginLeft;

	public TextTimeView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint2 = new Paint();
		mPaint2.setAntiAlias(true);
	}

	public TextTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TextTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TextTimeView, defStyle, 0);
		// Attributes are read by index into the TextTimeView styleable, so the order 0 to 6 must
		// match its declaration.
		mTextSize = a.getDimension(0, 0);
		mTextColor = a.getColor(1, 0);
		mTimeSize = a.getDimension(2, 0);
		mTimeColor = a.getColor(3, 0);
		spacing = a.getDimensionPixelOffset(4, 0);
		timeMaginRight = a.getDimensionPixelOffset(5, 0);
		textMaginLeft = a.getDimensionPixelOffset(6, 0);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(mTextSize);
		// A colour of 0 counts as unset and keeps the paint's default colour.
		if (mTextColor != 0) {
			mPaint.setColor(mTextColor);
		}
		mPaint2 = new Paint();
		mPaint2.setAntiAlias(true);
		mPaint2.setTextSize(mTimeSize);
		if (mTimeColor != 0) {
			mPaint2.setColor(mTimeColor);
		}
		a.recycle();
	}

	public void setTextColor(int mTextColor) {
		mPaint.setColor(mTextColor);
	}

	public void setTimeColor(int mTimeColor) {
		mPaint2.setColor(mTimeColor);
	}

	public void setTextSize(float mTextSize) {
		mPaint.setTextSize(mTextSize);
	}

	public void setTimeSize(float mTimeSize) {
		mPaint2.setTextSize(mTimeSize);
	}
	
	public void setContent(String mText, String mTime) {
		this.mText = mText;
		this.mTime = mTime;
		Paint.FontMetrics textFM = mPaint.getFontMetrics();
		textHeight = (int) Math.ceil(textFM.descent - textFM.ascent);
		Paint.FontMetrics timeFM = mPaint2.getFontMetrics();
		timeHeight = (int) Math.ceil(timeFM.descent - timeFM.ascent);
		textspace = (int) (textFM.descent - textFM.leading);
	}

	public void setMaxLine(int maxLine) {
		this.maxLine = maxLine;
		int mHeight;
		// For example, textHeight 20, timeHeight 24 and maxLine 3 give 20*2+24 = 64, since only
		// the last line holds the taller time; a time no taller than the text gives 3*20 = 60.
		if (textHeight >= timeHeight) {
			mHeight = textHeight * maxLine;
		} else {
			mHeight = textHeight * (maxLine - 1) + timeHeight;
		}
		ViewGroup.LayoutParams mParams = this.getLayoutParams();
		mParams.height = mHeight;
		this.setLayoutParams(mParams);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int timeWidth = 0;
		int textWidth = textMaginLeft;
		int ellipsisWidth = 0;
		int y = textHeight - textspace;
		int currentMaxLine = 1;
		boolean isDrawLast = false;
		if (mText == null || mText.equals("") || mTime == null
				|| mTime.equals("")) {
			return;
		}
		
		// textWidth is advanced first, so each character's left edge is textWidth minus its own
		// width.
		for (int k= 0; k < mText.length(); k++) {
			char w = mText.charAt(k);
			float[] widths = new float[1];
			String str = String.valueOf(w);
			mPaint.getTextWidths(str, widths);
			// The time is drawn once, before any text on the last line, so its width is known when
			// deciding where the text must stop.
			if (maxLine == currentMaxLine) {
				if (!isDrawLast) {
					// Walks the time backwards so each character is placed leftwards from the
					// right edge less timeMaginRight.
					for (int m = mTime.length() - 1; m >= 0; m--) {
						char j = mTime.charAt(m);
						float[] widths2 = new float[1];
						String str2 = String.valueOf(j);
						mPaint2.getTextWidths(str2, widths2);
						timeWidth += (int) Math.ceil(widths2[0]);
						if (timeHeight > textHeight) {
							canvas.drawText(str2, width - timeWidth - timeMaginRight , y
									- textHeight + timeHeight, mPaint2);
						} else {
							canvas.drawText(str2, width - timeWidth - timeMaginRight, y, mPaint2);
						}
					}
					for (int r = 0; r < "...".length(); r++) {
						char s = "...".charAt(r);
						float[] widths3 = new float[1];
						String str3 = String.valueOf(s);
						mPaint.getTextWidths(str3, widths3);
						ellipsisWidth += (int) Math.ceil(widths3[0]);
					}
					isDrawLast = true;
				}
				textWidth += (int) Math.ceil(widths[0]);
				// Stops once the text reaches the room kept for the ellipsis, spacing and time;
				// the dots then start where the rejected character would have started.
				if (textWidth >= width - timeWidth - spacing - ellipsisWidth - timeMaginRight) {
					ellipsisWidth = 0;
					for (int r = 0; r < "...".length(); r++) {
						char s1 = "...".charAt(r);
						float[] widths3 = new float[1];
						String str3 = String.valueOf(s1);
						mPaint.getTextWidths(str3, widths3);
						canvas.drawText(
								str3,
								textWidth - (int) Math.ceil(widths[0])
										+ ellipsisWidth, y, mPaint);
						ellipsisWidth += (int) Math.ceil(widths3[0]);
					}
					break;
				}
				canvas.drawText(str, textWidth - (int) Math.ceil(widths[0]), y,
						mPaint);
			} else {
				textWidth += (int) Math.ceil(widths[0]);
				if (textWidth < width - timeMaginRight) {
					canvas.drawText(str, textWidth - (int) Math.ceil(widths[0]), y,
							mPaint);
				} else {
					textWidth = textMaginLeft;
					currentMaxLine++;
					y += textHeight;
					// When the new line is the last one allowed, k is stepped back so this
					// character is handled again by the last-line branch, which draws the time
					// first.
					if (currentMaxLine == maxLine) {
						k--;
						continue;
					}
					canvas.drawText(str, textWidth, y, mPaint);
					textWidth += (int) Math.ceil(widths[0]);
				}
				// Reached only when the text ends before the last allowed line: maxLine drops to
				// the lines used, the height is recomputed as in setMaxLine, and the redraw treats
				// that final line as the last line and draws the time.
				if (k == mText.length() - 1) {
					maxLine = currentMaxLine;
					int mHeight;
					if (textHeight >= timeHeight) {
						mHeight = textHeight * currentMaxLine;
					} else {
						mHeight = textHeight * (currentMaxLine - 1) + timeHeight;
					}
					ViewGroup.LayoutParams mParams = this.getLayoutParams();
					mParams.height = mHeight;
					this.setLayoutParams(mParams);
					this.invalidate();
				}
			}

		}
	}
}

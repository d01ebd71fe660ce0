/*
 * Splits its height into equal cells, one for each letter given to setLettes, and draws each
 * letter centred in its cell. On touch it maps the finger's y to a cell and reports that letter
 * and its index to the listener. A report goes out only when the touched cell changes. Lifting or
 * cancelling clears the remembered cell, so the next touch reports again.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The city list's index bar: draws the given letters one under another and tells its listener of the letter touched and its place. */
public class QuickIndexBar extends View {

	public interface OnLetterUpdateListener {
		void onLetterUpdate(String letter, int position);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> letters = new ArrayList<String>();
	private OnLetterUpdateListener listener;
	private int touchIndex = -1;

	public QuickIndexBar(Context context) {
		this(context, null);
	}

	public QuickIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setLettes(List<String> letters) {
		// A null list becomes an empty one, so cellHeight, onTouchEvent and onDraw never meet
		// null.
		this.letters = letters == null ? new ArrayList<String>() : letters;
		invalidate();
	}

	public void setOnLetterUpdateListener(OnLetterUpdateListener listener) {
		this.listener = listener;
	}

	private float cellHeight() {
		return letters.isEmpty() ? 0 : getHeight() / (float) letters.size();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (letters.isEmpty()) {
				return true;
			}
			// Example: 26 letters in a 520 px bar give 20 px cells, so y 95 is index 4; a finger
			// dragged above or below the bar is clamped to the first or last letter.
			int index = (int) (event.getY() / cellHeight());
			index = Math.max(0, Math.min(index, letters.size() - 1));
			if (index != touchIndex) {
				touchIndex = index;
				if (listener != null) {
					listener.onLetterUpdate(letters.get(index), index);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchIndex = -1;
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = cellHeight();
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < letters.size(); i++) {
			// Subtracting half of ascent plus descent puts the text's vertical middle on the
			// cell's centre line.
			float y = h * i + h / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
		}
	}
}

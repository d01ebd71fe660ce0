/*
 * Splits its height into one equal band per letter, draws each letter centred in its band and maps
 * a touch's height to a band. Every touch is taken by this view. Each change of band highlights
 * the letter, tells the listener and shows the letter in the text view. Lifting or cancelling
 * clears both.
 */
package com.calderel.zxchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar at the side of a contact list: touching a letter tells the listener and shows
 * the letter in the given text view while the finger is down.
 */
public class MM_FriendList_SideBar_V2 extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private String[] letters = new String[0];
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MM_FriendList_SideBar_V2(Context context) {
		super(context);
	}

	public MM_FriendList_SideBar_V2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MM_FriendList_SideBar_V2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRightCharacter(String[] letters) {
		this.letters = letters;
		invalidate();
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0)
			return;
		// With a height of 520 and 26 letters, each band is 20px. The text is 80% of the smaller
		// of band height and width, so 16px when the bar is at least 20 wide, and letter 3's
		// baseline is at 76.
		float h = getHeight() / (float) letters.length;
		paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == chosen ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			float x = (getWidth() - paint.measureText(letters[i])) / 2;
			canvas.drawText(letters[i], x, h * i + h * 0.8f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (letters.length == 0)
			return true;
		// A y of 130 out of 520 with 26 letters gives 6.5, truncated to band 6; a touch below the
		// bottom gives 26 or more, which is ignored.
		int i = (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			if (textView != null)
				textView.setVisibility(View.GONE);
		} else if (i >= 0 && i < letters.length && i != chosen) {
			// Only a change of band is reported, so sliding within one letter calls the listener
			// once.
			chosen = i;
			if (listener != null)
				listener.onTouchingLetterChanged(letters[i]);
			if (textView != null) {
				textView.setText(letters[i]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		return true;
	}
}

package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The six-digit payment password field, drawn as six boxes with a dot for each digit typed. When
 * the sixth digit is in, the listener gets inputFinished; with a password to compare (the first
 * entry of a new password) it is told onEqual or onDifference.
 */
public class PassWordEditText extends EditText {

	public interface onPasswordListener {
		void onEqual(String psd);

		void onDifference(String oldPsd, String newPsd);

		void inputFinished(String inputPsd);
	}

	public static final int LENGTH = 6;
	private onPasswordListener mListener;
	private String mComparePassword;
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PassWordEditText(Context context) {
		super(context);
		init();
	}

	public PassWordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PassWordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The filter caps the text at LENGTH, so the length check below is met exactly when the
		// sixth digit goes in.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		setCursorVisible(false);
		setBackgroundColor(Color.TRANSPARENT);
		// Only the boxes and dots from onDraw should show, not the digits.
		setTextColor(Color.TRANSPARENT);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(0xFFCCCCCC);
		mBorderPaint.setStrokeWidth(2);
		mDotPaint.setColor(Color.BLACK);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Redraws the dots on every change, including when cleanPsd empties the field.
				invalidate();
				if (s.length() == LENGTH && mListener != null) {
					String psd = s.toString();
					// With no compare password only inputFinished is called. With one, onEqual or
					// onDifference comes first and inputFinished always follows.
					if (mComparePassword != null) {
						if (mComparePassword.equals(psd)) {
							mListener.onEqual(psd);
						} else {
							mListener.onDifference(mComparePassword, psd);
						}
					}
					mListener.inputFinished(psd);
				}
			}
		});
	}

	/** Who is told of the entry. */
	public void setComparePassword(onPasswordListener listener) {
		mListener = listener;
	}

	/** Compares the next full entry with this password. */
	public void setComparePassword(String password, onPasswordListener listener) {
		mComparePassword = password;
		mListener = listener;
	}

	/** Clears the entry. */
	public void cleanPsd() {
		setText("");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each box is one sixth of the inner width, e.g. 600 px with no padding gives 100 px.
		float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) LENGTH;
		float h = getHeight();
		int n = getText() == null ? 0 : getText().length();
		for (int i = 0; i < LENGTH; i++) {
			float left = getPaddingLeft() + i * w;
			// The 2 px stroke is centred on the edge, so the 1 px inset keeps it inside the view.
			canvas.drawRect(new RectF(left, 1, left + w, h - 1), mBorderPaint);
			if (i < n) {
				// The dot radius is an eighth of the box's smaller side, e.g. 100 by 80 gives 10
				// px.
				canvas.drawCircle(left + w / 2, h / 2, Math.min(w, h) / 8, mDotPaint);
			}
		}
	}
}

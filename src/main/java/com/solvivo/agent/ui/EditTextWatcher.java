/*
 * Keeps a clear button visible only while an EditText has text, optionally rolls back any edit
 * that pushes the text past a length limit, and reports after each edit whether the text is
 * non-empty. beforeTextChanged saves the last in-limit text and cursor, and onTextChanged restores
 * them on overflow.
 */
package com.solvivo.agent.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class EditTextWatcher implements TextWatcher{
	private ImageView mButton;
	private TextWatch textWatchToast;
	private boolean islengthLImit = false;
	private EditText mEditText;
	private int maxLength;
	private String beforeText;
	private int beforeInt;
	
	public EditTextWatcher(ImageView button,TextWatch textWatc) {
		this.mButton = button;
		this.textWatchToast = textWatc;
	}
	
	public void setMaxLength(boolean islengthLImit ,EditText editText,int maxLength){
		this.islengthLImit = islengthLImit;
		this.mEditText = editText;
		this.maxLength = maxLength;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if(islengthLImit){
			if (s.length() <= maxLength) {
				beforeText = String.valueOf(s);
				beforeInt = mEditText.getSelectionStart();
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(islengthLImit){
			if (s.length() > maxLength) {
				// Example with maxLength 5: typing f into abcde with the cursor at 5 restores
				// abcde and cursor 5; the nested callbacks raised by setText see length 5 and
				// change nothing more.
				mEditText.setText(beforeText);
				mEditText.setSelection(beforeInt);
			}
		}
		if (s.length() > 0) {
			if (mButton.getVisibility() != View.VISIBLE) {
				mButton.setVisibility(View.VISIBLE);
			}
		} else {
			if(mButton.getVisibility() == View.VISIBLE){
				mButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean isToast = s.length() > 0;
		if(textWatchToast != null)
			textWatchToast.getEditTextString(isToast);
	}
	
	public interface TextWatch{
		
		public void getEditTextString(boolean editStr);
		
	}

}

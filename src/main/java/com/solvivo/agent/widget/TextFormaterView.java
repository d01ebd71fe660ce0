package com.solvivo.agent.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a chat reminder, with its web addresses and phone numbers as links.
 */
public class TextFormaterView extends TextView {

	public TextFormaterView(Context context) {
		// This delegates so that both construction paths set up the same links.
		this(context, null);
	}

	public TextFormaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The mask only affects text set after this call; text given in XML was already set by
		// super.
		setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
		// Without this movement method, links are coloured but cannot be tapped.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}

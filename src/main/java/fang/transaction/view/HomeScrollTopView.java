package fang.transaction.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import fang.transaction.entity.HomeBuyHouseGuide;

/** The home page's bar that shows its lines one after another, each scrolling up from below; a tap tells the listener. */
public class HomeScrollTopView extends ViewFlipper {

	/** Told of a tap on a line. */
	public interface OnAdapterClickListener<T> {
		void onAdapterClick(View v, T item);
	}

	/**
	 * Each line stays for 3000 ms between flips, and the 500 ms slide runs at the start of each
	 * flip.
	 */
	private static final int INTERVAL = 3000;
	private static final int DURATION = 500;

	private final List<HomeBuyHouseGuide> mData = new ArrayList<HomeBuyHouseGuide>();
	private OnAdapterClickListener<HomeBuyHouseGuide> mClickListener;

	public HomeScrollTopView(Context context) {
		this(context, null);
	}

	public HomeScrollTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(INTERVAL);
		// The incoming line moves from one full height below up into place (Y goes from 1 to 0,
		// relative to itself).
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(DURATION);
		// The outgoing line moves from its place to one height above, so it leaves while the new
		// line enters.
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(DURATION);
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void setClickListener(OnAdapterClickListener<HomeBuyHouseGuide> listener) {
		mClickListener = listener;
	}

	/** Shows the lines (a copy of the list is kept) and scrolls them when there is more than one. */
	public void setData(List<HomeBuyHouseGuide> data) {
		// Flipping stops and the old views go first, so a new list never flips mid-rebuild or
		// mixes with the old lines.
		stopFlipping();
		removeAllViews();
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		for (final HomeBuyHouseGuide item : mData) {
			TextView line = new TextView(getContext());
			line.setSingleLine(true);
			line.setEllipsize(TextUtils.TruncateAt.END);
			line.setGravity(Gravity.CENTER_VERTICAL);
			line.setText(item.title);
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so one set after the lines are built still
					// gets the taps.
					if (mClickListener != null) {
						mClickListener.onAdapterClick(v, item);
					}
				}
			});
			addView(line);
		}
		// With one line or none there is nothing to scroll, so the flipper stays still.
		if (mData.size() > 1) {
			startFlipping();
		}
	}

	/** Stops the scrolling (the page is left). */
	public void cancelAuto() {
		stopFlipping();
	}
}

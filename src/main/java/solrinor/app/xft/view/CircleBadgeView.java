/*
 * Keeps a shown flag; show() posts place() to the target, so the badge is measured and laid out
 * against the target's bounds once the target has been laid out, then added to the overlay of the
 * target's parent; hide() clears the flag and takes it off that overlay. Unknown positions act as
 * top right.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A round badge (a count, a dot) drawn over a corner of a target view (a tab button), in the overlay of the
 * target's parent, so the target stays where it is. Positions: 1 top left, 2 top right, 3 bottom left,
 * 4 bottom right, 5 centre.
 */
public class CircleBadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private final View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMargin;
	private boolean shown;

	public CircleBadgeView(Context context, View target) {
		super(context);
		this.target = target;
		// 5 dp from the target's edges by default; 4 dp of side padding.
		badgeMargin = (int) (5 * context.getResources().getDisplayMetrics().density);
		int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
	}

	@Override
	public void setBackgroundColor(int color) {
		GradientDrawable round = new GradientDrawable();
		round.setColor(color);
		// A radius far larger than any badge makes its short sides full half circles.
		round.setCornerRadius(1000);
		setBackgroundDrawable(round);
	}

	public void setBadgePosition(int layoutPosition) {
		badgePosition = layoutPosition;
	}

	public void setBadgeMargin(int badgeMargin) {
		this.badgeMargin = badgeMargin;
	}

	public void show() {
		shown = true;
		target.post(new Runnable() {
			@Override
			public void run() {
				place();
			}
		});
	}

	public void hide() {
		shown = false;
		if (target.getParent() instanceof ViewGroup) {
			((ViewGroup) target.getParent()).getOverlay().remove(this);
		}
	}

	public boolean isShown() {
		return shown;
	}

	private void place() {
		// A hide() before the posted place() runs leaves the badge off.
		if (!shown || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Never narrower than tall, so a single digit makes a circle: measured 30 by 40 px becomes
		// 40 by 40.
		int w = Math.max(getMeasuredWidth(), getMeasuredHeight());
		int h = getMeasuredHeight();
		int left, top;
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			left = target.getLeft() + badgeMargin;
			top = target.getTop() + badgeMargin;
			break;
		case POSITION_BOTTOM_LEFT:
			left = target.getLeft() + badgeMargin;
			top = target.getBottom() - h - badgeMargin;
			break;
		case POSITION_BOTTOM_RIGHT:
			left = target.getRight() - w - badgeMargin;
			top = target.getBottom() - h - badgeMargin;
			break;
		case POSITION_CENTER:
			// Centred in the target: left 0, right 100 and width 40 give left 30.
			left = (target.getLeft() + target.getRight() - w) / 2;
			top = (target.getTop() + target.getBottom() - h) / 2;
			break;
		default:
			left = target.getRight() - w - badgeMargin;
			top = target.getTop() + badgeMargin;
			break;
		}
		layout(left, top, left + w, top + h);
		// Removed before being added, so repeated show() calls leave one entry in the overlay,
		// drawn at the new bounds.
		parent.getOverlay().remove(this);
		parent.getOverlay().add(this);
	}
}

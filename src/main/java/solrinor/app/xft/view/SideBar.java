/*
 * Draws the letters A to Z in equal slices of its height, or of the setSize height when that is
 * smaller. On a touch or drag it asks the list's SectionIndexer for the first row of the letter
 * under the finger and scrolls the list there. A list with header views is unwrapped to reach its
 * own adapter.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The A-Z bar beside a list whose adapter is a SectionIndexer (sections are the letters' char values): a
 * touch on a letter moves the list to the first row of that letter.
 */
public class SideBar extends View {
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView list;
	private int size;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	/** The height in pixels the letters share. */
	public void setSize(int size) {
		this.size = size;
		invalidate();
	}

	private float letterHeight() {
		// A size of 0 or less means the full view height is used; e.g. 520 px gives 20 px for each
		// letter.
		int height = size > 0 ? Math.min(size, getHeight()) : getHeight();
		return height / (float) LETTERS.length;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int index = (int) (event.getY() / letterHeight());
			index = Math.max(0, Math.min(index, LETTERS.length - 1));
			SectionIndexer indexer = indexer();
			if (indexer != null) {
				int position = indexer.getPositionForSection(LETTERS[index]);
				// A negative position from the indexer leaves the list where it is.
				if (position >= 0) {
					list.setSelection(position);
				}
			}
			// Down and move are consumed even with no list or indexer, so the rest of the drag
			// keeps coming to this view.
			return true;
		}
		return super.onTouchEvent(event);
	}

	private SectionIndexer indexer() {
		if (list == null) {
			return null;
		}
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = letterHeight();
		// The text is 70% of a slice high, and each baseline sits 20% of a slice above its slice's
		// bottom.
		paint.setTextSize(h * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
		}
	}
}

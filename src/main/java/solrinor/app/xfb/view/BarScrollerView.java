/*
 * Draws a horizontal bar split into columnCount equal slots: the whole view in unChooseColor and
 * one slot-wide rectangle in chooseColor at curPosition. setCurIndexOnlyValue jumps the rectangle
 * to a slot, while setCurIndex starts a Scroller as a progress timer that computeScroll turns into
 * positions frame by frame. The slot width is derived from the view width once, after the first
 * layout or draw.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

public class BarScrollerView extends View {

	// 当前索引
	private int curIndex = 0;
	private int columnCount = 3;
	private float chooseBarLength;
	private int chooseColor = Color.BLUE;
	private int unChooseColor = Color.RED;
	private Paint paint = new Paint();
	private Scroller scroller = new Scroller(getContext());
	private int duration = 800;
	private float percent = 0;
	private float curPosition;
	private int targetIndex = 0;
	/**
	 * -1 means the distance for the current animation is not computed yet; computeScroll fills it
	 * on its first frame.
	 */
	private float needMoveTotal = -1;
	private float tempPostion;

	public BarScrollerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public BarScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BarScrollerView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setBackgroundColor(Color.TRANSPARENT);
		paint.setAntiAlias(true);
		paint.setColor(chooseColor);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// 移除监听
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Integer division: width 1080 with 3 columns gives 360, width 1000 gives 333 and
				// leaves 1 pixel unused.
				chooseBarLength = getWidth() / columnCount;
				setCurIndexOnlyValue(curIndex);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() >= 0) {
			// Covers a draw that comes before the layout listener has run or after a zero-width
			// layout.
			if (chooseBarLength == 0) {
				chooseBarLength = getWidth() / columnCount;
				setCurIndexOnlyValue(curIndex);
			}
			canvas.drawColor(unChooseColor);
			canvas.drawRect(curPosition, 0, curPosition + chooseBarLength, getHeight(), paint);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// The scroller runs x from 0 to 10000 over duration, so x/10000 is progress 0 to 1; x
			// = 2500 gives 0.25.
			percent = (scroller.getCurrX() + 0.0f) / 10000;
			if (needMoveTotal == -1.0f) {
				// Moving from slot 0 to slot 2 with width 360 gives 720 from start 0, so at 0.25
				// the bar is at 180.
				needMoveTotal = (targetIndex * chooseBarLength - curPosition);
				tempPostion = curPosition;
			}
			curPosition = needMoveTotal * percent + tempPostion;
			if (scroller.isFinished()) {
				percent = 0f;
				// curIndex changes only when the animation ends; until then getCurIndex returns
				// the old slot.
				curIndex = targetIndex;
			}
			postInvalidate();
		}
	}

	public void setCurIndexOnlyValue(int targIndex) {
		curIndex = targIndex;
		targetIndex = targIndex;
		curPosition = chooseBarLength * curIndex;
		postInvalidate();
	}

	public void setCurIndex(int targIndex) {
		targetIndex = targIndex;
		// Before layout (width 0) only targetIndex is stored; the later layout pass sets it back
		// to curIndex.
		if (getWidth() > 0) {
			needMoveTotal = -1.0f;
			scroller.startScroll(0, 0, 10000, 0, duration);
			postInvalidate();
		}
	}

	public int getCurIndex() {
		return curIndex;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * The slot width uses this only while chooseBarLength is still 0, so set it before the view is
	 * laid out.
	 */
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public int getColumnCount() {
		return this.columnCount;
	}

	public void setChooseColor(int chooseColor) {
		this.chooseColor = chooseColor;
		paint.setColor(this.chooseColor);
	}

	/**
	 * Takes effect at the next draw; no redraw is requested here.
	 */
	public void setUnChooseColor(int unChooseColor) {
		this.unChooseColor = unChooseColor;
	}

}

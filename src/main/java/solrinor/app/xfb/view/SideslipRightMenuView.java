/*
 * A 20-pixel-wide shadow strip at the view's left edge, darkest on the left. The strip forwards
 * every touch it gets to the menu view it was built with.
 */
package solrinor.app.xfb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右滑样式
 */
public class SideslipRightMenuView extends View {

	private View rightMenu;

	public SideslipRightMenuView(Context context,
			View rightMenu) {
		super(context);
		this.rightMenu = rightMenu;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		for (int i = 1; i < 21; i++) {
			Paint paint = new Paint();
			int alaphaMax = 150;
			// Integer division runs first; for example, i=1 gives 150/19=7, times 20 = 140, and
			// i=20 gives 150/38=3, times 1 = 3, so opacity fades from left to right.
			int alapha = (int) (alaphaMax / (40 - (22 - i))) * (22 - i - 1);
			int color = Color.argb(alapha, 0, 0, 0);
			paint.setColor(color);

			canvas.drawLine(i - 2, 0, i - 1, h, paint);
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		rightMenu.dispatchTouchEvent(event);
		// Returning true consumes every event here, after rightMenu has already received it.
		return true;
	}

}

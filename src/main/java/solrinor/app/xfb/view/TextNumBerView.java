package solrinor.app.xfb.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 数字变化的控件
 * 
 * 
 */
public class TextNumBerView extends TextView {

	/**
	 * The scroller runs over a fixed range of 10000 units, used only as a progress fraction for
	 * the number.
	 */
	private Scroller scroller = new Scroller(getContext(),new DecelerateInterpolator(2.0f));

	private int duration = 800;

	private int from;
	private int to;
	private String frontStr;
	private String endStr;

	private Handler handler = new Handler();

	private int delay;

	public TextNumBerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextNumBerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextNumBerView(Context context) {
		super(context);
	}


	/**
	 * 显示 数字滚动过程
	 * 
	 * @param from
	 *            起始值
	 * @param to
	 *            结束值
	 * @param duration
	 * @param delay
	 */
	public void showAnimNumber(int from, int to, int duration, int delay) {

	       showAnimNumber( from,  to, "", "", duration, delay);
		
	}

	/**
	 * 显示 数字滚动过程
	 * 
	 * @param from
	 *            开始值
	 * @param to
	 *            结束值
	 * @param frontStr
	 *            前面的文字
	 * @param endStr
	 *            后面的文字
	 * @param duration
	 *            动画时间
	 * @param delay
	 *            动画延迟
	 */
	public void showAnimNumber(int from, int to,String frontStr, String endStr, int duration, int delay) {
		this.duration = duration;
		this.from = from;
		this.to = to;
		this.frontStr = frontStr;
		this.endStr = endStr;
		this.delay = delay;
		// Width 0 means not yet laid out; starting then is deferred to the first global layout,
		// and the listener removes itself so it fires once.
		if (getWidth() > 0) {
			startAnim();
		} else {
			getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							getViewTreeObserver().removeGlobalOnLayoutListener(
									this);

							startAnim();
						}
					});
		}
	}

	public void startAnim() {
		// The scroll starts after delay milliseconds, and postInvalidate triggers computeScroll
		// for each frame.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scroller.startScroll(0, 0, 10000, 0,duration);
				postInvalidate();
			}
		}, delay);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// The value is interpolated linearly from the scroller's progress, e.g. from 0 to 200
			// at currX 5000 gives 100.
			int offset = (int)(from + (to-from) * (scroller.getCurrX()+0.0f)/10000);
			setText(frontStr + offset + endStr);

			if(scroller.isFinished()){
			}
			// Invalidating again keeps computeScroll running until the scroller stops.
			postInvalidate();
		}

	}

	/**
	 * 停止动画
	 */
	public void stopAnimNumber() {
		// abortAnimation moves the scroller to its end and finishes it, so the final value is
		// set here.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			setText(frontStr + to + endStr);
		}
	}

}

/*
 * An ImageView that spins itself forever with a Rotate3d animation started after layout. A single
 * static animation object is shared by every instance and built from the width of the first view
 * that runs it.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 旋转的view
 */
public class Rotate3dImageView extends ImageView {
	/**
	 * Static, so every instance reuses the animation built with the first instance's width as its
	 * pivot x.
	 */
	private static Rotate3d rotate3d;

	public Rotate3dImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Rotate3dImageView.this.init(context);
	}

	public Rotate3dImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Rotate3dImageView.this.init(context);
	}

	public Rotate3dImageView(Context context) {
		super(context);
		Rotate3dImageView.this.init(context);
	}

	protected void init(Context context) {
		// Posted so that getWidth is read after the view has been measured; called directly, the
		// width could still be 0.
		post(new Runnable() {
			@Override
			public void run() {
				if (rotate3d == null) {
					rotate3d = createRotate3dAnimation();
				}
				Rotate3dImageView.this.startAnimation(rotate3d);
			}
		});
	}

	/**
	 * 3D翻转动画
	 */
	private Rotate3d createRotate3dAnimation() {
		// 创建3D效果坐标
		float cX = getWidth() / 2.0f;
		// The pivot is at horizontal center and top edge, turning 0 to 360 degrees once per 1000
		// ms, repeating without end at a constant speed.
		float cY = 0.0f;
		// 一系列效果参数
		float fromDegrees = 0.0f;
		float toDegrees = 360.0f;
		boolean reverse = true;
		long duration = 1000;
		// 初始化3D动画并设置参数
		Rotate3d rotateAnimation = new Rotate3d(fromDegrees, toDegrees, cX, cY, 0.0f, reverse);
		rotateAnimation.setDuration(duration);
		rotateAnimation.setRepeatCount(Animation.INFINITE);// 重复次数
		rotateAnimation.setInterpolator(new LinearInterpolator());// 动画渐变

		return rotateAnimation;
	}
}

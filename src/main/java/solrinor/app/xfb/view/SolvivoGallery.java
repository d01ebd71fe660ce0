/*
 * A Gallery for full-screen pictures that adds pinch zoom, double-tap zoom, and panning of a
 * zoomed picture before the gallery itself scrolls. Each gesture looks up the siv_bg child of the
 * selected item and acts only when it is an ImageViewTouchBase, storing it in the shared imageView
 * field. The pinch listener is installed only by the two-argument (XML) constructor. onTouchEvent
 * feeds the GestureDetector so double taps can toggle the zoom. onScroll pans the picture until an
 * edge meets the screen edge and then lets Gallery scroll, using the static screen size on
 * NewPicBrowseActivity. onFling steps one item left or right and reports the direction to
 * GlideDirection.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.solvivo.R;

import solrinor.app.xfb.activity.NewPicBrowseActivity;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xft.view.ImageViewTouchBase;

public class SolvivoGallery extends Gallery {

	private ImageViewTouchBase imageView;
	private final String TAG = "SolvivoGallery";

	private GestureDetector gestureScanner;

	public SolvivoGallery(Context context) {
		super(context);
		gestureScanner = new GestureDetector(new MySimpleGesture());

	}

	public SolvivoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// gestureScanner is created in every constructor, so onTouchEvent always has a detector.
		gestureScanner = new GestureDetector(new MySimpleGesture());
		// 获取双指控制的点
		OnTouchListener gestureListener = new View.OnTouchListener() {

			// 用于记录开始时候的缩放比例
			float originalScale;
			float baseValue = 0;// 双指距离

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This runs on every touch. An empty adapter leaves no selected child, and the
				// touch is then passed on untouched.
				if (getSelectedView() == null) {
					return false;
				}
				View view = getSelectedView().findViewById(R.id.siv_bg);
				if (view instanceof ImageViewTouchBase) {
					imageView = (ImageViewTouchBase) view;

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// 每一次初始值都要重新赋值
						baseValue = 0;
						// 初始值为当前指定图片视图的图片缩放比例
						originalScale = imageView.getScale();
					}

					// When a finger lifts, the baseline is reset so the next two-finger move
					// starts from the current scale instead of jumping.
					if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP
							|| event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						// 每一次初始值都要重新赋值
						baseValue = 0;
						// 初始值为当前指定图片视图的图片缩放比例
						originalScale = imageView.getScale();
					}
					UtilsLog.i(TAG, "准备图片缩放,imageView="+imageView+"~~~~缩放控制"+imageView.isScaleabled()+"~~~~"+imageView.getTag());
					// Zooming happens only on a two-finger move, and only while the picture allows
					// scaling.
					if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2
							&& imageView.isScaleabled()) { // 图片缩放处理

						if (event.getPointerCount() == 2) {// 保证是双指在操作
							// 获取触控的双指坐标之间的距离
							float x = event.getX(0) - event.getX(1);
							float y = event.getY(0) - event.getY(1);
							// 获取双指距离的值
							float value = (float) Math.sqrt(x * x + y * y);
							// The first two-finger move only records the baseline distance and
							// does not zoom.
							if (baseValue == 0) {
								baseValue = value;
							} else {
								// 获取当前的缩放值
								float scale = value / baseValue;
								// Zoom below 1 is ignored. For example, fingers going from 200 to
								// 100 px at scale 1.5 give 0.75, which is skipped, so the picture
								// keeps its last scale. The pivot x + getX(1) equals getX(0), so
								// zooming centres on the first finger.
								if (originalScale * scale >= 1) {
									// 设置缩放比例
									imageView.zoomTo(originalScale * scale, x
											+ event.getX(1), y
											+ event.getY(1));
									
								}
							}
						}
					}

				}
				// Always returns false, so Gallery's own touch handling still receives every
				// event.
				return false;
			}
		};

		setOnTouchListener(gestureListener);

	}

	public SolvivoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureScanner = new GestureDetector(new MySimpleGesture());

	}

	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			View view = getSelectedView().findViewById(R.id.siv_bg);
			if (view instanceof ImageViewTouchBase) {
				if(!imageView.isScaleabled()){
					return true;
				}
				
				imageView = (ImageViewTouchBase) view;
				if (imageView.getScale() > 1.f) {
					imageView.zoomTo(1.f, NewPicBrowseActivity.screenWidth / 2, NewPicBrowseActivity.screenHeight / 2,
							200);
				} else {
					imageView.zoomTo(2.f, NewPicBrowseActivity.screenWidth / 2, NewPicBrowseActivity.screenHeight / 2,
							200);
				}
			}
			return true;
		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanceX and distanceY are the previous minus the current finger position, so a
		// negative distanceX means the finger is moving right.
		View view = getSelectedView().findViewById(R.id.siv_bg);
		if (view instanceof ImageViewTouchBase) {

			imageView = (ImageViewTouchBase) view;
			UtilsLog.i("flag", imageView.flag+"");
			// While the picture's flag is false the scroll is consumed and nothing moves.
			if(!imageView.flag){
				return true;
			}

			int imgWidth = 0, imgHeight = 0;
			try {
				// The displayed size is the bitmap rectangle mapped through the image matrix and
				// then multiplied by getScale(). Any failure consumes the scroll.
				RectF rect = new RectF(0, 0, imageView.mBitmapDisplayed.getBitmap().getWidth(),
						imageView.mBitmapDisplayed.getBitmap().getHeight());
				Matrix m = imageView.getImageMatrix();
				m.mapRect(rect);
				
				imgWidth = (int) (rect.width() * imageView.getScale());
				imgHeight = (int) (rect.height() * imageView.getScale());
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
			// A picture that fits within the screen leaves scrolling to Gallery, which moves to
			// the next or previous item.
			if (imgWidth > NewPicBrowseActivity.screenWidth || imgHeight > NewPicBrowseActivity.screenHeight) {

				RectF rect = new RectF(0, 0,
						imageView.mBitmapDisplayed.getBitmap().getWidth(),
						imageView.mBitmapDisplayed.getBitmap().getHeight());
				// rect is where the bitmap edges are on screen, and r is the visible area of the
				// view itself.
				imageView.mDisplayMatrix.mapRect(rect);
				Rect r = new Rect();// 获取当前的图片矩形区域
				imageView.getGlobalVisibleRect(r);

				if (distanceX < 0) {
					// If the left edge is already visible, or the view is partly scrolled off
					// (r.right < screenWidth), Gallery scrolls instead of the picture.
					if (rect.left >= 0) {// 从屏幕左侧向右滑动
						super.onScroll(e1, e2, distanceX, distanceY);
					} else {
						if (r.right < NewPicBrowseActivity.screenWidth) {
							super.onScroll(e1, e2, distanceX, distanceY);
						} else {// 当达到右侧的边界时，应该可以自由拖动屏幕图片，判断上下边界，此时distanceX应为负数
							// Clamping stops the picture from being dragged past its left edge.
							// For example, rect.left = -30 with distanceX = -50 becomes -30, so
							// panBy(30, …) brings the edge to 0.
							if (distanceX < rect.left) {
								distanceX = rect.left;
							}
							// Vertical panning is allowed only toward hidden picture area and is
							// clamped in the same way (for example, rect.top = -20 with distanceY
							// = -40 becomes -20). Otherwise the pan is horizontal only.
							if ((rect.top < 0 && distanceY < 0)
									|| (rect.bottom > NewPicBrowseActivity.screenHeight && distanceY > 0)) {// 当上下边界大于零的时候，自由移动，向上滑动
								if (distanceY < 0) {
									if (distanceY < rect.top) {
										distanceY = rect.top;
									}
								} else if (distanceY > 0) {// 向下滑动
									if (distanceY > (rect.bottom - NewPicBrowseActivity.screenHeight)) {
										distanceY = (rect.bottom - NewPicBrowseActivity.screenHeight);
									}
								}
								imageView.panBy(-distanceX, -distanceY);
							} else {
								// 其他情况下不移动屏幕
								imageView.panBy(-distanceX, 0);
							}

						}
					}
				} else if (distanceX > 0) {
					// This mirrors the case above for leftward movement. For example, with
					// rect.right = 1200 and a screen width of 1080, distanceX = 200 is clamped to
					// 120.
					if (rect.right <= NewPicBrowseActivity.screenWidth) {
						super.onScroll(e1, e2, distanceX, distanceY);
					} else {
						if (r.left > 0) {
							super.onScroll(e1, e2, distanceX, distanceY);
						} else {
							if (distanceX > (rect.right - NewPicBrowseActivity.screenWidth)) {
								distanceX = (rect.right - NewPicBrowseActivity.screenWidth);
							}
							if ((rect.top < 0 && distanceY < 0)
									|| (rect.bottom > NewPicBrowseActivity.screenHeight && distanceY > 0)) {// 当上下边界大于零的时候，自由移动，向上滑动
								if (distanceY < 0) {
									if (distanceY < rect.top) {
										distanceY = rect.top;
									}
								} else if (distanceY > 0) {// 向下滑动
									if (distanceY > (rect.bottom - NewPicBrowseActivity.screenHeight)) {
										distanceY = (rect.bottom - NewPicBrowseActivity.screenHeight);
									}
								}
								imageView.panBy(-distanceX, -distanceY);
							} else {
								imageView.panBy(-distanceX, 0);
							}
						}

					}
				}

			} else {
				super.onScroll(e1, e2, distanceX, distanceY);
			}

		}else{
			super.onScroll(e1, e2, distanceX, distanceY);
		}

		// Every path returns false.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean nextview = false;
		// A fling counts only if vertical travel stays under 75 px. Its velocity is ignored, and
		// each fling moves at most one item, through Gallery's D-pad key handling.
		if (Math.abs(e2.getY() - e1.getY()) < 75) {

			if (e2.getX() > e1.getX()) {

				if (glideDirection != null) {
					glideDirection.GlideLeft();
				}
				nextview = super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			} else {

				if (glideDirection != null) {
					glideDirection.GlideRight();
				}
				nextview = super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}

		}
		return nextview;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The detector sees each event first, for double taps, and Gallery then handles it as
		// normal.
		gestureScanner.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * May be null; onFling checks it before each call.
	 */
	private GlideDirection glideDirection;

	public void setGlideDirectionListener(GlideDirection glideDirection) {
		this.glideDirection = glideDirection;
	}

	public interface GlideDirection {
		public void GlideLeft();

		public void GlideRight();
	}

}

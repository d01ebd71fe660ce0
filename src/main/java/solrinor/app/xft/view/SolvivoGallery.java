/*
 * A Gallery of image pages, where each selected child holds an ImageViewTouchBase (id siv_bg) and
 * a ProgressBar (id pb_headpic). Every touch goes to a GestureDetector whose double-tap toggles
 * between 1x and 2x zoom. The two-argument constructor also adds a pinch-zoom listener driven by
 * the distance between two fingers. onScroll pans a zoomed image inside its bounds and hands the
 * gesture to the Gallery for paging only at an image edge or when the page is not fully on screen.
 * A zoom on an image not yet marked original loads NewPicBrowseActivity.currentURL into it and
 * sets its entry in the shared static original array.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvivo.R;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;

import solrinor.app.xft.activity.NewPicBrowseActivity;
import solrinor.app.xft.utils.UtilsLog;

/**
 * 图片查看,手势,选择结果监听
 */
public class SolvivoGallery extends Gallery {

	/**
	 * imageView is re-read from the selected child in the touch listener, onDoubleTap and
	 * onScroll, and progressBar in the first two, so each refers to the page last handled rather
	 * than being cached per page.
	 */
	private ImageViewTouchBase imageView;
	private ProgressBar progressBar;
	private final String TAG = "SolvivoGallery";
	private GestureDetector gestureScanner;
	/**
	 * Must be set through setHeaderVisibile before zoom or scroll gestures arrive, because only
	 * the touch listener's first block checks it for null.
	 */
	private HeaderVisibile headerVisibile;
	private GlideDirection glideDirection;

	/**
	 * Callers in this class pass 0 when the scale is at or below 1, 1 when it is between 1 and
	 * mMaxZoom, and 2 at or above mMaxZoom.
	 */
	public interface HeaderVisibile {
		/* 当前缩放状态 0标志原图,1标志放大 2标志缩小 */
		void SetButtomEnabled(int type);

		/* 顶部显示 */
		void ShowHeader();

		/* 顶部隐藏 */
		void HideHeader();
	}

	/**
	 * Notified from onFling before the Gallery moves; GlideLeft is sent for a rightward finger
	 * movement, which selects the previous item.
	 */
	public interface GlideDirection {
		void GlideLeft();

		void GlideRight();
	}

	/**
	 * Handles only double-tap; onTouchEvent feeds it every event the Gallery receives.
	 */
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		// 双击手势事件
		public boolean onDoubleTap(MotionEvent e) {
			View view = getSelectedView().findViewById(R.id.siv_bg);
			// instanceof is false for null, so a missing siv_bg view also ends here, with the tap
			// still consumed.
			if (!(view instanceof ImageViewTouchBase)) {
				return true;
			}
			if (view != null && imageView.isScaleabled()) {
				imageView = (ImageViewTouchBase) view;
				progressBar = (ProgressBar) getSelectedView().findViewById(
						R.id.pb_headpic);
				// 缩放时需要显示两个button
				if (imageView.getScale() > 1F) {
					// Already zoomed in: report state 0 and zoom back to 1x about the screen
					// centre.
					headerVisibile.SetButtomEnabled(0);
					imageView.zoomTo(1F, NewPicBrowseActivity.screenWidth / 2,
							NewPicBrowseActivity.screenHeight / 2, 200F);
				} else {
					// At or below 1x: report state 1 and, unless the full image is already loaded,
					// start loading it before zooming to 2x.
					headerVisibile.SetButtomEnabled(1);
					if (!imageView.isOriginal()
							&& NewPicBrowseActivity.currentIndex < NewPicBrowseActivity.original.length) {
						progressBar.setVisibility(View.VISIBLE);
						LoaderImageExpandUtil.displayImage_xft(
								NewPicBrowseActivity.currentURL, imageView,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										progressBar.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
										super.onLoadingFailed(imageUri, view,
												failReason);
										progressBar.setVisibility(View.GONE);
									}
								});
						// The image is marked original as soon as the load starts, before it
						// completes, so the next gesture does not start a second load.
						imageView.setOriginal(true);
						NewPicBrowseActivity.original[NewPicBrowseActivity.currentIndex] = true;
					}
					// The zoom is centred on the screen; for example, a 1080x1920 screen gives a
					// pivot of (540, 960).
					imageView.zoomTo(2F, NewPicBrowseActivity.screenWidth / 2,
							NewPicBrowseActivity.screenHeight / 2, 200F);
				}
			}
			return true;
		}
	}

	public SolvivoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureScanner = new GestureDetector(new MySimpleGesture());
	}

	/**
	 * Only this constructor sets up the pinch listener; every constructor creates the gesture
	 * detector.
	 */
	public SolvivoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureScanner = new GestureDetector(new MySimpleGesture());
		// Every path returns false, so Gallery.onTouchEvent still receives each event for
		// scrolling, flinging and double-tap.
		setOnTouchListener(new OnTouchListener() {
			// baseValue is the finger distance captured at the start of a pinch, with 0 meaning
			// not yet captured; originalScale is the image scale at that moment.
			private float baseValue;
			private float originalScale;

			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (headerVisibile != null) {
					headerVisibile.ShowHeader();
					headerVisibile.HideHeader();
				}
				if (getSelectedView() == null) {
					return false;
				}
				View view = getSelectedView().findViewById(R.id.siv_bg);
				if (!(view instanceof ImageViewTouchBase)) {
					return false;
				}

				imageView = (ImageViewTouchBase) view;
				progressBar = (ProgressBar) getSelectedView().findViewById(
						R.id.pb_headpic);
				// A new gesture clears the baseline, so the next two-finger move captures a fresh
				// distance.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					baseValue = 0;
					originalScale = imageView.getScale();
				}
				/*
				 * 多点接触中有手指抬起,重置baseValue
				 */
				if (event.getAction() == (MotionEvent.ACTION_POINTER_2_UP)
						|| event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					baseValue = 0;
					originalScale = imageView.getScale();
				}
				UtilsLog.e(
						TAG,
						"准备图片缩放,imageView=" + imageView + "~~~~缩放控制"
								+ imageView.isScaleabled() + "~~~~"
								+ imageView.getTag());
				if (event.getAction() == MotionEvent.ACTION_MOVE
						&& event.getPointerCount() == 2
						&& imageView.isScaleabled()
						&& event.getPointerCount() == 2) {
					// The target scale is originalScale times the current distance over baseValue;
					// for example, fingers 200px apart at start with originalScale 1.5, now 300px
					// apart, give 1.5 * 1.5 = 2.25.
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					float value = (float) Math.sqrt(x * x + y * y);
					if (baseValue == 0) {
						baseValue = value;
					} else {
						float scale = value / baseValue;
						scale = originalScale * scale;
						// Targets below 1 are ignored, so a pinch never shrinks the image below
						// 1x; the pivot x + getX(1) equals getX(0), so the zoom pivots on the
						// first finger.
						if (scale >= 1) {
							imageView.zoomTo(scale, x + event.getX(1),
									y + event.getY(1));
						}
						// The same one-time full-image load as the double-tap path.
						if (!imageView.isOriginal()
								&& NewPicBrowseActivity.currentIndex < NewPicBrowseActivity.original.length) {
							progressBar.setVisibility(View.VISIBLE);
							LoaderImageExpandUtil.displayImage_xft(
									NewPicBrowseActivity.currentURL, imageView,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											super.onLoadingComplete(imageUri,
													view, loadedImage);
											progressBar
													.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											super.onLoadingFailed(imageUri,
													view, failReason);
											progressBar
													.setVisibility(View.GONE);
										}
									});
							imageView.setOriginal(true);
							NewPicBrowseActivity.original[NewPicBrowseActivity.currentIndex] = true;
						}
						// State 2 is reported at max zoom and 0 at or below 1; in between, this
						// path reports nothing.
						if (imageView.getScale() >= imageView.mMaxZoom) {
							headerVisibile.SetButtomEnabled(2);
						}
						if (imageView.getScale() <= 1F) {
							headerVisibile.SetButtomEnabled(0);
						}
					}
				}
				return false;
			}
		});
	}

	public SolvivoGallery(Context context) {
		super(context);
		gestureScanner = new GestureDetector(new MySimpleGesture());
	}

	/**
	 * Turns a fling into a D-pad key so the Gallery moves exactly one item. A fling with 5px or
	 * less of horizontal travel does nothing.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		boolean result = false;
		if (Math.abs(e2.getX() - e1.getX()) > 5) {
			// A finger moving right (e2 to the right of e1) maps to DPAD_LEFT, the previous item.
			if (e2.getX() > e1.getX()) {
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
				if (glideDirection != null) {
					glideDirection.GlideLeft();
				}

			} else {
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
				if (glideDirection != null) {
					glideDirection.GlideRight();
				}
			}
			// super.onKeyDown moves the selection one item; its result is what onFling returns,
			// and it stays false when the travel was too short.
			result = super.onKeyDown(keyCode, null);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first for double-tap, and its return value is ignored, so
		// the Gallery handles scroll and fling either way.
		gestureScanner.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		View view = getSelectedView().findViewById(R.id.siv_bg);
		// Pages without an image view scroll the Gallery normally.
		if (!(view instanceof ImageViewTouchBase)) {
			super.onScroll(e1, e2, distanceX, distanceY);
			return false;
		}

		imageView = (ImageViewTouchBase) view;
		UtilsLog.i("flag", imageView.flag + "");
		// While the image's flag is false, the scroll is consumed and neither the Gallery nor the
		// image moves.
		if (!imageView.flag) {
			return true;
		}
		/* 根据图片缩放状态设置顶部button文字 */
		if (imageView.getScale() <= 1F) {
			headerVisibile.SetButtomEnabled(0);
		} else if (imageView.getScale() > 1F
				&& imageView.getScale() < imageView.mMaxZoom) {
			headerVisibile.SetButtomEnabled(1);
		} else {
			headerVisibile.SetButtomEnabled(2);
		}

		// Gives the scaled bitmap size; if the bitmap cannot be read, the exception ends the
		// scroll and consumes it.
		float destWidth = 0, destHeight = 0;
		try {
			destWidth = imageView.getScale()
					* imageView.mBitmapDisplayed.getBitmap().getWidth();
			destHeight = imageView.getScale()
					* imageView.mBitmapDisplayed.getBitmap().getHeight();
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		// 如果两个方向上超出屏幕,或,图片尺寸大于屏幕尺寸
		if ((int) destWidth > NewPicBrowseActivity.screenWidth
				|| (int) destHeight > NewPicBrowseActivity.screenHeight) {
			// r is the bitmap's bounds mapped into view coordinates by the display matrix; rr is
			// this view's visible rectangle on screen, used to tell whether the page itself is
			// partly off screen.
			RectF r = new RectF(0, 0, imageView.mBitmapDisplayed
					.getBitmap().getWidth(), imageView.mBitmapDisplayed
					.getBitmap().getHeight());
			imageView.mDisplayMatrix.mapRect(r);
			Rect rr = new Rect();
			imageView.getGlobalVisibleRect(rr);
			// distanceX is the previous position minus the current one, so a negative value means
			// the finger moved right.
			if (distanceX < 0) { // 手指向右滑动
				// 如果图片偏移量大于屏幕宽度不容许继续移动,交给画廊进行手势移动
				if (r.left >= 0) {
					super.onScroll(e1, e2, distanceX, distanceY);
				} else if (rr.right < NewPicBrowseActivity.screenWidth) {
					// 当前视图未铺满屏幕时，交给画廊翻页
					super.onScroll(e1, e2, distanceX, distanceY);
				} else {
					// r.left is negative here, so the clamp stops the left edge at 0; for example,
					// r.left = -30 and distanceX = -50 become -30, and panBy(30) puts the edge
					// exactly at 0.
					if (distanceX < r.left) {
						distanceX = r.left;
					}
					// Vertical panning happens only toward an edge that overflows the screen:
					// downward while the top is above 0 (clamped to r.top), and upward while the
					// bottom is below the screen (clamped to the overflow; for example, bottom
					// 2000 on a 1920 screen limits distanceY 100 to 80).
					if ((r.top < 0 && (distanceY < 0))
							|| (r.bottom > NewPicBrowseActivity.screenHeight && (distanceY > 0))) {
						// 上下移动
						if (distanceY < 0) {
							if (distanceY < r.top) {
								distanceY = r.top;
							}
						} else {
							if (distanceY > 0
									&& distanceY > r.bottom
											- NewPicBrowseActivity.screenHeight) {
								distanceY = r.bottom
										- NewPicBrowseActivity.screenHeight;
							}
						}
						// The scroll distances run opposite to the finger, so they are negated for
						// panBy.
						imageView.panBy(-distanceX, -distanceY);
					} else {
						imageView.panBy(-distanceX, 0);
					}
				}
			} else if (distanceX > 0) { // 手指向左滑动
				// 如果图片偏移量大于屏幕宽度不容许继续移动,交给画廊进行手势移动
				if (r.right <= NewPicBrowseActivity.screenWidth) {
					super.onScroll(e1, e2, distanceX, distanceY);
				} else if (rr.left > 0) {
					// 当前视图未铺满屏幕时，交给画廊翻页
					super.onScroll(e1, e2, distanceX, distanceY);
				} else {
					// Clamps so the right edge stops at the screen width; for example, r.right =
					// 1200 on a 1080 screen limits distanceX 200 to 120.
					if (distanceX > r.right
							- NewPicBrowseActivity.screenWidth) {
						distanceX = r.right
								- NewPicBrowseActivity.screenWidth;
					}
					// The same vertical overflow rule as in the rightward branch.
					if ((r.top < 0 && (distanceY < 0))
							|| (r.bottom > NewPicBrowseActivity.screenHeight && (distanceY > 0))) {
						// 上下移动
						if (distanceY < 0) {
							if (distanceY < r.top) {
								distanceY = r.top;
							}
						} else {
							if (distanceY > 0
									&& distanceY > r.bottom
											- NewPicBrowseActivity.screenHeight) {
								distanceY = r.bottom
										- NewPicBrowseActivity.screenHeight;
							}
						}
						imageView.panBy(-distanceX, -distanceY);
					} else {
						imageView.panBy(-distanceX, 0);
					}
				}
			}
		} else {
			// The image fits the screen in both dimensions, so the gesture only pages the Gallery.
			super.onScroll(e1, e2, distanceX, distanceY);
		}
		return false;
	}

	public void setHeaderVisibile(HeaderVisibile headerVisibile) {
		this.headerVisibile = headerVisibile;
	}

	/**
	 * 设定手势左右滑监听器
	 */
	public void setGlideDirectionListener(GlideDirection callback) {
		this.glideDirection = callback;
	}
}

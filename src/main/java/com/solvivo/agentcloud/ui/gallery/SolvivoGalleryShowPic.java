/*
 * Shows zoomable pictures whose pages hold an ImageViewTouchBase with id siv_bg and a ProgressBar
 * with id pb_headpic, and takes its screen sizes from ShowBigPicActivity. Only the two-argument
 * constructor, used when inflating from XML, creates the gesture detector and the pinch touch
 * listener. The pinch listener zooms the selected picture. onScroll pans a zoomed picture up to
 * its edges or hands the drag to Gallery for paging. Double tap toggles 1x/2x, and a confirmed
 * single tap goes to OnDestroyListener. Flings never page, and the imageView and progressBar
 * fields always point at the selected page's views.
 */
package com.solvivo.agentcloud.ui.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ProgressBar;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.ShowBigPicActivity;
import com.solvivo.agentcloud.ui.ImageViewTouchBase;

/**
 * 可手势缩放的Gallery
 */
public class SolvivoGalleryShowPic extends Gallery {
    /**
     * Reloaded from the selected page by touch, scroll and double tap, so it tracks the picture in
     * view.
     */
    private ImageViewTouchBase imageView;
    private ProgressBar progressBar;
    /**
     * When set, it receives confirmed single taps, which are then consumed.
     */
    private OnDestroyListener listener;

    public interface OnDestroyListener {
        public void Destroy();
    }

    public void setListener(OnDestroyListener listener) {
        this.listener = listener;
    }

    public SolvivoGalleryShowPic(Context context) {
        super(context);
    }

    public SolvivoGalleryShowPic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolvivoGalleryShowPic(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureScanner = new GestureDetector(new MySimpleGesture());
        this.setOnTouchListener(new OnTouchListener() {

            // Distance between the two fingers when the pinch began; 0 until the first two-finger
            // move.
            private float baseValue;
            // Scale captured on finger down or pointer up; pinch steps multiply it.
            private float originalScale;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = getSelectedView().findViewById(R.id.siv_bg);
                if (view instanceof ImageViewTouchBase) {
                    imageView = (ImageViewTouchBase) view;
                    progressBar = (ProgressBar) getSelectedView().findViewById(R.id.pb_headpic);
                    // Each new touch resets the pinch to the current scale.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        baseValue = 0;
                        originalScale = imageView.getScale();
                    }
                    // Lifting the first or second pointer restarts the pinch, so the scale carries
                    // on from where it is.
                    if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        baseValue = 0;
                        originalScale = imageView.getScale();

                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (event.getPointerCount() == 2) {

                            if (imageView.scaleabled) {
                                if (event.getPointerCount() == 2) {
                                    float x = event.getX(0) - event.getX(1);
                                    float y = event.getY(0) - event.getY(1);
                                    // value is the distance between the fingers. For example, an
                                    // offset of (300,400) gives 500.
                                    float value = (float) Math.sqrt(x * x + y * y);
                                    if (baseValue == 0) {
                                        baseValue = value;
                                    } else {
                                        // If the fingers spread from 200 to 250 on a picture at
                                        // scale 2, the ratio is 1.25 and the target is 2.5. Any
                                        // target below 1 is skipped, so pinching never shrinks a
                                        // picture below its base scale.
                                        float scale = value / baseValue;
                                        if (originalScale * scale >= 1) {
                                            // getX(1) + x equals getX(0), so the first finger is
                                            // the zoom centre.
                                            imageView.zoomTo(originalScale * scale, event.getX(1) + x, event.getY(1)
                                                    + y);
                                        }
                                        // The first applied step on a picture not marked original
                                        // shows the progress bar and marks it.
                                        if (!imageView.isOriginal()) {
                                            progressBar.setVisibility(View.VISIBLE);
                                            imageView.setOriginal(true);
                                        }
                                    }
                                }
                            }

                        }

                    }
                }
                // Not consuming the event lets onTouchEvent pass it to the gesture detector and
                // Gallery.
                return false;
            }
        });
    }

    /**
     * A negative distanceX means the finger moves right; the return value is always false.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View view = getSelectedView().findViewById(R.id.siv_bg);
        if (view instanceof ImageViewTouchBase) {
            imageView = (ImageViewTouchBase) view;
            float width = 0;
            float length = 0;
            // If reading the bitmap size throws, both sizes stay 0 and the drag is handed to
            // Gallery, as for a picture that fits.
            try {
                width = imageView.getScale() * imageView.mBitmapDisplayed.getBitmap().getWidth();
                length = imageView.getScale() * imageView.mBitmapDisplayed.getBitmap().getHeight();
            } catch (Exception e) {
                width = 0;
            }

            // A picture no larger than the screen cannot pan, so the drag pages the Gallery.
            if ((int) width <= ShowBigPicActivity.screenWidth && (int) length <= ShowBigPicActivity.screenHeight) {
                super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                // r is the picture's drawn rectangle after the display matrix; rr is the view's
                // on-screen rectangle.
                RectF r = new RectF(0, 0, imageView.mBitmapDisplayed.getBitmap().getWidth(), imageView.mBitmapDisplayed
                        .getBitmap().getHeight());
                imageView.mDisplayMatrix.mapRect(r);
                Rect rr = new Rect();
                imageView.getGlobalVisibleRect(rr);
                // When the horizontal distance is 0, neither branch runs and a zoomed picture does
                // not move.
                if (distanceX < 0) {
                    // Left edge showing: the drag goes to Gallery toward the previous page.
                    if (r.left >= 0) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        // The view's right edge is left of the screen edge because the Gallery has
                        // already moved, so Gallery continues the drag.
                        if (rr.right < ShowBigPicActivity.screenWidth) {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        } else {
                            // Keeps the left edge from passing 0. For example, r.left -10 with
                            // distanceX -40 becomes -10.
                            if (distanceX < r.left) {
                                distanceX = r.left;
                            }
                            // Vertical movement is added only toward an edge that is off screen,
                            // and is clamped so that edge stops at the screen border. For example,
                            // r.bottom 2000 on a 1920 px screen caps an upward step at 80.
                            if ((r.top < 0 && distanceY < 0)
                                    || (r.bottom > ShowBigPicActivity.screenHeight && distanceY > 0)) {
                                if (distanceY < 0) {
                                    if (distanceY < r.top) {
                                        distanceY = r.top;
                                    }
                                } else if (distanceY > 0) {
                                    if (distanceY > (r.bottom - ShowBigPicActivity.screenHeight)) {
                                        distanceY = (r.bottom - ShowBigPicActivity.screenHeight);
                                    }
                                }
                                imageView.panBy(-distanceX, -distanceY);
                            } else {
                                // No hidden edge in the drag's vertical direction, so only the
                                // horizontal pan is applied.
                                imageView.panBy(-distanceX, 0);
                            }
                        }
                    }
                } else if (distanceX > 0) {
                    // Right edge showing: the drag goes to Gallery toward the next page.
                    if (r.right <= ShowBigPicActivity.screenWidth) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        if (rr.left > 0) {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        } else {
                            // Keeps the right edge from moving inside the screen's right border.
                            if (distanceX > (r.right - ShowBigPicActivity.screenWidth)) {
                                distanceX = (r.right - ShowBigPicActivity.screenWidth);
                            }
                            if ((r.top < 0 && distanceY < 0)
                                    || (r.bottom > ShowBigPicActivity.screenHeight && distanceY > 0)) {
                                if (distanceY < 0) {
                                    if (distanceY < r.top) {
                                        distanceY = r.top;
                                    }
                                } else if (distanceY > 0) {
                                    if (distanceY > (r.bottom - ShowBigPicActivity.screenHeight)) {
                                        distanceY = (r.bottom - ShowBigPicActivity.screenHeight);
                                    }
                                }
                                imageView.panBy(-distanceX, -distanceY);
                            } else {
                                imageView.panBy(-distanceX, 0);
                            }

                        }
                    }
                }
            }

        } else {
            // Pages without a zoomable picture scroll as a normal Gallery.
            super.onScroll(e1, e2, distanceX, distanceY);
        }

        return false;
    }

    /**
     * Turns off Gallery's fling, so only drags handed to super.onScroll change page.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * 手势识别类*
     */
    private GestureDetector gestureScanner;

    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The tap is consumed only when a listener is set.
            if (null != listener) {
                listener.Destroy();
                return true;
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View view = getSelectedView().findViewById(R.id.siv_bg);
            if (view instanceof ImageViewTouchBase) {
                if (imageView.scaleabled) {
                    imageView = (ImageViewTouchBase) view;
                    progressBar = (ProgressBar) getSelectedView().findViewById(R.id.pb_headpic);
                    // Zooms back to 1 from any larger scale, otherwise to 2, centred on the screen
                    // middle.
                    if (imageView.getScale() > 1f) {
                        imageView
                                .zoomTo(1f, ShowBigPicActivity.screenWidth / 2, ShowBigPicActivity.screenHeight / 2,
                                        200f);
                    } else {
                        if (!imageView.isOriginal()) {
                            progressBar.setVisibility(View.VISIBLE);
                            imageView.setOriginal(true);
                        }
                        imageView
                                .zoomTo(2f, ShowBigPicActivity.screenWidth / 2, ShowBigPicActivity.screenHeight / 2,
                                        200f);
                    }
                }
            }
            // Always reports the double tap as handled.
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Feeding the detector first keeps tap and double-tap detection running alongside
        // Gallery's own drag handling.
        this.gestureScanner.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

}

/*
 * Shows zoomable pictures, each page holding an ImageViewTouchBase with id siv_bg and a
 * ProgressBar with id pb_headpic. A touch listener handles two-finger pinch zoom. onScroll either
 * pans a zoomed picture up to its edges or hands the drag to Gallery to change page. A
 * GestureDetector, fed from onTouchEvent, turns double taps into a 1x/2x toggle and single taps
 * into an OnDestroyListener call, and fling paging is off. imageView and progressBar are reloaded
 * from the selected page on each of these paths, and screen sizes come from static fields of
 * SSPListNewActivity.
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
import com.solvivo.agentcloud.activity.SSPListNewActivity;
import com.solvivo.agentcloud.ui.ImageViewTouchBase;

/**
 * 可手势缩放的Gallery
 */
public class SolvivoGallery extends Gallery {
    /**
     * Picture view of the selected page, reassigned on touch, scroll and double tap so that it
     * follows the page in view.
     */
    private ImageViewTouchBase imageView;
    /**
     * Made visible the first time a zoom step reaches a picture whose isOriginal() is false.
     */
    private ProgressBar progressBar;
    /**
     * Optional; when it is set, a confirmed single tap is consumed and reported to it.
     */
    private OnDestroyListener listener;

    public interface OnDestroyListener {
        public void Destroy();
    }

    public void setListener(OnDestroyListener listener) {
        this.listener = listener;
    }

    public SolvivoGallery(Context context) {
        super(context);
        gestureScanner = new GestureDetector(new MySimpleGesture());
    }

    public SolvivoGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureScanner = new GestureDetector(new MySimpleGesture());
    }

    /**
     * Only this constructor sets up pinch zoom, so inflate from XML for it; the gesture detector
     * is created in every constructor, so onTouchEvent always has one.
     */
    public SolvivoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureScanner = new GestureDetector(new MySimpleGesture());
        this.setOnTouchListener(new OnTouchListener() {

            // Finger distance at the start of the current pinch; 0 means it is not measured yet.
            private float baseValue;
            // Picture scale when the current pinch began; each pinch step multiplies this value,
            // not the live scale.
            private float originalScale;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An empty adapter makes getSelectedView return null, so the touch is passed on
                // untouched.
                if (getSelectedView() == null) {
                    return false;
                }
                View view = getSelectedView().findViewById(R.id.siv_bg);
                if (view instanceof ImageViewTouchBase) {
                    imageView = (ImageViewTouchBase) view;
                    progressBar = (ProgressBar) getSelectedView().findViewById(R.id.pb_headpic);
                    // A new touch starts a fresh pinch from the picture's current scale.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            baseValue = 0;
                            originalScale = imageView.getScale();
                    }
                    // When the first or second pointer lifts, the pinch restarts from the current
                    // scale, so a finger put back down does not make the zoom jump.
                    if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        baseValue = 0;
                        originalScale = imageView.getScale();

                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (event.getPointerCount() == 2) {

                            if (imageView.scaleabled) {
                                if (event.getPointerCount() == 2) {
                                    // x and y are the offsets between the two fingers and value is
                                    // their distance. For example, fingers at (100,400) and
                                    // (100,100) give 300.
                                    float x = event.getX(0) - event.getX(1);
                                    float y = event.getY(0) - event.getY(1);
                                    float value = (float) Math.sqrt(x * x + y * y);
                                    // The first two-finger move only records the base distance.
                                    if (baseValue == 0) {
                                        baseValue = value;
                                    } else {
                                        // Zoom is relative to the pinch start. With originalScale
                                        // 1.5, base 200 and current 300, scale is 1.5 and the
                                        // target is 2.25. Pinching in to 100 gives 0.75, below 1,
                                        // so the picture keeps its scale.
                                        float scale = value / baseValue;
                                        if (originalScale * scale >= 1) {
                                            // The pivot getX(1) + x equals getX(0), so the zoom
                                            // centres on the first finger.
                                            imageView.zoomTo(originalScale * scale, event.getX(1) + x, event.getY(1)
                                                    + y);
                                        }
                                        // This runs once per picture while its flag stays set,
                                        // showing the progress bar on the first zoom step.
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
                // Returning false lets the event go on to onTouchEvent, so the gesture detector
                // and Gallery scrolling still receive it.
                return false;
            }
        });
    }

    /**
     * distanceX and distanceY are the previous minus the current position, so a negative distanceX
     * is a drag to the right; the method always returns false.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View view = getSelectedView().findViewById(R.id.siv_bg);
        if (view instanceof ImageViewTouchBase) {
            imageView = (ImageViewTouchBase) view;
            float width = imageView.getScale() * imageView.mBitmapDisplayed.getBitmap().getWidth();
            float length = imageView.getScale() * imageView.mBitmapDisplayed.getBitmap().getHeight();

            // A scaled picture that fits the screen both ways has nothing to pan, so the drag goes
            // to Gallery and can change page.
            if ((int) width <= SSPListNewActivity.screenWidth && (int) length <= SSPListNewActivity.screenHeight) {
                super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                // r is the bitmap rectangle mapped through the display matrix, which is where the
                // picture is drawn in view coordinates; rr is where the view sits on screen.
                RectF r = new RectF(0, 0, imageView.mBitmapDisplayed.getBitmap().getWidth(), imageView.mBitmapDisplayed
                        .getBitmap().getHeight());
                imageView.mDisplayMatrix.mapRect(r);
                Rect rr = new Rect();
                imageView.getGlobalVisibleRect(rr);
                // A drag with no horizontal part matches neither branch, so a picture larger than
                // the screen stays put.
                if (distanceX < 0) {
                    // The left edge is already visible, so the drag moves the Gallery toward the
                    // previous page.
                    if (r.left >= 0) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        // The view no longer reaches the right screen edge, meaning the Gallery
                        // itself has shifted, so Gallery keeps the drag.
                        if (rr.right < SSPListNewActivity.screenWidth) {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        } else {
                            // Clamps the pan so the left edge stops at 0. For example, r.left -30
                            // and distanceX -50 become -30, so panBy moves 30 px.
                            if (distanceX < r.left) {
                                distanceX = r.left;
                            }
                            // Vertical panning only goes toward a hidden edge: down when the top
                            // is above the screen, up when the bottom is below it. Each step is
                            // clamped so that edge stops at the screen border.
                            if ((r.top < 0 && distanceY < 0)
                                    || (r.bottom > SSPListNewActivity.screenHeight && distanceY > 0)) {
                                if (distanceY < 0) {
                                    if (distanceY < r.top) {
                                        distanceY = r.top;
                                    }
                                } else if (distanceY > 0) {
                                    if (distanceY > (r.bottom - SSPListNewActivity.screenHeight)) {
                                        distanceY = (r.bottom - SSPListNewActivity.screenHeight);
                                    }
                                }
                                imageView.panBy(-distanceX, -distanceY);
                            } else {
                                // Otherwise only the horizontal part of the drag is applied.
                                imageView.panBy(-distanceX, 0);
                            }
                        }
                    }
                } else if (distanceX > 0) {
                    // The right edge is visible, so the drag moves the Gallery toward the next
                    // page.
                    if (r.right <= SSPListNewActivity.screenWidth) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        if (rr.left > 0) {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        } else {
                            // Same clamp for the right edge: r.right 1100 on a 1080 px screen
                            // limits distanceX to 20.
                            if (distanceX > (r.right - SSPListNewActivity.screenWidth)) {
                                distanceX = (r.right - SSPListNewActivity.screenWidth);
                            }
                            if ((r.top < 0 && distanceY < 0)
                                    || (r.bottom > SSPListNewActivity.screenHeight && distanceY > 0)) {
                                if (distanceY < 0) {
                                    if (distanceY < r.top) {
                                        distanceY = r.top;
                                    }
                                } else if (distanceY > 0) {
                                    if (distanceY > (r.bottom - SSPListNewActivity.screenHeight)) {
                                        distanceY = (r.bottom - SSPListNewActivity.screenHeight);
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
            // Pages without an ImageViewTouchBase scroll as a plain Gallery.
            super.onScroll(e1, e2, distanceX, distanceY);
        }

        return false;
    }

    /**
     * Flings never page; page changes come only from drags passed to super.onScroll.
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
            // With a listener the tap is consumed; without one the default result is returned.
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
                    // Zoom toggle: above 1 it returns to 1, otherwise it goes to 2, both around
                    // the screen centre. For example, a picture at 1.4 goes back to 1 and one at 1
                    // goes to 2.
                    if (imageView.getScale() > 1f) {
                        imageView.zoomTo(1f, SSPListNewActivity.screenWidth / 2, SSPListNewActivity.screenHeight / 2,
                                200f);
                    } else {
                        if (!imageView.isOriginal()) {
                            progressBar.setVisibility(View.VISIBLE);
                            imageView.setOriginal(true);
                        }
                        imageView.zoomTo(2f, SSPListNewActivity.screenWidth / 2, SSPListNewActivity.screenHeight / 2,
                                200f);
                    }
                }
            }
            // The double tap is reported as handled whether or not a zoom ran.
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, so taps and double taps are recognised while Gallery
        // still handles the drag.
        this.gestureScanner.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

}

/*
 * Draws a bitmap fitted into the view and shades everything outside a crop frame. The frame is
 * built lazily on the next draw or crop at 80% of the shown picture, centred, and narrowed to the
 * aspect ratio when that is fixed. Setting the bitmap or the aspect settings empties the frame so
 * it is rebuilt. Dragging moves the frame without resizing it, and the frame stays inside the
 * picture. getCroppedImage maps the frame back to bitmap pixels.
 */
package com.solvivo.agent.utils.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture with a crop frame over it: the frame (of a fixed aspect ratio when asked) is moved by
 * dragging; getCroppedImage gives the part of the picture inside it.
 */
public class CropImageView extends ImageView {
	private final Paint mFramePaint = new Paint();
	private final Paint mShadePaint = new Paint();
	private final RectF mFrame = new RectF();
	private Bitmap mBitmap;
	private boolean mFixedAspectRatio;
	private int mAspectX = 1;
	private int mAspectY = 1;
	private float mLastX;
	private float mLastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(3);
		// Half-transparent black, so the shaded picture stays visible.
		mShadePaint.setColor(0x88000000);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		mFrame.setEmpty();
		invalidate();
	}

	public Bitmap getImageBitmap() {
		return mBitmap;
	}

	public void setFixedAspectRatio(boolean fixed) {
		mFixedAspectRatio = fixed;
		mFrame.setEmpty();
		invalidate();
	}

	public void setAspectRatio(int aspectX, int aspectY) {
		mAspectX = Math.max(1, aspectX);
		mAspectY = Math.max(1, aspectY);
		mFrame.setEmpty();
		invalidate();
	}

	/** Where the picture is drawn in the view. */
	private RectF imageRect() {
		// Needs mBitmap set. The bitmap bounds pass through the FIT_CENTER image matrix and the
		// padding to give view coordinates.
		RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		getImageMatrix().mapRect(r);
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	private void initFrame() {
		RectF img = imageRect();
		float w = img.width() * 0.8f;
		float h = img.height() * 0.8f;
		if (mFixedAspectRatio) {
			// Example: a 500x400 picture gives 400x320. With 1:1, 400 exceeds 320, so w becomes
			// 320 and the frame is 320x320.
			if (w * mAspectY / mAspectX <= h) {
				h = w * mAspectY / mAspectX;
			} else {
				w = h * mAspectX / mAspectY;
			}
		}
		mFrame.set(img.centerX() - w / 2, img.centerY() - h / 2, img.centerX() + w / 2, img.centerY() + h / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			return;
		}
		if (mFrame.isEmpty()) {
			initFrame();
		}
		// Four strips cover the view outside the frame and leave the frame clear.
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
		canvas.drawRect(mFrame, mFramePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			RectF img = imageRect();
			// The move is clamped between the gaps on each side, so the frame never leaves the
			// picture. With a 10 px gap to the left, a drag of -25 moves only -10.
			float dx = Math.max(img.left - mFrame.left, Math.min(img.right - mFrame.right, event.getX() - mLastX));
			float dy = Math.max(img.top - mFrame.top, Math.min(img.bottom - mFrame.bottom, event.getY() - mLastY));
			mFrame.offset(dx, dy);
			invalidate();
		}
		// The position is also recorded on DOWN, so the first MOVE is measured from the touch-down
		// point.
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}

	/** The part of the picture inside the frame. */
	public Bitmap getCroppedImage() {
		if (mBitmap == null) {
			return null;
		}
		if (mFrame.isEmpty()) {
			initFrame();
		}
		RectF img = imageRect();
		// One scale serves both axes because FIT_CENTER scales evenly. Example: a 1000 px bitmap
		// shown 500 wide gives 2, and a frame 10 px right of the picture gives x = 20.
		float scale = mBitmap.getWidth() / img.width();
		int x = Math.max(0, (int) ((mFrame.left - img.left) * scale));
		int y = Math.max(0, (int) ((mFrame.top - img.top) * scale));
		int w = Math.min(mBitmap.getWidth() - x, (int) (mFrame.width() * scale));
		int h = Math.min(mBitmap.getHeight() - y, (int) (mFrame.height() * scale));
		// A frame that maps to no pixels gives back the whole bitmap.
		if (w <= 0 || h <= 0) {
			return mBitmap;
		}
		return Bitmap.createBitmap(mBitmap, x, y, w, h);
	}
}

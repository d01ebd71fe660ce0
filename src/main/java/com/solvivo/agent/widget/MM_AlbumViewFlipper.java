/*
 * Shows a list's chat images as a swipeable set of at most five pages, keeping a window of list
 * indices from headerPosition to footPosition around the current image. setValues must run first,
 * because it builds the window and picks the shown page. showNext and showPrevious then slide that
 * window by one list item at a time, adding a page at one end and dropping the page at the other.
 * Touch handling works on the image view inside the shown page: a two-finger pinch scales it, and
 * on release a large image is slid back so no gap shows above or below it.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.solvivo.R;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.utils.UtilsVar;

import java.util.List;

/**
 * 聊天相册视图，支持左右滑动和放大缩小
 * */
public class MM_AlbumViewFlipper extends ViewFlipper {
	/**
	 * Full chat list. Pages exist only for the indices between headerPosition and footPosition.
	 */
	private List<Chat> mlist;
	private Context mContext;
	private View AlbumView;
	private MM_Album_ImageView iv_chat_pic_album_item;
	private LayoutInflater layoutInflater;
	private LinearLayout.LayoutParams lp;
	private View ll_chat_pic_album_item_pb;
	/**
	 * List index of the image on screen. It moves by one on every flip, whether or not the window
	 * slides.
	 */
	private int currentPostion;

	public MM_AlbumViewFlipper(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public MM_AlbumViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
	}

	/**
	 * Centres a five-page window on Position and clamps it to the list. For 10 items and Position
	 * 1, the window -1..3 becomes 0..4 and page 1 is shown. For Position 9, the window 7..11
	 * becomes 5..9 and page 4 is shown. With five or fewer items every item gets a page, offset by
	 * the current headerPosition.
	 */
	public void setValues(List<Chat> list, int Position) {
		mlist = list;
		// 最多加载5个进来
		if (mlist.size() > MAX_CHILD_COUNT) {
			// 最大支持左右各加载2条的数据，多余的数据将被舍弃
			headerPosition = Position - HALF_MAX_CHILD_COUNT;
			footPosition = Position + HALF_MAX_CHILD_COUNT;
			if (headerPosition < 0) {
				footPosition += Math.abs(headerPosition);
				headerPosition = 0;
			}
			if (footPosition > mlist.size() - 1) {
				headerPosition -= (footPosition - mlist.size() + 1);
				footPosition = mlist.size() - 1;
			}
			for (int i = 0; i < MAX_CHILD_COUNT; i++) {
				addSetImageView(headerPosition + i, i);
			}
		} else {
			for (int i = 0; i < mlist.size(); i++) {
				addSetImageView(headerPosition + i, i);
			}
		}
		// 设置显示角标
		setDisplayedChild(Position - headerPosition);
		currentPostion = Position;
	}

	private void addSetImageView(int listPosition, int index) {
		// Each page is a freshly inflated layout whose image view loads one chat's image and
		// drives that page's progress view.
		AlbumView = layoutInflater.inflate(R.layout.chat_pic_album_item, null);
		iv_chat_pic_album_item = (MM_Album_ImageView) AlbumView.findViewById(R.id.iv_chat_pic_album_item);
		ll_chat_pic_album_item_pb = AlbumView.findViewById(R.id.ll_chat_pic_album_item_pb);
		iv_chat_pic_album_item.setAlbumImage(mlist.get(listPosition), ll_chat_pic_album_item_pb);
		addView(AlbumView, index, lp);
	}

	private int headerPosition;// 最头部的数据角标
	private int footPosition;// 最底部的数据角标

	// 最多加载的图片
	private final static int MAX_CHILD_COUNT = 5;
	// 最大支持双向加载的图片
	private final static int HALF_MAX_CHILD_COUNT = MAX_CHILD_COUNT / 2;
	private final String TAG = "MM_AlbumViewFlipper";

	@Override
	public void showNext() {
		currentPostion++;
		// Small lists have a page for every item, so they always use the plain flip.
		if (mlist.size() > MAX_CHILD_COUNT) {
			// 判断是否已经没有支持翻页的图片
			if (footPosition >= mlist.size() - 1) {
				footPosition = mlist.size() - 1;
			} else {// 还有图片
				// The window slides only after the current position passes the middle slot. The
				// first page is removed while the displayed index stays the same, so that index
				// now points at the next image and super.showNext() is not needed.
				if (currentPostion > HALF_MAX_CHILD_COUNT) {
					footPosition++;
					headerPosition++;
					addSetImageView(footPosition, getChildCount());
					removeViewAt(0);
					setDisplayedChild(getDisplayedChild());
					return;
				}
			}
		}
		super.showNext();
	}

	@Override
	public void showPrevious() {
		currentPostion--;
		if (mlist.size() > MAX_CHILD_COUNT) {
			// 判断是否已经没有支持翻页的图片
			if (headerPosition <= 0) {
				headerPosition = 0;
			} else {// 还有图片
				// Mirror of showNext: the window slides back only while the current position is
				// below the last middle slot. For 10 items that means positions up to 6.
				if (currentPostion < mlist.size() - 1 - HALF_MAX_CHILD_COUNT) {
					headerPosition--;
					footPosition--;
					addSetImageView(headerPosition, 0);
					removeViewAt(getChildCount() - 1);
					setDisplayedChild(getDisplayedChild());
					return;
				}
			}
		}
		super.showPrevious();
	}

	float baseValue = 0;
	float originalScale = 0;
	private MM_Album_ImageView mmai_view;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no page shown, the event is consumed and nothing happens.
		if (getChildAt(getDisplayedChild()) == null) {
			return true;
		}
		mmai_view = ((MM_Album_ImageView) getChildAt(getDisplayedChild())
				.findViewById(R.id.iv_chat_pic_album_item));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			baseValue = 0;
			originalScale = mmai_view.getScale();
			// The gesture is claimed only if two pointers are already down; otherwise the event
			// passes on to other handlers.
			return event.getPointerCount() == 2;
		case MotionEvent.ACTION_UP:
			float tempImageWidth = mmai_view.getScale() * mmai_view.getImageWidth();
			float tempImageHeight = mmai_view.getScale() * mmai_view.getImageHeight();
			// An image that fits the screen after scaling is left where it is.
			if ((int)tempImageWidth <= UtilsVar.screenWidth && (int)tempImageHeight <= UtilsVar.screenHeight) {// 图片未超出屏幕大小则不调整位置
				return false;
			}
			float[] f = new float[9];
			Matrix tempMM = mmai_view.getImageMatrix();
			tempMM.getValues(f);
			float dy = 0;
			// 图片实时底部坐标
			float bottom = f[Matrix.MTRANS_Y] + tempImageHeight;
			if (f[Matrix.MTRANS_Y] > 0) {// 图片上处出现空白
				dy = -f[Matrix.MTRANS_Y];
				mmai_view.postTranslateDur(dy, 200f);
			}
			if (bottom < UtilsVar.screenHeight) {// 图片下处出现空白
				dy = UtilsVar.screenHeight - bottom;
				mmai_view.postTranslateDur(dy, 200f);
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 2) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					// 两指间距
					float value = (float) Math.sqrt(x * x + y * y);
					// 首次记录基准间距
					if (baseValue == 0) {
						baseValue = value;
					} else {
						// 按间距比例缩放
						float scale = value / baseValue;
						// getX(1) + x equals getX(0), so the zoom centres on the first pointer.
						mmai_view.zoomTo(originalScale * scale, event.getX(1) + x, event.getY(1) + y);
					}
				}
				return true;// 防止拖动图片错位
			}
			return false;
		}
		return false;
	}
}

/*
 * Shows the images of a list of chat messages as pages of a ViewFlipper, with one inflated album
 * item per page. For lists of more than 100 items, only a window of five pages around the current
 * one is kept as children, tracked by headerPosition and footPosition. showNext and showPrevious
 * slide that window by adding one page and removing one at the other end; smaller lists get a page
 * for every item. setValues must run before paging, since the paging methods read mlist. Touches
 * pinch-zoom the displayed image and, on release, shift an enlarged image vertically toward the
 * screen edges.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.UtilsVar;

import java.util.List;

import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.fenbao.UtilsLog;

public class MM_AlbumViewFlipper extends ViewFlipper{
	private MM_Album_ImageView iv_chat_pic_album_item;
	private View ll_chat_pic_album_item_pb;
	private List<Chat> mlist;
	//当前展示图的位置
	private int currentPostion;
	//显示图片集合的最大张数
	private static final int MAX_CHILD_COUNT = 100;
	//显示图片集合的显示张数的一半（用于取当前显示图的前两张和后两张）
	private static final int HALF_MAX_CHILD_COUNT = 2;
	//动态加载第一张图时的位置
	private int headerPosition;
	//动态加载最后一张图时的位置
	private int footPosition;
	private Context mContext;
	protected AgentApp mApp;
	private LinearLayout.LayoutParams lp;
	private LayoutInflater layoutInflater;
	private View AlbumView;
	private final String TAG = "MM_AlbumViewFlipper";

	public MM_AlbumViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		init();
	}

	public MM_AlbumViewFlipper(Context context) {
		super(context);
		this.mContext=context;
		init();
	}
	
	private void init() {
		mApp = AgentApp.getSelf();
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 lp = new LinearLayout.LayoutParams(
	               LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}
	

	//传入要展示的集合以及当前要显示的图片position
	public void setValues(List<Chat> list, int Position) {
		 // Position is the index in list of the image to show first.
		 mlist=list;
		 // Window example for 150 items: Position 1 gives -1..3, which shifts to 0..4 with child 1
		 // displayed. Position 149 gives 147..151, which is pulled back to 145..149 with child 4
		 // displayed. Both clamps keep five items.
		 if(mlist.size()>MAX_CHILD_COUNT){
			 //显示动态加载时，重新排列动态加载起始位置以及终点位置。这里要注意(后面如果有改动请保持以下赋值或者排列的正确性)
			 headerPosition=Position-HALF_MAX_CHILD_COUNT;
			 footPosition=Position+HALF_MAX_CHILD_COUNT;
			 //如果第一个位置小于零则fooPosition要加上第一个位置距零的距离
			 if(headerPosition<0){
				 footPosition=footPosition+Math.abs(headerPosition);
				 headerPosition=0;
			 }
			 //如果最后一个位置大于集合长度，则第一个位置也要排除最后一个位置距数组长度的距离
			 if(footPosition>mlist.size()-1){
				 headerPosition=headerPosition-(footPosition-mlist.size()+1);
				 footPosition=mlist.size()-1;
			 }
			 for (int i = 0; i <= footPosition - headerPosition; i++) {
				 addSetImageView(headerPosition+i, i);
			 
			 }
		 }else{
			 // headerPosition is 0 on a new view, so child i shows item i and Position is also the
			 // child index.
			 for (int i =0; i < mlist.size(); i++) {
				 addSetImageView(headerPosition+i, i);
			 
			 }
		 }
         // Converts the list index into a child index within the window.
         setDisplayedChild(Position-headerPosition);
         currentPostion=Position;
	}
	/**
	 * Inflates one album page, binds the Chat at listPosition together with that page's progress
	 * view, and inserts it at child index. The image and progress fields only hold the most
	 * recently built page.
	 */
	private void addSetImageView(int listPosition,int index) {
		AlbumView = layoutInflater.inflate(R.layout.xfb_chat_pic_album_item, null);
		iv_chat_pic_album_item = (MM_Album_ImageView) AlbumView.findViewById(R.id.iv_chat_pic_album_item);
		ll_chat_pic_album_item_pb = AlbumView.findViewById(R.id.ll_chat_pic_album_item_pb);
		iv_chat_pic_album_item.setAlbumImage(mlist.get(listPosition), ll_chat_pic_album_item_pb);
			addView(AlbumView,index,lp);
	}

	@Override
	public void showNext() {
			// currentPostion tracks the list index, not the child index.
			currentPostion=currentPostion+1;
			if(mlist.size()>MAX_CHILD_COUNT){
				// Once the window holds the last item, no page is added and the base flipper
				// simply moves to the next child.
				if(footPosition>=mlist.size()-1){
					footPosition=mlist.size()-1;
				}else if(currentPostion>HALF_MAX_CHILD_COUNT){
					// For 150 items with window 0..4 showing child 2, the next call makes current
					// 3, moves the window to 1..5, appends item 5 and drops item 0, so the
					// children then hold items 1..5.
					footPosition=footPosition+1;
					headerPosition=headerPosition+1;
					 addSetImageView(footPosition, getChildCount());
					 removeViewAt(0);
					 // Removing child 0 shifts every page one index left; re-applying the same
					 // displayed index makes the flipper show the page now at that index, item 3
					 // in the example.
					 setDisplayedChild(getDisplayedChild());
					 return ;
				}
			}
			super.showNext();
	}

	@Override
	public void showPrevious() {
		currentPostion=currentPostion-1;
		if(mlist.size()>MAX_CHILD_COUNT){
			// At the start of the list the window stays put and the base flipper moves back one
			// child.
			if(headerPosition<=0){
				headerPosition=0;
			}else if(currentPostion<mlist.size()-1-HALF_MAX_CHILD_COUNT){
				// Mirror of showNext: both window ends move down one, the item at the new
				// headerPosition is inserted as child 0, and the last child is removed, so five
				// pages remain.
				headerPosition=headerPosition-1;
				footPosition=footPosition-1;
				addSetImageView(headerPosition, 0);
				 removeViewAt(getChildCount()-1);
				 setDisplayedChild(getDisplayedChild());
				return ;
			}
		}
		super.showPrevious();
	}

	//双指初始距离以及按下时的缩放值
	float baseValue = 0;
	/**
	 * baseValue holds the finger distance at the first two-pointer move after a press (0 means not
	 * yet taken), and originalScale holds the image scale at the press; their ratio drives the
	 * zoom.
	 */
	float originalScale = 0;
	private MM_Album_ImageView mmai_view;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes touches when no page is displayed.
		if(getChildAt(getDisplayedChild())==null)
		{
			return true;
		}
		try {
		 // If the lookup or cast throws, mmai_view keeps the view found on an earlier touch.
		 mmai_view = (MM_Album_ImageView) getChildAt(getDisplayedChild()).findViewById(R.id.iv_chat_pic_album_item);
		} catch (Exception e) {
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Resetting baseValue makes the next two-finger move record a fresh starting distance.
			baseValue = 0;
			if (mmai_view!=null) {
				 originalScale=mmai_view.getScale();
			}else
			return true;
			return event.getPointerCount() == 2;
		case MotionEvent.ACTION_UP:
			if (mmai_view==null)
				return true;
			float imgW= mmai_view.getScale()*mmai_view.getImageWidth();
			float imgH= mmai_view.getScale()*mmai_view.getImageHeight();
			// Only an image larger than the screen in either dimension is adjusted. values[5] is
			// the matrix's vertical translation, the image's top edge. Example with screen height
			// 1920 and scaled height 2400: top 100 is moved up 100; top -600 puts the bottom at
			// 1800, so it is moved down 120.
			if((int)imgW>UtilsVar.screenWidth||(int)imgH>UtilsVar.screenHeight){
				float[] values = new float[9];
                Matrix m =mmai_view.getImageMatrix();
                m.getValues(values);
                float top = values[5]; // 上边缘
                float bottom = top + imgH ; // 下边缘
                float dy = 0;

                if(top >0){
                	dy =-top;
                	mmai_view.postTranslateDur(dy, 200);
                }
                if(bottom<UtilsVar.screenHeight){
                	dy = UtilsVar.screenHeight-bottom;
                	mmai_view.postTranslateDur(dy, 200);
                }
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 2) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离
				UtilsLog.e(TAG, "value="+value);
				if (baseValue == 0) {
					baseValue = value;
				} else {
					// Example: fingers 200 px apart at the first move and 300 px now give scale
					// 1.5, so an image pressed at scale 2 zooms to 3. getX(1)+x equals getX(0), so
					// the zoom centres on the first pointer.
					float scale = value / baseValue;
					mmai_view.zoomTo(originalScale*scale, event.getX(1)+x, event.getY(1) + y);
				}
				return true;
			}
		}
		// Single-pointer moves, other actions and a handled ACTION_UP return false.
		return false;
	}

}

/*
 * Extends ListView with a pull-down header that starts a refresh and a footer that starts loading
 * more once the list is scrolled to its end. Touch events drive a small state machine in state:
 * idle, pulling, ready to release and refreshing. changeHeaderViewByState sets the header's look
 * for each state. onScroll records the visible range that onTouchEvent and onScrollStateChanged
 * read. The header is hidden by a negative top padding equal to its measured height and is
 * revealed by shrinking that padding. A set refresh or load listener must call reflashComplete or
 * loadComplete when it is done, or the list stays busy.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import solrinor.app.xft.utils.UtilsLog;

public class PullToRefreshAndLoadListView extends ListView implements android.widget.AbsListView.OnScrollListener {
	private int firstVisibleItem;//开始项索引
	/**
	 * Filled by onScroll; lastVisibleItem is one past the last visible index, so it equals
	 * totalItemCount once the footer row is on screen.
	 */
	private int lastVisibleItem;//结束项索引
	private int totalItemCount;//总的项数
	private boolean isTouch = false;
	private int scrollState;
	private boolean isLoading = false;//是否正在加载
	private final int NOME = 0;//空闲状态
	private final int PULL = 1;//下拉
	private final int RELESE= 3;
	private final int REFLASHING = 4;
	/**
	 * Current header state; it moves from NOME to PULL to RELESE to REFLASHING through moveMotion
	 * and onTouchEvent, and returns to NOME through reflashComplete or an early release.
	 */
	private int state = NOME;
	/**
	 * Natural header height from measureView; while hidden, the header's top padding is minus this
	 * value.
	 */
	private int headerHeigth;
	private RotateAnimation anim;
	private RotateAnimation anim1;
	private View header;
	private View footer;
	/**
	 * Y of the ACTION_DOWN that armed the pull; each move measures its drag distance from here.
	 */
	private int startY = 0;
	private TextView header_text;
	private TextView header_time;
	private ImageView header_image;
	private ProgressBar header_pgb;
	private Date date;
	private String dateStr = "刚刚";
	private LinearLayout loadmore;
	/**
	 * Counts reflashComplete calls; the first call leaves date null so the last-updated text keeps
	 * its initial value, and later calls record the current time.
	 */
	private int i;
	private IReflashListener iReflashListener;//刷新接口对象
	private ILoadListener iLoadListener;//加载数据接口对象
	/**
	 * Divides finger travel so the header moves a third as far as the finger.
	 */
	private static final int RATIO = 3;//比例
	
	public PullToRefreshAndLoadListView(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshAndLoadListView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}

	public PullToRefreshAndLoadListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * 
	 * 说明:对listview视图进行初始化
	 */
	private void initView(Context context) {
		//设置底部加载更多视图
		footer = LayoutInflater.from(context).inflate(R.layout.xft_listview_footer, null);
		loadmore = (LinearLayout) footer.findViewById(R.id.footer_loadmore);
		// The footer row stays hidden until a load is reported as started.
		loadmore.setVisibility(View.GONE);
		
		//设置头部下拉刷新视图 
		header = LayoutInflater.from(context).inflate(R.layout.xft_pull_to_refresh_header, null);
		// The header has not been laid out yet, so it is measured by hand to learn its height
		// before it is hidden.
		measureView(header);
		headerHeigth = header.getMeasuredHeight();
		topPadding(-headerHeigth);
		//下拉刷新视图
		header_text = (TextView) header.findViewById(R.id.head_tipsTextView);
		header_time = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);
		header_image = (ImageView) header.findViewById(R.id.head_arrowImageView);
		header_pgb = (ProgressBar) header.findViewById(R.id.head_progressBar);
		//RotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,int pivotYType, float pivotYValue)
		anim = new RotateAnimation(0f, -180f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(250);
		anim.setFillAfter(true);
		anim1 = new RotateAnimation(-180f, 0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		anim1.setDuration(250);
		anim1.setFillAfter(true);
		// Header and footer are list rows, so they count toward totalItemCount and
		// firstVisibleItem, with the header at index 0.
		addHeaderView(header);
		addFooterView(footer);
		//添加监听器
		setOnScrollListener(this);
	}
	
	/**
	 * 
	 * 说明:更新时间
	 */
	private void updateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// While date is null, dateStr keeps its initial text; once date is set, the formatted
		// timestamp replaces it.
		if (date != null) {
			dateStr = StringUtils.getCreateString(date);
			dateStr = sdf.format(date);
		}
		header_time.setText("最近更新:"+dateStr);
	}
	
	/**
	 * 
	 * 说明:设置头顶的padding值
	 * @param topPadding
	 */
	private void topPadding(int topPadding){
		UtilsLog.i("PullTORefresh____topPadding", "--->topPadding:" + topPadding);
		// Only the top padding changes; a value of -headerHeigth pushes the whole header above the
		// list top, and 0 shows it fully.
		header.setPadding(header.getPaddingLeft(), topPadding,header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}
	
	/**
	 * 
	 * 说明:获得视图的高宽
	 * @param child
	 */
	private void measureView(View child){
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if(p==null){
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is measured against a zero-size unspecified parent spec, which applies the
		// header's own width rule without a real parent.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; wrap or match heights get an unbounded
		// spec, so the header reports its natural content height.
		if(lpHeight>0){
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}else{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * 当AbsListView的滚动状态发生变化时调用；scrollState有三种状态：<br>
	 * SCROLL_STATE_TOUCH_SCROLL ：手指触屏移动，屏幕正在滚动<br>
	 * SCROLL_STATE_FLING ：屏幕滑动，手指有可能正在触屏<br>
	 * SCROLL_STATE_IDLE ： 屏幕静止<br>
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;//记录scrollState,分别在下拉刷新和加载更多中使用
		// Loading starts only when the list settles with the last row visible, e.g. first 10 plus
		// visible 5 equals total 15.
		if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
			// isLoading blocks repeat triggers until loadComplete resets it, even when onLoad
			// returned false.
			if (!isLoading) {
				isLoading = true;
				if (iLoadListener != null) {//判断是否可以加载数据
					boolean ok = iLoadListener.onLoad();
					if (ok) {
						loadmore.setVisibility(View.VISIBLE);
					}else{
						loadmore.setVisibility(View.GONE);
					}
				} else {
					// With no listener the flag is cleared at once, so nothing stays pending.
					loadComplete();
				}
			}
		}
	}

	/**
	 * firstVisibleItem：可见的第一项在listview中的索引<br>
	 * visibleItemCount:可见的项数<br>
	 * totalItemCount:总的item数<br>
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}
	
	public boolean onTouchEvent(MotionEvent ev){
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			// A pull is armed only when the header row is first; otherwise isTouch stays false and
			// moves are ignored.
			if(firstVisibleItem==0){//开始项索引为0,意思是头顶还没有被挡住
				isTouch = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveMotion(ev);
			break;
		case MotionEvent.ACTION_UP://手指抬起,根据状态确定是否刷新
			// Releasing past the threshold enters REFLASHING; the refresh listener must call
			// reflashComplete to collapse the header, and with no listener it collapses at once.
			if(state==RELESE){
				state = REFLASHING;
				changeHeaderViewByState();//通知刷新视图，改变头顶视图
				if(iReflashListener!=null){//如果有onReflash回调，就交给用户去处理刷新操作，执行完后一定要调用回调reflashComplete()
					iReflashListener.onReflash();
				}else{
					reflashComplete();
				}
			}else if(state!=REFLASHING){
				state = NOME;
				isTouch = false;//表示触摸状态完成
				changeHeaderViewByState();//将状况恢复到未手指触摸状态
			}
			break;
		}
		// Always delegates, so the list still scrolls and flings normally.
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 
	 * 说明:手指移动，改变状态
	 * @param ev
	 */
	private void moveMotion(MotionEvent ev){
		if(isTouch){//表示正在触摸状态
			int tempY = (int) ev.getY();
			//space移动的偏移量
			int space = tempY - startY;
			UtilsLog.i("PullTORefresh____space", "space:" + space);
			// REFLASHING has no case, so dragging while a refresh runs does not move the header.
			switch(state){
			case NOME:
				if(space>0){
					state = PULL;
					UtilsLog.i("PullTORefresh____NOME", "state = PULL");
					changeHeaderViewByState();//通知刷新视图，改变头顶视图
				}
				break;
			case PULL:
				// Worked example with headerHeigth 150: a 300 px drag gives padding 300/3-150 =
				// -50, so 100 px of the header shows.
				topPadding((tempY - startY)/RATIO-headerHeigth);
				//event.getY()大于header的高才进行下一步操作，listview在滚动
				if ((tempY - startY)/RATIO>headerHeigth&&scrollState==1) {
					state = RELESE;
					UtilsLog.i("PullTORefresh____PULL", "state = RELESE");
					changeHeaderViewByState();
				}
				break;
			case RELESE:
				topPadding((tempY - startY)/RATIO-headerHeigth);//随着手指移动改变下拉刷新高度
				UtilsLog.i("PullTORefresh____RELESE", "");
				// Sliding back below the threshold returns to PULL, which flips the arrow back.
				if ((tempY - startY)/RATIO<headerHeigth) {
					state = PULL;
					UtilsLog.i("PullTORefresh____RELESE", "state = PULL");
					changeHeaderViewByState();
				}else if(space<=0){
					state = NOME;
					UtilsLog.i("PullTORefresh____RELESE", "state = NOME");
					isTouch = false;
					changeHeaderViewByState();
				}
				break;
			}
		}
	}
	
	/**
	 * 
	 * 说明:根据状态改变头顶视图
	 */
	private void changeHeaderViewByState(){
		switch(state){
		case NOME:
			header_image.clearAnimation();
			// Hiding the header here is what collapses it after a canceled pull or a finished
			// refresh.
			topPadding(-headerHeigth);
			break;
		case PULL:
			header_image.setVisibility(View.VISIBLE);
			header_pgb.setVisibility(View.GONE);//隐藏进度条
			header_text.setText("下拉可以刷新！");
			header_image.clearAnimation();
			header_image.setAnimation(anim1);//开始动画
			updateTime();
			break;
		case RELESE:
			header_image.setVisibility(View.VISIBLE);
			header_pgb.setVisibility(View.GONE);//隐藏进度条
			header_text.setText("松开可以刷新！");
			header_image.clearAnimation();
			header_image.setAnimation(anim);
			break;
		case REFLASHING:
			// Padding 0 pins the full header open while the refresh runs.
			topPadding(0);
			UtilsLog.i("TAG", "高度1："+headerHeigth);
			header_image.setVisibility(View.GONE);
			header_pgb.setVisibility(View.VISIBLE);
			header_text.setText("正在刷新...");
			header_image.clearAnimation();
			break;
		}
	}
	
	/**
	 * 
	 * 说明:刷新完成以后恢复headview状态，由iReflash中调用
	 */
	public void reflashComplete(){
		// Also clears isTouch, so a new pull needs a fresh ACTION_DOWN.
		state = NOME;
		isTouch = false;
		changeHeaderViewByState();
		if(i>0){
			date = new Date();
		}
		i++;
	}
	
	/**
	 * 
	 * 说明:刷新接口
	 */
	public interface IReflashListener{
		public void onReflash();
	}
	
	/**
	 * 
	 * 说明:设置刷新监听器
	 * @param iReflashListener
	 */
	public void setOnReflashListener(IReflashListener iReflashListener){
		this.iReflashListener = iReflashListener;
	}
	
	/**
	 * 
	 * 说明:加载数据完毕
	 */
	public void loadComplete(){
		isLoading = false;
		loadmore.setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * 说明:加载更多接口
	 */
	public interface ILoadListener{
		public boolean onLoad();
	}
	
	/**
	 * 
	 * 说明:设置加载更多监听器
	 * @param iLoadListener
	 */
	public void setOnLoadListener(ILoadListener iLoadListener){
		this.iLoadListener = iLoadListener;
	}
}

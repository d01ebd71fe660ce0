/*
 * Draws a pie chart with a legend to its right. setSeries keeps the non-null entries that have a
 * description and rebuilds a horizontal row of pie view, spacer and legend view. Both inner views
 * read the outer fields (series, sizes, strings, the shared Paint and RectF) when they draw, and
 * the pie view writes centerY, which the legend uses to line up its rows. ShowAndStartAnimation
 * fades the pie in, then a Handler loop adds 6 degrees to handlerSweepAngle per step until it
 * reaches 360, redrawing each time. The last ACTION_DOWN position is kept so the pie's onDraw can
 * mark the touched slice as clicked.
 */
package com.solvivo.agent.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆饼图(包括右侧描述)
 */
public class SolvivoPieGraphView extends LinearLayout {
	private List<PieSerie> series;
	private String title;// 标题
	private String leftupString;
	private String rightupString;
	/**
	 * Angle in degrees that the reveal animation has reached; it starts at 0 and grows by 6 per
	 * Handler step, so 60 steps reach 360, and setSeries does not reset it.
	 */
	int handlerSweepAngle;
	
	private Context context;
	private PieGraphView pieGraphView;
	private PieDescriptionView pieDesView;
	private float pieWeight = 1.0f;
	private float desWeight = 2.0f;
	private LinearLayout mContainer;
	
	private int pieWidth;
	private int height;
	private float centerX;
	private float centerY;
	
	private float screen_density;// 屏幕的密度因子
	private float screen_scaled_density; // 屏幕密度因子的另一种存在形式
	/**
	 * These are pixel values; horSpacing is read only when setSeries builds the spacer, while the
	 * others are read on every draw.
	 */
	private float horSpacing;// 横向间隔（圆的直径与编码的间距）
	private float desSpacing;// 纵向间隔(编码与编码的间距)
	private float titleSize;// 标题字体大小
	private float desSize;// 描述字体大小
	
	private String disclaimer; // 免责声明

	/**
	 * Set when the fade starts, so later calls to ShowAndStartAnimation do nothing.
	 */
	boolean isRotated;
	/**
	 * One Paint shared by both inner views; each onDraw sets the colour, size and alignment it
	 * needs before drawing.
	 */
	private Paint paint;
	
	private boolean isClickable=false;//是否设置饼图的可以点击

	
	public SolvivoPieGraphView(Context context) {
		super(context);
		
		this.context = context;
        isRotated = false;
        //获取配置文件信息，包括屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_density = dm.density;
        screen_scaled_density = dm.scaledDensity;
        // Defaults are given in dp and sp and scaled to pixels, e.g. density 2 gives 20px spacing
        // and scaled density 2 gives a 32px title.
        horSpacing = screen_density * 10.0f;
        desSpacing = screen_density * 10.0f;
        titleSize = screen_scaled_density * 16.0f;
        desSize = screen_scaled_density * 14.0f;
        
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(HORIZONTAL);
        mContainer.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(mContainer);
        paint=new Paint();
	}

	/**
	 * Like the one-argument constructor, this one sets the default spacings and font sizes.
	 */
	public SolvivoPieGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		isRotated = false;
        //获取配置文件信息，包括屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_density = dm.density;
        screen_scaled_density = dm.scaledDensity;
        
        horSpacing = screen_density * 10.0f;
        desSpacing = screen_density * 10.0f;
        titleSize = screen_scaled_density * 16.0f;
        desSize = screen_scaled_density * 14.0f;

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(HORIZONTAL);
        mContainer.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(mContainer);
        paint=new Paint();
	}

	public void setSeries(List<PieSerie> series, String title) {
		// Empty strings keep the later drawText calls from receiving null for the disclaimer and
		// the two corner strings.
		setSeries(series, title,"","","");
		}
	public void setSeries(List<PieSerie> series, String title,String disclaimer,String leftupString,String rightupString) {
		// Builds a new list, skipping null entries and entries with a null description, so adding
		// or removing items in the caller's list afterwards does not change the chart; the
		// PieSerie objects themselves are shared, and onDraw writes angles and click state into
		// them.
		this.series = new ArrayList<PieSerie>();
		int count = series.size();
		for (int i=0;i<count;i++) {
			if (series.get(i) != null
					&& series.get(i).getDes() != null) {
				this.series.add(series.get(i));
			}
		}
		
		this.title = title;
		this.leftupString=leftupString;
		this.rightupString=rightupString;
		this.disclaimer=disclaimer;

		// Replaces any previous pie, spacer and legend, so setSeries can be called again with new
		// data.
		if (mContainer.getChildCount() != 0) {
			mContainer.removeAllViews();
		}
		pieGraphView=new PieGraphView(context);
		// Width 0 with weights 1 and 2 gives the pie one third and the legend two thirds of the
		// width left after the fixed-width spacer.
		mContainer.addView(pieGraphView, new LayoutParams(0,LayoutParams.FILL_PARENT, pieWeight));
		
		View mView=new View(context);
		mView.setLayoutParams(new LayoutParams((int) horSpacing, LayoutParams.FILL_PARENT));
		mView.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
		mContainer.addView(mView);
		
		pieDesView = new PieDescriptionView(context);
		mContainer.addView(pieDesView, new LayoutParams(0, LayoutParams.FILL_PARENT, desWeight));
	}


	/** 开始动画 */
	public void ShowAndStartAnimation() {
		// Requires setSeries to have run first, since pieGraphView is created there.
		if (!isRotated) {
            AlphaAnimation alphaAnimation=new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(100);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					isRotated = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The sweep loop starts only after the 100 ms fade ends.
					postAnimation();
				}
			});
		
			pieGraphView.startAnimation(alphaAnimation);
		}

	}
	
	Handler mHandler=new Handler();
	
	private void postAnimation(){
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				// Re-posts itself until the angle reaches 360; each step adds 6 and invalidates
				// the pie view.
				if (handlerSweepAngle<360) {
					pieGraphView.setSweepAngle(6);
					mHandler.post(this);
				}
			}
		};
		mHandler.post(runnable);
	}
	
	/**饼图是否可以点击*/
	public void setIsClickable(boolean isClickable) {
		this.isClickable=isClickable;
	}
	
	private float oldX;
	private float oldY;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down position is kept; the pie's onDraw tests it against the circle on each
		// redraw.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			oldX=event.getX();
			oldY=event.getY();
		}
		
		return super.onTouchEvent(event);
	}
	/**设置控件之间的间距(横向)*/
	public void setSpacingWidth(int spacingWidth) {
		// Takes dp; the spacer width is fixed when setSeries runs, so this must be called before
		// setSeries to take effect.
		horSpacing=screen_density * spacingWidth;
	}
	
	/**设置描述之间的间距(纵向)*/
	public void setDesSpacingHeight(int desSpacingHeight) {
		desSpacing=screen_density * desSpacingHeight;
	}
	
	/**设置题目字体大小*/
	public void setTitleTextSize(float titleTextSize) {
		titleSize=screen_scaled_density*titleTextSize;
	}
	
	/**设置描述字体大小*/
	public void setDescriptionTextSize(float descriptionTextSize) {
		desSize=screen_scaled_density*descriptionTextSize;
	}
	
	/**获得标题字体的大小*/
	public float getTitleTextSize() {
		return titleSize;
	}
	
	/**获得描述字体的大小*/
	public float getDescriptionTextSize() {
		return desSize;
	}

	/*************************************************** pie View *****************************************************/
	private class PieGraphView extends View {
		private float radius;
		private float minLength;

		public PieGraphView(Context context) {
			super(context);
			setLayoutParams(new LayoutParams(
	                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Writes the outer fields pieWidth, height, centerX and centerY, which the legend view
			// reads to centre its rows.
			pieWidth = getWidth();
			height = getHeight();

			minLength = (float) (height > pieWidth ? pieWidth : height);
			// Leaves a margin around the circle: a 220px square gives minLength 220 and radius
			// 100.
			radius = minLength / 2 / 1.1f;

			centerX = pieWidth / 2.0f;
			centerY = height / 2.0f;
			
			float sum = 0.0f;
			paint.setColor(Color.BLACK);
			paint.setTextSize(titleSize);
			paint.setTextAlign(Paint.Align.CENTER);
			
			
			// For minLength 220, sp is 110 * 3 / 11 = 30, so the disclaimer baseline sits radius +
			// text size + 15px below the centre.
			sp = minLength / 2 * 3 / 11.0f; // 免责声明距离圆形的间距
			
			// 计算数据大小
			float desHeight = series.size() * (desSize + desSpacing);
			// This block height matches the legend's, so leftupString sits 5dp above the level of
			// the legend's first row.
			float topY = centerY - desHeight / 2;
			// 绘制标题
			canvas.drawText(leftupString, centerX, topY
					- screen_density * 5, paint);
			
			float startAngle = 0;
			float sweepAngle = 0;
			/* 创建圆弧边界矩形 */
			oval.left = centerX - radius;
			oval.top = centerY - radius;
			oval.right = centerX + radius;
			oval.bottom = centerY + radius;
			
			// Hit-testing runs before the loop below, so it compares the touch against the start
			// and sweep angles saved on the previous draw.
			getClickedSerie(series);

			// Entries with a negative number are left out of the total; the legend draws them as
			// plain text rows.
			for (PieSerie pieSerie : series) {
				if (pieSerie.getNum() < 0) {
				} else {
					sum += pieSerie.getNum();
				}
			}
			
			/**----绘制各扇形---*/
			int j=0;
			for (int i = 0; i < series.size(); i++) {
				PieSerie pieSerie=series.get(i);
				// The start angle is stored even for negative entries, which take no share of the
				// circle.
				pieSerie.setStartAngle(startAngle);
				if (pieSerie.getNum() < 0) {
					continue;
				}
					// Angles run clockwise from the 3 o'clock position, as drawArc uses them;
					// numbers 1 and 3 give sweeps of 90 and 270.
					sweepAngle = (float) (pieSerie.getNum() / sum * 360);
				
				// 只绘制动画已扫到的扇形
				if (handlerSweepAngle >= startAngle) {
					// j counts only the slices drawn so far and picks their colours in order.
					paint.setColor(colors[j]);
					
					paint.setAntiAlias(true);   //打开抗锯齿
					paint.setFilterBitmap(true);
					
					if (pieSerie.isClicked()) {
						if (isClickable) {
							// Moves the clicked slice outward by a tenth of the radius along its
							// middle angle; a slice centred at 90 degrees shifts by (0, 0.1r),
							// straight down on screen.
							double halfAngle=Math.toRadians(90f-(pieSerie.getStartAngle()+sweepAngle/2f));
							float shiftX=(float) (radius*0.1*Math.sin(halfAngle));
							float shiftY=(float) (radius*0.1*Math.cos(halfAngle));
							oval.offset(shiftX, shiftY);
							canvas.drawArc(oval, pieSerie.getStartAngle(), sweepAngle, true, paint);
							// Undoes the shift because oval is shared by all slices.
							oval.offset(-shiftX, -shiftY);
						}
					}else {
						// Draws from the slice start to the animated edge; this arc may run past
						// the slice's own end, and later slices drawn over it cover the overlap.
						canvas.drawArc(oval, pieSerie
								.getStartAngle(), handlerSweepAngle-startAngle, true, paint);
					}
					j++;
				}
				// Saved for the next draw's hit test.
				pieSerie.setSweepAngle(sweepAngle);
				startAngle += sweepAngle;
			}
			/** 绘制免责声明 */
			paint.setColor(Color.GRAY);
			paint.setTextSize(titleSize * 3 / 5f);
			canvas.drawText(disclaimer, centerX, centerY + radius + paint.getTextSize()+ 1 * sp / 2, paint);
		}
		
		public void setSweepAngle(int handlerSweepAngle) {
			SolvivoPieGraphView.this.handlerSweepAngle+=handlerSweepAngle;
			this.invalidate();
		}
		
		/**
		 * 根据触摸点所在的扇形更新各系列的点击状态
		 * @param series 系列列表
		 */
		private void getClickedSerie(List<PieSerie> series){
			// Before any touch both coordinates are 0, the view's top-left corner, which lies
			// outside the circle because the radius is less than half the smaller side, so no
			// click state changes.
			Point point=new Point(oldX, oldY);
			// A touch outside the circle leaves every click state unchanged.
			if(isOnPieChart(point))
			{
				double angle = getAngle(point);
				for(PieSerie s:series){
					// Within the touched circle: outside the angle a slice is cleared, inside it
					// is marked clicked when clicking is enabled (each draw reads the same touch).
					if(s.getStartAngle() <= angle && angle <= s.getStartAngle()+s.getSweepAngle()){
						s.setClicked(isClickable);
					}else {
						s.setClicked(false);
					}
				}
			}
		}
		
		private boolean isOnPieChart(Point point){
			double xPoint = point.getX();
			double yPoint = point.getY();
			// Compares squared distance with squared radius, so no square root is needed.
			double sqValue = Math.pow(centerX-xPoint, 2)+Math.pow(centerY-yPoint, 2);
			double radiusSquared = radius*radius;
			return sqValue<=radiusSquared;
		}
		
		private double getAngle(Point point){
			double dx = point.getX()-centerX;
			// Negates y so that atan2 works in the usual y-up frame.
			double dy = -(point.getY()-centerY);
			// A point straight below the centre gives -pi/2, hence 90 degrees; straight above
			// gives pi/2, hence 2pi - pi/2 = 270 degrees, matching drawArc's clockwise angles.
			double inRads = Math.atan2(dy,dx);
			
			// 转换为顺时针方向的弧度，再转换成角度
			if(inRads<0){
				inRads = Math.abs(inRads);
			}else{
				inRads = Math.PI*2-inRads;
			}
			return Math.toDegrees(inRads);
		}
		
	}
	
	

	/**
	 * Shared bounds for every slice; the pie's onDraw recomputes them on each draw.
	 */
	RectF oval = new RectF();

	/*************************************************** description View *****************************************************/
	private class PieDescriptionView extends View {
		private float leftX;
		private float topY;
		private float desHeight;
		private float radius;

		public PieDescriptionView(Context context) {
			super(context);
			setLayoutParams(new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			leftX = 0;
			// 计算数据大小
			desHeight = series.size() * (desSize + desSpacing);
			// Uses the pie view's centre so the rows line up with the circle; the value is 0 until
			// the pie has drawn once.
			float centerY = SolvivoPieGraphView.this.centerY;
			// With desSize 28, desSpacing 20 and three rows, desHeight is 144 and the block starts
			// 72px above the centre.
			topY = centerY - desHeight / 2;
			// 绘制右上角文字
			paint.setColor(Color.parseColor("#4b95f2"));
			paint.setTextSize(titleSize);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setFakeBoldText(false);
			canvas.drawText(rightupString, getWidth()-titleSize, topY
					- screen_density * 5, paint);
			// 绘制标题
			paint.setTextSize(titleSize);
			paint.setColor(Color.BLACK);
			paint.setFakeBoldText(false);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(title, leftX + desSize, topY
					- screen_density * 5, paint);
			
			/* 绘制描述条目 */
			int j=0;
			for (int i = 0; i < series.size(); i++) {
				PieSerie pieSerie=series.get(i);
				if (pieSerie.getNum() < 0) {
					paint.setColor(Color.BLACK);
					if (pieSerie.isChild()) {
						// Child header rows shrink by the gap between title and description sizes:
						// 16sp and 14sp give 12sp.
						paint.setTextSize(desSize-(titleSize-desSize));
					}else {
						paint.setTextSize(desSize);
					}
					// Row i's baseline is (desSize + desSpacing) * (i + 1) below topY, e.g. 48px
					// for the first row with the sizes above.
					canvas.drawText(pieSerie.getDes(), leftX + desSize, topY
							+ (desSize + desSpacing) * (i+1), paint);
				} else {
					if (pieSerie.isClicked()) {
						paint.setColor(colors[j]);
						// 设置编码点的大小
						radius = desSize / 2 / 1.2f;
						canvas.drawCircle(leftX + desSize / 2,
								topY + desSize * i + desSpacing * (i + 1) + desSize / 2,
								radius, paint);
						paint.setColor(Color.BLACK);
						paint.setTextSize(desSize);
						canvas.drawText(pieSerie.getDes(), leftX + desSize, topY
								+ (desSize + desSpacing) * (i+1), paint);
					}else {
						paint.setColor(colors[j]);
						// 设置编码点的大小
						radius = desSize / 2 / 1.5f;
						canvas.drawCircle(leftX + desSize / 2,
								topY + desSize * i + desSpacing * (i + 1) + desSize / 2,
								radius, paint);
						paint.setColor(Color.BLACK);
						paint.setTextSize(desSize);
						canvas.drawText(pieSerie.getDes(), leftX + desSize, topY
								+ (desSize + desSpacing) * (i+1), paint);
					}
					// Counts numeric rows, so once the animation has passed every slice, the dot
					// colours follow the same order as the slice colours.
					j=j+1;
				}
				
			}
		}
	}
	
	/**
	 * Gap below the circle used to place the disclaimer, recomputed on each pie draw.
	 */
	private float sp;
	
	/**
	 * Indexed by the count of numeric entries, so a chart can hold at most nine of them.
	 */
	private int[] colors = new int[] {
			Color.rgb(91, 140, 224),
			Color.rgb(244, 213, 92),
			Color.rgb(115, 235, 91),
			Color.rgb(153, 115, 245),
			Color.rgb(190, 239, 92),
			Color.rgb(115, 119, 245),
			0,
			0,
			0 };
}

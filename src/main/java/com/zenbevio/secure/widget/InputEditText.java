/*
 * An EditText that reformats bank card, ID card and mobile numbers as they are typed, shows a
 * floating balloon with the current text above the field, and shows an error bubble beside a
 * right-hand tip icon. Each edit goes through onTextChanged, which writes the formatted text back
 * with setText. That re-enters onTextChanged, and the second pass only moves the cursor because
 * the text now equals TextTempNum. Losing focus checks the text against the rule for viewType and
 * raises the error bubble on failure. Timer threads post message codes to InputEditTextHandler, so
 * every popup hide runs on the main thread.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbevio.secure.R;
import com.zenbevio.secure.util.IdCardValidator;
import com.zenbevio.secure.util.MobileValidator;
import com.zenbevio.secure.util.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class InputEditText extends EditText {
	
	public final String TAG = "InputEditText";
	/**
	 * Message codes dispatched by InputEditTextHandler.
	 */
	static final private int MSG_SHOW_PREVIEW = 1;
	static final private int MSG_REMOVE_PREVIEW = 2;
	static final private int MSG_REMOVE_BALLOON_POP = 3;
	private int mPreviewHeight;
	
	/**
	 * Cached by the setCompoundDrawablesWithIntrinsicBounds override; a non-null dRight is what
	 * enables the tap and focus handling on the right edge.
	 */
	private Drawable dLeft;
	private Drawable dRight;
	/**
	 * When null, getErrorX and getErrorY count the drawable size as 0, and setmError installs the
	 * icon itself.
	 */
	private DrawableBounds mDrawables;
	/**
	 * Created lazily by showError and reused; set back to null when the error is cleared, so the
	 * next showError builds a new one.
	 */
	private ErrorPopup mPopup;
	private CharSequence mError;
	/**
	 * Set when showError runs before the view has a window token; onAttachedToWindow replays the
	 * show.
	 */
	private boolean mShowErrorAfterAttach;
	private boolean mErrorWasChanged;
	/**
	 * 气泡提示的TextView
	 */
	private TextView mPreviewText;
	/**
	 * 气泡提示弹窗
	 */
	PopupWindow mBallonPopup;
    private Rect rBounds;
    /**
     * Window position of the field, refreshed in onDraw and used as the balloon anchor.
     */
    private int mPosX;
    private int mPosY;
    /**
     * The last formatted string this view wrote; a match with the incoming text marks the
     * re-entrant pass triggered by its own setText.
     */
    private String TextTempNum = "";
    /**
     * lengthAfter of the user edit that started formatting; 1 means a single inserted character,
     * which decides how far the cursor jumps.
     */
    private int selection = 0;
    /**
     * Cursor index worked out before reformatting, adjusted past separators on the second pass.
     */
    private int preSelection= 0;//   记录光标
	
	/**
	 * Shared timer for the error-hide tasks; its tasks run on one background thread.
	 */
	Timer timer = new Timer();
	Handler mHandler = new InputEditTextHandler(this);
	/**
	 * A prefilled card number that blur validation accepts even when it is shorter than 15 digits.
	 */
	String defaultCardno = "";
	/**
	 * 判断是否显示气泡提示
	 */
	private boolean ballonHintEnabled;
	/**
	 * Gate for setError; when false, setError does nothing.
	 */
	private boolean errHintEnabled;
	Timer balloonPopTimer;
	TimerTask balloonPopTask;
	/**
	 * Chooses the formatter, cursor rule, validator and balloon width table used for this field.
	 */
	private int viewType;
	private static final int VIEWTYPE_NORMAL = 0;
	private static final int VIEWTYPE_BANKCARD = 1;
	private static final int VIEWTYPE_IDCARD = 2;
	private static final int VIEWTYPE_MOBILE = 3;
	private boolean mShowBallPopup = false;
	/**
	 * 设置错误默认显示宽高
	 */
	private final int mErrorPopWidth = 83;
	/**
	 * Fallback popup padding that chooseSize uses when the error TextView has zero padding.
	 */
	private final int mErrorPopHeight = 58;
	/**
	 * Pixel sizes are compared exactly against common widths below; any other width falls through
	 * to the default branch.
	 */
	final float screenWidth = getResources().getDisplayMetrics().widthPixels;//屏幕宽
	final float screenHeight = getResources().getDisplayMetrics().heightPixels;//屏幕高
	
    public InputEditText(Context context) {
        super(context);
        initEditText(context);
    }
    
    public InputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEditText(context);
    }
    
    /**
     * Only this constructor reads the custom attributes; the others leave both hints off and
     * viewType normal.
     */
    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputEditText);
        // Indexes are positions within R.styleable.InputEditText, so they must follow the order of
        // attributes in that styleable.
        ballonHintEnabled = a.getBoolean(4, false);
        errHintEnabled = a.getBoolean(5, false);
        viewType = a.getInteger(6, VIEWTYPE_NORMAL);
        a.recycle();
        initEditText(context);
    }
    
    private void initEditText(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // dLeft is still null here, so this call removes any compound drawables set in XML.
        setCompoundDrawablesWithIntrinsicBounds(dLeft, null, null, null);
        mBallonPopup = new PopupWindow(context);
		mPreviewText = (TextView) inflater.inflate(R.layout.ll_stand_balloonhint, null);
		mBallonPopup.setContentView(mPreviewText);
		// With no window background and no touch handling, the balloon only displays the inflated
		// TextView.
		mBallonPopup.setBackgroundDrawable(null);
		mBallonPopup.setTouchable(false);
    }
    
	/**
	 * On ACTION_UP near the right edge, a zero-width dRight (a fresh drawable that has not been
	 * laid out, as after hideError) re-shows the error. A laid-out icon clears the text instead.
	 * Example: on a 720-wide screen with zero bounds, w is 40, so a 600-px field reacts to x >
	 * 545.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dRight != null) {			
			if (event.getAction() == MotionEvent.ACTION_UP) {
				rBounds = dRight.getBounds();
				int x = (int) event.getX();
				if (rBounds.width() == 0) {
					int w = 30;
					if (screenWidth == 320) {
						w = 20;
					}else if(screenWidth == 480){
						w = 30;						
					}else if(screenWidth == 720){
						w = 40;						
					}else if(screenWidth == 1080){
						w = 60;						
					}
					if (x > getWidth() - w - 15) {
						showError();
						timer.schedule(new HideErrorTask(this), 1000);
					}
				}else{
					// Example: a 48-px icon on a 600-px field clears the text for taps with x >
					// 537, then hides the right icon while dLeft stays.
					if (x > getWidth() - rBounds.width() - 15) {
						setText("");
						setCompoundDrawablesWithIntrinsicBounds(dLeft, null, null, null);
					}					
				}
				
			}
		}
		// Always passes the event on, so cursor placement and focus still work after a clear.
		return super.onTouchEvent(event);
	}
	
	/**
	 * 清除错误信息
	 */
	public void clearError(){
		setCompoundDrawablesWithIntrinsicBounds(dLeft, null, null, null);
	}
	
	public void closing() {//销毁资源
		if (mBallonPopup.isShowing()) {
			mBallonPopup.dismiss();			
		}
	}
	
	/**
	 * Loads a new drawable instance with empty bounds, so later taps and focus changes treat the
	 * right icon as not shown yet.
	 */
	public void hideError() {
		dRight = getContext().getResources().getDrawable(R.drawable.ll_stand_input_del_btn_selector);
		if (mPopup != null) {
			if (mPopup.isShowing()) {
				mPopup.dismiss();
			}
		}
		mShowErrorAfterAttach = false;
	}
	
    /**
     * Cancels both timers so their background threads stop.
     */
    @Override
	protected void finalize() throws Throwable {
		// 释放Timer相关资源
		super.finalize();
		if (timer != null) {
			timer.cancel();
		}
		if (balloonPopTimer != null) {
			balloonPopTimer.cancel();
		}
		dLeft = null;
		dRight = null;
		rBounds = null;

	}
	
    /**
     * 判断高度，动态设置气泡提示高度
     */
    private int getBalloonHeight() {
    	int height = 100;
	    float density = getResources().getDisplayMetrics().density;
		if (density == 0.5) {
			height = 70;
		}else if (density == 1.0) {
			height = 55;
		}else if (density == 1.5) {
			height = 80;
		}else if (density == 2.0) {
			height = 100;
		}else if (density == 3.0) {
			height = 160;
		}
		return height;
	}
    
    /**
     * 判断宽度，动态设置气泡提示宽度
	 */
    private int getBalloonWidth() {
    	int width;
	    	
		if (screenWidth == 320) {
			width = 39 + 13 * (getText().length()-1);
		}else if(screenWidth == 480){
			if(screenHeight == 854){
				width = 62 + 20 * (getText().length()-1);
			}else{
				width = 62 + 19 * (getText().length()-1);
			}
		}else if(screenWidth == 540){
			width =  60 + 20 * (getText().length()-1);				
		}else if(screenWidth == 640){
			width =  39 + 13 * (getText().length()-1);				
		}else if(screenWidth == 720){
			width =  80 + 26 * (getText().length()-1);				
		}else if(screenWidth == 800){
			width =  80 + 26 * (getText().length()-1);				
		}else if(screenWidth == 1080){
			width =  120 + 40 * (getText().length()-1);				
		}else{
			width =  80 + 28 * (getText().length()-1);
		}
		
		if (viewType == VIEWTYPE_IDCARD) {
			if (screenWidth == 320) {
				width = 38 + 14 * (getText().length()-1);
			}else if(screenWidth == 480){
				if(screenHeight == 854){
					width = 60 + 21 * (getText().length()-1);
				}else{
					width = 60 + 20 * (getText().length()-1);
				}
			}else if(screenWidth == 540){
				width =  60 + 21 * (getText().length()-1);				
			}else if(screenWidth == 640){
				width =  39 + 13 * (getText().length()-1);				
			}else if(screenWidth == 720){
				width =  80 + 28 * (getText().length()-1);				
			}else if(screenWidth == 800){
				width =  80 + 27 * (getText().length()-1);				
			}else if(screenWidth == 1080){
				width =  120 + 41 * (getText().length()-1);				
			}
		}
		return width;	
    }
    
    /**
     * 微调气泡与弹窗错误提示的X坐标，保证对齐友好性
     */
    private int getErrorX() {
    	float density = getResources().getDisplayMetrics().density;
		return getWidth() - mPopup.getWidth() - getPaddingRight()
				- (mDrawables != null ? mDrawables.width : 0) / 2+ (int) (25 * density + 0.5f);
    }
    
    /**
     * 微调气泡与弹窗错误提示的Y坐标，保证对齐友好性
     */
    private int getErrorY() {
		// Compute bottom - top
    	final int bottom = getBottom() - getTop() - getCompoundPaddingBottom()
    	- getCompoundPaddingTop() - (mDrawables != null ? mDrawables.height : 0);
		// Vertical middle of the content area measured from the field top.
		final int middle = getCompoundPaddingTop() + bottom / 2 + (mDrawables != null ? mDrawables.height: 0);
		// A negative drop-down offset lifts the popup from the field bottom. Example: height 100
		// with 10-px paddings gives middle 50, returns -52, and the popup top sits 48 px below the
		// field top.
		return middle - this.getHeight()-2;
    	
    }
    
    /**
     * Installs the tip icon only when mDrawables is null. A null error dismisses and drops the
     * popup. Any other error is shown and queued to hide after 1000 ms on the shared timer.
     */
    public void setmError(CharSequence error, Drawable icon) {
		error = TextUtils.stringOrSpannedString(error);

		mError = error;
		mErrorWasChanged = true;
		if (mDrawables == null) {
			setCompoundDrawablesWithIntrinsicBounds(dLeft, null, icon, null);
		}

		if (error == null) {
			if (mPopup != null) {
				if (mPopup.isShowing()) {
					mPopup.dismiss();
				}

				mPopup = null;
			}
		} else {// 设置errorbubble内容和长短错误提示
			showError();
			timer.schedule(new ErrorAutoHideTask(this), 1000);

		}
	}
	
    /**
     *  根据文字内容和屏幕大小计算错误提示弹窗的宽高
     */
    private void chooseSize(PopupWindow p, CharSequence text, TextView tv) {
		int wid = tv.getPaddingLeft() + tv.getPaddingRight();
		int ht = tv.getPaddingTop() + tv.getPaddingBottom();
		if(wid == 0){
			wid = mErrorPopWidth;
		}
		if (ht == 0) {
			if (screenWidth == 320) {
				ht = 38;
			}else if(screenWidth == 720){
				ht = 78;
			}else if(screenWidth == 800){
				ht = 78;
			}else if(screenWidth == 1080){
				ht = 116;
			}else{
				ht = mErrorPopHeight;				
			}
		}
		int defaultWidth = getWidth() - wid;// 设置最大宽度
		if (defaultWidth < 0) {
			defaultWidth = 200;
		}

		StaticLayout staticLayout = new StaticLayout(text, tv.getPaint(),
				defaultWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

		float w = 0;

		for (int i = 0, l = staticLayout.getLineCount(); i < l; i++) {
			w = Math.max(w, staticLayout.getLineWidth(i));
		}

		p.setWidth(((int) (Math.ceil(w))) + wid);
		p.setHeight((staticLayout.getHeight() + ht));
	}
    
    /**
     * 设置泡泡提示的坐标
     */
	private void locationBallon(int x ,int y){
		if (mBallonPopup != null && mBallonPopup.isShowing()) {
			
			int wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mPreviewText.measure(wSpec, hSpec);
			int wid = getBalloonWidth();
			int ht = getBalloonHeight();
			ViewGroup.LayoutParams params = mPreviewText.getLayoutParams();
			if (params != null) {
				params.width = mPreviewText.getMeasuredWidth();
				params.height = ht;
			}
			mBallonPopup.update(x,y - ht, wid, ht);
		}
	}	
	
	/**
	 * Clears any icons on the preview, sets the text, then either moves the showing balloon or
	 * opens it with gravity 0, so px and py are window coordinates.
	 */
	private void showBalloon(String text, int px, int py) {
		
		int wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mPreviewText.setCompoundDrawables(null, null, null, null);//清空图标
		mPreviewText.setText(text);
		mPreviewText.measure(wSpec, hSpec);
		int wid = getBalloonWidth();		
		int ht = getBalloonHeight();
		ViewGroup.LayoutParams params = mPreviewText.getLayoutParams();
		if (params != null) {
			params.width = mPreviewText.getMeasuredWidth();
			params.height = ht;
		}
		if (mBallonPopup.isShowing()) {
			mBallonPopup.update(px,py - ht, wid, ht);
		} else {
			mBallonPopup.setWidth(wid);
			mBallonPopup.setHeight(ht);
			mBallonPopup.showAtLocation(this, 0, px, py - ht);
		}
		mPreviewText.setVisibility(VISIBLE);
	}
	/**
	 * Replays an error that was requested while the view was detached.
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.mShowErrorAfterAttach) {
			showError();
			mShowErrorAfterAttach = false;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dismisses the error popup so it does not outlive the field's window.
		hideError();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
   /**
    * Only non-null arguments update the cache, so passing null for the right side hides the icon
    * on screen but keeps dRight for the next show.
    */
   @Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
			Drawable top, Drawable right, Drawable bottom) {
		if (right != null) {
			dRight = right;
		}
		if (left != null) {
			dLeft = left;
		}
		super.setCompoundDrawablesWithIntrinsicBounds(left, top, right,
				bottom);
	}

	/**
	 * setText runs onTextChanged, so the default number is formatted like typed input.
	 */
	public void setDefaultCardno(String defaultCardno) {
		this.defaultCardno = defaultCardno;
		setText(defaultCardno);
	}

	/**
	 * On gaining focus with text, a laid-out dRight is shown again, and the method returns early
	 * unless balloon hints are on. On blur, the spaces are stripped and the text is checked for
	 * viewType. Example: a bank field holding "6222 0201 23" strips to 10 digits, under 15, so it
	 * shows the error unless that equals defaultCardno.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
			if (dRight != null) {
				rBounds = dRight.getBounds();
				if (focused && getText().toString().length() > 0) {
					if(rBounds.width() == 0){//需要区分是否错误提示
					}else{
						setCompoundDrawablesWithIntrinsicBounds(dLeft, null, dRight, null);						
					}
					if (!ballonHintEnabled) {
						return;
					}
				}
				if (!focused) {
					if(!"".equals(getText().toString())){
						if(viewType == VIEWTYPE_IDCARD){
							String num = getText().toString().toString().replaceAll(" ", "");
							if(IdCardValidator.getInstance().isValid(num)){
								setCompoundDrawablesWithIntrinsicBounds(dLeft, null, null, null);							
							}else{
								setError("请输入有效身份证号!");
								setCompoundDrawablesWithIntrinsicBounds(dLeft, null, getContext().getResources().getDrawable(R.drawable.ii_stand_ic_tips), null);							
							}
						}else if(viewType == VIEWTYPE_MOBILE){
							String mobileNo = getText().toString().replaceAll(" ", "");
							boolean isValid = MobileValidator.isValid(mobileNo);
							if(!isValid){
								//手机号有误
								setError("请输入有效的手机号!");
								setCompoundDrawablesWithIntrinsicBounds(dLeft, null, getContext().getResources().getDrawable(R.drawable.ii_stand_ic_tips), null);
							}else{
								setCompoundDrawablesWithIntrinsicBounds(dLeft, null, null, null);
							}
						}else if(viewType == VIEWTYPE_BANKCARD){				
							String input = getText().toString().replaceAll(" ", "");
							if(input.length() < 15){
								if(!(defaultCardno.length() > 0 && defaultCardno.equals(input))){
									setError("请输入有效的银行卡号!");
									setCompoundDrawablesWithIntrinsicBounds(dLeft, null, getContext().getResources().getDrawable(R.drawable.ii_stand_ic_tips), null);
								}
							}else{
								setCompoundDrawablesWithIntrinsicBounds(dLeft, null, null, null);
							}
						}else{
							setCompoundDrawablesWithIntrinsicBounds(dLeft, null, null, null);
						}
					}else{
						setCompoundDrawablesWithIntrinsicBounds(dLeft, null, null, null);						
					}
				}
				// Reached on blur, and on focus gain when the method did not return early; the
				// balloon is dismissed.
				if(ballonHintEnabled)
					closing();
			}
			
	}
    /**
     * 按视图类型格式化输入内容，并显示气泡提示
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
    		final int lengthBefore, final int lengthAfter) {// 当文本被改表时调用
    	super.onTextChanged(text, start, lengthBefore, lengthAfter);
    	StringBuffer sb = new StringBuffer();
		// A text different from TextTempNum is a user edit and is reformatted. Deleting one
		// character at start 4, 9, 14 or 19 also removes the character before it, so a deleted
		// space is not simply put back. Example: typing a fifth digit at start 4 gives
		// preSelection 4; since (4 + 1) % 5 == 0, the second pass puts the cursor at 6, after the
		// new digit.
		if(viewType == VIEWTYPE_BANKCARD){
			if(!TextTempNum.equals(text.toString())){
	    		String drawingNum1;
				if(start == 19 && lengthBefore == 1){
					sb.append(text.toString().substring(0, 18)).append(text.toString().substring(19));
					drawingNum1 = NetworkUtils.formatBankCard(sb.toString());
	    			preSelection = start - 1;
				}else if(start == 14 && lengthBefore == 1){ 
					sb.append(text.toString().substring(0, 13)).append(text.toString().substring(14));
					drawingNum1 = NetworkUtils.formatBankCard(sb.toString());
	    			preSelection = start - 1;
				}else if(start == 9 && lengthBefore == 1){			
					sb.append(text.toString().substring(0, 8)).append(text.toString().substring(9));
					drawingNum1 = NetworkUtils.formatBankCard(sb.toString());
					preSelection = start - 1;
				}else if(start == 4 && lengthBefore == 1){		
					sb.append(text.toString().substring(0, 3)).append(text.toString().substring(4));
					drawingNum1 = NetworkUtils.formatBankCard(sb.toString());
					preSelection = start - 1;
				}else{
					drawingNum1 = NetworkUtils.formatBankCard(text.toString());
					preSelection = start;
				}
	    		TextTempNum = drawingNum1;
	    		selection = lengthAfter;
	    		setText(drawingNum1);
			}else{
	    		if(selection != 1){
	    			// For deletions and multi-character edits, a cursor on a multiple of 5 steps
	    			// back one, e.g. preSelection 10 becomes 9.
	    			setSelection((preSelection != 0 && preSelection%5 == 0)?(preSelection-1):preSelection);
	    		}else{
	    			setSelection((preSelection != 0 && (preSelection+1)%5 == 0)?(preSelection + 2): preSelection + 1);
	    		}
			}
		}else if(viewType == VIEWTYPE_IDCARD){
			// The same scheme with checked positions 6 and 15. Example: typing the seventh
			// character at start 6 moves the cursor to 8.
			if(!TextTempNum.equals(text.toString())){
	    		String drawingNum1;
				if(start == 6 && lengthBefore == 1){
					sb.append(text.toString().substring(0, 5)).append(text.toString().substring(6));
					drawingNum1 = NetworkUtils.formatIdCard(sb.toString());
	    			preSelection = start - 1;
				}else if(start == 15 && lengthBefore == 1){ 
					sb.append(text.toString().substring(0, 14)).append(text.toString().substring(15));
					drawingNum1 = NetworkUtils.formatIdCard(sb.toString());
	    			preSelection = start - 1;
				}else{
					drawingNum1 = NetworkUtils.formatIdCard(text.toString());
					preSelection = start;
				}
	    		TextTempNum = drawingNum1;
	    		selection = lengthAfter;
	    		setText(drawingNum1);
			}else{
				if(selection != 1){
					setSelection((preSelection != 7 && preSelection != 16)?preSelection: preSelection - 1);					
				}else{
					setSelection((preSelection != 6 && preSelection != 15)?(preSelection + 1): preSelection + 2);					
				}
			}
		}else if(viewType == VIEWTYPE_MOBILE){
			// The same scheme with checked positions 3 and 8. Example: typing the fourth digit at
			// start 3 moves the cursor to 5.
			if(!TextTempNum.equals(text.toString())){
	    		String drawingNum1;
				if(start == 3 && lengthBefore == 1){
					sb.append(text.toString().substring(0, 2)).append(text.toString().substring(3));
					drawingNum1 = NetworkUtils.formatMobile(sb.toString());
	    			preSelection = start - 1;
				}else if(start == 8 && lengthBefore == 1){ 
					sb.append(text.toString().substring(0, 7)).append(text.toString().substring(8));
					drawingNum1 = NetworkUtils.formatMobile(sb.toString());
	    			preSelection = start - 1;
				}else{
					drawingNum1 = NetworkUtils.formatMobile(text.toString());
					preSelection = start;
				}
	    		TextTempNum = drawingNum1;
	    		selection = lengthAfter;
	    		setText(drawingNum1);
			}else{
	    		if(selection != 1){
	    			setSelection((preSelection != 4 && preSelection != 9)?preSelection :preSelection - 1);
	    		}else{
	    			setSelection((preSelection != 3 && preSelection != 8)?(preSelection + 1): preSelection +2);
	    		}
			}
		}
    	
		// 可视化处理
    	if (!"".equals(getText().toString())) {
    		if(isFocused())
    			setCompoundDrawablesWithIntrinsicBounds(dLeft, null, dRight, null);
		}else{
			if(isFocused())
				setCompoundDrawablesWithIntrinsicBounds(dLeft, null, null, null);
		}
		// Shown only once attached. Each edit cancels the pending hide and schedules a new one, so
		// the balloon disappears 1000 ms after the last edit, counting the re-entrant setText
		// pass.
		if (ballonHintEnabled) {
				if (mBallonPopup != null && getWindowToken() != null)
					if (start + lengthBefore + lengthAfter != 0) {
						mShowBallPopup = true;
						showBalloon(getText().toString(), mPosX, mPosY);
						if (balloonPopTimer == null) {
							balloonPopTimer = new Timer();
						}
						if (balloonPopTask == null) {
							balloonPopTask = new BalloonPopTask(this);
						} else {
							balloonPopTask.cancel();
							balloonPopTask = null;
							balloonPopTask = new BalloonRescheduleTask(this);
						}
						balloonPopTimer.schedule(balloonPopTask,1000);
					}
		}
		
	}
    /**
     * 绘制时重新计算气泡位置
     */
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if (ballonHintEnabled) {
			int[] pos = new int[2];
			getLocationInWindow(pos);
			mPosX = pos[0];
			mPosY = pos[1];
			if (mPreviewText == null || "".equals(mPreviewText.getText().toString())) {
				mBallonPopup.dismiss();
			}else{
				locationBallon(mPosX, mPosY);
			}
		}
	}
    /**
     * Overrides TextView.setError, so errors go to this view's own popup and icon rather than the
     * platform's error display.
     */
    public void setError(CharSequence error) {
    	if(errHintEnabled){//需要显示错误提示
    		if (error == null) {
    			setmError(null, null);
    		} else {
    			Drawable dr = getContext().getResources().getDrawable(
    					R.drawable.ii_stand_ic_tips);
    			setmError(error, dr);
    		}
    	}
    }
    
	/**
	 * Defers the show until attached. The 200 x 50 dp size set at creation is replaced by
	 * chooseSize on each call.
	 */
	final void showError() {
		if (getWindowToken() == null) {
			mShowErrorAfterAttach = true;
			return;
		}

		if (mPopup == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			final TextView err = (TextView) inflater.inflate(
					R.layout.ll_stand_textview_hint, null);

			final float scale = getResources().getDisplayMetrics().density;//屏幕密度

			mPopup = new ErrorPopup(err, (int) (200 * scale + 0.5f),
					(int) (50 * scale + 0.5f));
			mPopup.setFocusable(false);
			// The user is entering text, so the input method is needed. We
			// don't want the popup to be displayed on top of it.
			mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		}

		final TextView tv = (TextView) mPopup.getContentView();
		chooseSize(mPopup, mError, tv);
		tv.setText(mError);
		mPopup.showAsDropDown(this, getErrorX(), getErrorY());
		// isAboveAnchor is only known after the popup has been placed, so the direction is fixed
		// after showing.
		mPopup.fixDirection(mPopup.isAboveAnchor());
	}

	/** Width and height of the right-hand drawable that the error popup is placed against. */
	static final class DrawableBounds {
		int width;
		int height;
	}

	/**
	 * The error bubble shown under the field; fixDirection flips its background to match whether
	 * it opened above or below the field.
	 */
	static final class ErrorPopup extends PopupWindow {
		private boolean above = false;
		private final TextView view;

		ErrorPopup(TextView view, int width, int height) {
			super(view, width, height);
			this.view = view;
		}

		void fixDirection(boolean above) {
			this.above = above;
			view.setGravity(above ? android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL
					: android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL);
		}

		@Override
		public void update(int x, int y, int w, int h, boolean force) {
			super.update(x, y, w, h, force);
			boolean nowAbove = isAboveAnchor();
			// Keeps the text gravity in step with the side the popup ends up on after each
			// reposition.
			if (nowAbove != above) {
				fixDirection(nowAbove);
			}
		}
	}

	/** Timer tasks run off the main thread; each hands its work to the field's handler. */
	static final class HideErrorTask extends TimerTask {
		private final InputEditText view;

		HideErrorTask(InputEditText view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.mHandler.sendEmptyMessage(MSG_REMOVE_PREVIEW);
		}
	}

	/** Hides the error shown by setmError after its second on screen. */
	static final class ErrorAutoHideTask extends TimerTask {
		private final InputEditText view;

		ErrorAutoHideTask(InputEditText view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.mHandler.sendEmptyMessage(MSG_REMOVE_PREVIEW);
		}
	}

	/** Hides the balloon once typing has paused for a second. */
	static class BalloonPopTask extends TimerTask {
		private final InputEditText view;

		BalloonPopTask(InputEditText view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.mHandler.sendEmptyMessage(MSG_REMOVE_BALLOON_POP);
		}
	}

	/** The same, scheduled again after a further edit (a cancelled TimerTask cannot be reused). */
	static final class BalloonRescheduleTask extends BalloonPopTask {
		BalloonRescheduleTask(InputEditText view) {
			super(view);
		}
	}

	/** Runs the popup changes on the main thread. */
	static final class InputEditTextHandler extends Handler {
		private final InputEditText view;

		InputEditTextHandler(InputEditText view) {
			// Bound to the main looper whatever thread builds the view, so the handled messages
			// touch views on the UI thread.
			super(android.os.Looper.getMainLooper());
			this.view = view;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PREVIEW:
				view.showError();
				break;
			case MSG_REMOVE_PREVIEW:
				view.hideError();
				break;
			case MSG_REMOVE_BALLOON_POP:
				// Cleared here, on the main thread, together with the dismiss.
				view.mShowBallPopup = false;
				if (view.mBallonPopup != null && view.mBallonPopup.isShowing()) {
					view.mBallonPopup.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}
}

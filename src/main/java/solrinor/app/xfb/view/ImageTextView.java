/*
 * Draws an optional icon followed by one string, wrapping the text character by character to the
 * view width. After drawing, it resizes its own RelativeLayout parameters to fit the number of
 * lines it drew. Text size and color come from the ImageTextView styled attributes. setText fixes
 * the line pitch from the paint's font metrics, and setBitmapForID scales the icon to the text
 * size, so both depend on the size already set by init.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvivo.R;

public class ImageTextView extends View {  
    //定义字体大小和颜色的成员变量  
     
     private Bitmap mBitmap; 
     private int bitmapWidth; 
     private int bitmapHeight; 
     private float mTextSize;  
     private int mTextColor;  
     /**
      * Line pitch, equal to the glyph height from setText plus 8 px; it stays zero until setText
      * runs.
      */
     private int textHeight;  
     private Paint mPaint;  
     private String mText;
     
     /**
      * This constructor runs init without attributes, so the text size and color use their
      * defaults.
      */
     public ImageTextView(Context context) {  
         super(context);  
         init(context, null, 0);  
     }  
    
     public ImageTextView(Context context, AttributeSet attrs) {  
         super(context, attrs);  
         //初始化自定义属性的值  
          init(context, attrs, 0);  
     }  

     public ImageTextView(Context context, AttributeSet attrs, int defStyle) {  
         super(context, attrs, defStyle);  
          //初始化自定义属性的值  
         init(context, attrs, defStyle);  
     }  
    //获取布局文件中具体值  
     private void init(Context context, AttributeSet attrs, int defStyle) {  
	      // Index 0 is read as the text size and index 1 as the color, both defaulting to 0; a
	      // color of 0 leaves the paint's default color in place.
	      TypedArray typedArray = context.obtainStyledAttributes(attrs,  
	    		  R.styleable.ImageTextView, defStyle, 0);  
	      mTextSize = typedArray.getDimension(  
	              0, 0);//默认字体大小  
	      mTextColor = typedArray.getColor(1, 0);// 默认的字体颜色  
          mPaint = new Paint(); 
          mPaint.setAntiAlias(true); //消除锯齿
          mPaint.setTextSize(mTextSize); 
          if(mTextColor != 0){
        	  mPaint.setColor(mTextColor); 
          }
     }  

     public void setTextColor(int color) {
		 mPaint.setColor(color); 
     }  

     
     public void setText(String text){
    	 mText = text;
    	 Paint.FontMetrics fm = mPaint.getFontMetrics();  
    	 // For example, top -30 and descent 8 give 38, so textHeight becomes 46.
    	 bitmapHeight=(int) Math.ceil(fm.descent - fm.top); 
    	 textHeight =  bitmapHeight+8;
     }
     
     public void setLayoutParams(int line){
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(  
    			  RelativeLayout.LayoutParams.FILL_PARENT,  
    			  (int) (textHeight*line+textHeight-mTextSize));  
    	setLayoutParams(params); 
     }
     
     public void setBitmapForID(int id){
    	 if(id == 0){
    		 mBitmap = null;
    	 }else{
    		 Bitmap bmp=BitmapFactory.decodeResource(getResources(), id);
    		 // compute the scale  
    	    float heightScale = mTextSize / (float)bmp.getHeight();  

    	    // create a matrix for the manipulation  
    	    Matrix matrix = new Matrix();  
    	    matrix.postScale(heightScale, heightScale);  

    	    mBitmap = Bitmap.createBitmap(bmp, 0, 0,  
    	                    bmp.getWidth(), bmp.getHeight(), matrix, true);  
    	    bitmapWidth = mBitmap.getWidth(); 
    	    
    	    // createBitmap can return the source itself when nothing changes, so the original is
    	    // recycled only when a new copy was made.
    	    if (mBitmap != bmp) {  
    	        bmp.recycle();  
    	    } 
    	 }
     }
     
     protected void onDraw(Canvas canvas) {  
         super.dispatchDraw(canvas); 
         int w = this.getWidth(); 
         int y = textHeight; 
         int x = 0; 
         int num = 0; 
         if(mBitmap!=null){
    	    // The icon sits 4 px from the left, with its top one text size above the first
    	    // baseline; the text then starts 10 px after the icon.
    	    canvas.drawBitmap(mBitmap, 4, y-mTextSize, mPaint);  
        	x += bitmapWidth+10;
         }
	     if(mText!="" && mText!=null){	 
		     for(int i=0;i<mText.length();i++){
		    	 char ch = mText.charAt(i);    	    	 
		    	 float[] widths = new float[1];
		    	 String srt=String.valueOf(ch);
		    	 mPaint.getTextWidths(srt, widths); 	 
		    	 x += (int)Math.ceil(widths[0]); 
		    	 // Each character's advance is added first. If the line still fits, the character
		    	 // is drawn at its start. Otherwise it moves to a new line at x 2, one textHeight
		    	 // lower, and num counts the wrap.
		    	 if(x<w){		    	 
		    		 canvas.drawText(srt, x-(int)Math.ceil(widths[0]), y, mPaint); 
		    	 }else{
		    		 num ++;
		    		 x = 2;
		    		 y += textHeight;
		    		 canvas.drawText(srt, x, y, mPaint);
		    		 x += (int)Math.ceil(widths[0]); 
		    	 }
		     }
         }
	     // With num wraps the text occupies num + 1 lines, so the height follows the
	     // setLayoutParams(int) formula for that count; when exactly one wrap occurred the
	     // parameters are left as they are.
	     if(num!=1){
	    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(  
	    			  RelativeLayout.LayoutParams.FILL_PARENT,  
	    			  (int) ((textHeight*(num+1)+textHeight-mTextSize)));  
	    	 setLayoutParams(params); 
	     }
     }  
 }

/*
 * Builds a full-screen popup that holds an on/off toggle row, a cancel button and a text view for
 * an amount. The constructor inflates the layout, wires the views and starts with the toggle on.
 * create must run before showAtLocation or cancel, because both use the PopupWindow it builds.
 * Tapping the row flips the selection, swaps the radio-button drawable and reports the new state
 * to the listener set by setOnclick. setSelectionData changes the state and the drawable without
 * notifying the listener.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;

public class RedSelectionPop {
    private Context context;

    private RedselectionOnclick onclick;
    private PopupWindow mPopupWindow;
    private View rootLayout;
    private RelativeLayout llpop_root,rl_red_selection;
    private ImageView im_right_red;
    private Button Bcancel;
    /**
     * Toggle state, starting as true. Every place that changes it also sets the matching drawable
     * on im_right_red.
     */
    private boolean mIsSelection=true;
    private TextView tv_redtitle2;

    public RedSelectionPop(Context context) {
        this.context = context;
        rootLayout = LayoutInflater.from(context).inflate(R.layout.pop_redenvelope_selection,null);
        setviews();
    }
	/**
	 * Sets the state from outside. Unlike a tap, this does not call the listener.
	 */
	public void setSelectionData(boolean isSelection){
		mIsSelection=isSelection;
		if(mIsSelection)
			im_right_red.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		else 
			im_right_red.setBackgroundResource(R.drawable.house_entering_raddio_button);
		
	}
    private void setviews() {
    	llpop_root=(RelativeLayout)rootLayout.findViewById(R.id.llpop_root);
    	rl_red_selection=(RelativeLayout)rootLayout.findViewById(R.id.rl_red_selection);
    	im_right_red=(ImageView)rootLayout.findViewById(R.id.im_right_red);
    	Bcancel=(Button)rootLayout.findViewById(R.id.Bcancel);
    	tv_redtitle2 = (TextView)rootLayout.findViewById(R.id.tv_redtitle2);
        mIsSelection=true;
        im_right_red.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);

		Bcancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		rl_red_selection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The state is flipped first and the listener notified after, so the listener
				// receives the state that follows the tap.
				if(mIsSelection){
					mIsSelection=false;
					im_right_red.setBackgroundResource(R.drawable.house_entering_raddio_button);
				}else {
					mIsSelection=true;
					im_right_red.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				}
				
				// With no listener set, a tap still flips the toggle and its drawable.
				if(onclick!=null){
					onclick.redSelectionClick(mIsSelection);
				}
			}
		});
    }

    public PopupWindow create() {
        // The popup is sized to match its parent in both directions and is focusable. Its
        // background is fully transparent, so only the inflated layout draws.
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);   
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow
                .setContentView(rootLayout);
        return mPopupWindow;
    }

    
    public void cancel() {
        mPopupWindow.dismiss();
    }
    
    
    //定位
    public void showAtLocation(View v){
    	// Anchored to the bottom of the window that holds v, with no offset.
    	mPopupWindow.showAtLocation(v,Gravity.BOTTOM, 0, 0);
    }

	public void setOnclick(RedselectionOnclick onclick) {
		this.onclick = onclick;
	}
	public interface RedselectionOnclick{
		void redSelectionClick(boolean isSelection);
			
		
	}
	
	/**
	 * 设置显示的红包金额
	 */
	public void setRedMoney(String money){
		// Puts the given text, as passed, into the second title view.
		tv_redtitle2.setText(money);
	}
}

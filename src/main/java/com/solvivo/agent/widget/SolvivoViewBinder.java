/*
 * Binds a value only when the view is a CompoundButton and the data is a String, setting the
 * button's text; returning false lets SimpleAdapter apply its default binding.
 */
package com.solvivo.agent.widget;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SimpleAdapter;

public class SolvivoViewBinder implements SimpleAdapter.ViewBinder {
	 @Override  
     public boolean setViewValue(View view, Object data, String textRepresentation) {
         boolean isBind = false;  
         if((view instanceof CompoundButton)&&(data instanceof String)){  
        	 CompoundButton bt=(CompoundButton)view;
        	 bt.setText(textRepresentation);
             isBind = true;  
         }  
         return isBind; 
	 }

}

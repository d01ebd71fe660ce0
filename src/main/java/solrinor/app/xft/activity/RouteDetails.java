/*
 * Shows a route as a list of rows: onCreate sets up the layout and reads the "routeDetails" string
 * from the launching intent, then initView splits it on commas and adds one inflated text row per
 * piece to the container.
 */
package solrinor.app.xft.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;

import solrinor.app.xft.BaseActivity;

/**
 * 
 * 路线详情
 * 
 * 
 */

public class RouteDetails extends BaseActivity{
	
	private LinearLayout ll_routedetails;
	
	private String routeDetails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_routedetails,1);
		setTitle("路线详情");
		ll_routedetails=(LinearLayout) findViewById(R.id.ll_routedetails);
		//获取路线详情
		routeDetails=this.getIntent().getStringExtra("routeDetails");
		initView();
	}
	/**
	 * 按逗号拆分路线，逐条添加到列表
	 */
	private void initView(){
		// String.split drops trailing empty pieces, so "A,B," gives two rows, while "A,,B" gives
		// three with an empty middle row.
		String[] tempString=routeDetails.split(",");
		 for(int i=0;i<tempString.length;i++){
			 View childView = LayoutInflater.from(this).inflate(R.layout.xft_routedetails_item, null);
	         TextView tv_route_detail=(TextView) childView.findViewById(R.id.tv_route_detail);
	         tv_route_detail.setText(tempString[i]);
	         childView.setTag("" + i);
	         ll_routedetails.addView(childView);
		 }	
		
	}
}

/*
 * Shows the house photos passed in the "photoList" extra as a grid whose cells are sized from a
 * quarter of the screen width. Tapping a cell opens ShowImagesActivity with every URL joined into
 * one comma-separated string and the tapped position. When the "isshowshikanbutton" extra is "1",
 * the right header button opens EB_Sale_ShiKanExposureReasonActivity with request code 1000. A
 * RESULT_OK from that screen is passed on to this screen's caller, and this screen then finishes.
 * initData must run before the adapter is attached, because the adapter reads mPhotoList directly.
 */
package com.solvivo.agent.activity.eb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.ShowImagesActivity;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.ImageUtils;

import java.util.List;

public class EB_Sale_ShiKanExposurePicActivity extends BaseActivity{

	private GridView mGvPic;
	private int	mWndWidth;
	private MyGridViewAdapter mGvAdapter;
	private List<String> mPhotoList;
	private String mIsShowShiKanButton;//是否显示实勘按钮：
	private String mHouseId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_shi_kan_exposure_pic);
		initData();
		setTitle("房源图片");
		if("1".equals(mIsShowShiKanButton)){
			setRight1("举报实勘");
		}
		//获取屏幕宽度
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels, read once here and reused by getView for every cell.
		mWndWidth = wm.getDefaultDisplay().getWidth();
		
		initView();
		mGvAdapter = new MyGridViewAdapter();
		mGvPic.setAdapter(mGvAdapter);
		mGvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
	        	// An empty list starts nothing.
	        	if(mPhotoList.size()>0){
		        	Intent intent =  new Intent(mContext,ShowImagesActivity.class);
		        	//构建要传递的url
		    		StringBuilder picStr = new StringBuilder();
		    		// Joins the URLs, for example ["a","b","c"] becomes "a,b,c", with no comma
		    		// after the last one.
		    		for(int i=0;i<mPhotoList.size();i++){
		    			if(i==mPhotoList.size()-1){//最后一张不加逗号
		    				picStr.append(mPhotoList.get(i));
		    			}else{
		    				picStr.append(mPhotoList.get(i)+",");
		    			}
		    		}
		    		intent.putExtra("housephotourl", picStr.toString());
		    		// The grid position equals the index in mPhotoList, because getView draws
		    		// mPhotoList.get(position).
		    		intent.putExtra("index", position);
		    		startActivity(intent);
	        	}
	        }
	    });
	}
	private void initData(){
		Intent intent = getIntent();
		mHouseId = intent.getStringExtra("houseid");
		try{
			// The cast is unchecked; if the call throws, mPhotoList stays null.
			mPhotoList = (List<String>)intent.getSerializableExtra("photoList");
		}catch(Exception e){
			e.printStackTrace();
		}
		mIsShowShiKanButton = intent.getStringExtra("isshowshikanbutton");
	}
	private void initView() {
		mGvPic = (GridView) findViewById(R.id.gv_pic);
	}
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		//实勘举报界面
		Intent intent = new Intent();
		intent.putExtra("houseid", mHouseId);
		intent.setClass(this, EB_Sale_ShiKanExposureReasonActivity.class);
		// The request code 1000 is the value onActivityResult matches.
		startActivityForResult(intent, 1000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			if(resultCode == RESULT_OK){
				// Passes the report screen's success back to whoever opened this screen.
				this.setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * getItem and getItemId return fixed values; only position-based access is used, through
	 * mPhotoList.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell reuses its ImageView, which is itself the whole cell view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = new ImageView(mContext);
				holder.imageView = (ImageView) convertView;
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			 //设置每个item的宽高
			float columnWidth = (mWndWidth / 4)-Utils.px2dip(mContext, 20);
			float columnHeight =  (mWndWidth / 4)-Utils.px2dip(mContext, 40);
			holder.imageView.setLayoutParams(new AbsListView.LayoutParams((int)columnWidth, (int)columnHeight));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Passes the URL together with the resource R.drawable.dianshang_nopic to ImageUtils.
			ImageUtils.setImage(mPhotoList.get(position), R.drawable.dianshang_nopic, holder.imageView);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
		}
	}
}

/*
 * Lists the device's photo albums in a grid and lets the user open one in SelectPicturesActivity
 * to pick pictures. initdata reads the launch extras and loads the albums through
 * getAblumListHelper; if the list is null or empty it shows the no-data text instead of the grid.
 * The picture limits, the current count and the already chosen list go unchanged to the picker.
 * When the picker returns result code 101, onActivityResult passes its "imageinfo" list back to
 * this screen's caller and finishes.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.entity.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import solrinor.app.xft.adapter.GetAblumAdapter;
import solrinor.app.xft.entity.AblumInfo;
import solrinor.app.xft.utils.getAblumListHelper;

public class AblumsListActivity extends BaseActivity {

	
	/**相册列表Helper*/
	private getAblumListHelper helper;
	/**数据源*/
	List<AblumInfo> dataList = new ArrayList<AblumInfo>();
	/**grid*/
	private GridView gridview;
	/**暂无数据*/
	private TextView tv_no;
	
	/**
	 * isReselect与from决定选图结果返回时的resultCode
	 * */
	private int isReselect;
	
	/**
	 * Only the value 2 is checked, and only when isReselect is 0; defaults to 0 when the extra is
	 * absent.
	 */
	private int from;
	private int havePicNum = 0;
	private ArrayList<ImageInfo> picturelists = new ArrayList<ImageInfo>();
	
	private int speech = 0;
	
	private int max_pic = 9;
	/**
	 * Defaults to 8 when the caller sends no "maxpic" extra; it is only passed on to the picker.
	 */
	private int maxpic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_ablums_list);
		// initViews must run first because initdata sets visibility on gridview and tv_no.
		initViews();
		initdata();
	}
	
	/** 数据接收  根据是否重新选择及来源返回选中的图片*/
	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes other than 101 are ignored and this screen stays open. For example,
		// isReselect 0 with from 2 returns code 2, isReselect 0 with from 5 returns 10, and
		// isReselect 1 returns 2. Any other isReselect value also leaves the screen open.
		if(resultCode == 101){
			if(isReselect == 0){
				if(from == 2){
					Intent intent = new Intent();
					intent.putExtra("imageinfo", (ArrayList<ImageInfo>)data.getSerializableExtra("imageinfo"));
					setResult(2, intent);
					finish();
				}else{
					Intent intent = new Intent();
					intent.putExtra("imageinfo", (ArrayList<ImageInfo>)data.getSerializableExtra("imageinfo"));
					setResult(10, intent);
					finish();
				}
			} else if(isReselect == 1){
				Intent intent = new Intent();
				intent.putExtra("imageinfo", (ArrayList<ImageInfo>)data.getSerializableExtra("imageinfo"));
				setResult(2,intent);
				finish();
			}
		}
	}
	
	/**初始化数据*/
	@SuppressWarnings("unchecked")
	private void initdata(){
		isReselect = getIntent().getIntExtra("isreselect", 0);
		from = getIntent().getIntExtra("from", 0);
		havePicNum = getIntent().getIntExtra("picnum", 0);
		maxpic = getIntent().getIntExtra("maxpic", 8);
		speech = getIntent().getIntExtra("speech", 0);
		picturelists = (ArrayList<ImageInfo>)getIntent().getSerializableExtra("picturelist");
		
		
		helper = new getAblumListHelper();
		helper.init(getApplicationContext());
		// A null result is treated the same as an empty list.
		dataList =  helper.getImagesBucketList(false);
		if(dataList != null && dataList.size() != 0){
			gridview.setVisibility(View.VISIBLE);
			tv_no.setVisibility(View.GONE);
			// Colour 0 is fully transparent, so tapped cells get no highlight.
			gridview.setSelector(new ColorDrawable(0));
			GetAblumAdapter getAblumAdapter = new GetAblumAdapter(this, dataList, getApplicationContext());
			gridview.setAdapter(getAblumAdapter);
		}else{
			gridview.setVisibility(View.GONE);
			tv_no.setVisibility(View.VISIBLE);
		}
		// The position indexes dataList directly, which works because the adapter was built from
		// that same list.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AblumsListActivity.this, SelectPicturesActivity.class);
				intent.putExtra("imagelist", (Serializable)dataList.get(position).imageList);
				intent.putExtra("ablumname", dataList.get(position).bucketName);
				intent.putExtra("picnum", havePicNum);
				intent.putExtra("picturelist", picturelists);
				intent.putExtra("maxpic", maxpic);
				intent.putExtra("speech", speech);
				// The request code is not checked on return; only resultCode 101 matters.
				startActivityForResult(intent,100);
			}
	    });
	}
	
	/**初始化控件*/
	private void initViews(){
		gridview = (GridView) findViewById(R.id.gridview);
		tv_no = (TextView) findViewById(R.id.tv_no);
		
		// The header's right area closes the screen without setting a result.
		LinearLayout ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_header_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}

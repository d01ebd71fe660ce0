/*
 * Shows the device's photo albums in a grid and hands the user's picks back to whichever screen
 * launched it. The launching intent supplies the reselect flag, caller marker, count already
 * picked, picture limit, speech flag and current picture list, and each of these is forwarded when
 * an album is tapped. Tapping an album opens SelectPicturesActivity for that album with request
 * code 100. When that picker returns result code 101, the "imageinfo" list it produced is passed
 * up with result 2 or 10, and this screen closes.
 */
package solrinor.app.xfb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.adapter.GetAblumAdapter;
import solrinor.app.xft.entity.AblumInfo;
import solrinor.app.xfb.entity.ImageInfo;

public class AblumsListActivity extends BaseActivity {
	List<AblumInfo> dataList = new ArrayList<AblumInfo>();
	private GridView gridview;
	private getAblumListHelper helper;
	private TextView tv_no;

	private int havePicNum = 0;// 已选择了的图片个数

	private ArrayList<ImageInfo> picturelists = new ArrayList<ImageInfo>();

	private int isReselect = 0;// 区分是确认跳转还是重新选择跳转（0是确认跳转，1是重新选择跳转）
	private int from;
	/**
	 * Defaults to 8 when the launching intent has no "maxpic" extra; it is only forwarded to the
	 * picker and never checked here.
	 */
	private int maxpic;
	private int speech=0;//判断是不是录音的start时候传过来的值
	private int max_pic=9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_ablums_list);
		// initViews must run first, because initdata uses gridview and tv_no.
		initViews();
		initdata();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked and requestCode is not, so any result other than 101, such as
		// backing out of the picker, leaves this screen open.
		if (resultCode == 101) {// 获取相簿列表的点击确定跳转标记101
			if (isReselect == 0) {// 区分是确认跳转还是重新选择跳转（0是确认跳转，1是重新选择跳转）
				// The caller gets result 2 when from is 2 or isReselect is 1, and 10 otherwise;
				// for example from=0 with isReselect=0 yields 10.
				if (from==2) {
					Intent intent = new Intent();
					intent.putExtra("imageinfo", (ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo"));
					setResult(2, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("imageinfo", (ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo"));
					setResult(10, intent);
					finish();
				}

			} else if (isReselect == 1) {
				Intent intent = new Intent();
				intent.putExtra("imageinfo", (ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo"));
				setResult(2, intent);
				finish();
			}
		}

	}

	private void initdata() {
		isReselect = getIntent().getIntExtra("isreselect", 0);
		from = getIntent().getIntExtra("from", 0);
		havePicNum = getIntent().getIntExtra("picnum", 0);
		maxpic=getIntent().getIntExtra("maxpic", 8);
		speech=getIntent().getIntExtra("speech", 0);
	    // This replaces the empty list made at construction, so it is null when the caller sent no
	    // "picturelist", and it is forwarded as it is.
	    picturelists= (ArrayList<ImageInfo>) getIntent().getSerializableExtra("picturelist");
	    
		// 获取相簿
		helper = new getAblumListHelper();
		helper.init(getApplicationContext());
		dataList = helper.getImagesBucketList(false);

		// A null or empty album list hides the grid and shows tv_no instead.
		if (dataList != null && dataList.size() != 0) {
			gridview.setVisibility(View.VISIBLE);
			tv_no.setVisibility(View.GONE);
			gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			GetAblumAdapter getAblumAdapter = new GetAblumAdapter(this, dataList, getApplicationContext());
			gridview.setAdapter(getAblumAdapter);
		} else {
			gridview.setVisibility(View.GONE);
			tv_no.setVisibility(View.VISIBLE);
		}

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AblumsListActivity.this, SelectPicturesActivity.class);
				// position indexes dataList directly, which works because the adapter was built
				// from this same list.
				intent.putExtra("imagelist", (Serializable) dataList.get(position).imageList);// 单个相簿的图片列表
				intent.putExtra("ablumname", dataList.get(position).bucketName);// 相簿名称
				intent.putExtra("picnum", havePicNum);
				intent.putExtra("picturelist", picturelists);// 存放插入的图片列表
				intent.putExtra("maxpic",maxpic);
				intent.putExtra("speech", speech);
				startActivityForResult(intent, 100);
			}
		});
	}

	private void initViews() {
		LinearLayout ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);

		gridview = (GridView) findViewById(R.id.gridview);
		tv_no = (TextView) findViewById(R.id.tv_no);

		// The header's right button closes the screen without setting a result.
		ll_header_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}
}

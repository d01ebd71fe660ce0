/*
 * Shows the images passed in through the intent as a grid and lets the user mark them, up to a
 * cap, and returns the marked images joined to any list the caller already had. onCreate reads the
 * extras, reverses the image list, binds the views and builds the adapter. Each item's isSelected
 * flag is the source of truth: getSelectedInfos rebuilds infoss and totalCount from those flags,
 * and initdata calls it and then refreshes the counter badge. A tap on a cell's mark flips its
 * flag, updates infos and redraws. The complete button returns result 101.
 */
package solrinor.app.xft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.entity.ImageInfo;
import com.solvivo.agentcloud.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

import solrinor.app.xft.utils.BitmapCache;

/**
 * 选择图片Activity
 *
 */
public class SelectPicturesActivity extends BaseActivity{
	private GridView gv_piclist;
	private TextView tv_picnum;
	private Button btn_complete;
	private LayoutInflater mInflater;
	private String ablumname;
	private ArrayList<ImageInfo> infoss;
	private GridAdapter gridAdapter;
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	private ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
    private ArrayList<ImageInfo> picturelists=new ArrayList<ImageInfo>();
	BitmapCache cache;
	private int totalCount = 0;
	/**
	 * Upper limit on selected pictures, counting havePicNum; the default 8 is replaced by the
	 * "maxpic" extra.
	 */
	private int maxPic = 8;
	private DisplayMetrics metrics;
	float density = 1;
	BitmapFactory.Options options = new BitmapFactory.Options();
	Bitmap myBitmap = null;
	SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(myBitmap);
	private int from = 1 ;
	/**
	 * Pictures the caller already holds; they count against maxPic so the combined total stays
	 * within the cap.
	 */
	private int havePicNum = 0;
	public static Bitmap bimap ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_select_pictures);
		havePicNum=getIntent().getIntExtra("picnum", 0);
		picturelists=(ArrayList<ImageInfo>) getIntent().getSerializableExtra("picturelist");//由上个页面穿过来已经存在的图片集
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.xfb_unselected);
		imageInfos=(ArrayList<ImageInfo>) getIntent().getSerializableExtra("imagelist");//由自己的activity传过来的路径
		// Shows the incoming list in reverse order; the grid and selection lists all index into
		// this reversed list.
		Collections.reverse(imageInfos);
		maxPic = getIntent().getIntExtra("maxpic", 8);
		initView();
		initdata();
		setTitle(ablumname);
		setRight1("取消");
		registerListener();
		gridAdapter = new GridAdapter();
		gv_piclist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_piclist.setAdapter(gridAdapter);

	}

	private void initdata() {
		ablumname = getIntent().getStringExtra("ablumname");
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getSelectedInfos();
		
		// The badge appears only when at least one image is marked; with zero it is removed from
		// the layout.
		if(totalCount!=0){
			tv_picnum.setVisibility(View.VISIBLE);
			tv_picnum.setText(""+totalCount);
		}else {
			tv_picnum.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the screen started with request 100 sends back "allpic", that list replaces the
		// grid's data. Result 100 recounts and redraws here. Result 101 passes that screen's
		// "imageinfo" straight back to this screen's caller and closes.
		if(requestCode == 100){
			if(data.getSerializableExtra("allpic")!=null){
				imageInfos.clear();
				imageInfos = (ArrayList<ImageInfo>) data.getSerializableExtra("allpic");
			}
			if(resultCode == 100){
				initdata();
				gridAdapter.notifyDataSetChanged();
			}else if(resultCode == 101){
				Intent intent = new Intent();
				intent.putExtra("imageinfo", (ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo"));//扫描相册的结果
				setResult(101, intent);
				finish();
			}
		}
	}
	
	private void registerListener() {
		btn_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			if(totalCount==0){
				Utils.toast(mContext, "请选择图片");
			}else{
				Intent intent = new Intent();
				// Recounts totalCount from the flags before returning, so the count check above
				// reflects the current marks.
				getSelectedInfos();
				// When the caller supplied its existing list, the new picks are appended after it,
				// so the result holds old and new pictures together.
				if(picturelists!=null){
					for(int i=0;i<infos.size();i++){
						picturelists.add(infos.get(i));
					}
					intent.putExtra("imageinfo",picturelists);
				}else{
					intent.putExtra("imageinfo",infos);
				}
				setResult(101, intent);
				finish();
			}
			break;
		}
		// The base class still receives every click after the complete button is handled.
		super.onClick(v);
	}
	@Override
	protected void handleHeaderEventRight1(View v) {
		finish();
	}

	

	private void initView() {
		gv_piclist = (GridView) findViewById(R.id.gv_piclist);
		tv_picnum = (TextView) findViewById(R.id.tv_picnum);
		btn_complete = (Button) findViewById(R.id.btn_complete);
	}

	class GridAdapter extends BaseAdapter {
		public class ViewHolder {
			public ImageView img_view;
			public ImageView iv_select;
		}

		public GridAdapter() {
			cache = new BitmapCache();
		}

		@Override
		public int getCount() {
			return imageInfos == null ? 0 : imageInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return imageInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.xfb_image_item, null);
				holder.img_view = (ImageView) convertView.findViewById(R.id.img_view);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ImageInfo imageInfo = imageInfos.get(position);
			// The path is stored as a tag so that a bitmap arriving late is drawn only if the
			// recycled cell still shows the same image.
			holder.img_view.setTag(imageInfo.imagePath);
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			density = metrics.density;
			// Four square cells per row after 60 dp of spacing; e.g. 1080 px wide at density 3
			// gives (1080 - 180) / 4 = 225 px.
			int w = (int) ((metrics.widthPixels - 60 * density) / 4);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w);
			holder.img_view.setLayoutParams(params);
			cache.displyImage(holder.img_view, imageInfo.thumbnailPath, imageInfo.imagePath, callback);
			// infoss is the snapshot taken by the last getSelectedInfos, so the mark reflects
			// flags as of that recount.
			if (infoss.contains(imageInfo)){
				if(!infoss.contains(imageInfo)){
					infoss.add(imageInfo);
				}
				holder.iv_select.setBackgroundResource(R.drawable.xfb_selected);
			}else{
				holder.iv_select.setBackgroundResource(R.drawable.xfb_unselected);
			}
				
			holder.iv_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cap blocks only new marks; unmarking always goes through. Example:
					// maxPic 8, havePicNum 3, totalCount 5 gives 8 >= 8, so tapping an unmarked
					// image shows the toast.
					if((totalCount+havePicNum)>=maxPic&&!imageInfo.isSelected){
						Utils.toast(mContext, "一次最多只能上传"+maxPic+"张图片");
					}else{
						if(imageInfo.isSelected==true){
							imageInfo.isSelected = !imageInfo.isSelected;
							infos.remove(imageInfo);
							totalCount--;
						}else{
							imageInfo.isSelected = !imageInfo.isSelected;
							
							infos.add(imageInfo);
							totalCount++;
						}
						// initdata recomputes totalCount from the flags and refreshes the badge;
						// the redraw then repaints every mark.
						initdata();
						gridAdapter.notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}

		BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
				if (imageView != null && bitmap != null) {
					String url = (String) params[0];
					// Draws the bitmap only if the first extra value matches the view's current
					// tag, which drops loads for cells that have since been recycled.
					if (url != null && url.equals((String) imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};
	}

	/**
	 * Walks imageInfos in order and collects the marked items. An empty list gives an empty infoss
	 * and a count of 0.
	 */
	private void getSelectedInfos() {
		infoss = new ArrayList<ImageInfo>();
		for (ImageInfo imageInfo : imageInfos) {
			if (imageInfo.isSelected) {
				infoss.add(imageInfo);
			}
		}
		totalCount = infoss.size();
	}
}

/*
 * Lets the user mark images from one album, up to a limit, and returns the marked ImageInfo list
 * to the caller. The album arrives in the "imagelist" extra and is reversed for display. Selection
 * lives in each ImageInfo's isSelected flag. getSelectedInfos rebuilds infoss and totalCount from
 * those flags, and initdata calls it and refreshes the counter label. Tapping a thumbnail opens
 * NewPicBrowseActivity with request code 100; its result either refreshes this grid or is passed
 * straight to the caller. Both exits finish with result code 101 and an "imageinfo" extra.
 */
package solrinor.app.xfb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

import solrinor.app.xfb.entity.ImageInfo;

public class SelectPicturesActivity extends BaseActivity {
	private LayoutInflater mInflater;
	private GridView gv_piclist;
	private TextView tv_picnum;
	private Button btn_complete;
	private String ablumname;
	private DisplayMetrics metrics;
	BitmapCache cache;
	private GridAdapter gridAdapter;
	private ArrayList<ImageInfo> infoss;
	private ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
	private ArrayList<ImageInfo> picturelists = new ArrayList<ImageInfo>();

	float density = 1;

	BitmapFactory.Options options = new BitmapFactory.Options();

	Bitmap myBitmap = null;

	SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(myBitmap);

	public static Bitmap bimap;

	/**
	 * This value is passed unchanged to NewPicBrowseActivity as "from".
	 */
	private int from = 1;

	/**
	 * Counts the images the caller already holds, read from "picnum". It is counted against maxPic
	 * together with totalCount.
	 */
	private int havePicNum = 0;

	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	private int totalCount = 0;
	private int maxPic = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.xfb_select_pictures);
		havePicNum = getIntent().getIntExtra("picnum", 0);
		picturelists = (ArrayList<ImageInfo>) getIntent()
				.getSerializableExtra("picturelist");
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.xfb_unselected);
		imageInfos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra(
				"imagelist");
		// This requires the "imagelist" extra. If the extra is missing, reverse throws on the null
		// list.
		Collections.reverse(imageInfos);
		maxPic = getIntent().getIntExtra("maxpic", 8);
		// initView must run before initdata, which writes tv_picnum. initdata sets ablumname, so
		// the title is set after it, and infoss exists before the adapter's getView reads it.
		initView();
		initdata();
		setTitle(ablumname);
		setRight1("取消");
		registerListener();
		gridAdapter = new GridAdapter();
		gv_piclist.setSelector(new ColorDrawable(0));
		gv_piclist.setAdapter(gridAdapter);
	}

	private void initdata() {
		ablumname = getIntent().getStringExtra("ablumname");
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getSelectedInfos();
		if (totalCount != 0) {
			tv_picnum.setVisibility(View.VISIBLE);
			tv_picnum.setText("" + (totalCount));
		} else {
			tv_picnum.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// data must be non-null here. An "allpic" list from the browser replaces imageInfos,
			// so its selection flags become the grid's. Result 100 recounts and redraws, result
			// 101 passes the browser's "imageinfo" up unchanged, and other codes only take the
			// list.
			if (data.getSerializableExtra("allpic") != null) {
				imageInfos.clear();
				imageInfos = (ArrayList<ImageInfo>) data
						.getSerializableExtra("allpic");
			}
			if (resultCode == 100) {
				initdata();
				gridAdapter.notifyDataSetChanged();
			} else if (resultCode == 101) {
				Intent intent = new Intent();
				intent.putExtra("imageinfo", (ArrayList<ImageInfo>) data
						.getSerializableExtra("imageinfo"));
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
			if (totalCount == 0) {
				Utils.toast(mContext, "请选择图片");
			} else {
				Intent intent = new Intent();
				// Refreshes infoss and totalCount. The list returned, infoss, is built from the
				// selection flags.
				getSelectedInfos();
				// If the caller sent a "picturelist", the newly marked images are appended after
				// its entries and the combined list is returned. Otherwise only the new selection
				// is returned.
				if (picturelists != null) {
					for (int i = 0; i < infoss.size(); i++) {
						picturelists.add(infoss.get(i));
					}
					intent.putExtra("imageinfo", picturelists);
				} else {
					intent.putExtra("imageinfo", infoss);
				}
				setResult(101, intent);
				finish();
			}
			break;
		}
		super.onClick(v);
	}
	
	@Override
	protected void handleHeaderEventRight1(View view) {
		finish();
	}

	private void initView() {
		gv_piclist = (GridView) findViewById(R.id.gv_piclist);
		tv_picnum = (TextView) findViewById(R.id.tv_picnum);
		btn_complete = (Button) findViewById(R.id.btn_complete);
	}

	/**
	 * For example, flags true, false, true give an infoss of two items and a totalCount of 2.
	 */
	private void getSelectedInfos() {
		infoss = new ArrayList<ImageInfo>();
		for (ImageInfo info : imageInfos) {
			if (info.isSelected)
				infoss.add(info);
		}
		totalCount = infoss.size();
	}

	/**
	 * Shows every entry of imageInfos. Building the adapter also creates the BitmapCache that
	 * getView loads thumbnails through.
	 */
	class GridAdapter extends BaseAdapter {



		/**
		 * The bitmap is set only when params[0] still equals the ImageView's tag. This way a
		 * recycled cell that now shows another image does not take a late-loaded one.
		 */
		BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap,
					Object... params) {
				if (imageView != null && bitmap != null) {
					String url = (String) params[0];
					if (url != null && url.equals((String) imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};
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

		public class ViewHolder {
			public ImageView img_view;
			public ImageView iv_select;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.xfb_image_item, null);
				viewHolder.img_view = (ImageView) convertView
						.findViewById(R.id.img_view);
				viewHolder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ImageInfo imageInfo = imageInfos.get(position);
			viewHolder.img_view.setTag(imageInfo.imagePath);

			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			density = metrics.density;
			// Each cell is square: the screen width minus 60 dp, split four ways. For example,
			// 1080 px at density 3 gives (1080 - 180) / 4 = 225 px.
			int hw = (int) ((metrics.widthPixels - 60 * density)/4);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					hw, hw);
			viewHolder.img_view.setLayoutParams(layoutParams);

			cache.displyImage(viewHolder.img_view, imageInfo.thumbnailPath, imageInfo.imagePath, callback);
			// The mark follows infoss rather than reading isSelected directly. initdata rebuilds
			// infoss before each redraw triggered from the tick handler.
			if (infoss.contains(imageInfo)) {
				if (!infoss.contains(imageInfo)) {
					infoss.add(imageInfo);
				}
				viewHolder.iv_select
						.setBackgroundResource(R.drawable.xfb_selected);
			} else {
				viewHolder.iv_select
						.setBackgroundResource(R.drawable.xfb_unselected);
			}
			viewHolder.img_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, NewPicBrowseActivity.class);
					if (picturelists != null) {
						intent.putExtra("imageinfo", picturelists);
					}
					intent.putExtra("imagelist", imageInfos);
					intent.putExtra("currentPosition", position);
					intent.putExtra("from", from);
					intent.putExtra("havePicNum", havePicNum);
					intent.putExtra("maxpic", maxPic);
					startActivityForResult(intent, 100);
				}
			});
			viewHolder.iv_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This blocks only new marks once the caller's images plus this selection
					// reach maxPic. With maxPic 8, havePicNum 5 and totalCount 3, tapping an
					// unmarked image shows the toast, while unmarking always works.
					if (totalCount + havePicNum >= maxPic
							&& !(imageInfo.isSelected)) {
						Utils.toast(mContext, "一次最多只能上传" + maxPic + "张图片");
					} else {
						if (imageInfo.isSelected) {
							imageInfo.isSelected = imageInfo.isSelected ? false
									: true;
							infos.remove(imageInfo);
							totalCount--;
						} else {
							imageInfo.isSelected = imageInfo.isSelected ? false
									: true;
							infos.add(imageInfo);
							totalCount++;
						}

						// initdata recomputes totalCount from the flags, replacing the change made
						// above, and updates the counter before the grid redraws.
						initdata();
						gridAdapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
	}
}

/*
 * Lets the user attach photos to a trade, grouped by photo type, then upload them and register
 * them with the server. The type list passed in through the intent becomes one row per type. Each
 * row holds a grid whose first cell is an add tile; tapping it stores the row's type code in
 * paperType, and the camera and gallery results then file new pictures and their local paths under
 * that key. The upload button flattens every stored path into allPicPathAndUrlList, and UploadTask
 * sends the files one at a time by starting itself again through imageSequence. Once every entry
 * has a remote URL, SubmitTradePhotoTask sends the whole set and closes the screen on success.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.GetImageNewActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.entity.ContractBackupPicShowItem;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MiddlePopWindow;
import com.solvivo.agent.widget.RemoteImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EB_Sale_ContractBackupPicUploadActivity extends BaseActivity {

	/**
	 * Kept so inner classes and listeners can pass the activity as a Context without qualifying
	 * this.
	 */
	private Activity activity = this;
	private String tradeID = "";
	private String backupType = "";// 拍摄类型：1-房源备件；2-业主备件；3-客户备件；4-合同备件

	private LinearLayout ll_error_contract;
	private ListView lv_backup_pic;
	private BackupImageListAdapter listAdapter;

	private final int IMAGECOUNTMAXALL = 10;// 总的只能上传10张图片
	private int allImageCount = 0;// 所有图片资源中的张数，用于判断上传图片张数，<=10上传，>10不让上传
	private List<ContractBackupPicShowItem> picShowItemList = new ArrayList<ContractBackupPicShowItem>();
	private Dialog dialog;

	/**
	 * Three maps share photo type codes as keys: adapterMap holds one grid adapter per type,
	 * picListMap holds the Pictures each grid shows with the add tile at index 0, and
	 * picPathListMap holds the local file paths to upload, with no add tile entry, and gets a
	 * type's list on that type's first add.
	 */
	private HashMap<String, BackupImageGridAdapter> adapterMap = new HashMap<String, BackupImageGridAdapter>();// 适配器
																												// 图片类型的GridView
	private HashMap<String, ArrayList<Picture>> picListMap = new HashMap<String, ArrayList<Picture>>();
	private HashMap<String, ArrayList<String>> picPathListMap = new HashMap<String, ArrayList<String>>();

	private String tradePhotoList = "";
	private MiddlePopWindow bottomPopWindow;
	/**
	 * Rebuilt on every upload press; each entry later receives the remote URL its upload returned.
	 */
	private List<PicPathAndUrl> allPicPathAndUrlList = new ArrayList<PicPathAndUrl>();// 本地路径和远程路径的对应关系

	private final String PIC_PATH = "/solvivo_agent/res/cache";

	/**
	 * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
	 */
	private final int CAPTURE = 300;
	private final int PICTURE = 301;

	/**
	 * Index into allPicPathAndUrlList of the file UploadTask is sending; each successful upload
	 * increments it before the next task starts.
	 */
	private int imageSequence = 0;

	/**
	 * Type code of the row whose add tile or delete button was last tapped; onActivityResult files
	 * new pictures under this key, so it must be set before the camera or gallery opens.
	 */
	private String paperType;

	/**
	 * Static, so every instance shares it; the camera writes its full-size photo to this file and
	 * the CAPTURE branch reads it back.
	 */
	private static File tempFile;
	private static String imagePath = "";
	Bitmap bitmap;
	private Error error = null;
	/**
	 * Shared across decodes: the sample size and RGB_565 config set while decoding a capture stay
	 * in effect for any later decode that passes these options.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Cleared before each insert, so it holds only the most recently captured bitmap, keyed by its
	 * file path.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Message codes: ADDPIC goes to addHandler and DELPIC to delHandler; neither handler reads
	 * msg.what.
	 */
	private int ADDPIC = 1;

	private int DELPIC = -1;

	/**
	 * Filled in initView and read by setWidth_px to size grid cells from the screen width.
	 */
	DisplayMetrics metric;

	/**
	 * initView must run before initData because initData sets the adapter on the ListView that
	 * initView finds, and setTitle must follow initData because it reads backupType from the
	 * intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-房屋备件页");
		super.onCreate(savedInstanceState);
		setView(R.layout.contract_backup_pic_upload);
		setRight1("上传");
		initView();

		initData();
		setTitle();
	}

	private void setTitle() {
		// A type outside 1 to 4 leaves the title empty.
		String thisTitle = "";
		if ("1".equals(backupType)) {
			thisTitle = "房源备件";
		} else if ("2".equals(backupType)) {
			thisTitle = "业主备件";
		} else if ("3".equals(backupType)) {
			thisTitle = "客户备件";
		} else if ("4".equals(backupType)) {
			thisTitle = "合同备件";
		}

		setTitle(thisTitle);
	}

	private void initView() {

		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		lv_backup_pic = (ListView) findViewById(R.id.lv_backup_pic);
		lv_backup_pic.setDivider(null);

		ll_error_contract = (LinearLayout) findViewById(R.id.ll_error_contract);
	}

	private void initData() {
		// finish() only schedules the close, so the lines below still run when no trade ID was
		// passed.
		tradeID = getIntent().getStringExtra("tradeid");
		backupType = getIntent().getStringExtra("type");
		if (StringUtils.isNullOrEmpty(tradeID)) {
			Utils.toast(activity, "请传入交易ID");
			activity.finish();
		}

		Intent intent = getIntent();

		// Takes the caller's type list and clears each item's URL lists and photourls string,
		// leaving the type fields that the row titles show.
		picShowItemList = (ArrayList<ContractBackupPicShowItem>) intent.getExtras().getSerializable("picshowitemlist");
		for (ContractBackupPicShowItem item : picShowItemList) {
			item.bigPicUrlList.clear();
			item.smallPicUrlList.clear();
			item.photourls = "";
		}

		listAdapter = new BackupImageListAdapter(activity, picShowItemList);
		lv_backup_pic.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
	}

	private void getData() {
		// Starts GetBackupPicTask, which fetches the trade's photo list from the server and
		// rebinds the list.
		new GetBackupPicTask().execute();
	}

	private void registerListener() {
		ll_error_contract.setOnClickListener(clickListener);
	}

	/**
	 * 点击事件
	 */
	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				default:
					break;
			}

		}
	};

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();

	}

	/**
	 * Upload button: flattens picPathListMap into allPicPathAndUrlList and starts the upload chain
	 * at index 0; the toast covers the case where no type holds any path.
	 */
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-提交备件页", "点击", "上传", 1);

		allPicPathAndUrlList.clear();
		try {
			// Order follows HashMap iteration, not the row order on screen; e.g. {A: [p1, p2], B:
			// [p3]} gives three entries A/p1, A/p2, B/p3 in whichever order the map iterates, each
			// without a remote URL yet.
			for (Map.Entry<String, ArrayList<String>> entry : picPathListMap.entrySet()) {
				for (int i = 0; i < entry.getValue().size(); i++) {
					allPicPathAndUrlList.add(new PicPathAndUrl(entry.getKey(), entry.getValue().get(i)));
				}
			}
		} catch (Exception e) {

		}

		if (allPicPathAndUrlList.size() != 0) {
			try {
				if (isUploadAllImageSuccess()) {
					new SubmitTradePhotoTask().execute();
				} else {
					imageSequence = 0;
					new UploadTask().execute(allPicPathAndUrlList.get(imageSequence));
				}
			} catch (Exception e) {

			}
		} else {
			Toast.makeText(activity, "请选择图片后再上传", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Fetches the trade's photo details with message GetSfbPhotoDetail and rebinds the list to the
	 * returned types; the dialog it opens is closed in onPostExecute or onCancelled.
	 */
	private class GetBackupPicTask extends AsyncTask<Void, Void, QueryResult<ContractBackupPicShowItem>> {
		QueryResult<ContractBackupPicShowItem> result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<ContractBackupPicShowItem> doInBackground(Void... arg0) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetSfbPhotoDetail");
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("tradeID", tradeID);

			pairs.put("type", backupType);

			try {
				result = (QueryResult<ContractBackupPicShowItem>) AgentApi.getQueryResultByPullXml(pairs,
						"photodetaildto", ContractBackupPicShowItem.class);

				// Replaces the activity's list from the worker thread; onPostExecute then builds a
				// new adapter over it.
				picShowItemList = result.getList();

				for (ContractBackupPicShowItem item : picShowItemList) {
					item.smallPicUrlList = new ArrayList<String>();
					item.bigPicUrlList = new ArrayList<String>();
					// Lists are created fresh for every item, so a type whose count is empty or
					// "0" ends with two empty lists rather than null ones.
					if (!StringUtils.isNullOrEmpty(item.photocount) && !"0".equals(item.photocount)) {// 不为0的情况，则有图片，
																								// 数据格式：
																								// 缩略图url|大图，多个图片用分号分开

						List<String> smallAndBigList = Arrays.asList(item.photourls.split("\\;"));
						// E.g. "s1|b1;s2|b2" yields small [s1, s2] and big [b1, b2]; an entry
						// lacking '|' throws ArrayIndexOutOfBoundsException, the catch below stops
						// parsing the remaining items, and the result is still returned.
						for (String smallAndBig : smallAndBigList) {
							item.smallPicUrlList.add(smallAndBig.split("\\|")[0]);// 缩略图
							item.bigPicUrlList.add(smallAndBig.split("\\|")[1]);// 大图
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ContractBackupPicShowItem> result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			// Only result "1" shows the list and hides the error layout; another result with a
			// message shows that message, and a null result, left when the request threw before
			// assignment, changes nothing on screen.
			if (result != null) {
				if ("1".equals(result.result)) {
					lv_backup_pic.setVisibility(View.VISIBLE);
					ll_error_contract.setVisibility(View.GONE);

					listAdapter = new BackupImageListAdapter(activity, picShowItemList);
					lv_backup_pic.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
				} else {
					if (!"1".equals(result.result) && result.message != null) {
						Utils.toast(activity, result.message, 0);
						return;
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Shows the camera or gallery choice for the type already stored in paperType; without mounted
	 * external storage nothing opens, since both choices need a temp file there.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (hasSdcard()) {
				bottomPopWindow = new MiddlePopWindow(activity, 2, itemsOnClick, "拍照上传", "手机相册上传", "取消");
				bottomPopWindow.showAtLocation(activity.getWindow().getDecorView(),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			}
		};
	};

	/**
	 * Removes the tapped Picture, matched by equals, from its type's grid list, rebinds that grid,
	 * then drops its large local path from the upload paths so it is not sent.
	 */
	Handler delHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			paperType = msg.getData().getString("papertype");

			Picture picture = (Picture) msg.obj;
			picListMap.get(paperType).remove(picture);
			adapterMap.get(paperType).setFiles(picListMap.get(paperType));
			adapterMap.get(paperType).notifydata(picListMap.get(paperType));

			picPathListMap.get(paperType).remove(picture.getPicurl_loacl_big());

		}
	};

	// 弹出的手机中心的选取内容的PopWindow的事件绑定函数
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			// Both choices first reserve a timestamped temp file; if external storage is not
			// mounted getTempPath returns null and nothing is started.
			switch (v.getId()) {
				case R.id.btn_cs_take_photo:
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-提交备件页", "点击", "上传-拍照上传", 1);
					// The camera writes straight to this file through EXTRA_OUTPUT, so the CAPTURE
					// branch reads the photo from tempFile, not from the returned Intent.
					tempFile = getTempPath();
					if (tempFile == null) {
						Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
						break;
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(tempFile);
					// 指定照片保存路径（SD卡）
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, CAPTURE);
					break;
				case R.id.btn_cs_pick_video:
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-提交备件页", "点击", "上传-从相册选取备件", 1);
					tempFile = getTempPath();
					if (tempFile == null) {
						Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
						break;
					}
					Intent intent1 = new Intent(activity, GetImageNewActivity.class);
					allImageCount = 0;
					// Sums all types and subtracts one add tile for each; e.g. one type with the
					// tile and 3 photos plus another with only the tile gives (4 - 1) + (1 - 1) =
					// 3, passed to the picker as the count already used of the 10 allowed.
					for (Map.Entry<String, ArrayList<Picture>> entry : picListMap.entrySet()) {
						allImageCount += entry.getValue().size();
						// 每种类型的第一张是加号图片，不计入张数，即减1
						allImageCount = allImageCount - 1;
					}

					// 1.给最大图片数赋值
					intent1.putExtra("totalmax", 10);
					// 2.给当前文件已有资源中的图片数赋值
					intent1.putExtra("number", allImageCount);
					// 3.给相应的提示
					intent1.putExtra("toastmessage", "为了保证图片质量，一次限制上传10张图片，可多次上传");
					startActivityForResult(intent1, PICTURE);
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Both branches append to the lists of paperType, the type whose add tile was tapped, and
	 * refresh only that type's grid.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case PICTURE: // PICTURE==301
				// The picker reports success with result code 1 rather than RESULT_OK, and returns
				// parallel lists: file paths in imagePaths and MediaStore image IDs in ids.
				if (resultCode == 1) {

					ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
					ArrayList<String> ids = data.getStringArrayListExtra("ids");

					if (images != null) {
						for (int i = 0; i < images.size(); i++) {
							// The ID at the same index fetches the system's micro thumbnail, which
							// becomes the grid image for that path.
							bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
									Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);

							Bitmap thumPic = ImageUtils.getXT(bitmap);
							Picture picture = new Picture(images.get(i), thumPic);
							picture.setThumbmp(thumPic);

							picListMap.get(paperType).add(picture);

							adapterMap.get(paperType).notifydata(picListMap.get(paperType));

							// Creates the type's path list on first use, since picPathListMap
							// starts empty while picListMap is filled by the list adapter.
							if (picPathListMap.containsKey(paperType)) {
								picPathListMap.get(paperType).add(picture.getPicurl_loacl_big());
							} else {
								ArrayList<String> picPathList = new ArrayList<String>();
								picPathListMap.put(paperType, picPathList);
								picPathListMap.get(paperType).add(picture.getPicurl_loacl_big());
							}
						}
					}
				}
				break;
			case CAPTURE:// CAPTURE==300
				// Cancelling the camera skips this branch.
				if (resultCode == RESULT_OK) {
					imagePath = "";
					try {
						// 文件大小是0，说明没有照片
						if (tempFile.length() > 0) {

							// 需要判断照片是否旋转以及旋转角度
							imagePath = tempFile.getAbsolutePath();
							int degree = ImageUtils.readPictureDegree(imagePath);

							// RGB_565 uses 2 bytes per pixel instead of 4, halving the memory each
							// decode needs.
							options.inPreferredConfig = Bitmap.Config.RGB_565;

							// Retries decoding whenever an OutOfMemoryError is caught, at double the
							// sample size, starting at 2. It leaves the loop after one compress attempt,
							// whether or not that attempt succeeds.
							int sampleSize = 2;
							while (true) {
								try {

									// A sample size of 2 keeps every second pixel in each
									// direction, so a 4000x3000 photo decodes to 2000x1500.
									options.inSampleSize = sampleSize;

									bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
									// 根据拍照得到的角度，返回旋转后的bitmap
									bitmap = ImageUtils.rotaingImageView(degree, bitmap);

									error = null;

								} catch (OutOfMemoryError e) {
									error = e;
									sampleSize *= 2;
								}
								if (error != null) {
									continue; // 内存溢出时重新解码
								}

								try {
									// Overwrites the camera's file with the downsampled, rotated
									// JPEG at quality 80, so the later upload sends this smaller
									// version.
									bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
									tepBitmapMap.clear();
									tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
									imagePath = tempFile.getAbsolutePath();
								} catch (FileNotFoundException e1) {
									e1.printStackTrace();
								}
								break;
							}

							if (StringUtils.isNullOrEmpty(imagePath)) {
								return;
							}

							Bitmap thumPic = BitmapFactory.decodeFile(imagePath, options);
							ImageUtils.getXT(thumPic);

							// 设置图片的大小
							thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
							// The thumbnail is cut from the rotated bitmap at 84 by 63, the same
							// 4:3 ratio as the grid cells, and saved to its own temp file as the
							// Picture's small path.
							Picture picture = new Picture(imagePath, thumPic);

							String picBigPathLoc = writeBitmapToDisk(thumPic);
							picture.setPicurl_loacl_small(picBigPathLoc);

							picListMap.get(paperType).add(picture);

							adapterMap.get(paperType).notifydata(picListMap.get(paperType));

							// Records the recompressed photo file for upload, not the thumbnail
							// file.
							if (picPathListMap.containsKey(paperType)) {
								picPathListMap.get(paperType).add(imagePath);// 大图或原始图路径
							} else {
								ArrayList<String> picPathList = new ArrayList<String>();
								picPathList.add(imagePath);
								picPathListMap.put(paperType, picPathList);
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
		}
	}

	/**
	 * Binds one row per photo type; each row's pictures and grid adapter live in the activity
	 * maps, not in the row view, so recycled rows still show the right pictures.
	 */
	class BackupImageListAdapter extends BaseAdapter {
		private List<ContractBackupPicShowItem> items;

		private LayoutInflater inflater;

		public void setItems(List<ContractBackupPicShowItem> items) {
			if (items != null)
				this.items = items;
			else
				this.items = new ArrayList<ContractBackupPicShowItem>();
		}

		public void notifydata(ArrayList<ContractBackupPicShowItem> items) {
			setItems(items);
			notifyDataSetChanged();
		}

		public BackupImageListAdapter(Context context, List<ContractBackupPicShowItem> items) {
			inflater = LayoutInflater.from(context);
			setItems(items);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ContractBackupPicShowItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contract_backup_pic_item, null);
				holder = new ViewHolder();

				holder.tv_type_title = (TextView) convertView.findViewById(R.id.tv_type_title);
				holder.gv_backup_pic = (GridView) convertView.findViewById(R.id.gv_backup_pic);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ContractBackupPicShowItem item = items.get(position);

			if (item != null) {
				// A type named T with count 3 shows "T(3)"; the count comes from the item, not
				// from pictures added on this screen.
				holder.tv_type_title.setText(item.phototype + "(" + item.photocount + ")");

				ArrayList<Picture> picList;

				// Created once per type code and kept while the activity lives, so pictures added
				// earlier survive scrolling and rebinding.
				if (!picListMap.containsKey(item.phototypecode)) {// 初始化第一张图片--第一个加号
					picList = new ArrayList<Picture>();
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.house_input_add);
					Picture picture = new Picture(bm);
					picList.add(picture);// 把添加图片设置为第0个item

					picListMap.put(item.phototypecode, picList);
				} else {
					picList = picListMap.get(item.phototypecode);
				}

				BackupImageGridAdapter backupPicAdapter;

				// One adapter object is kept per type so the add, delete and result handlers can
				// find it through adapterMap and refresh exactly that grid.
				if (!adapterMap.containsKey(item.phototypecode)) {
					backupPicAdapter = new BackupImageGridAdapter(activity, picList, item.phototypecode);
					adapterMap.put(item.phototypecode, backupPicAdapter);
				} else {
					backupPicAdapter = adapterMap.get(item.phototypecode);
				}

				holder.gv_backup_pic.setAdapter(backupPicAdapter);
				backupPicAdapter.notifyDataSetChanged();
			}

			return convertView;
		}

		class ViewHolder {
			private TextView tv_type_title;
			private GridView gv_backup_pic;
		}
	}

	/**
	 * Grid of one type's pictures; position 0 is the add tile and every other position is a photo
	 * that can be viewed or deleted.
	 */
	class BackupImageGridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<Picture> files;
		private String type;

		public void setFiles(ArrayList<Picture> files) {
			if (files != null)
				this.files = files;
			else
				this.files = new ArrayList<Picture>();
		}

		public void notifydata(ArrayList<Picture> bitmaps) {
			setFiles(bitmaps);
			notifyDataSetChanged();
		}

		public BackupImageGridAdapter(Context context, ArrayList<Picture> files, String type) {
			inflater = LayoutInflater.from(context);
			setFiles(files);
			this.type = type;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Picture getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item, null);

				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				// Cells are setWidth_px() wide and three quarters as tall; e.g. a width of 318
				// gives a height of 238 in integer division.
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is reset on every bind because views are recycled, so a reused cell does
			// not keep the delete icon state of its previous position.
			if (position == 0) {
				holder.tvdelete.setVisibility(View.GONE);
			} else {
				holder.tvdelete.setVisibility(View.VISIBLE);
			}
			final Picture file = files.get(position);
			if (file != null) {
				// 没有远程地址时显示本地缩略图
				if (StringUtils.isNullOrEmpty(file.pictureurl))
					holder.ivThumb.setImageBitmap(file.getThumbmp());
				else {
					holder.ivThumb.setYxdCacheImage(file.pictureurl, position, 200);
				}
			}
			// Listeners are set again on each bind so they capture this position's Picture and
			// type rather than those of the recycled view's previous item.
			if (position == 0) {
				holder.ivThumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						allImageCount = 0;
						for (Map.Entry<String, ArrayList<Picture>> entry : picListMap.entrySet()) {
							allImageCount += entry.getValue().size();
							// 每种类型的第一张是加号图片，不计入张数，即减1
							allImageCount = allImageCount - 1;
						}

						// Counted the same way as before opening the gallery; at 10 or more the
						// add is refused, otherwise the type is recorded in paperType before the
						// choice is shown.
						if (allImageCount >= 10) {
							Utils.toast(activity, "为了保证图片质量，一次限制上传10张图片，可多次上传");
						} else {
							paperType = type;
							addHandler.sendEmptyMessage(ADDPIC);
						}
					}
				});
			} else {
				holder.ivThumb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Path priority: the local large file when the Picture has a thumbnail
						// bitmap, else pictureurl, else remoteurl; when getBitmap returns null for
						// the local file, a deleted-photo toast shows and nothing opens.
						Intent intent = new Intent(activity, ShowBigPicActivity.class);
						if (file.getThumbmp() != null) {

							if (ImageUtils.getBitmap(file.picurl_loacl_big) == null) {
								Utils.toast(mContext, "此照片已经被删除，不能进行上传");
								return;
							}

							intent.putExtra("path", file.picurl_loacl_big);
						} else if (!StringUtils.isNullOrEmpty(file.pictureurl)) {
							intent.putExtra("path", file.pictureurl);
						} else if (!StringUtils.isNullOrEmpty(file.remoteurl)) {
							intent.putExtra("path", file.remoteurl);
						}
						startActivity(intent);
					}
				});
			}

			holder.tvdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the type in the message bundle as well as in paperType, and the
					// Picture itself as msg.obj, so delHandler knows both which list to edit and
					// which entry to remove.
					paperType = type;

					Message msg = Message.obtain();
					msg.what = DELPIC;
					msg.obj = file;

					Bundle data = new Bundle();
					data.putString("papertype", paperType);
					msg.setData(data);

					delHandler.sendMessage(msg);
				}
			});

			return convertView;
		}

		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		}

	}

	/**
	 * One upload job: the type code and local file, plus the remote URL filled in when its upload
	 * succeeds; SubmitTradePhotoTask reads the URL and type code.
	 */
	class PicPathAndUrl {

		String photoTypeCode = "";
		String localPath = "";
		String remoterUrl = "";

		public PicPathAndUrl(String photoTypeCode, String localPath) {
			super();
			this.photoTypeCode = photoTypeCode;
			this.localPath = localPath;
		}

		public PicPathAndUrl(String photoTypeCode, String localPath, String remoterUrl) {
			super();
			this.photoTypeCode = photoTypeCode;
			this.localPath = localPath;
			this.remoterUrl = remoterUrl;
		}
	}

	/**
	 * Uploads one PicPathAndUrl; on success onPostExecute starts a new task for the next index, so
	 * files go strictly one after another and share one progress dialog.
	 */
	private class UploadTask extends AsyncTask<PicPathAndUrl, Void, String> {
		PicPathAndUrl file;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.setTitle("");
			}
			// Reuses the dialog left open by the previous task in the chain and only creates one
			// when none is showing.
			if ((dialog == null || (dialog != null && !dialog.isShowing())) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在上传图片.......");
			}
			// Dismissing the dialog cancels this task, and a cancelled AsyncTask runs onCancelled
			// instead of onPostExecute, so no further upload is started.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);// 终止异步线程
				}
			});
		}

		@Override
		protected String doInBackground(PicPathAndUrl... params) {
			String uploadResult = null;

			// Any exception leaves the result null, which onPostExecute treats as a failed upload.
			try {
				Thread.sleep(100);
				file = params[0];
				UtilsLog.e("info", "开始上传，路径为     ===   " + file.localPath);
				uploadResult = AgentApi.newUploadFile(file.localPath, 6);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return uploadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancel && !isFinishing()) {
				UtilsLog.e("info", "result==+++++++++++++==" + result);
				if (result != null && !result.equals("")) {
					// The server reports errors as text starting with "errno:"; the rest is shown
					// and the chain stops, leaving later entries without remote URLs.
					if (result.startsWith("errno:")) {
						Utils.toast(mContext, result.replace("errno:", " "));
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} else {

						file.remoterUrl = result;
						// E.g. with three files, index 0 succeeds and imageSequence becomes 1,
						// starting index 1; after index 2 it becomes 3, which is not below the
						// size 3, so the submit step runs.
						imageSequence++;
						// 递归调用 直到所有图片为请求成功后去调用发送端口
						if (allPicPathAndUrlList.size() > imageSequence) {
							new UploadTask().execute(allPicPathAndUrlList.get(imageSequence));
						} else {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}

							if (isUploadAllImageSuccess()) {
								new SubmitTradePhotoTask().execute();
							} else {
								Utils.toast(mContext, "上传图片失败，请重新上传");

								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						}
					}
				} else {
					// A failure at any index stops the chain; the next upload press rebuilds the
					// list from picPathListMap, so every file is sent again, not only the rest.
					Utils.toast(mContext, "上传图片失败，请重新上传");
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			cancel(true);// 终止异步线程
			isCancel = true;
		}
	}

	/**
	 * Sends all uploaded URLs with their type codes under message SubmitTradePhoto and, on
	 * success, returns success=true with RESULT_OK to the caller and closes the screen.
	 */
	class SubmitTradePhotoTask extends AsyncTask<Void, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((dialog == null || (dialog != null && !dialog.isShowing())) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在保存图片信息...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			tradePhotoList = "";
			// Builds "url|typecode" pairs joined by commas with no trailing comma; e.g. two
			// entries give "u1|A,u2|B".
			for (int i = 0; i < allPicPathAndUrlList.size(); i++) {
				tradePhotoList += allPicPathAndUrlList.get(i).remoterUrl + "|"
						+ allPicPathAndUrlList.get(i).photoTypeCode;

				if (i < allPicPathAndUrlList.size() - 1) {
					tradePhotoList += ",";
				}
			}

			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "SubmitTradePhoto");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("TradeID", tradeID);
			pairs.put("TradePhotoList", tradePhotoList);
			try {
				// Any exception becomes a null result, which onPostExecute reports as a network
				// failure.
				return AgentApi.getBeanByPullXmlForSubmitQuestion(pairs, ResultMessage.class);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				// Success needs both result "1" and a non-empty message; a "1" with an empty
				// message falls into the else branch and shows the fallback text.
				if ("1".equals(result.result) && !StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(activity, result.message);
					Intent intent = new Intent();
					intent.putExtra("success", true);
					setResult(RESULT_OK, intent);
					activity.finish();
				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(activity, result.message);
					} else {
						Utils.toast(activity, "新增失败！");
					}
				}
			} else {
				Utils.toastFailNet(activity);
			}
		}

	}

	/**
	 * True only when external storage is mounted with read and write access, the same check as
	 * checkSDCardE.
	 */
	public static boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false at the first entry with an empty remote URL; an empty list yields true.
	 */
	public boolean isUploadAllImageSuccess() {
		boolean isSuccessBoolean = true;

		for (int i = 0; i < allPicPathAndUrlList.size(); i++) {
			if (StringUtils.isNullOrEmpty(allPicPathAndUrlList.get(i).remoterUrl)) {
				isSuccessBoolean = false;
				break;
			}
		}

		return isSuccessBoolean;
	}

	/**
	 * 将图片写入到磁盘
	 * 
	 * @param bitmap
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		// Writes to a fresh timestamped file as JPEG at quality 80 and returns its path even when
		// opening the stream failed.
		File file = getTempPath();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Names a new file by the current time in milliseconds under PIC_PATH on external storage and
	 * creates its folders if needed, but not the file itself; returns null when storage is not
	 * mounted.
	 */
	public File getTempPath() {
		File file = null;
		if (checkSDCardE()) {
			File emulatedDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			file = new File(emulatedDir, System.currentTimeMillis() + ".jpg");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}
		return file;
	}

	public boolean checkSDCardE() {
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Splits the screen width in dp, less 20 dp on each side, into three cells and converts back
	 * to pixels; e.g. 1080 px at density 3 is 360 dp, (360 - 40) / 3 = 106 dp in integer division,
	 * and 106 dp is 318 px.
	 */
	public int setWidth_px() {
		return dip2px(((px2dip(metric.widthPixels) - 20 * 2) / 3));
	}

	/**
	 * Both conversions round to the nearest whole unit by adding 0.5 before truncating.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Closes any progress dialog still showing so it is not left attached to the destroyed window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

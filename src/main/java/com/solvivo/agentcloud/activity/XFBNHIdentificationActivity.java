/*
 * Runs a screen where an agent binds to a new-house project and gets that binding reviewed. On
 * start, GetIdentityInfoTask loads the current binding and sets tag, which decides what the screen
 * allows: 0 is an editable form, 1 is under review, 2 is bound. To fill the form, the user picks a
 * project through XFBSearchLoupanActivity and supplies a business-card photo and a work photo from
 * the camera or the album. onActivityResult records which photo it is in flag, and uploadImage
 * shrinks and recompresses the picture before handing it to UploadTask, which stores the returned
 * URL in card_url or workpic_url. CommitTask submits the form, and UnbindTask releases a bound
 * project and calls clearData to return to the editable state.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.AttestPicUrls;
import com.solvivo.agentcloud.entity.AttestStatus;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.AlbumAndComera;
import com.solvivo.agentcloud.utils.ImageCutUtils;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class XFBNHIdentificationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Camera output file, chosen anew in each choosePhoto call. If it is null when the camera
	 * returns, uploadImage rebuilds it from the path stored under "tempfilepath".
	 */
	private File tempFile;
	/**
	 * Counts failed uploads of the current image. uploadImage resets it to 0, so UploadTask
	 * retries once and gives up at the second failure.
	 */
	public int reuploadTime;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int CARD_COMERA = 1;// 名片
	public static final int PROFESSION_COMERA = 2;
	public static final int ID_ALBUM = 3;
	public static final int CARD_ALBUM = 4;// 名片
	public static final int PROFESSION_ALBUM = 5;
	public static final int WORKPIC_COMERA = 6;
	public static final int WORKPIC_ALBUM = 7;
	/**
	 * Request code for the project search, whose result carries the extras "loupan", "newcode",
	 * "area" and "district".
	 */
	public static final int SEARCH_LOUPAN = 111000;

	/**
	 * Local path of the image to upload. After a successful upload it holds the server result, and
	 * it is emptied after the second failure.
	 */
	private String imagePath = "";
	private Bitmap bitmap;
	/**
	 * Decode options shared by both photo branches; inSampleSize is copied from size before each
	 * decode.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	private AttestPicUrls picurls = new AttestPicUrls();
	private String filePath;
	/**
	 * Sample size used for decoding. It starts at 1, is raised from the file size and after each
	 * OutOfMemoryError, and goes back to 1 after a successful decode.
	 */
	private int size = 1;
	/**
	 * Holds the last OutOfMemoryError. The decode loops in uploadImage repeat while this is
	 * non-null.
	 */
	private java.lang.Error error = null;
	private TextView name_tv, company_tv, loupan_tv, card_tv, photo_tv,
			commit_tv, phoneNum_tv;
	private ImageView search_img, delete_img;
	/**
	 * flag is "card" or "workpic", set in onActivityResult before an upload and read by UploadTask
	 * to pick the target URL field. The URL fields come either from an upload or from the loaded
	 * identity info.
	 */
	private String flag, card_url, workpic_url;
	private AttestStatus identityInfo;
	private int tag = 0;// 0:可编辑 1：不可编辑 2：已绑定400
	/**
	 * Filled from the project search result. newcodeStr is also set from the server, and
	 * CommitTask and UnbindTask both send it.
	 */
	private String loupanStr = "", newcodeStr = "", area = "", district = "";
	/**
	 * The "from" intent extra. When it equals "楼盘管理", leaving the screen sets result code 200, and
	 * a successful commit opens MyOwnAttestationActivity.
	 */
	private String from="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_xfb__nhidentification);
		setTitle("新房楼盘绑定");
		// init must run before onClicker, which attaches listeners to the views init looks up. The
		// info task starts after both, so its onPostExecute finds the views ready.
		init();
		onClicker();
		new GetIdentityInfoTask().execute();
		from =getIntent().getStringExtra("from");
		// The header back button follows the same rules as onKeyDown: in the editable state it
		// asks before leaving, in the other states it leaves at once.
		baseLayout.ll_header_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tag == 0) {
					// The negative button carries the "确定" label and leaves the screen; the
					// positive button carries "取消" and only closes the dialog.
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage("您输入的内容还没有提交，是否离开?")
							.setNegativeButton(
									"确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if(!StringUtils.isNullOrEmpty(from)&&"楼盘管理".equals(from)){
												Intent intent = new Intent();
												setResult(200, intent);
											}
											finish();
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									"取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									}).create();
					dialog.show();
				}else{
					if(!StringUtils.isNullOrEmpty(from)&&"楼盘管理".equals(from)){
						Intent intent = new Intent();
						setResult(200, intent);
					}
					finish();
				}

			}
		});
	}

	/**
	 * Looks up the views and fills the name and company from the logged-in user info held by mApp.
	 */
	private void init() {
		name_tv = (TextView) findViewById(R.id.xfb_new_house_identification_name_tv);
		name_tv.setText(mApp.getUserInfo().agentname);
		company_tv = (TextView) findViewById(R.id.xfb_new_house_identification_company_tv);
		company_tv.setText(mApp.getUserInfo().companyname);
		loupan_tv = (TextView) findViewById(R.id.xfb_new_house_identification_loupan_tv);
		search_img = (ImageView) findViewById(R.id.xfb_new_house_identification_loupan_search_img);
		delete_img = (ImageView) findViewById(R.id.xfb_new_house_identification_loupan_delete_img);
		card_tv = (TextView) findViewById(R.id.xfb_new_house_identification_card_tv);
		photo_tv = (TextView) findViewById(R.id.xfb_new_house_identification_photo_tv);
		phoneNum_tv = (TextView) findViewById(R.id.xfb_new_house_identification_phonenum_tv);
		commit_tv = (TextView) findViewById(R.id.xfb_new_house_identification_commit_tv);
	}

	private void onClicker() {
		search_img.setOnClickListener(this);
		delete_img.setOnClickListener(this);
		card_tv.setOnClickListener(this);
		photo_tv.setOnClickListener(this);
		commit_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Clearing the project also drops both uploaded photo URLs, area and district, and shows
		// the search icon again. loupanStr is kept, but CommitTask reads the project name from
		// loupan_tv, which is emptied here.
		case R.id.xfb_new_house_identification_loupan_delete_img:
			loupan_tv.setText("");
			card_tv.setText("未上传");
			photo_tv.setText("未上传");
			newcodeStr = "";
			card_url = "";
			workpic_url = "";
			area = "";
			district = "";
			delete_img.setVisibility(View.GONE);
			search_img.setVisibility(View.VISIBLE);
			break;
		case R.id.xfb_new_house_identification_loupan_search_img:
			Intent intent = new Intent(this, XFBSearchLoupanActivity.class);
			// Passes the current project name as "proname" so the search screen can start from it.
			intent.putExtra("proname", loupan_tv.getText().toString());
			startActivityForResult(intent, SEARCH_LOUPAN);
			break;
		case R.id.xfb_new_house_identification_card_tv:

			// Photos can be chosen only while the form is editable.
			if (tag == 0) {
				choosePhoto("card");
			}
			break;
		case R.id.xfb_new_house_identification_photo_tv:

			if (tag == 0) {
				choosePhoto("workpic");
			}
			break;
		case R.id.xfb_new_house_identification_commit_tv:

			// In state 0, commit submits after validation; in state 2, it asks to unbind; in state
			// 1 (under review), it does nothing.
			if (tag == 0) {
				if (checkIsNull()) {
					new CommitTask().execute();
				}
			} else if (tag == 2) {
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("解绑后，您的店铺信息将清空，400电话将解除绑定，是否确定继续解绑？")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The "确定"-labelled button starts the unbind request; the
										// dialog is not dismissed here.
										new UnbindTask().execute();

									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();

									}
								}).create();
				dialog.show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 选择相册还是拍照
	 */
	private void choosePhoto(final String flags) {
		// A null temp path makes both the camera and album options stop with the "sd卡不可用" toast,
		// even though the album option never uses the file.
		tempFile = AlbumAndComera.getTempPath();
		String[] items = new String[] { "拍照", "相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("请选择")
				.setItems(items, new DialogInterface.OnClickListener() {// 判断调用相册还是照相机
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: // 拍照
							if (tempFile == null) {
								Utils.toast(mContext, "sd卡不可用");
							} else {
								// Matches by reference. The callers in onClick pass the literals
								// "card" and "workpic", which are the same interned strings.
								if (flags == "card") {
									startActivityForResult(
											IntentUtils
													.createShotIntent(tempFile),
											CARD_COMERA);// 名片

								} else if (flags == "workpic") {
									startActivityForResult(
											IntentUtils
													.createShotIntent(tempFile),
											WORKPIC_COMERA);

								}
								// Saves the temp path in shared storage, so the camera branch of
								// uploadImage can rebuild tempFile if the field is null when the
								// result comes back.
								picurls.tempFiepath = tempFile.getAbsolutePath();
								new ShareUtils(mContext).setShareForEntry(
										"tempfilepath", picurls);
							}
							break;
						case 1: // 相册
							if (tempFile == null) {
								Utils.toast(mContext, "sd卡不可用");
							} else {
								if (flags == "card") {
									startActivityForResult(
											IntentUtils.createAlbumIntent(),
											CARD_ALBUM);
								} else if (flags == "workpic") {
									startActivityForResult(
											IntentUtils.createAlbumIntent(),
											WORKPIC_ALBUM);
								}

							}
							break;
						}
					}
				});
		builder.create().show();
	}

	// 获取图片的路径并进行后续处理
	private void uploadImage(String type, final Intent data) {
		// onActivityResult runs on the UI thread, so runOnUiThread executes the Runnable at once,
		// and imagePath is set before the check at the end of this method.
		if (type == "comera") {
			runOnUiThread(new Runnable() {
				private String photourl;

				@Override
				public void run() {
					bitmap = null;
					if (tempFile == null) {
						photourl = new ShareUtils(mContext).getStringForShare(
								"tempfilepath", "tempFiepath");
						tempFile = new File(photourl);
					}
					// A zero-length or missing file, as when no photo was written, skips decoding
					// entirely.
					if (tempFile.length() > 0) {
						// For files over 1 MB, the sample size is the size in MB rounded up. A
						// 2,621,440-byte file gives 2.5, so size is 3.
						if (tempFile.length() > 1024 * 1024) {
							size = (int) Math
									.ceil((tempFile.length() * 1.0F / (1024 * 1024)));
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;// 设置位图的位数 更改成RGB_565
						// 内存不足时加大采样率重试
						do {
							try {
								options.inSampleSize = size;
								bitmap = ImageUtils.fitSizeImg(tempFile
										.getAbsolutePath());
								bitmap = BitmapFactory
										.decodeFile(
												tempFile.getAbsolutePath(),
												options);
								// A successful decode ends the loop and resets size for the next
								// image.
								error = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								// Out of memory: keep error set and retry with a coarser sample,
								// for example going from 3 to 4.
								error = e;
								size++;
							}
						} while (error != null);
						try {
							// Overwrites the shot file with a JPEG at quality 80. imagePath is set
							// even when no bitmap was produced.
							if (bitmap != null) {
								bitmap.compress(//
										Bitmap.CompressFormat.JPEG, // 声明压缩
																		// Jpeg格式
										80, // 压缩比例80%
										new FileOutputStream(tempFile)); // 保存为文件
							}
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			});

		} else if (type == "album") {
			// A null result, as from a cancelled pick, returns before any upload starts.
			if (data == null)
				return;
			Uri selectedImageUri = data.getData();
			Uri uri = null;
			// 根据uri类型调用不同的获取图片路径的方法
			if ((selectedImageUri != null)
					&& selectedImageUri.toString().contains("/document")) {
				String path = ImageCutUtils.getPath(mContext,
						selectedImageUri);
				uri = Uri.fromFile(new File(path));
				if (!isImage(uri.toString())) {
					Utils.toast(mContext, "图片格式不正确");
					return;
				}
			} else {
				String path = ImageCutUtils.getPathForUri(mContext,
						selectedImageUri);
				uri = Uri.fromFile(new File(path));
				if (!isImage(path)) {
					Utils.toast(mContext, "图片格式不正确");
					return;
				}
			}

			bitmap = null;
			options.inPreferredConfig = Bitmap.Config.RGB_565;// 设置位图的位数 更改成RGB_565
			// Same retry scheme as the camera branch. Each pass reopens the stream, keeps the
			// larger of the current sample size and the one from the file length, and raises it
			// by 1 after an OutOfMemoryError.
			do {
				try {
					ContentResolver resolver = mContext.getContentResolver();
					InputStream input = resolver.openInputStream(uri);
					// Each pass copies the picked content to a local file and decodes that copy,
					// so the original content is never overwritten.
					String path = AlbumAndComera.convertStream2File(input);
					if (new File(path).length() > 1024 * 1024) {
						size = Math.max(size, (int) Math
								.ceil((new File(path).length() * 1.0F) / (1024 * 1024)));
					}
					options.inSampleSize = size;
					bitmap = BitmapFactory.decodeFile(path, options);
					// An undecodable file resets the retry state, shows a toast and returns
					// without uploading.
					if (bitmap == null) {
						size = 1;
						error = null;
						Utils.toast(mContext, "图片格式不正确");
						return;
					}
					bitmap.compress(//
							Bitmap.CompressFormat.JPEG, // 声明压缩 Jpeg格式
							80, // 压缩比例80%
							new FileOutputStream(path)); // 保存为文件
					imagePath = path;
					error = null;
					size = 1;
				} catch (OutOfMemoryError e) {
					error = e;
					size++;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} while (error != null);
		}

		// Starts a fresh upload with a new retry budget whenever a local path was produced.
		if (!StringUtils.isNullOrEmpty(imagePath)) {
			reuploadTime = 0;
			new UploadTask()
					.execute(new String[] { imagePath });
		}
	}

	/**
	 * Returns true for null, for any string containing "images", and for names ending in .jpg,
	 * .png, .gif or .jpeg. The match is case-sensitive, so ".JPG" fails.
	 */
	public static boolean isImage(String url) {
		return url == null || url.indexOf("images") >= 0
				|| url.endsWith(".jpg") || url.endsWith(".png")
				|| url.endsWith(".gif") || url.endsWith(".jpeg");
	}

	/**
	 * @Description: 照相或相册回调后的操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// resultCode is not consulted. A cancelled album pick arrives with null data, and a shot
		// with no file written has length 0; uploadImage stops early in both cases.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CARD_COMERA) {// 名片照相
			flag = "card";
			uploadImage("comera", data);
		} else if (requestCode == WORKPIC_COMERA) {// 工作照相
			flag = "workpic";
			uploadImage("comera", data);
		} else if (requestCode == CARD_ALBUM) {// 名片相册
			flag = "card";
			uploadImage("album", data);
		} else if (requestCode == WORKPIC_ALBUM) {// 工作相册
			flag = "workpic";
			uploadImage("album", data);
		} else if (requestCode == SEARCH_LOUPAN) {// 楼盘搜索
			// Data is null when the search screen closes without a choice, and then the form is
			// left as it was.
			if (data != null) {
				loupanStr = data.getStringExtra("loupan");
				newcodeStr = data.getStringExtra("newcode");
				area = data.getStringExtra("area");
				district = data.getStringExtra("district");
				loupan_tv.setText(loupanStr);
				delete_img.setVisibility(View.VISIBLE);
				search_img.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Returns to the empty editable form (tag 0). The project field gets a 41dp right margin,
	 * where the locked states use 16dp.
	 */
	private void clearData() {
		tag = 0;
		newcodeStr = "";
		card_url = "";
		workpic_url = "";
		area = "";
		district = "";
		delete_img.setVisibility(View.GONE);
		search_img.setVisibility(View.VISIBLE);
		phoneNum_tv.setVisibility(View.GONE);
		commit_tv.setText("提交");
		commit_tv.setTextColor(Color.parseColor("#ffffff"));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// dip2px(16) at density 2.0 gives 32px.
		lp.setMargins(0, dip2px(16), dip2px(41), 0);
		loupan_tv.setLayoutParams(lp);
		loupan_tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		loupan_tv.setText("");
		card_tv.setText("未上传");
		photo_tv.setText("未上传");
	}

	private class CommitTask extends AsyncTask<String, Void, QueryResult> {
		private boolean isCancel;
		private Dialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created only while the activity is not finishing. Dismissing
			// it calls cancel(true) on this task.
			if (pDialog == null && !isFinishing()) {
				pDialog = Utils
						.showProcessDialog(mContext, "正在提交数据...");
			}

			pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected QueryResult doInBackground(String... params) {
			// Skips the request when the task was already marked cancelled.
			if (isCancel) {
				return null;
			}
			QueryResult result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "XfbAddXfbUserIdentityAuth");
			map.put("agentId", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("newcode", newcodeStr);
			map.put("projName", getText(loupan_tv));
			// Only the first "|"-separated segment of each photo URL is sent.
			map.put("CallingCardPhoto", buildImg(card_url));
			map.put("WorkPhoto", buildImg(workpic_url));
			map.put("Area", area);
			map.put("District", district);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				result = AgentApi.getBeanByPullXml(map, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (!isCancel && !isFinishing()) {
				if (result != null) {
					// A result of "1" means success; any other value shows the server's message.
					if ("1".equals(result.result)) {
						Utils.toast(mContext, "认证成功");
						if(!StringUtils.isNullOrEmpty(from)&&"楼盘管理".equals(from)){
							Intent intent = new Intent(mContext,MyOwnAttestationActivity.class);
							
							startActivity(intent);
						}
						finish();
					} else {
						Utils.toast(mContext,
								result.message);
					}
				} else {
					Utils.toast(mContext, "请求失败");
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	private int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 16dp at density
		// 2.75 gives 44.5, which becomes 44.
		return (int) (dpValue * scale + 0.5f);
	}

	private int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// The inverse of dip2px: at density 2.0, 33px gives 17.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Returns the text before the first "|", so "a.jpg|b" gives "a.jpg". Null or empty input gives
	 * "".
	 */
	private String buildImg(String old) {
		String str = "";
		if (!StringUtils.isNullOrEmpty(old)) {
			String[] strs = old.split("\\|");
			str = strs[0];
		}
		return str;
	}

	/**
	 * Returns "" when the view's text is empty, so the request map never gets a null project name.
	 */
	private String getText(TextView tv) {
		String str = "";
		if (!StringUtils.isNullOrEmpty(tv.getText().toString())) {
			str = tv.getText().toString();
		}
		return str;
	}

	/**
	 * Checks the project, then the card, then the work photo, toasting only the first missing one.
	 * Returns true only when all three are present.
	 */
	private boolean checkIsNull() {
		boolean flag = false;
		if (StringUtils.isNullOrEmpty(loupan_tv.getText().toString())) {
			Utils.toast(mContext, "请选择楼盘");
		} else if (StringUtils.isNullOrEmpty(card_url)) {
			Utils.toast(mContext, "请选择名片");
		} else if (StringUtils.isNullOrEmpty(workpic_url)) {
			Utils.toast(mContext, "请选择工作照");
		} else {
			flag = true;
		}
		return flag;

	}

	/**
	 * Loads the agent's current binding and sets the screen state from its status: empty or
	 * unknown calls clearData, "0" locks the form as under review (tag 1), and "1" shows the bound
	 * project and its 400 number (tag 2).
	 */
	class GetIdentityInfoTask extends AsyncTask<String, Void, AttestStatus> {
		private Dialog mProcessDialog;
		private boolean isCancel;

		protected void onPreExecute() {
			super.onPreExecute();

			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在获取数据...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			// Backing out of the loading dialog closes the whole screen.
			mProcessDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							mProcessDialog.dismiss();
							finish();
						}
					});
		}

		@Override
		protected AttestStatus doInBackground(String... params) {
			if (isCancel) {
				return null;
			}
			AttestStatus result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "XfbGetAgentIdentityAuthInfo");
				map.put("AgentID", mApp.getUserInfo().agentid);
				map.put("City", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				result = AgentApi.getBeanByPullXml(map, AttestStatus.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(final AttestStatus result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (!isCancel && !isFinishing()) {
				if (result != null) {
					if ("1".equals(result.result)) {
						// The project and photo fields are filled before the status check, so an
						// empty or unknown status clears them again through clearData.
						identityInfo = result;
						loupan_tv.setText(identityInfo.projname);
						newcodeStr = identityInfo.newcode;
						if (!StringUtils
								.isNullOrEmpty(identityInfo.callingcardphoto)) {
							card_url = identityInfo.callingcardphoto;
							card_tv.setText("已上传");
						} else {
							card_tv.setText("未上传");
						}
						if (!StringUtils.isNullOrEmpty(identityInfo.workphoto)) {
							workpic_url = identityInfo.workphoto;
							photo_tv.setText("已上传");
						} else {
							photo_tv.setText("未上传");
						}
						if (StringUtils.isNullOrEmpty(identityInfo.status)) {
							clearData();
							return;
						}
						if ("0".equals(identityInfo.status)) {
							tag = 1;
							commit_tv.setText("审核中");
							commit_tv.setTextColor(Color.parseColor("#80bdef"));
							phoneNum_tv.setVisibility(View.GONE);
							delete_img.setVisibility(View.GONE);
							search_img.setVisibility(View.GONE);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									android.view.ViewGroup.LayoutParams.MATCH_PARENT,
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, dip2px(16), dip2px(16), 0);
							loupan_tv.setLayoutParams(lp);
							loupan_tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						} else if ("1".equals(identityInfo.status)) {
							tag = 2;
							phoneNum_tv.setVisibility(View.VISIBLE);
							if (!StringUtils
									.isNullOrEmpty(identityInfo.phone400)) {
								// The text is built as prefixtel + "转" + phone400, and is shown
								// only when phone400 is non-empty.
								phoneNum_tv.setText("您的400专属电话:"
										+ identityInfo.prefixtel + "转"
										+ identityInfo.phone400);
							} else {
								phoneNum_tv.setText("未绑定400");
							}
							delete_img.setVisibility(View.GONE);
							search_img.setVisibility(View.GONE);
							commit_tv.setText("换绑楼盘");
							commit_tv.setTextColor(Color.parseColor("#ffffff"));
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									android.view.ViewGroup.LayoutParams.MATCH_PARENT,
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, dip2px(16), dip2px(16), 0);
							loupan_tv.setLayoutParams(lp);
							loupan_tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						} else {
							clearData();
						}
					} else {
						Utils.toast(mContext,
								result.message);
					}
				} else {
					Utils.toast(mContext, "请求失败");

				}

			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Sends newcodeStr to release the bound project. On success, clearData returns the screen to
	 * the editable state.
	 */
	private class UnbindTask extends AsyncTask<String, Void, QueryResult> {

		private Dialog dialog;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext,
						"正在解绑...");
			}

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected QueryResult doInBackground(String... params) {
			if (isCancel) {
				return null;
			}
			QueryResult result = null;

			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "XfbRemoveUserIdentityAuth");
				map.put("AgentID", mApp.getUserInfo().agentid);
				map.put("City", mApp.getUserInfo().city);
				map.put("NewCode", newcodeStr);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				result = AgentApi.getBeanByPullXml(map, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isCancel && !isFinishing()) {
				if (result != null) {
					// A result of "1" means unbound; any other value shows the server's message.
					if ("1".equals(result.result)) {
						Utils.toast(mContext, "解绑成功");
						clearData();
					} else {
						Utils.toast(mContext,
								result.message);
					}
				} else {
					Utils.toast(mContext, "网络请求失败");

				}

			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Uploads one image file and stores the returned URL, when it is an http URL, in card_url or
	 * workpic_url, depending on flag.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {

		private Dialog mProcessDialog;
		private boolean isCancel;

		protected void onPreExecute() {
			super.onPreExecute();
			// A new progress dialog is shown for every run, including the single retry.
			mProcessDialog = Utils.showProcessDialog(mContext,
					"正在上传图片...");
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							cancel(true);
						}
					});
		}

		@Override
		protected String doInBackground(String... params) {
			String filename = null;
			if (!isCancel) {
				try {
					// Stores the path in the activity field filePath before uploading.
					filePath = params[0];
					filename = AgentApi.uploadFile(filePath, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return filename;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (!isCancel && !isFinishing()) {
				if (result != null && !result.equals("")) {
					imagePath = result;
					if (result.startsWith("http://") && flag.equals("card")) {
						card_url = imagePath;
					} else if (result.startsWith("http://") && flag.equals("workpic")) {
						workpic_url = imagePath;
					}
					if (result.startsWith("http://")) {
						Utils.toast(mContext, "上传图片成功");
						if (flag.equals("card")) {
							card_tv.setText("已上传");
						}
						if (flag.equals("workpic")) {
							photo_tv.setText("已上传");
						}
					} else {
						Utils.toast(mContext,
								"图片尺寸不符，请重新上传");
					}
				} else {
					// A null or empty result counts as a failure. The first failure brings the
					// count to 1 and retries with the same imagePath; the second brings it to 2,
					// clears imagePath and shows "上传图片失败".
					reuploadTime++;
					if (reuploadTime <= 1) {
						new UploadTask()
								.execute(new String[] { imagePath });
					} else {
						imagePath = "";
						Utils.toast(mContext,
								"上传图片失败");
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same leave rules as the header button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tag == 0) {
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("您输入的内容还没有提交，是否离开?")
						.setNegativeButton(
								"确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if(!StringUtils.isNullOrEmpty(from)&&"楼盘管理".equals(from)){
											Intent intent = new Intent();
											setResult(200, intent);
										}
										finish();
										dialog.dismiss();
									}
								})
						.setPositiveButton(
								"取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								}).create();
				dialog.show();
			} else {
				if(!StringUtils.isNullOrEmpty(from)&&"楼盘管理".equals(from)){
					Intent intent = new Intent();
					setResult(200, intent);
				}
				finish();
			}
			// Returning true consumes the back key, so only the code above decides whether the
			// screen closes.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

/*
 * Lets an agent write a titled post with an optional picture and submit it to the server. Tapping
 * the picture offers a choice of camera or gallery. onActivityResult decodes the chosen image at a
 * reduced sample size, rewrites it as a JPEG, shows it and starts UploadTask, which stores the
 * returned URL in netUrl. The header's right button checks the title and content, then runs
 * PublishAsynTask, which sends netUrl as the image field. A post sent before the upload returns,
 * or after the picture is deleted, therefore carries an empty image value. tempFile, imagePath,
 * netUrl, size and options are shared state across these callbacks.
 */
package com.solvivo.agentcloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.PublishInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.AlbumAndComera;
import com.solvivo.agentcloud.utils.ImageCutUtils;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PublishDynamicActivity extends BaseActivity {
	EditText et_title, et_content;
	RelativeLayout rl_pic;
	ImageView iv_item, iv_delete;
	/**
	 * Target file for the camera shot. It is fetched again on every chooser selection and replaced
	 * by the copied file after a gallery pick.
	 */
	File tempFile;
	private Bitmap bitmap;
	/**
	 * Set by the decode loops when an OutOfMemoryError occurs; while it is non-null the loop
	 * retries.
	 */
	Error error;
	private String imagePath;
	/**
	 * URL returned by the last successful upload. It starts empty, so a post without a picture
	 * sends an empty image value.
	 */
	private String netUrl = "";
	/**
	 * Sample size used for decoding. It is reset to 1 after a successful decode and grows by one
	 * on each out-of-memory retry.
	 */
	private int size = 1;
	private BitmapFactory.Options options = new BitmapFactory.Options();
	String title, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_publish_dynamic_state,true);
		setTitle("发布动态");
		setRight1("发布");
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// Both fields are copied at click time because PublishAsynTask reads them in the
		// background. The title is checked first, so only the first missing field is reported.
		title = et_title.getText().toString();
		content = et_content.getText().toString();
		if (StringUtils.isNullOrEmpty(title)) {
			Utils.toast(mContext, "请输入标题");
		} else if(StringUtils.isNullOrEmpty(content)){
			Utils.toast(mContext, "请输入内容");
		}else {
			new PublishAsynTask().execute();
		}
	}

	private void registerListener() {
		iv_item.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
	}

	private void initView() {
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		rl_pic = (RelativeLayout) findViewById(R.id.rl_pic);
		iv_item = (ImageView) findViewById(R.id.iv_item);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		// Hidden until a picture has been loaded.
		iv_delete.setVisibility(View.GONE);
	}

	private void initData() {
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_item:
			choosePic();
			break;
		case R.id.iv_delete:
			// Clearing netUrl as well as imagePath means a later publish sends no picture. When no
			// picture is loaded, the tap does nothing.
			if (!StringUtils.isNullOrEmpty(imagePath)) {
				imagePath = "";
				netUrl = "";
				iv_delete.setVisibility(View.GONE);
				iv_item.setImageResource(R.drawable.pic_upload);
			}
			break;
		default:
			break;
		}
	}
	private void choosePic(){
		String[] items = { "拍照", "相册" };

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
		.setTitle("请选择").setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Fetched for either choice, because the gallery result handling also
						// requires it to be non-null.
						tempFile = AlbumAndComera.getTempPath();
						switch (which) {
						case 0:
							if (tempFile == null) {
								Utils.toast(mContext, "SD卡不可用");
								return;
							}
							// Request code 0 marks the camera result and 1 the gallery result in
							// onActivityResult.
							startActivityForResult(
									IntentUtils.createShotIntent(tempFile),
									0);
							break;
						case 1:
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							Intent intentChoose = Intent
									.createChooser(intent,
											null);
							startActivityForResult(intentChoose, 1);
							break;
						}
					}
				});
		builder.create();
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// onActivityResult runs on the UI thread, so runOnUiThread executes this body
				// immediately and imagePath is already set when Glide loads it below.
				runOnUiThread(new Runnable() {
					String photoUrl;
					@Override
					public void run() {
						bitmap = null;
						// If tempFile was lost, the path is restored from the value ShareUtils
						// holds under tempfilepath.
						if (tempFile == null) {
							photoUrl = new ShareUtils(
									mContext)
									.getStringForShare(
											"tempfilepath",
											"tempFiepath");
							UtilsLog.i("dev",
									"photoUrl==="
											+ photoUrl);
							tempFile = new File(
									photoUrl);
						}
						// An empty or missing file skips decoding and leaves imagePath at its
						// previous value.
						if (tempFile.length() > 0) {
							// Files over 1 MB start with a sample size equal to their size in MB
							// rounded up. For example, a 2.5 MB photo gives ceil(2.5) = 3, so it
							// decodes with inSampleSize 3.
							if (tempFile.length() > 1 * 1024 * 1024) {
								size = (int) Math.ceil(1.0f * tempFile.length()
										/ (1 * 1024 * 1024));
							}
							
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							// retry with a larger sample size until decoding fits in memory
							do {
								try {
									options.inSampleSize = size;

									try {
										AlbumAndComera
												.rotate90(tempFile
														.getAbsolutePath());
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
									bitmap = ImageUtils
											.fitSizeImg(tempFile
													.getAbsolutePath());

									bitmap = BitmapFactory.decodeFile(
											tempFile.getAbsolutePath(),
											options);
									// Reaching here means the decode succeeded, so size goes back
									// to 1 for the next picture.
									error = null;
									size = 1;
								} catch (OutOfMemoryError e) {
									error = e;
									size += 1;
								}
							} while (error != null);

							try {
								if (null != bitmap) {
									// The decoded bitmap is written back over the same file as a
									// JPEG at quality 80, and that file becomes the image to
									// upload.
									bitmap.compress(
											Bitmap.CompressFormat.JPEG,
											80,
											new FileOutputStream(
													tempFile));
									imagePath = tempFile
											.getAbsolutePath();
									UtilsLog.i("dev",
											"imagePath====="
													+ imagePath);
								}
							} catch (FileNotFoundException e) {
								Utils.toast(
										mContext,
										"未获取到拍摄照片"
								);
								e.printStackTrace();
							}

						}
					}
				});

				Glide.with(PublishDynamicActivity.this).load(imagePath)
						.skipMemoryCache(false)
						.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
						.into(iv_item);
				// Shows the delete button and starts the upload, whose result becomes netUrl.
				if (imagePath != null) {
					iv_delete.setVisibility(View.VISIBLE);
					new UploadTask().execute();
				}

			}
			break;
		case 1:
			if (data != null) {
				Uri uri = data.getData();
				// Document-provider URIs are resolved to a file path and turned into a file URI,
				// so the format check below sees a path.
				if (uri != null && uri.toString().contains("/document")) {
					String path = ImageCutUtils.getPath(mContext, uri);
					uri = Uri.fromFile(new File(path));
				}
				boolean isFormat = AlbumAndComera.isImage(uri.toString());
				if (!isFormat) {
					Utils.toast(mContext, "图片格式不正确!");
					return;
				}

				if (tempFile == null) {
					Utils.toast(mContext, "sd卡不可用");
					return;
				}
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// Unlike the camera branch, error is cleared at the start of each pass, so
				// FileNotFoundException and other exceptions end the loop; only running out of memory retries.
				do {
					error = null;
					try {
						ContentResolver resolver = mContext
								.getContentResolver();
						InputStream inputStream = resolver.openInputStream(uri);
						// The picked content is copied to a local file, which is then measured,
						// decoded and recompressed in place, using the same 1 MB sizing rule as
						// the camera branch.
						String filepath = AlbumAndComera
								.convertStream2File(inputStream);
						UtilsLog.i("dev", "filepath====" + filepath);
						if (new File(filepath).length() > 1 * 1024 * 1024) {
							size = (int) Math.ceil(1.0f
									* new File(filepath).length()
									/ (1 * 1024 * 1024));
						}
						options.inSampleSize = size;
						// Rotation is applied only below Android N.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
							AlbumAndComera.rotate90(tempFile.getAbsolutePath());
                        }
						 bitmap = ImageUtils
								.fitSizeImg(tempFile.getAbsolutePath());
						bitmap = BitmapFactory.decodeFile(filepath, options);
						if (null != bitmap) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
									new FileOutputStream(filepath));
						}
						// The copied file replaces tempFile and becomes the image that is shown
						// and uploaded.
						imagePath = filepath;
						tempFile = new File(filepath);
						error = null;
						size = 1;
					} catch (OutOfMemoryError e) {
						error = e;
						size += 1;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (error != null);
				Glide.with(PublishDynamicActivity.this).load(imagePath)
						.skipMemoryCache(false)
						.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
						.into(iv_item);
				if (imagePath != null) {
					iv_delete.setVisibility(View.VISIBLE);
					new UploadTask().execute();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Uploads imagePath in the background and, on a non-empty result, stores it in netUrl for
	 * publishing.
	 */
	private class UploadTask extends AsyncTask<Void, Void, String> {
		private Dialog mProcessDialog;
		private boolean isCancel;

		@Override
		protected String doInBackground(Void... arg0) {
			String url = null;
			if (!isCancel) {
				try {
					url = AgentApi.uploadFile(imagePath, 0);// 上传图片
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing the progress dialog, whether by the user or otherwise, cancels the task.
			mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							UploadTask.this.cancel(true);
						}
					});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (isCancel)
				return;
			if (!isFinishing()) {
				// A null or empty URL counts as a failure, and netUrl keeps its earlier value.
				if (!StringUtils.isNullOrEmpty(result)) {
					netUrl = result;
				} else {
					mProcessDialog.dismiss();
					Utils.toast(mContext, "上传图片失败");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			// Records the cancellation, which both doInBackground and onPostExecute check.
			isCancel = true;
		}
	}
	/**
	 * Sends the title, content, uploaded image URL and the user's account values as one form
	 * request, and parses the JSON reply into PublishInfo.
	 */
	class PublishAsynTask extends AsyncTask<String, Void, PublishInfo>{
		private Dialog mProcessDialog;
		String json;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在发布...");
			mProcessDialog
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					PublishAsynTask.this.cancel(true);
				}
			});
		}
		@Override
		protected PublishInfo doInBackground(String... params) {
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("messagename", "jjy_threecloudsinsert");
			params1.put("city", mApp.getUserInfo().city);
			params1.put("cloudType", "2");
			params1.put("title", title);
			params1.put("image", netUrl);
			params1.put("summary", "");
			params1.put("content", content);
			params1.put("phoneNumber", mApp.getUserInfo().passortmobilephone);
			params1.put("passportId", mApp.getUserInfo().userid);
			params1.put("bid", mApp.getUserInfo().customerid);
			params1.put("sfut", mApp.getUserInfo().sfut_cookie);
			params1.put("sfyt", mApp.getUserInfo().sfyt);
			PublishInfo publishInfo = null;
			try {
				// An empty response or any exception leaves publishInfo null, which onPostExecute
				// reports as a network error.
				String jsonString = AgentApi.getStringPost(params1);
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					publishInfo = new Gson().fromJson(jsonString, PublishInfo.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return publishInfo;
		}

		@Override
		protected void onPostExecute(PublishInfo result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (null!=result) {
					// Code 100 means the post was accepted. A non-cancelable dialog says it awaits
					// review and closes the activity on confirm; any other code shows the server's
					// msg.
					if ("100".equals(result.code)) {
						new android.support.v7.app.AlertDialog.Builder(mContext)
								.setTitle("动态已提交，请耐心等待审核")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
												finish();
											}
								}).setCancelable(false).show();
					}else{
						Utils.toast(mContext,result.msg);
					}
			}else{
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			}
		}
	}
}

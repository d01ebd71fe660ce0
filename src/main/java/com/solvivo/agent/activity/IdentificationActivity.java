/*
 * Collects an ID card number and a card photo, uploads the photo, then sends an ID authentication
 * request for the current agent. initData reads the user's info and shows the earlier rejection
 * reason when the status is "3". A photo comes back through onActivityResult from the camera
 * screen or the album, which fills imagePath and bitmap and shows a thumbnail. submit checks the
 * inputs and starts UploadTask; when the upload returns a URL in imageUrl, that task starts
 * AgentAttestTask. Back navigation asks for confirmation once a number and a photo are both
 * present, and deletes the camera photo when the user leaves.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.Attest;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageCutUtils;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class IdentificationActivity extends BaseActivity {
	private UserInfo userinfo;
	private EditText et_identification;
	private Button btSubmitIdentify;
	private TextView tv_failmessage;
	private LinearLayout ll_isfail;
	/**
	 * A value of "3" makes initData show the rejection panel with cardunpassreason.
	 */
	private String idcardstatus;
	private String cardunpassreason;
	private LinearLayout ll_delete;
	private RelativeLayout rlAddPhone;
	private ImageView ivPhoto;
	private TextView tvIdentifyError;
	private TextView tvIdentifyNum;
	private View vIdentifyLine;

	/**
	 * Trimmed number captured by submit, which AgentAttestTask later reads on its background
	 * thread.
	 */
	private String identification;
	/**
	 * An empty value means no photo is chosen; submit, the back prompt and the thumbnail display
	 * all test it.
	 */
	private String imagePath = "";
	private RemoteImageView iv_addphoto;
	/**
	 * Decoded image from the last pick, used only to build the thumbnail in onActivityResult.
	 */
	Bitmap bitmap;
	private AgentApp mApp;
	/**
	 * Shared across album decodes; inSampleSize is set again on every attempt.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	private String agentIdStyle = "1";
	/**
	 * Non-null only after an OutOfMemoryError, which makes the album decode loop run again.
	 */
	private Error error = null;
	/**
	 * Downsampling factor for album images, reset to 1 after a success or an undecodable file so
	 * the next pick starts at full size.
	 */
	private int size = 1;
	/**
	 * URL returned by the upload and sent as photourl in the authentication request.
	 */
	private String imageUrl;
	/** 上传保存临时文件 */
	private String tempFilePhoto = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initData, which writes to ll_isfail and tv_failmessage, and
		// before registerListener attaches handlers to those views.
		setView(R.layout.layout_activity_identification);
		setTitle("身份认证");
		initViews();
		initData();
		registerListener();
	}

	private void initData() {
		// The app-wide user info is preferred, and the "userinfo" intent extra is only a fallback.
		mApp = AgentApp.getSelf();
		userinfo = mApp.getUserInfo();
		if (userinfo == null) {
			userinfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		}
		if (userinfo != null) {
			idcardstatus = userinfo.idcardstatus;
			cardunpassreason = userinfo.cardunpassreason;
		}if (!StringUtils.isNullOrEmpty(idcardstatus) && "3".equals(idcardstatus)) {
			ll_isfail.setVisibility(View.VISIBLE);
			tv_failmessage.setText(cardunpassreason);
		}
		agentIdStyle = "1";
	}

	private void  registerListener(){
		ll_delete.setOnClickListener(onClicker);
		btSubmitIdentify.setOnClickListener(onClicker);
		rlAddPhone.setOnClickListener(onClicker);
		et_identification.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// The leave prompt only appears when both a number and a photo are present; otherwise the
		// screen closes at once.
		if(!StringUtils.isNullOrEmpty(et_identification.getText().toString().trim()) && !StringUtils.isNullOrEmpty(imagePath)){
			exit();
		}else{
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//按下回退键时裁剪的图像是否删除
			if(!StringUtils.isNullOrEmpty(et_identification.getText().toString().trim()) && !StringUtils.isNullOrEmpty(imagePath)){
				exit();
			}else{
				finish();
			}
			// Returning true consumes the back key so the default handling does not also finish
			// the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**退出提示框*/
	public void exit(){
		new AlertDialog.Builder(this)
		.setTitle("提示").setMessage("您输入的内容还没有提交，是否离开?").setPositiveButton("离开", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only a camera photo, marked by imagePath matching tempFilePhoto, is deleted;
				// album images are left on disk.
				if(!StringUtils.isNullOrEmpty(imagePath) && imagePath.equals(tempFilePhoto)){
					File file = new File(tempFilePhoto);
					if (file.isFile()) {
						file.delete();
					}
				}
				dialog.dismiss();
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void choosePhoto() {
		// Item order must match CHOOSE_COMERA (0) and CHOOSE_ALBUM (1), because the click index is
		// used as the request code.
		String[] str = { "拍照", "相册" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
				.setTitle("请选择").setItems(str,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case CHOOSE_COMERA:
									if (Utils.checkSDCardPresent()) {
										// The camera screen returns the saved file path in the
										// "filePath" extra, which onActivityResult reads.
										Intent takePhotoint = new Intent(mContext,CardPhotoActivity.class);
										startActivityForResult(takePhotoint, CHOOSE_COMERA);
									} else {
										Utils.toast(mContext, "sd卡不可用");
									}
									break;
								case CHOOSE_ALBUM:
									if (Utils.checkSDCardPresent()) {
										Intent intent = IntentUtils.createAlbumIntent();
										startActivityForResult(intent, CHOOSE_ALBUM);
									} else {
										Utils.toast(mContext, "sd卡不可用");
									}
									break;
								}

							}
						});
		AlertDialog dialogPhoto = dialog.create();
		dialogPhoto.show();
	}

	/**点击事件*/
	View.OnClickListener onClicker = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			//删除照片
			case R.id.ll_delete:
				new AlertDialog.Builder(IdentificationActivity.this.mContext).setMessage("您确定要删除该图片？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Puts the add-photo area back into its empty, clickable state before
						// clearing the stored path.
						iv_addphoto.setVisibility(View.GONE);
						ll_delete.setVisibility(View.GONE);
						ivPhoto.setVisibility(View.VISIBLE);
						rlAddPhone.setClickable(true);
						if(!StringUtils.isNullOrEmpty(imagePath)){
							if(imagePath.equals(tempFilePhoto)){
								File file = new File(tempFilePhoto);
								if(file.isFile()){
									file.delete();
									tempFilePhoto = "";
								}
							}
							imagePath = "";
						}
					}
				}).show();
				break;
			//添加照片
			case R.id.rl_add_phone:
				choosePhoto();
				break;
			case R.id.bt_submit_identify:
				submit();
				break;
			}
		}
	};

	/**提交*/
	private void submit(){
		// Checks run in order: an empty number gives a toast, a length other than 15 or 18 turns
		// the label and underline red, and a missing photo gives a toast. For example, "12345" has
		// length 5 and gets the red highlight. Only the length is checked, not the characters.
		identification = (et_identification.getText().toString()).trim();
		if (StringUtils.isNullOrEmpty(identification)) {
			Utils.toast(mContext, "请填写身份证号");
		} else if(!StringUtils.isNullOrEmpty(identification) && identification.length()!=18 && identification.length()!=15) {
			tvIdentifyNum.setTextColor(getResources().getColor(R.color.red));
			tvIdentifyError.setVisibility(View.VISIBLE);
			vIdentifyLine.setBackgroundColor(getResources().getColor(R.color.red));
		} else if (StringUtils.isNullOrEmpty(imagePath)) {
			Utils.toast(mContext, "请上传图片");
		} else {
			// Only the upload starts here; the authentication request waits until the upload
			// returns a URL.
			new UploadTask().execute(imagePath);
		}
	}

	/**
	 * 图片上传
	 *
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {

		private Dialog mProcessDialog;

		private boolean isCancel;
		String filePath;

		/**
		 * Stays null when an exception occurs, and onPostExecute reports null or empty as an
		 * upload failure.
		 */
		protected String doInBackground(String... params) {
			String result = null;
			if (!isCancel) {
				try {
					filePath = params[0];
					result = AgentApi.uploadFile(filePath, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!IdentificationActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
			}
			// Dismissing the progress dialog, including by the user, cancels the task.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (!isCancel) {
				if (!IdentificationActivity.this.isFinishing()) {
					if (result != null && !result.equals("")) {
						imageUrl = result;
						Utils.toast(mContext, "上传图片成功");
						// The authentication request runs only after a non-empty URL has been
						// stored in imageUrl.
						new AgentAttestTask().execute();
					} else {
						Utils.toast(mContext, "上传图片失败");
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

	/**添加身份证认证*/
	private final class AgentAttestTask extends AsyncTask<Void, Void, Attest> {

		private Dialog mProcessDialog;

		@Override
		protected Attest doInBackground(Void... params) {
			Attest attest = null;
			try {
				// Request parameters: agent id, city and verify code from userinfo, plus the
				// uploaded URL, the card number and the photo type; messagename selects the
				// operation.
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("agentid", userinfo.agentid);
				maps.put("city", userinfo.city);
				maps.put("verifycode", userinfo.verifycode);
				maps.put("photourl", imageUrl);
				maps.put("idcard", identification);
				maps.put("phototype", agentIdStyle);
				maps.put("messagename", "idcardauthenticate");
				attest = AgentApi.getBeanByPullXml(maps, Attest.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return attest;
		}

		@Override
		protected void onPostExecute(Attest result) {
			// A cancelled task, for example one whose dialog the user closed, shows no result.
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					if ("1".equals(result.result)) {//返回成功
						showDialog();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!IdentificationActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在认证...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					AgentAttestTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}
	}

	private void showDialog() {
		new AlertDialog.Builder(mContext).setMessage("已提交房天下审核，将在1~2个工作日完成。请您关注审核结果。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Result code 300 tells the calling screen that the submission was accepted.
				IdentificationActivity.this.setResult(300);
				IdentificationActivity.this.finish();
			}
		}).show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// A camera photo is recorded in both imagePath and tempFilePhoto, which marks it as a
		// temporary file that the delete and leave paths may remove.
		if (requestCode == CHOOSE_COMERA && resultCode == Activity.RESULT_OK)
			runOnUiThread(new Runnable() {
				public void run() {
					bitmap = null;
					imagePath = data.getStringExtra("filePath");
					tempFilePhoto = imagePath;
					bitmap = BitmapFactory.decodeFile(imagePath);
				}
			});
		else if (requestCode == CHOOSE_ALBUM	&& resultCode == Activity.RESULT_OK) {
			if(data==null)return;/**相册返回为空判断*/
			Uri uri=data.getData();
			// Document-provider URIs are resolved with getPath and checked by their file URI
			// string; other URIs use getPathForUri and are checked by their absolute path.
			if (uri != null && uri.toString().contains("/document")) {
				String absolutePath = ImageCutUtils.getPath(mContext,uri);
				uri = Uri.fromFile(new File(absolutePath));
				if (!isImage(uri.toString())) {
					Utils.toast(mContext, "图片格式不正确");
					return;
				}
			} else {
				String absolutePath = ImageCutUtils.getPathForUri(mContext,uri);
				uri = Uri.fromFile(new File(absolutePath));
				if (!isImage(absolutePath)) {
					Utils.toast(mContext, "图片格式不正确");
					return;
				}
			}
			bitmap = null;
			options.inPreferredConfig = Bitmap.Config.RGB_565;// 这个属性是设置编码方式的
			// Copies the image to a temporary file and decodes it downsampled, retrying with a
			// larger inSampleSize after each OutOfMemoryError. For example, a 3.5 MiB file gives
			// ceil(3.5) = 4, so it is decoded at 1/4 scale, and an OOM raises that to 5.
			do {
				try {
					ContentResolver cr = mContext.getContentResolver();
					InputStream inputStream = cr.openInputStream(uri);
					String tmpImagePath = AlbumAndComera	.convertStream2File(inputStream);
					// Files of 1 MiB or less keep the current size, which is 1 after a reset.
					if(new File(tmpImagePath).length()>1024*1024){
						size = Math.max(size, (int) Math.ceil(1.0f * (new File(tmpImagePath)).length() /(1024 * 1024)));
					}
					options.inSampleSize = size;
					bitmap = BitmapFactory.decodeFile(tmpImagePath, options);
					if (bitmap == null) {
						size = 1;
						error = null;
						Utils.toast(mContext, "图片格式不正确");
						return;
					}
					// Overwrites the temporary file with the decoded image as JPEG at quality 80,
					// and that file becomes the one uploaded.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tmpImagePath));
					imagePath = tmpImagePath;
					error = null;
					size = 1;
				} catch (OutOfMemoryError e) {
					size++;
					error = e;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} while (error != null);

		}
		// Runs for both the camera and album results; the thumbnail is scaled to the add-photo
		// area's current size.
		if (!StringUtils.isNullOrEmpty(imagePath)) {
			ivPhoto.setVisibility(View.GONE);
			rlAddPhone.setClickable(false);
			Bitmap thumbnail = ImageUtils.extractThumbnail(bitmap, rlAddPhone.getWidth(),	rlAddPhone.getHeight(), 2);
			iv_addphoto.setImageBitmap(thumbnail);
			iv_addphoto.setVisibility(View.VISIBLE);
			ll_delete.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		ll_isfail = (LinearLayout) findViewById(R.id.ll_isfail);
		iv_addphoto = (RemoteImageView) findViewById(R.id.iv_addphoto);
		ll_delete = (LinearLayout)findViewById(R.id.ll_delete);
		et_identification = (EditText) findViewById(R.id.et_identification);
		tv_failmessage = (TextView) findViewById(R.id.tv_failmessage);
		btSubmitIdentify = (Button) findViewById(R.id.bt_submit_identify);
		ivPhoto = (ImageView) findViewById(R.id.iv_add_pic);
		rlAddPhone = (RelativeLayout) findViewById(R.id.rl_add_phone);
		tvIdentifyError = (TextView) findViewById(R.id.tv_identify_error);
		vIdentifyLine = findViewById(R.id.view_identify_line);
		tvIdentifyNum = (TextView) findViewById(R.id.tv_identification);
	}


	/**
	 * Accepts any path containing "images", as media-store URIs do, and otherwise matches the
	 * extension case-sensitively, so "a.JPG" is rejected.
	 */
	public static boolean isImage(String fileName) {
		if (fileName == null) {
			return true;// 某些相册不返回文件路径信息，直接返回true
		}
		if(fileName.indexOf("images")>=0){
			return true;
		}
		return fileName.endsWith(".jpg")
				|| fileName.endsWith(".png")
				|| fileName.endsWith(".gif")
				|| fileName.endsWith(".jpeg")
				;
	}

	/**
	 * Used both as startActivityForResult request codes and as indexes in the photo-source dialog.
	 */
	public static final int CHOOSE_COMERA = 0;
	public static final int CHOOSE_ALBUM = 1;

	private File tempFile;

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit clears the red error styling that submit applies for an invalid length.
			vIdentifyLine.setBackgroundColor(getResources().getColor(R.color.dividerline_new));
			tvIdentifyError.setVisibility(View.GONE);
			tvIdentifyNum.setTextColor(getResources().getColor(R.color.visitor_tv_light));
		}
	};

}

/*
 * Lets an agent submit one of three certifications, chosen by the "flag" intent extra: identity
 * card ("id"), professional qualification ("profession"), or business card (any other value). The
 * page reads the user's review statuses and rejection reason to fill a failure panel. The user
 * then takes or picks a photo, which onActivityResult downsamples and re-saves as a JPEG.
 * UploadTask sends it and replaces imagePath with the returned URL, and the header's right button
 * validates the form and runs AgentAttestTask with that URL. imagePath, options, size, error and
 * bitmap are shared between onActivityResult and UploadTask.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.Attest;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.AlbumAndComera;
import com.solvivo.agentcloud.utils.ImageCutUtils;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 名片、身份证认证的页面
 */
public class AttestActivity extends BaseActivity {

	private View call_dialog;
	private RemoteImageView iv_addphoto;
	private TextView tv_content, tv_user_mobile, tv_vritual_number,
			tv_failmessage_name, tv_photohead, tv_message;
	private LinearLayout ll_delete, ll_identification;
	private String flag, identification, callcardstatus, idcardstatus,
			cardunpassreason, agentcardstatus;
	private UserInfo userinfo;
	private String unpassreason1, unpassreason2;
	private EditText et_identification;
	public static final String TEMP_FILE_DIR = "temp_file";
	private TextView tv_identification;
	Bitmap bitmap;
	/**
	 * Positions of "资格" and "名片" in cardunpassreason; their order decides which split segment
	 * belongs to which certification.
	 */
	int index1, index2;
	private File tempFile;
	/**
	 * Holds a local file path after a photo is chosen and the server URL after a successful
	 * upload. It is reset to "" on a failed or cancelled upload and to null on delete.
	 */
	private String imagePath = "";
	/**
	 * Shared decode options; inSampleSize is set from size before every decode, and RGB_565 is set
	 * before the decode loops in onActivityResult.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	private AlertDialog dialog;
	private LinearLayout ll_isfail;
	private TextView tv_failmessage;
	private Button btn_go, btn_cancel;
	private LinearLayout ll_call_dialog;
	private Button btn_submit;
	private AgentApp mApp;
	/**
	 * Sent as "phototype": 1 for identity, 2 for qualification, 3 for business card.
	 */
	private String agentIdStyle="1";

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_attest);
		flag = getIntent().getStringExtra("flag");
		if(flag.equals("id")){
			setTitle("身份认证");
			Analytics.showPageView("搜房帮-"+ UtilsLog.version+"-A-录入-身份证认证录入页");
		}else if(flag.equals("profession")){
			setTitle("执业资格认证");
			Analytics.showPageView("搜房帮-"+ UtilsLog.version+"-A-录入-名片认证录入页");
		}else{
			setTitle("名片认证");
			Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-职业资格证认证录入页");
		}
		setRight1("提交");
		// initViews must run before initData, because initData writes into the views it looks up.
		initViews();
		initData();
		registerListener();
	}

	private void initData() {
		mApp=AgentApp.getSelf();
		userinfo = mApp.getUserInfo();
		if(userinfo==null){
			// Falls back to the user passed by the caller when the app holds none.
			userinfo = (UserInfo) getIntent().getSerializableExtra(
					"userinfo");
		}
		if (userinfo != null) {
			idcardstatus = userinfo.idcardstatus;
			callcardstatus = userinfo.callcardstatus;
			agentcardstatus = userinfo.agentcardstatus;
			cardunpassreason = userinfo.cardunpassreason;
			// Splits a combined reason at its two keywords. Example "名片模糊资格证号不符": index2=0 and
			// index1=4, so unpassreason1="名片模糊" and unpassreason2="资格证号不符". If neither keyword
			// occurs, both segments stay null and both indexes stay 0.
			if (!StringUtils.isNullOrEmpty(cardunpassreason)) {
				if (cardunpassreason.indexOf("资格") > -1
						&& cardunpassreason.indexOf("名片") > -1) {
					index1 = cardunpassreason.indexOf("资格");
					index2 = cardunpassreason.indexOf("名片");
					if (index1 > index2) {
						unpassreason1 = cardunpassreason.substring(index2,
								index1);
						unpassreason2 = cardunpassreason.substring(index1);
					} else {
						unpassreason1 = cardunpassreason.substring(index1,
								index2);
						unpassreason2 = cardunpassreason.substring(index2);
					}
				}else if(cardunpassreason.indexOf("资格") > -1
						&& cardunpassreason.indexOf("名片") == -1){
					index1 = cardunpassreason.indexOf("资格");
					// Equal indexes make the display code below pick unpassreason1 (the
					// qualification text) for profession and unpassreason2 for card.
					index2 = index1;
					unpassreason1 = cardunpassreason.substring(index1);
					unpassreason2 = "";
				}else if(cardunpassreason.indexOf("资格") == -1
						&& cardunpassreason.indexOf("名片") > -1){
					index1 = cardunpassreason.indexOf("名片");
					index2 = index1;
					unpassreason1 = "";
					unpassreason2 = cardunpassreason.substring(index1);
				}
			}else{
				// An empty reason hides the message text only; the failure panel itself becomes
				// visible only when a status equals "3".
				tv_failmessage.setVisibility(View.GONE);
			}
		}

		// 临时文件
		if (Utils.checkSDCardPresent()) {
			File dirFile = new File(Environment.getExternalStorageDirectory()
					+ File.separator + ".solvivo" + File.separator
					+ TEMP_FILE_DIR);
			// A millisecond timestamp name gives each opening of the page its own file under
			// .solvivo/temp_file.
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}

		
		//根据本页面的标记，采取不同的显示方式
		if (flag != null && flag.equals("id")) {//此页面用于身份认证；
			
			// Status "3" means rejected; the identity page shows the whole reason unsplit.
			if (!StringUtils.isNullOrEmpty(idcardstatus)
					&& "3".equals(idcardstatus)) {// 如果身份认证未通过时，定制化显示字段个数
				ll_isfail.setVisibility(View.VISIBLE);
				tv_failmessage.setText(cardunpassreason);
			}
			agentIdStyle="1";
		}else if(flag != null && flag.equals("profession")){
			if (!StringUtils.isNullOrEmpty(agentcardstatus)
					&& "3".equals(agentcardstatus)) {// 如果执业资格证未通过时，定制化显示字段个数
				ll_isfail.setVisibility(View.VISIBLE);
				// When "资格" comes after "名片", the qualification text is the second segment;
				// otherwise it is the first.
				if (index1 > index2) {
					tv_failmessage.setText(unpassreason2);
				} else {
					tv_failmessage.setText(unpassreason1);
				}
				
			}
			tv_failmessage_name.setText("抱歉，您未通过执业资格证认证，请重新认证");
			et_identification.setHint("请填写执业资格证认证号");
			tv_identification.setText("执业资格证号 : ");
			tv_photohead.setText("上传执业资格证图片");
			tv_message.setText("1.建议使用清晰的执业资格证图片。");
			agentIdStyle="2";
		} else {//此页面用于名片认证；
			if (!StringUtils.isNullOrEmpty(callcardstatus)
					&& "3".equals(callcardstatus)) {// 如果名片认证未通过时，定制化显示字段个数
				ll_isfail.setVisibility(View.VISIBLE);
				if (index1 > index2) {
					tv_failmessage.setText(unpassreason1);
				} else {
					tv_failmessage.setText(unpassreason2);
				}
			}
			// The business card page hides the number row, so identification is empty at submit
			// and its checks are skipped for this flag.
			ll_identification.setVisibility(View.GONE);
			ll_identification.setVisibility(View.GONE);
			tv_failmessage_name.setText("抱歉，您未通过名片认证，请重新认证");
			tv_photohead.setText("上传名片图片");
			tv_message.setText("1.建议使用清晰的名片认证照片。");
			agentIdStyle="3";//3.名片认证
		}
	}

	private void registerListener() {
		iv_addphoto.setOnClickListener(onClicker);
		ll_delete.setOnClickListener(onClicker);
	}

	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_delete:
				new  AlertDialog.Builder(mContext).setMessage("您确定要删除已上传的图片？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only acts if an image was set. It restores the placeholder, hides the
						// delete button, and re-enables picking; the null path then makes submit
						// demand a new image.
						if (!StringUtils.isNullOrEmpty(imagePath)) {
							Drawable bd = getResources().getDrawable(
									R.drawable.attest_add_phone);
							BitmapDrawable initbitmap = (BitmapDrawable) bd;
							ll_delete.setVisibility(View.GONE);
							iv_addphoto.setImageBitmap(initbitmap.getBitmap());
							iv_addphoto.setClickable(true);
							imagePath=null;
						}

					}
				}).show();
			
				break;
			case R.id.iv_addphoto:
				choosePhoto();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		if(flag != null && flag.equals("id")){
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-身份证认证页","点击","提交");
		}else if(flag != null && flag.equals("profession")){
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-执业资格证认证页","点击","提交");
		}else{
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-名片认证页","点击","提交");
		}
		submit();
	}
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// Asks for confirmation only when both the number and an image are present; with either
		// missing the page closes directly.
		if (!StringUtils.isNullOrEmpty(et_identification.getText().toString().trim())&&!StringUtils.isNullOrEmpty(imagePath)) {
			exit();
		} else {
			finish();
		}
	}
	public  void exit(){
		 dialog = new AlertDialog.Builder(this).setTitle("提示")
		.setMessage("您输入的内容还没有提交，是否离开?")
		.setPositiveButton("离开", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
	}

	private void choosePhoto() {
		final String[] items = new String[] { "拍照", "相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("请选择")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// The item index doubles as the request code: 0 "拍照" is CHOOSE_COMERA and
						// 1 "相册" is CHOOSE_ALBUM. The camera writes into tempFile.
						case CHOOSE_COMERA:
							if (tempFile == null) {
								Utils.toast(mContext, "sd卡不可用");
							} else {
								startActivityForResult(
										IntentUtils.createShotIntent(tempFile),
										CHOOSE_COMERA);
							}
							break;
						case CHOOSE_ALBUM:
							// The album choice also requires tempFile, although the album result
							// is copied elsewhere.
							if (tempFile == null) {
								Utils.toast(mContext, "sd卡不可用");
							} else {
								startActivityForResult(
										IntentUtils.createAlbumIntent(),
										CHOOSE_ALBUM);
							}
							break;
						}
					}
				});
		builder.create().show();
	}

	/* 提交数据 */
	private void submit() {
		identification = et_identification.getText().toString().trim();
		// Checks run in order: qualification and identity need a number, and an identity number
		// must be 15 or 18 characters. Every flag needs imagePath, which is non-empty only after a
		// photo has been processed, and it holds the server URL once the upload succeeds.
		if (StringUtils.isNullOrEmpty(identification)&&flag.equals("profession")) {
			Utils.toast(mContext, "请填写执业资格证认证号");
		} else if (StringUtils.isNullOrEmpty(identification)&&flag.equals("id")) {
			Utils.toast(mContext, "请填写身份证号");
		} else if (!StringUtils.isNullOrEmpty(identification)&&flag.equals("id")&&identification.length()!=18&&identification.length()!=15) {
			Utils.toast(mContext, "请填写15位或18位的身份证号");
		} else if (StringUtils.isNullOrEmpty(imagePath)) {
			Utils.toast(mContext, "请上传图片");
		} else {
			new AgentAttestTask().execute();
		}
	}

	/* 提交成功提醒 */
	private void showDialog() {
		new AlertDialog.Builder(mContext)
				.setMessage("已提交房天下审核，将在1~2个工作日完成。请您关注审核结果。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Returns 100, 200 or 300 to the caller by flag and closes; for any other
						// flag the dialog only dismisses.
						if (flag != null && flag.equals("profession")) {// 用于执业资格认证;
							setResult(100);
							finish();
						} else if (flag != null && flag.equals("card")) {
							setResult(200);
							finish();
						}else if (flag != null && flag.equals("id")) {
							setResult(300);
							finish();
						}

					}
				}).show();
	}

	public static final int CHOOSE_COMERA = 0;
	public static final int CHOOSE_ALBUM = 1;
	/**
	 * Retry state for the decode loops: an OutOfMemoryError is stored in error and raises size by
	 * one, and a successful decode clears error and resets size to 1.
	 */
	private Error error = null;
	private int size = 1;

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHOOSE_COMERA && resultCode == RESULT_OK) {
			// onActivityResult already runs on the main thread, so runOnUiThread runs this
			// immediately and imagePath is set before the upload check at the end.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					bitmap = null;
					if (tempFile.length() > 0) {
						// Sample size grows with file size. Example: a 2.5 MB photo gives
						// ceil(2.5)=3, so inSampleSize is 3. Files of 1 MB or less keep the
						// current size.
						if (tempFile.length() > 1024 * 1024)
							size = (int) Math.ceil(1f * tempFile.length()
									/ (1048576));
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						do {
							try {
								options.inSampleSize = size;
								bitmap = BitmapFactory.decodeFile(tempFile
										.getAbsolutePath(), options);
								error = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								error = e;
								size++;
								continue;
							}
							break;
						} while (error != null);
						try {
							// Overwrites the camera file with a quality-80 JPEG of the downsampled
							// bitmap, so the upload sends the smaller image.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
									new FileOutputStream(tempFile));
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			});

		} else if (requestCode == CHOOSE_ALBUM && resultCode == RESULT_OK) {
			if (data == null)
				return;
			Uri uri = data.getData();
			// Document-style URIs are resolved with getPath and the others with getPathForUri. The
			// first branch tests the file URI string and the second the raw path against isImage.
			if (uri != null && uri.toString().contains("/document")) {
				String path = ImageCutUtils.getPath(mContext, uri);
				uri = Uri.fromFile(new File(path));
				if (!isImage(uri.toString())) {
					Utils.toast(mContext, "图片格式不正确");
					return;
				}
			} else {
				String path = ImageCutUtils.getPathForUri(mContext, uri);
				uri = Uri.fromFile(new File(path));
				if (!isImage(path)) {
					Utils.toast(mContext, "图片格式不正确");
					return;
				}
			}
			bitmap = null;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			do {
				try {
					ContentResolver contentResolver = mContext
							.getContentResolver();
					// 获取相册图片路径
					String filePath = AlbumAndComera
							.convertStream2File(contentResolver
									.openInputStream(uri));
					if (new File(filePath).length() > 1024 * 1024)
						size = Math.max(size, (int) Math.ceil(1f * new File(filePath).length()
								/ (1048576)));
					options.inSampleSize = size;
					bitmap = BitmapFactory.decodeFile(filePath, options);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
							new FileOutputStream(filePath));
					imagePath = filePath;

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
		// Runs for every result once imagePath is non-empty, including results for other request
		// codes.
		if (!StringUtils.isNullOrEmpty(imagePath)) 
			new UploadTask().execute(imagePath);
		
	}

	private void initViews() {
		ll_isfail = (LinearLayout) findViewById(R.id.ll_isfail);
		iv_addphoto = (RemoteImageView) findViewById(R.id.iv_addphoto);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		et_identification = (EditText) findViewById(R.id.et_identification);
		tv_identification = (TextView) findViewById(R.id.tv_identification);
		ll_identification = (LinearLayout) findViewById(R.id.ll_identification);
		tv_photohead = (TextView) findViewById(R.id.tv_photohead);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_failmessage = (TextView) findViewById(R.id.tv_failmessage);
		tv_failmessage_name = (TextView) findViewById(R.id.tv_failmessage_name);
	}

	public static boolean isImage(String url) {
		// A null URL passes. Otherwise the URL must contain "images" or end in .jpg, .png, .gif or
		// .jpeg; the check is case-sensitive, so ".JPG" fails.
		return url == null || // 允许传null过来
				url.indexOf("images") >= 0 || url.endsWith(".jpg")
				|| url.endsWith(".png") || url.endsWith(".gif")
				|| url.endsWith(".jpeg");
	}

	/**
	 * 上传图片
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {

		private Dialog mProcessDialog;
		private boolean isCancel;
		String filePath;

		@Override
		protected String doInBackground(String... params) {
			String fileUrl = null;
			if (!isCancel) {
				try {
					filePath = params[0];
					fileUrl = AgentApi.uploadFile(filePath, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return fileUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
			}
			// Dismissing the progress dialog, whether by the user or in onPostExecute, calls
			// cancel(true) on this task.
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							cancel(true);
						}
					});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (isCancel || isFinishing()) {
				return;
			}
			// On success, imagePath becomes the server URL and the local file is decoded again
			// only to build a thumbnail sized to the image view. The view is then locked, and only
			// the delete button can free it.
			if (result != null && !result.equals("")) {
				imagePath = result;
				Utils.toast(mContext, "上传图片成功");
				do {
					try {
						options.inSampleSize = size;
						bitmap = BitmapFactory.decodeFile(filePath, options);
						error = null;
						size = 1;
					} catch (OutOfMemoryError e) {
						error = e;
						size++;
						continue;
					}
					break;
				} while (error != null);
				Bitmap extractThumbnail = ImageUtils.extractThumbnail(bitmap,
						iv_addphoto.getWidth(), iv_addphoto.getHeight(),
						2);
				iv_addphoto.setImageBitmap(extractThumbnail);
				ll_delete.setVisibility(View.VISIBLE);
				iv_addphoto.setClickable(false);
			} else {
				// A failed upload clears imagePath, so submit demands a new image.
				imagePath = "";
				Utils.toast(mContext, "上传图片失败");
				iv_addphoto.setClickable(true);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
			// Clearing the path keeps a cancelled upload from being submitted.
			imagePath = "";
		}

	}
	/**
	 * 提交信息
	 */
	private final class AgentAttestTask extends
			AsyncTask<Void, Void, Attest> {
		private Dialog mProcessDialog;

		@Override
		protected Attest doInBackground(Void... params) {
			Attest Attest = null;
			try {
				// All three certifications use the same "idcardauthenticate" message; phototype
				// tells them apart. photourl carries the uploaded URL, and idcard carries the
				// typed number, which may be empty for business cards.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("agentid", userinfo.agentid);
				paramsMap.put("city", userinfo.city);
				paramsMap.put("verifycode", userinfo.verifycode);
				paramsMap.put("photourl", imagePath);
				paramsMap.put("idcard", identification);
				paramsMap.put("phototype", agentIdStyle);
				paramsMap.put("messagename", "idcardauthenticate");
				// Any parse or network exception leaves the result null, which onPostExecute
				// reports as a connection failure.
				Attest = AgentApi.getBeanByPullXml(paramsMap, Attest.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return Attest;
		}

		@Override
		protected void onPostExecute(Attest result) {
			if (!this.isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					// A result of "1" means the submission was accepted; any other value shows the
					// server's message.
					if ("1".equals(result.result)) {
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
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在认证...");
			}
			// Dismissing the dialog cancels the task, and onCancelled dismisses it in turn, so
			// onPostExecute skips its work after a cancel.
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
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
}

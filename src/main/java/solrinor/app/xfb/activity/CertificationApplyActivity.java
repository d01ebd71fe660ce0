/*
 * Collects a manual real-name verification appeal (name, ID number, ID type and photos of both
 * sides of the ID card) and posts it to the server. Tapping either photo view records which side
 * is being replaced and opens a camera-or-album chooser. onActivityResult downsamples the chosen
 * image and re-saves it, then UploadImgAsy sends it and stores the returned URL as FImgUrl or
 * BImgUrl. The submit button checks every field and both URLs before CertificationApplyAsy posts
 * the form. On an accepted reply the form is hidden, a success panel is shown and GetMoneyLoanAsy
 * refreshes the cached wallet info.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.entity.CertificationCheck;
import solrinor.app.xfb.fenbao.MyWalletInfo;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;

public class CertificationApplyActivity extends BaseActivity {
	// 实名认证申诉
	private TextView tv_account,tv_mobile;
	private EditText et_username,et_userID;
	private ImageView iv_ID01,iv_ID02;
	private LinearLayout ll_ID01, ll_ID02, ll_apply, ll_applysuccess;
	private RemoteImageView iv_ID_front,iv_ID_back;//正反面
	private String FImgUrl,BImgUrl;//正反面URL
	private UserInfo user;
	private Button bt_submit;
	/**
	 * Sent as CardType; the two type rows in onClick switch it between "1" and "2", and it starts
	 * at the first row's value.
	 */
	public String strType = "1"; // 证件类型
	public int reuploadNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens and lets the window resize around it
		// once a field takes focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setView(R.layout.xfb_certificationapply);
		setTitle("实名认证申诉");
		// Kept so that CertificationApplyAsy can send this user's id as PassportID.
		user = mApp.getUserInfo_Xfb();
		initView();
		registerListener();
	}

	private void initView() {
		tv_account = (TextView) findViewById(R.id.tv_account);
		et_username = (EditText) findViewById(R.id.et_username);
		et_userID = (EditText) findViewById(R.id.et_userID);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		iv_ID_front = (RemoteImageView) findViewById(R.id.iv_ID_front);
		iv_ID_back = (RemoteImageView) findViewById(R.id.iv_ID_back);
		iv_ID01 = (ImageView) findViewById(R.id.iv_ID01);
		iv_ID02 = (ImageView) findViewById(R.id.iv_ID02);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		ll_applysuccess = (LinearLayout) findViewById(R.id.ll_applysuccess);
		ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
		ll_ID01 = (LinearLayout) findViewById(R.id.ll_ID01);
		ll_ID02 = (LinearLayout) findViewById(R.id.ll_ID02);
		tv_account.setText(mApp.getUserInfo_Xfb().username); // 账户名，取用户名
		tv_mobile.setText(mApp.getUserInfo_Xfb().telephone);
	}

	private void registerListener() {
		// The activity itself listens to all five views, so every tap is handled in onClick below.
		bt_submit.setOnClickListener(this);
		ll_ID01.setOnClickListener(this);
		ll_ID02.setOnClickListener(this);
		iv_ID_front.setOnClickListener(this);
		iv_ID_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_ID01:
			strType = "1";
			iv_ID01.setBackgroundResource(R.drawable.xfb_checkbox_bg_s);
			iv_ID02.setBackgroundResource(R.drawable.xfb_checkbox_bg_n);
			break;
		case R.id.ll_ID02:
			strType = "2";
			iv_ID01.setBackgroundResource(R.drawable.xfb_checkbox_bg_n);
			iv_ID02.setBackgroundResource(R.drawable.xfb_checkbox_bg_s);
			break;
		case R.id.iv_ID_front:
			// Which side the next upload fills is fixed here, before the picker opens;
			// UploadImgAsy reads this flag when its reply arrives.
			isSelectImgUrl = true;
			showSelectDialog();
			break;
		case R.id.iv_ID_back:
			isSelectImgUrl = false;
			showSelectDialog();
			break;
		case R.id.bt_submit:
			if(StringUtils.isNullOrEmpty(et_username.getText().toString())){
				Utils.toast(mContext, "请输入姓名");
				return;
			}
			if(!et_username.getText().toString().matches("^[\u4e00-\u9fa5]{2,6}$")){
				Utils.toast(mContext, "请您输入正确的名字");
				return;
			}
			if(StringUtils.isNullOrEmpty(et_userID.getText().toString())){
				Utils.toast(mContext, "请输入身份证号");
				return;
			}
			// matches() must cover the whole input, so either branch is enough: 18 characters
			// (6-digit area not starting with 0, 4-digit year, month, day, 3 digits, then a digit
			// or upper-case X) or 15 digits with a 2-digit year.
			if(!et_userID.getText().toString().matches("^([1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X))|([1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3})$")){
				Utils.toast(mContext, "身份证号码格式不正确");
				return;
			}
			// Both sides must have uploaded; the same message covers a missing front or back.
			if(StringUtils.isNullOrEmpty(FImgUrl)){
				Utils.toast(mContext, "请上传身份证");
				return;
			}
			if(StringUtils.isNullOrEmpty(BImgUrl)){
				Utils.toast(mContext, "请上传身份证");
				return;
			}
			//提交
			new CertificationApplyAsy().execute();
			
			break;

		default:
			break;
		}
	}

	private String imagePath;// 待上传图片的路径
	private boolean isSelectImgUrl; // 是否选择身份证图片正面
	/**
	 * 弹出选择方式对话框
	 */
	private void showSelectDialog() {
		new AlertDialog.Builder(mContext)
				.setSingleChoiceItems(ITEM, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Fetched before the switch, so an album pick also replaces tempFile.
						tempFile = AlbumAndComera.getTempPath();// 得到生成图片路径

						switch (which) {
						case 0:
							if (tempFile == null) {// sd卡不可用
								Utils.toast(mContext, "sd卡不可用");
								return;
							}
							startActivityForResult(IntentUtils.createShotIntent(tempFile),
									101);// 拍照
							break;
						case 1:
							startActivityForResult(IntentUtils.createAlbumIntent(),
									102);// 相册
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}).create().show();
	}

	public static final String[] ITEM = { "拍照", "从手机相册选择" };// 两种方式
	private File tempFile;// 获得临时图片路径
	Bitmap bitmap;// 定义bitmap对象
	/**
	 * Sample factor shared by both decode paths; it grows by one after each OutOfMemoryError and
	 * goes back to 1 after a successful decode, so the next image starts fresh.
	 */
	private int size = 1;// 图片采样压缩的倍数
	/**
	 * Set only between an out-of-memory decode and its retry; both do-while loops repeat while it
	 * is non-null.
	 */
	private Error error = null;// 解码时的内存错误
	BitmapFactory.Options options = new BitmapFactory.Options();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This handles both the camera result (101) and the album result (102). It re-encodes the
		// picked image as JPEG at quality 80, then uploads the file that was saved.
		getWindow().getDecorView().invalidate();
		imagePath = null;
		if (requestCode == 101 && resultCode == RESULT_OK) {
			// onActivityResult already runs on the UI thread, so runOnUiThread executes this body
			// at once, and imagePath is set before the upload check at the end of the method.
			runOnUiThread(new Runnable() {
				private String photourl;

				@Override
				public void run() {
					bitmap = null;
					if (tempFile == null) {// tempFile为空时，从共享存储中取临时图片地址
						photourl = new ShareUtils(mContext).getStringForShare("tempfilepath",
								"tempFiepath");// 通过这个获得临时图片地址
						tempFile = new File(photourl);
					}

					// An empty or missing file is skipped here, so imagePath stays unset and
					// nothing is uploaded.
					if (tempFile.length() > 0) {// 如果图片存在
						// Example: a 2.5 MB file gives 2621440 / 1048576 = 2.5, which rounds up to
						// a sample size of 3; a file of 1 MB or less keeps the current size.
						if (tempFile.length() > 1024 * 1024) {
							size = (int) Math.ceil((float) tempFile.length() / (float) (1024 * 1024));// 超过1M压缩
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// On OutOfMemoryError the loop retries with size one larger, so each pass
						// decodes a smaller bitmap.
						do {
							try {
								options.inSampleSize = size;// bitmap压缩是倍数压缩，例如，eg==2，则宽高都为原先的1/2
								AlbumAndComera.rotate90(tempFile.getAbsolutePath());// 调整图片方向
								bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());// 调用工具类里的压缩图片
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);// 压缩图片设置bitmap
								error = null;
								size = 1;
								break;
							} catch (OutOfMemoryError t) {
								error = t;
								size++;
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} while (error != null);
						// A failed decode leaves imagePath null, so nothing is uploaded.
						if (bitmap == null) return;
						try {
							// Overwrites the captured photo in place with the downsampled JPEG,
							// and that file is the one uploaded.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(
									tempFile));// 保存到文件
							imagePath = tempFile.getAbsolutePath();// tempFile路径
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

				}
			});

		} else if (requestCode == 102 && data != null) {
			Uri uri = data.getData();
			// Only URIs that AlbumAndComera.isImage accepts are processed; any other gets a toast
			// and returns before the upload check.
			if (AlbumAndComera.isImage(uri.toString())) {// 获取uri的类型

				bitmap = null;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				do {
					try {
						ContentResolver resolver = mContext.getContentResolver();// 关联器
						// The album content is first written to a file, and rotation, decoding and
						// re-saving all use the returned path.
						String filePathfromcursor = AlbumAndComera.convertStream2File(resolver
								.openInputStream(uri));// 将输入流文件转换为一个文件路径
						// The size == 1 guard keeps a value already raised by an out-of-memory
						// retry instead of recomputing it from the file length.
						if (size == 1 && new File(filePathfromcursor).length() > 1024 * 1024) {
							size = (int) Math.ceil((float) new File(filePathfromcursor).length()
									/ (float) (1024 * 1024));// 超过1M压缩
						}
						options.inSampleSize = size;// bitmap压缩是倍数压缩，例如，eg==2，则宽高都为原先的1/2
						// Rotation and fitSizeImg run on the copied album file.
						// The bitmap from fitSizeImg is replaced by the next decode.
						AlbumAndComera.rotate90(filePathfromcursor);// 调整图片方向
						bitmap = ImageUtils.fitSizeImg(filePathfromcursor);// 调用工具类里的压缩图片
						bitmap = BitmapFactory.decodeFile(filePathfromcursor, options);// 压缩图片设置bitmap
						// A null decode resets the factor and leaves imagePath null, so no upload
						// follows.
						if (bitmap == null) { size = 1; break; }
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(
								filePathfromcursor));// 保存到文件,直接覆盖

						imagePath = filePathfromcursor;// 设置原图的路径，直接是图片文件

						tempFile = new File(filePathfromcursor);
						error = null;
						size = 1;
						break;
					} catch (OutOfMemoryError t) {
						error = t;
						size++;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} while (error != null);
			} else {
				Utils.toast(mContext, "图片格式不正确!");
				return;
			}

		}
		// imagePath is set only when a picked image was saved, so cancelled picks and other
		// request codes upload nothing.
		if (!StringUtils.isNullOrEmpty(imagePath)) {
			new UploadImgAsy().execute();
		}
	}
	/**
	 * 上传身份证图片
	 */
	class UploadImgAsy extends AsyncTask<Void, Void, String> {
		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			// The progress dialog is not created while the screen is closing, which is why
			// onPostExecute checks mDialog for null.
			if (CertificationApplyActivity.this != null && !CertificationApplyActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog_XFB(mContext, "正在上传身份证图片...");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String imgath = HttpApi.uploadFile(imagePath);
			return imgath;
		}

		@Override
		protected void onPostExecute(String imgath) {
			if (mDialog != null && CertificationApplyActivity.this != null && !CertificationApplyActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (imgath != null) {
				if (imgath.startsWith("http://")) {
					Utils.toast(mContext, "上传身份证图片成功");
					if (isSelectImgUrl) {
						iv_ID_front.setNewImage(imgath, false);
						FImgUrl = imgath;
					} else {
						iv_ID_back.setNewImage(imgath, false);
						BImgUrl = imgath;
					}
				} else {
					Utils.toast(mContext, "图片格式不正确，请重新上传");
				}
			} else {
				Utils.toast(mContext, "上传图片失败");
			}
		}

	}

	/**
	 * 实名认证申请
	 */
	class CertificationApplyAsy extends AsyncTask<Void, Void, CertificationCheck> {
		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog_XFB(mContext, "正在提交...");
			// Dismissing this dialog cancels the task, and a cancelled AsyncTask does not run
			// onPostExecute.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected CertificationCheck doInBackground(Void... params) {
			CertificationCheck apply = null;
			// Form fields for 274.aspx: name, ID number and phone are trimmed before sending, and
			// PassportID comes from the user read in onCreate.
			Map<String, String> map = new HashMap<String, String>();
			map.put("PassportID", user.userid);
			map.put("RealName", et_username.getText().toString().trim());
			map.put("CardType", ""+strType);
			map.put("CardNumber", et_userID.getText().toString().trim());
			map.put("FImgUrl", FImgUrl);
			map.put("BImgUrl", BImgUrl);
			map.put("MobilePhone", tv_mobile.getText().toString().trim());
			try {
				apply =  HttpApi.getBeanByPullXml("274.aspx", map,
						CertificationCheck.class);
			} catch (Exception e) {
			}
			
			return apply;
		}

		@Override
		protected void onPostExecute(CertificationCheck result) {
			super.onPostExecute(result);
			if (mDialog != null && CertificationApplyActivity.this != null && !CertificationApplyActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (result!=null) {
				// Content "true" and "false" both count as a handled appeal: the form and button
				// are hidden, the success panel is shown and the wallet is refreshed. Any other
				// Content shows the server's Message.
				if (!StringUtils.isNullOrEmpty(result.Content)&& "true".equals(result.Content)) {
					ll_apply.setVisibility(View.GONE);
					bt_submit.setVisibility(View.GONE);
					ll_applysuccess.setVisibility(View.VISIBLE);
					//获取余额
					new GetMoneyLoanAsy().execute();
					
				}else if (!StringUtils.isNullOrEmpty(result.Content)&& "false".equals(result.Content)) {
					ll_apply.setVisibility(View.GONE);
					bt_submit.setVisibility(View.GONE);
					ll_applysuccess.setVisibility(View.VISIBLE);
					//获取余额
					new GetMoneyLoanAsy().execute();
				}else {
					Utils.toast(mContext, result.Message);
				}
			}else {
				Utils.toast(mContext, "网络连接异常,请稍后重新提交...");
			}
		}

	}
	
	/**
	 * 获取余额
	 */
	class GetMoneyLoanAsy extends AsyncTask<Void, Void, MyWalletInfo> {

		/**
		 * Fetches wallet info from 272.aspx for the current user. A failed call is only logged,
		 * and the wallet cached in mApp is replaced only when a result arrives.
		 */
		@Override
		protected MyWalletInfo doInBackground(Void... params) {
			MyWalletInfo myWalletInfo = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("PassportID", mApp.getUserInfo_Xfb().userid);
				myWalletInfo = HttpApi.getBeanByPullXml("272.aspx", map,
						MyWalletInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return myWalletInfo;
		}

		@Override
		protected void onPostExecute(MyWalletInfo result) {

			if (result != null) {
				mApp.setMyWalletInfo(result);
			}

			super.onPostExecute(result);
		}

	}


}

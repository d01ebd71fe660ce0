/*
 * Runs the profile screen: it shows name, login name, phone, gender, portrait and approval state
 * from the UserInfo held by mApp, and lets the user change them. Gender picks and phone changes
 * from ChangePhoneActivity are posted to the server right away through CommitAsy or
 * CommitPhoneAsy. Both use endpoint 40.aspx when isXfbUser is "1" and 43.aspx otherwise. Camera or
 * album images go through onActivityResult, which downsamples and recompresses them, hands them to
 * a crop step and then to UploadImgAsy. IndexAsy and GetMyScanningAsy refresh the shared UserInfo
 * and the QR code URL in the background.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.entity.IndexInfo;
import solrinor.app.xfb.entity.MyscanningInfo;
import solrinor.app.xfb.entity.Projname;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.ImageCutUtils;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 个人资料页
 */
public class UserInfoNewActivity extends BaseActivity{
	private RelativeLayout rl_portrait, rl_gender, rl_phone, rl_attest, rl_myscan;
	private RemoteImageView iv_pic;
	private TextView tv_username, tv_gender, tv_realname, tv_phone, tv_isattest;
	/**
	 * Order matters: getItemPosition matches the gender label against this array to preselect the
	 * dialog row, and CommitAsy maps the labels back to "1" and "0".
	 */
	private String[] item_gender = { "男", "女" };
	Bitmap bitmap; // 原始图像
	/**
	 * One Options instance is reused by both image paths; its inSampleSize is taken from size
	 * before each decode.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Holds the last OutOfMemoryError from a decode attempt; the retry loops exit only once it is
	 * null again.
	 */
	private Error err = null;
	/**
	 * Sample factor for decoding, raised by one after each OutOfMemoryError and set back to 1
	 * after a successful decode.
	 */
	private int size = 1;
	private View header_bar;
	/**
	 * Fallback pixel value until onWindowFocusChanged measures the real top of the visible frame;
	 * showToast adds it to the toast offset.
	 */
	private int statusbarHeight = 48;
	private Button btn_exit;
	private UserInfo u;
	private String imagePath;
	/**
	 * Image file shared by the photo flow: set when an option in showSelectDialog is tapped,
	 * replaced by the album copy for request 102, and read again for request 106.
	 */
	private File tempFile;
	/**
	 * Index 0 opens the camera and 1 the album; index 2 matches no case, so it only closes the
	 * dialog.
	 */
	public static final String[] ITEM = new String[] { "拍照", "从手机相册选择", "取消" };
	/**
	 * Set when ChangePhoneActivity returns, so that the next onResume skips display() and keeps
	 * the new number on screen.
	 */
	private boolean isfromVerification = false;// 是否从验证码页过来
	/**
	 * scanningurl stays null until GetMyScanningAsy gets a matching reply; a non-empty from makes
	 * leaving this screen open IndexActivity first.
	 */
	private String scanningurl, from;
	private LinearLayout ll_lineattest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Analytics.showPageView("新房帮app-2.6.1-个人资料页");
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setView(R.layout.xfb_userinfonew);
		setTitle("个人信息");
		from = getIntent().getStringExtra("from");
		
		// Started before the views exist; its result only sets scanningurl, which is read when the
		// QR code row is tapped.
		new GetMyScanningAsy().execute();
		u = mApp.getUserInfo_Xfb();
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().approveStatus) && "deny".equals(mApp.getUserInfo_Xfb().approveStatus)) {
			Utils.toast(mContext, "身份认证审核未通过，请重新提交资料，重新认证！");
		}
		// Views must be found before registerListener attaches this activity as their click
		// listener; filling them with data is left to onResume.
		initViews();
		registerListener();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Once the window has focus, the top of the visible display frame gives the status bar
		// height; a frame top of 72 moves the toast in showToast 72 pixels below the header
		// instead of 48.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
	}

	@Override
	protected void onResume() {
		super.onResume();
		u = mApp.getUserInfo_Xfb();
		// onActivityResult runs before onResume, so after a phone change the flag skips one refill
		// that would overwrite tv_phone with the old stored number; it is then cleared for later
		// resumes.
		if (!isfromVerification) {
			display();
		}
		isfromVerification = false;

		// Refreshes approval state and profile fields from the server on each resume; see
		// IndexAsy.
		new IndexAsy().execute("169.aspx");
	}

	/***
	 * 填充界面
	 */
	private void display() {
		tv_realname.setText(u.realname);
		tv_username.setText(u.username);
		// The portrait is loaded only when a URL is stored; otherwise the layout's own image
		// stays.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().license_url)) {
			iv_pic.setNewImage(mApp.getUserInfo_Xfb().license_url, true);
		}

		if (StringUtils.isNullOrEmpty(u.telephone)) {
			tv_phone.setText("输入手机号");
		} else {
			tv_phone.setText(u.telephone);
		}

		// sex "1" shows male, any other non-empty value shows female, and an empty value falls
		// back to male, the same mapping isChange uses.
		if (!StringUtils.isNullOrEmpty(u.sex)) {
			if ("1".equals(u.sex)) {
				tv_gender.setText("男");
			} else {
				tv_gender.setText("女");
			}
		} else {
			tv_gender.setText("男");
		}
		
		// isApproved "Y" takes precedence; otherwise only approveStatus "approving" shows the
		// in-review label. When isApproved is empty the label keeps its previous text, for example
		// one set by IndexAsy.
		if(!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().isApproved)){
			if ("Y".equals(mApp.getUserInfo_Xfb().isApproved)) {
				tv_isattest.setText("已认证");
			}
			else{
				if(!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().approveStatus)){
					if (mApp.getUserInfo_Xfb().approveStatus.equals("approving")) {
						tv_isattest.setText("审核中");
					} else {
						tv_isattest.setText("未认证");
					}
				}
				else{
					tv_isattest.setText("未认证");
				}
			}
		}
	}

	/**
	 * 控件初始化
	 */
	private void initViews() {
		header_bar = (View) findViewById(R.id.header_bar);
		rl_portrait = (RelativeLayout) findViewById(R.id.rl_portrait);
		iv_pic = (RemoteImageView) findViewById(R.id.iv_portrait);
		tv_username = (TextView) findViewById(R.id.tv_username);
		rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		rl_attest = (RelativeLayout) findViewById(R.id.rl_attest);
		tv_isattest = (TextView) findViewById(R.id.tv_isattest);
		rl_myscan = (RelativeLayout) findViewById(R.id.rl_myscan);
		ll_lineattest = (LinearLayout) findViewById(R.id.ll_lineattest);
		
		// Users whose guwen_channel is "dianshang" get neither the identity approval row nor its
		// separator line.
		if(mApp.getUserInfo_Xfb() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().guwen_channel) && "dianshang".equals(mApp.getUserInfo_Xfb().guwen_channel)){
			rl_attest.setVisibility(View.GONE);
			ll_lineattest.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 注册监听
	 */
	private void registerListener() {
		rl_attest.setOnClickListener(this);
		rl_myscan.setOnClickListener(this);
		rl_portrait.setOnClickListener(this);
		rl_gender.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_phone:
			Analytics.trackEvent("新房帮app-2.6.1-我-个人资料","点击","手机");
			// The current screen values go to ChangePhoneActivity; request code 200 is handled in
			// onActivityResult, which reads back "new_phone".
			startActivityForResult(
					new Intent(mContext, ChangePhoneActivity.class)
							.putExtra("realname", tv_realname.getText().toString().trim())
							.putExtra("sex", tv_gender.getText().toString().trim())
							.putExtra("new_phone", tv_phone.getText().toString().trim()), 200);
			break;
		case R.id.rl_realname:
			Analytics.trackEvent("新房帮app-2.6.1-我-个人资料","点击","姓名");
			break;
		case R.id.rl_portrait:
			Analytics.trackEvent("新房帮app-2.6.1-我-个人资料","点击","头像");
			// The portrait row opens XFBEditPhotoActivity rather than showSelectDialog.
			intent.setClass(mContext,XFBEditPhotoActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_gender:
			Analytics.trackEvent("新房帮app-2.6.1-我-个人资料","点击","性别");
			// Choosing a gender saves at once; see the four-argument showDialog.
			showDialog("请选择性别", item_gender, tv_gender);
			break;
		case R.id.rl_attest:
			Analytics.trackEvent("新房帮app-2.6.1-我-个人资料","点击","身份认证");
			intent.setClass(mContext, AttestStatusActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_myscan:
			Analytics.trackEvent("新房帮app-2.6.1-我-个人资料","点击","我的二维码");
			intent.setClass(mContext, MyScanningActivity.class);
			// scanningurl is null if GetMyScanningAsy has not yet received a matching reply.
			intent.putExtra("scanningurl", scanningurl);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 提示是否提交
	 */
	private void showDialog() {
		// Confirming posts the edits through CommitAsy; cancelling leaves without saving, going to
		// IndexActivity first when from is set.
		new SolvivoDialog.Builder(mContext).setMessage("是否保存所做修改？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!StringUtils.isNullOrEmpty(u.isXfbUser) && "1".equals(u.isXfbUser)) {
					new CommitAsy().execute("40.aspx");
				} else {
					new CommitAsy().execute("43.aspx");
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!StringUtils.isNullOrEmpty(from)) {
					startActivity(new Intent(mContext, IndexActivity.class));
				}
				finish();
			}
		}).show();
	}

	/**
	 * 拍照或从相册
	 */
	private void showSelectDialog() {
		new AlertDialog.Builder(mContext).setSingleChoiceItems(ITEM, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A fresh temp path is fetched on each tap, including for the album choice,
				// because request 102 only proceeds when tempFile is non-null.
				tempFile = AlbumAndComera.getTempPath();
				switch (which) {
				case 0:
					// A null path is reported as an unusable SD card and the dialog stays open,
					// since return skips dismiss.
					if (tempFile == null) {
						Utils.toast(mContext, "sd卡不可用");
						return;
					}
					startActivityForResult(IntentUtils.createShotIntent(tempFile), 101);
					break;
				case 1:
					startActivityForResult(IntentUtils.createAlbumIntent(), 102);
					break;
				}
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * 返回照片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getWindow().getDecorView().invalidate();
		// 修改手机号码提交后返回
		if (requestCode == 200) {
			// A null data leaves the phone field and the stored number unchanged.
			if (data != null) {
				String new_phone = data.getStringExtra("new_phone");
				
				tv_phone.setText(new_phone);
				isfromVerification = true;
				// The new number is saved at once, with the same endpoint choice as CommitAsy.
				if (!StringUtils.isNullOrEmpty(u.isXfbUser) && "1".equals(u.isXfbUser)) {
					new CommitPhoneAsy().execute("40.aspx");
				} else {
					new CommitPhoneAsy().execute("43.aspx");
				}
			}
		} else if (requestCode == 101) {
			runOnUiThread(new Runnable() {
				private String photourl;

				@Override
				public void run() {
					bitmap = null;
					// If the field is null, the path is read back through ShareUtils before the
					// file is checked.
					if (tempFile == null) {
						photourl = new ShareUtils(mContext).getStringForShare("tempfilepath", "tempFiepath");
						tempFile = new File(photourl);
					}
					// An empty or missing file skips decoding and goes straight to the crop step.
					if (tempFile.length() > 0) {
						// Files over 1 MiB start with a sample factor equal to their size in MiB
						// rounded up: a 2,621,440-byte photo gives ceil(2.5) = 3.
						if (tempFile.length() > 1048576) {
							size = (int) Math.ceil(1.0f * tempFile.length() / (1048576.0f));
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// On OutOfMemoryError the factor grows by one and decoding is retried; the
						// IOException branches leave err null, so the loop ends after that try.
						do {
							try {
								options.inSampleSize = size;
								AlbumAndComera.rotate90(tempFile.getAbsolutePath());
								bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());
								// This decodeFile result replaces the fitSizeImg bitmap, so the
								// bitmap decoded with options is the one written back.
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								err = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								err = e;
								size++;
								continue;
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (err == null) {
								break;
							}

						} while (true);
						do {
							try {
								// Recompresses as JPEG at quality 80 over the same file, so
								// tempFile holds the smaller image that goes to the crop step.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
								imagePath = tempFile.getAbsolutePath();
								break;
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								break;
							}
						} while (true);
					}
					AlbumAndComera.getImageClipIntentBySystem1(Uri.fromFile(tempFile), UserInfoNewActivity.this, 1, 1, 400, 400, false);
				}
			});

		} else if (requestCode == 102) {
			if (data != null) {
				Uri uri = data.getData();

				// URIs containing "/document" are turned into a file URI through
				// ImageCutUtils.getPath before the image check.
				if (uri != null && uri.toString().contains("/document")) {
					String path = ImageCutUtils.getPath(mContext, uri);
					uri = Uri.fromFile(new File(path));
				}

				if (!AlbumAndComera.isImage(uri.toString())) {
					Utils.toast(mContext, "图片格式不正确!");
					return;
				}

				// tempFile is only a guard here: the album stream is copied to a new file by
				// convertStream2File, resized like request 101, and that file then becomes
				// tempFile.
				if (tempFile != null) {
					bitmap = null;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					while (true) {
						try {
							ContentResolver cr = mContext.getContentResolver();
							String filepath = AlbumAndComera.convertStream2File(cr.openInputStream(uri));
							// Same sizing rule as request 101: a 3,500,000-byte file gives
							// ceil(3.34) = 4.
							if (new File(filepath).length() > 1048576) {
								size = (int) Math.ceil(1.0f * new File(filepath).length() / (1048576.0f));
							}
							// 加载图片的大小
							options.inSampleSize = size;
							AlbumAndComera.rotate90(filepath);
							bitmap = ImageUtils.fitSizeImg(filepath);
							bitmap = BitmapFactory.decodeFile(filepath, options);

							// Overwrites the copied file, not the album original.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(filepath));

							imagePath = filepath;
							tempFile = new File(filepath);
							err = null;
							// 大小复原
							size = 1;
						} catch (OutOfMemoryError e) {
							err = e;
							size++;
							continue;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (err == null) {
							break;
						}
					}
					AlbumAndComera.getImageClipIntentBySystem1(Uri.fromFile(tempFile), this, 1, 1, 400, 400, false);
				} else {
					Utils.toast(mContext, "sd卡不可用");
				}
			}
		} else if (requestCode == 106) {
			// The upload starts only when the result is not cancelled and tempFile's path passes
			// AlbumAndComera.isImage.
			if (resultCode == RESULT_CANCELED) {
				Utils.toast(mContext, "取消上传");
			} else {
				imagePath = tempFile.getAbsolutePath();
				if (AlbumAndComera.isImage(imagePath)) {
					new UploadImgAsy().execute();
				}
			}
		}
	}

	/**
	 * Checks gender, then name, then phone, and toasts the first problem found. A name must be 1
	 * to 5 characters, each accepted by StringUtils.isChinese; a 6-character name fails before the
	 * character check.
	 */
	private boolean isvalid() {
		boolean isvalid = false;

		if (StringUtils.isNullOrEmpty(tv_gender.getText().toString().trim()) || "请选择性别".equals(tv_gender.getText().toString().trim())) {
			Utils.toast(mContext, "请选择性别");
		} else if (StringUtils.isNullOrEmpty(tv_realname.getText().toString().trim())) {
			Utils.toast(mContext, "请填写姓名");
		} else if (tv_realname.getText().toString().trim().length() > 5) {
			Utils.toast(mContext, "姓名不能超过5个中文字");
		} else {
			String realname = tv_realname.getText().toString().trim();
			for(int i = 0; i < realname.length(); i++) {
				if (!(StringUtils.isChinese(realname.charAt(i)))) {
					Utils.toast(mContext, "请输入中文字");
					return false;
				}
			}
			if (StringUtils.isNullOrEmpty(tv_phone.getText().toString().trim())) {
				Utils.toast(mContext, "请填写手机号");
			} else {
				isvalid = true;
			}
		}
		return isvalid;
	}

	/**
	 * 判断信息有没有修改
	 * 
	 * @return
	 */
	private boolean isChange() {
		// Compares screen values with u in the order name, gender, phone, and stops at the first
		// difference.
		boolean isChange = true;
		String sex = "";
		boolean realnameSame;
		if (!StringUtils.isNullOrEmpty(u.realname) && !StringUtils.isNullOrEmpty(tv_realname.getText().toString().trim())) {
			realnameSame = u.realname.equals(tv_realname.getText().toString().trim());
		} else {
			// When either side is empty: both empty counts as the same, an empty stored name with
			// text on screen counts as changed, and a stored name with an empty field counts as
			// the same.
			realnameSame = !StringUtils.isNullOrEmpty(u.realname) || StringUtils.isNullOrEmpty(tv_realname.getText().toString().trim());
		}
		if (!realnameSame) {
			isChange = true;
		} else {
			// Stored sex is turned into a label with the same mapping as display(), so an empty
			// value equals the default male label.
			if (!StringUtils.isNullOrEmpty(u.sex)) {
				if ("1".equals(u.sex)) {
					sex = "男";
				} else {
					sex = "女";
				}
			} else {
				sex = "男";
			}

			if (!sex.equals(tv_gender.getText().toString().trim())) {
				isChange = true;
			} else {
				boolean phoneSame;
				if (!StringUtils.isNullOrEmpty(u.telephone) && !StringUtils.isNullOrEmpty(tv_phone.getText().toString().trim())) {
					phoneSame = u.telephone.equals(tv_phone.getText().toString().trim());
				} else {
					phoneSame = !StringUtils.isNullOrEmpty(u.telephone) || StringUtils.isNullOrEmpty(tv_phone.getText().toString().trim());
				}
				if (!phoneSame) {
					isChange = true;
				} else {
					isChange = false;
				}
			}
		}
		return isChange;
	}

	/**
	 * 校验email格式
	 * 
	 * @param strEmail
	 * @return
	 */
	public static boolean isEmail(String strEmail) {
		boolean flag= true;
		String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		for (int i = 0; i < strEmail.length(); i++) {
			String character = strEmail.substring(i, i + 1);
			if (character.matches("[\\u4e00-\\u9fa5]+")) {
				flag = false;
				break;
			}else{
				flag = true;
			}
		}
		return flag && m.matches();
	}

	private void showDialog(final String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		// The current label is looked up so the dialog opens with it checked; a label not found in
		// arr gives -1, meaning no row is checked.
		final String s = tv.getText().toString();
		int which = getItemPosition(arr, s);
		showDialog(title, arr, tv, which);
	}

	private void showDialog(final String title, final String[] arr, final TextView tv, final int which) {
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// After a pick, u is reloaded from mApp and CommitAsy is started with the
				// isXfbUser endpoint choice; the task reads the new label from tv.
				if (which > -1) {
					tv.setText(arr[which]);
				}
				dialog.dismiss();
				u = mApp.getUserInfo_Xfb();

				if (!StringUtils.isNullOrEmpty(u.isXfbUser) && "1".equals(u.isXfbUser)) {
					UserInfoNewActivity.this.new CommitAsy().execute("40.aspx");
				} else {
					UserInfoNewActivity.this.new CommitAsy().execute("43.aspx");
				}
			}
		}).show();
	}

	/**
	 * Linear search for the first equal entry; null inputs or no match give -1, while "女" in
	 * item_gender gives 1.
	 */
	public static int getItemPosition(String[] args, String arg) {
		int result = -1;
		if (args == null || arg == null) {
			return result;
		}
		for (int i = 0; i < args.length; i++) {
			if (arg.equals(args[i])) {
				result = i;
				break;
			}
		}

		return result;
	}

	class IndexAsy extends AsyncTask<String, Void, IndexInfo> {
		@Override
		protected IndexInfo doInBackground(String... params) {
			IndexInfo json = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// userid is left out when no user is stored, but the request is still sent.
				if (mApp.getUserInfo_Xfb() != null) {
					map.put("userid", mApp.getUserInfo_Xfb().userid);
				}
				json = HttpApi.getBeanByPullXml(params[0], map, IndexInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(IndexInfo u) {
			// The parameter u hides the activity field u here; it is the server reply.
			if (u != null) {
				// Same label rules as display(), but driven by the reply's NewisApproved.
				if(!StringUtils.isNullOrEmpty(u.NewisApproved)){
					if ("Y".equals(u.NewisApproved)) {
						tv_isattest.setText("已认证");
					}
					else{
						if(!StringUtils.isNullOrEmpty(u.approveStatus)){
							if (u.approveStatus.equals("approving")) {
								tv_isattest.setText("审核中");
							} else {
								tv_isattest.setText("未认证");
							}
						}
						else{
							tv_isattest.setText("未认证");
						}
					}
				}
				// Writes the reply onto the object from mApp and sets it back, so later calls to
				// display() see the server values; NewisApproved is stored as isApproved.
				UserInfo userinfo = mApp.getUserInfo_Xfb();
				userinfo.realname = u.realname;
				userinfo.username = u.username;
				userinfo.score = u.wallet_info_score;
				userinfo.license_url = u.license_url;
				userinfo.isApproved = u.NewisApproved;
				userinfo.xfbUserType = u.xfbUserType;
				userinfo.xfbUserTypeCn = u.xfbUserTypeCn;
				userinfo.approveStatus = u.approveStatus;
				userinfo.guwen_channel = u.guwen_channel;
				mApp.setUserInfo_Xfb(userinfo);
			}
			super.onPostExecute(u);
		}
	}

	class GetMyScanningAsy extends AsyncTask<Void, Void, MyscanningInfo> {
		@Override
		protected MyscanningInfo doInBackground(Void... params) {
			MyscanningInfo json = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				// Any exception here is printed and leaves the result null.
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				
				json = HttpApi.getBeanByPullXml("192.aspx", map, MyscanningInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return json;
		}

		@Override
		protected void onPostExecute(MyscanningInfo result) {
			super.onPostExecute(result);
			// Only reply code "9500" sets scanningurl; other replies leave it as it was.
			if (result != null && result.result.equals("9500")) {
				scanningurl = result.dianpu_qrcode_url;
			}
		}
	}

	class UploadImgAsy extends AsyncTask<Void, Void, Projname> {
		private Dialog mDialog;
		private String path;

		@Override
		protected Projname doInBackground(Void... params) {
			Projname p = null;

			HashMap<String, String> map = new HashMap<String, String>();
			// The file at imagePath is uploaded first; a result not starting with "http" returns
			// null, which onPostExecute reports as a timeout.
			path = HttpApi.uploadFile(imagePath);
			if (StringUtils.isNullOrEmpty(path) || !path.startsWith("http")) {
				return p;
			}
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			map.put("url", path);
			try {
				// The returned URL is then registered for the user at 38.aspx.
				p = HttpApi.getBeanByPullXml("38.aspx", map, Projname.class);
			} catch (Exception e) {
			}
			return p;
		}

		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(mContext, "正在上传头像...");
		}

		@Override
		protected void onPostExecute(Projname result) {
			mDialog.dismiss();
			if (!isCancelled()) {
				if (result != null) {
					// Reply code "2100" shows the new portrait and stores its URL in u; other
					// codes show the server message in the custom toast.
					if (result.result.equals("2100")) {
						iv_pic.setNewImage(path, true);
						u.license_url = path;
						showToast("上传头像成功");
					} else {
						showToast(result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接超时，请稍后再试!", 1000);
				}
			}
		}
	}

	class CommitAsy extends AsyncTask<String, Void, Projname> {
		private Dialog mDialog;

		@Override
		protected Projname doInBackground(String... params) {
			Projname result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// Posts login name, user id, name, phone, city and gender to the endpoint given as the
			// first parameter.
			map.put("username", u.username);
			map.put("userid", u.userid);
			map.put("realname", tv_realname.getText().toString().trim());
			map.put("telephone", tv_phone.getText().toString().trim());
			map.put("city", u.city);
			// The gender is sent as "1" or "0". Any label other than those two leaves "sex" out.
			if(!StringUtils.isNullOrEmpty(tv_gender.getText().toString())){
				if("男".equals(tv_gender.getText().toString())){
					map.put("sex", "1");
				}
				else if("女".equals(tv_gender.getText().toString())){
					map.put("sex", "0");
				}
			}

			try {
				result = HttpApi.getBeanByPullXml(params[0], map, Projname.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (result != null) {
				Utils.toast(mContext, result.message);
				// On reply code "2700" or "3400", the gender label is stored back into u.sex, with
				// an empty label counting as male, and a screen opened with from returns to
				// IndexActivity.
				if (result.result.equals("2700") || result.result.equals("3400")) {
					if (!StringUtils.isNullOrEmpty(tv_gender.getText().toString().trim())) {
						if ("男".equals(tv_gender.getText().toString().trim())) {
							u.sex = "1";
						} else {
							u.sex = "0";
						}
					} else {
						u.sex = "1";// 默认为男性
					}
					if (!StringUtils.isNullOrEmpty(from)) {
						startActivity(new Intent(mContext, IndexActivity.class));
						finish();
					}
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", 1000);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog_XFB(mContext, "正在提交");
			// Dismissing the progress dialog cancels the task, allowing the running thread to be
			// interrupted.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					CommitAsy.this.cancel(true);
				}
			});
		}
	}
	
	//提交修改手机号
	class CommitPhoneAsy extends AsyncTask<String, Void, Projname> {

		@Override
		protected Projname doInBackground(String... params) {
			// Sends the same fields as CommitAsy, but with no progress dialog and no toast on
			// success.
			Projname result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("username", u.username);
			map.put("userid", u.userid);
			map.put("realname", tv_realname.getText().toString().trim());
			map.put("telephone", tv_phone.getText().toString().trim());
			map.put("city", u.city);
			if(!StringUtils.isNullOrEmpty(tv_gender.getText().toString())){
				if("男".equals(tv_gender.getText().toString())){
					map.put("sex", "1");
				}
				else if("女".equals(tv_gender.getText().toString())){
					map.put("sex", "0");
				}
			}
			try {
				result = HttpApi.getBeanByPullXml(params[0], map, Projname.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only on these reply codes is the new number copied into u.telephone; until then
				// u keeps the old one.
				if (result.result.equals("2700") || result.result.equals("3400")) {
					u.telephone = tv_phone.getText().toString();
				}
			} else {
				// A null reply restores tv_phone from u, showing the input hint if no number is
				// stored.
				tv_phone.setText(StringUtils.isNullOrEmpty(u.telephone) ? "输入手机号" : u.telephone);
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", 1000);
			}
		}
	}

	private void showToast(String toastinfo) {
		Toast toastStart = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		// Places the toast at the header height plus statusbarHeight plus 93 pixels from the top;
		// a 96-pixel header with a 72-pixel status bar gives 261.
		toastStart.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, header_bar.getHeight() + statusbarHeight + 93);
		
		LinearLayout ll = new LinearLayout(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.xfb_toast_view, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_name_success = (TextView) view.findViewById(R.id.tv_name_success);
		// The layout's tv_name is hidden so only the message line shows.
		tv_name.setVisibility(View.GONE);
		tv_name_success.setText(toastinfo);
		ll.addView(view);
		toastStart.setView(ll);
		toastStart.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyActionResult = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Acts only on the first back event and ignores auto-repeats, but the key is consumed
			// either way, so the default back handling does not also run.
			if (event.getRepeatCount() == 0) {
				if (!StringUtils.isNullOrEmpty(from)) {
					startActivity(new Intent(mContext, IndexActivity.class));
				}
				finish();
			}
			keyActionResult = true;
			break;
		default:
			keyActionResult = super.onKeyDown(keyCode, event);
			break;
		}
		return keyActionResult;
	}
}

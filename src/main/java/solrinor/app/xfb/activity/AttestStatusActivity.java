/*
 * Collects a user's identity-verification form (real name, sex, city, company, bound project code,
 * invite code and four photos) and submits it to the server. onCreate first paints approval state
 * from cached user info, then GetAttentStatusAsy fetches saved server data and fills in the form.
 * A photo picked by camera or album returns through onActivityResult, which sets the shared flag
 * field to the photo's slot before uploadImage downscales and recompresses the file. UploadTask
 * then uploads it, records the returned URL per slot and redraws thumbnails through setImage. On
 * submit, checkAttestConditions merges URLs from this session, from saved instance state and from
 * the server, validates the fields in a fixed order, asks for confirmation and starts
 * AgentAttestTask. While review is pending, isAttested blocks edits, photo picks and submission.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.entity.Attest;
import solrinor.app.xfb.entity.AttestPicUrls;
import solrinor.app.xfb.entity.AttestStatus;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.ImageCutUtils;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 身份认证
 */
@SuppressWarnings("deprecation")
public class AttestStatusActivity extends BaseActivity {
	/**
	 * Request codes for the photo pickers: camera codes are 0, 1, 2 and 6, and album codes are 3,
	 * 4, 5 and 7. onActivityResult maps each one back to a slot flag. The city and project pickers
	 * use 100, so none of these may take that value.
	 */
	public final static int CARD_COMERA = 1;
	public final static int ID_COMERA = 0;
	public final static int PROFESSION_COMERA = 2;
	public final static int ID_ALBUM = 3;
	public final static int CARD_ALBUM = 4;
	public final static int PROFESSION_ALBUM = 5;
	public final static int WORKPIC_COMERA = 6;
	public final static int WORKPIC_ALBUM = 7;
	/**
	 * onClicker ignores every click on the form while this status fetch is still RUNNING.
	 */
	private GetAttentStatusAsy attentStatusAsy;

	/**
	 * File the camera writes into. choosePhoto creates a new one each time, and an album pick
	 * replaces it with the converted copy. uploadImage always uploads whatever this points to when
	 * it reaches its final step.
	 */
	private File tempFile;
	Bitmap bitmap;

	private RemoteImageView iv_id_attest, iv_card, iv_license_attest,
			iv_workPic_attest;
	private Button btn_summit;
	private TextView tv_card_attest, tv_id_attest, tv_select_loupan,
			tv_workPic_attest, tv_license_attest;
	private RelativeLayout rl_projname, rl_id_attest, rl_card_attest,
			rl_license_attest, rl_city, rl_workPic_attest, rl_sex;
	private EditText et_company;
	private LinearLayout ll_remoteIV, ll_remoteIV1, ll_remoteIV2,
			ll_remoteIV3, ll_header_left;
	private RelativeLayout ll_invite;
	/**
	 * Slot of the image being processed: "id", "card", "phone" or "workpic". onActivityResult sets
	 * it and UploadTask.onPostExecute reads it later, so it always refers to the most recent pick.
	 */
	private String flag;
	/**
	 * Server URLs from upload responses, keyed "id_card_url", "card_url", "license_url" and
	 * "workpic_url". checkAttestConditions reads them back into the matching fields.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Local file paths of successfully uploaded images, keyed like map. setImage decodes them into
	 * the slot thumbnails.
	 */
	private Map<String, String> localPath = new HashMap<String, String>();
	/**
	 * Each slot has four sources. The *_url fields hold this session's upload results, *_url1 hold
	 * URLs restored from saved state, http_* hold URLs from the status fetch, and *_urltemp hold
	 * local file paths kept across recreation.
	 */
	private String id_card_url, card_url, license_url, workpic_url;
	private String id_card_url1, card_url1, license_url1, workpic_url1;
	private String http_id_card_url, http_card_url, http_license_url,
			http_workpic_url;
	private String id_card_urltemp, card_urltemp, licennce_urltemp,
			workpic_urltemp;
	BitmapFactory.Options options = new BitmapFactory.Options();
	private ImageView imageview;
	private String filePath;
	private String bind_newcode;
	private String imagePath = "";
	/**
	 * Shared retry state for every decode loop: size is used as inSampleSize, grows by one after
	 * each OutOfMemoryError and is reset to 1 after a successful decode.
	 */
	private Error error = null;
	private int size = 1;
	private ImageView iv_shuoming;
	AttestPicUrls picurls = new AttestPicUrls();
	private EditText et_invite_code, ed_realname;
	private TextView tv_city;
	private String enter_invite_code;
	private String bind_projname;
	/**
	 * Set only by the status fetch. The city click compares them with "0" to decide whether to
	 * warn before rebinding.
	 */
	private String isApproved, isSubmited;
	private String is_zygw_house_approve;
	private View line;
	private TextView tv_tishi;
	private TextView tv_sex;
	/**
	 * True only when approveStatus is "approving". It locks edits, photo picks and submission, and
	 * makes the text fields non-focusable once the status fetch finishes.
	 */
	private boolean isAttested = false;
	private LinearLayout ll_all;
	/**
	 * Set when the invite-code row is shown. The status fetch then prefills the row with the
	 * server's invite code.
	 */
	private boolean isShowCode = false;
	/**
	 * Any non-empty intent extra "from" makes the back key, the header button and a successful
	 * submit open XFBMainTabActivity before finishing.
	 */
	private String from;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_attest_status);
		// Saved "*_url" keys are local file paths and go back into the *_urltemp fields. Saved
		// "*_url1" keys are uploaded URLs and go back into the *_url1 fields, mirroring
		// onSaveInstanceState. Thumbnails are not redrawn here; setImage adds the restored paths
		// the next time an upload finishes.
		if (savedInstanceState != null) {
			id_card_urltemp = savedInstanceState.getString("id_card_url");
			card_urltemp = savedInstanceState.getString("card_url");
			licennce_urltemp = savedInstanceState.getString("license_url");
			workpic_urltemp = savedInstanceState.getString("workpic_url");
			id_card_url1 = savedInstanceState.getString("id_card_url1");
			card_url1 = savedInstanceState.getString("card_url1");
			license_url1 = savedInstanceState.getString("license_url1");
			workpic_url1 = savedInstanceState.getString("workpic_url1");
		}
		// The app's cached user comes first, and initData falls back to the intent extra
		// "userinfo". Views are bound before initData and before the status task so that both can
		// write to them.
		userInfo = mApp.getUserInfo_Xfb();
		initViews();
		initData();
		attentStatusAsy = new GetAttentStatusAsy();
		attentStatusAsy.execute();

		registerListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("新房帮app-2.6.1-身份认证页");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only non-empty values are stored, so a slot with nothing saved restores as null.
		if (!StringUtils.isNullOrEmpty(id_card_urltemp)) {
			outState.putSerializable("id_card_url", id_card_urltemp);
		}
		if (!StringUtils.isNullOrEmpty(card_urltemp)) {
			outState.putSerializable("card_url", card_urltemp);
		}
		if (!StringUtils.isNullOrEmpty(licennce_urltemp)) {
			outState.putSerializable("license_url", licennce_urltemp);
		}
		if (!StringUtils.isNullOrEmpty(workpic_urltemp)) {
			outState.putSerializable("workpic_url", workpic_urltemp);
		}
		// The current upload URL wins over the restored one, so a URL survives repeated
		// recreation. For example, an uploaded ID is saved as id_card_url1. After recreation
		// id_card_url is null, so the restored id_card_url1 is saved again.
		if (!StringUtils.isNullOrEmpty(id_card_url)) {
			outState.putSerializable("id_card_url1", id_card_url);
		} else if (!StringUtils.isNullOrEmpty(id_card_url1)) {
			outState.putSerializable("id_card_url1", id_card_url1);
		}
		if (!StringUtils.isNullOrEmpty(card_url)) {
			outState.putSerializable("card_url1", card_url);
		} else if (!StringUtils.isNullOrEmpty(card_url1)) {
			outState.putSerializable("card_url1", card_url1);
		}
		if (!StringUtils.isNullOrEmpty(license_url)) {
			outState.putSerializable("license_url1", license_url);
		} else if (!StringUtils.isNullOrEmpty(license_url1)) {
			outState.putSerializable("license_url1", license_url1);
		}
		if (!StringUtils.isNullOrEmpty(workpic_url)) {
			outState.putSerializable("workpic_url1", workpic_url);
		} else if (!StringUtils.isNullOrEmpty(workpic_url1)) {
			outState.putSerializable("workpic_url1", workpic_url1);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
	}

	private void initViews() {
		iv_card = (RemoteImageView) findViewById(R.id.iv_card);
		tv_card_attest = (TextView) findViewById(R.id.tv_card_attest);
		btn_summit = (Button) findViewById(R.id.btn_submit);
		tv_select_loupan = (TextView) findViewById(R.id.tv_select_loupan);
		iv_id_attest = (RemoteImageView) findViewById(R.id.iv_id_attest);
		iv_workPic_attest = (RemoteImageView) findViewById(R.id.iv_workPic_attest);
		iv_license_attest = (RemoteImageView) findViewById(R.id.iv_license_attest);
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_id_attest = (TextView) findViewById(R.id.tv_id_attest);
		tv_workPic_attest = (TextView) findViewById(R.id.tv_workPic_attest);
		rl_id_attest = (RelativeLayout) findViewById(R.id.rl_id_attest);
		rl_card_attest = (RelativeLayout) findViewById(R.id.ll_card_attest);
		rl_license_attest = (RelativeLayout) findViewById(R.id.rl_license_attest);
		rl_workPic_attest = (RelativeLayout) findViewById(R.id.rl_workPic_attest);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		tv_city = (TextView) findViewById(R.id.tv_city);
		et_invite_code = (EditText) findViewById(R.id.et_invite_code);
		et_company = (EditText) findViewById(R.id.et_company);
		ll_invite = (RelativeLayout) findViewById(R.id.ll_invite);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		line = findViewById(R.id.line);
		ll_remoteIV = (LinearLayout) findViewById(R.id.ll_remoteIV);
		ll_remoteIV1 = (LinearLayout) findViewById(R.id.ll_remoteIV1);
		ll_remoteIV2 = (LinearLayout) findViewById(R.id.ll_remoteIV2);
		ll_remoteIV3 = (LinearLayout) findViewById(R.id.ll_remoteIV3);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		iv_shuoming = (ImageView) findViewById(R.id.iv_shuoming);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		ed_realname = (EditText) findViewById(R.id.ed_realname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_license_attest = (TextView) findViewById(R.id.tv_license_attest);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		
	}

	/**
	 * Paints the cached approval state before any network result arrives. The status fetch later
	 * overwrites city, company, sex, the project name and the texts for any missing photos.
	 */
	private void initData() {
		ll_all.postInvalidate();
		// Keeps the keyboard hidden on entry and lets the layout shrink when the keyboard appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		from = getIntent().getStringExtra("from");
		if (userInfo == null) {
			userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		}
		if (userInfo != null) {
			if (!StringUtils.isNullOrEmpty(userInfo.realname)) {
				ed_realname.setText(userInfo.realname);
				ed_realname.setTextColor(getResources().getColor(R.color.black));
				ed_realname.setTextSize(17);
			}
			if (!StringUtils.isNullOrEmpty(userInfo.sex)) {
				// "0" shows the female label and any other non-empty value shows the male label.
				// The status fetch uses the same mapping, and AgentAttestTask reverses it.
				if (userInfo.sex.equals("0")) {
					tv_sex.setText("女");
				} else {
					tv_sex.setText("男");
				}
			}
			
			// For "Y", "N" and any other value, the code checks approveStatus: "approving" locks
			// the form, and any other or empty status shows the invite row. If isApproved is
			// neither "Y" nor "N" and approveStatus is empty, nothing is painted.
			if (!StringUtils.isNullOrEmpty(userInfo.isApproved)) {
				// Approved users get the invite row and hint hidden and three pass icons (the
				// license image view is left as is). isAttested stays false here, so the form
				// remains editable.
				if (userInfo.isApproved.equals("Y")) {
					ll_invite.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					tv_tishi.setVisibility(View.INVISIBLE);
					tv_id_attest.setText("已认证");
					tv_card_attest.setText("已认证");
					tv_workPic_attest.setText("已认证");
					tv_license_attest.setText("已认证");
					iv_id_attest.setImageDrawable(getResources().getDrawable(
							R.drawable.xfb_tongguo));
					iv_card.setImageDrawable(getResources()
							.getDrawable(
									R.drawable.xfb_tongguo));
					iv_workPic_attest
							.setImageDrawable(getResources().getDrawable(
									R.drawable.xfb_tongguo));
				} else if (userInfo.isApproved.equals("N")) {
					if (!StringUtils.isNullOrEmpty(userInfo.approveStatus)) {
						// Review is pending, so the form is locked: the submit button is greyed
						// and relabelled, and the hint is shown.
						if (userInfo.approveStatus.equals("approving")) {
							isAttested = true;
							ll_invite.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
							tv_tishi.setVisibility(View.VISIBLE);
							btn_summit
									.setBackgroundResource(R.drawable.xfb_iv_attest);
							btn_summit.setTextColor(Color.GRAY);
							btn_summit.setText("身份审核中");
							tv_id_attest.setText("未认证");
							tv_card_attest.setText("未认证");
							tv_workPic_attest.setText("未认证");
							tv_license_attest.setText("上传头像");
							iv_id_attest.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.xfb_weitongguo));
							iv_workPic_attest.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.xfb_weitongguo));
							iv_card.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.xfb_weitongguo));
						} else {
							// Not yet approved and not under review, so the invite row is shown
							// and isShowCode asks the status fetch to fill in the invite code.
							isShowCode = true;
							ll_invite.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
							tv_tishi.setVisibility(View.INVISIBLE);
							tv_id_attest.setText("未认证");
							tv_card_attest.setText("未认证");
							tv_workPic_attest.setText("未认证");
							tv_license_attest.setText("上传头像");
							iv_id_attest.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.xfb_weitongguo));
							iv_workPic_attest.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.xfb_weitongguo));
							iv_card.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.xfb_weitongguo));
						}
					}else{
						isShowCode = true;
						ll_invite.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						tv_tishi.setVisibility(View.INVISIBLE);
						tv_id_attest.setText("未认证");
						tv_card_attest.setText("未认证");
						tv_workPic_attest.setText("未认证");
						tv_license_attest.setText("上传头像");
						iv_id_attest.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.xfb_weitongguo));
						iv_workPic_attest.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.xfb_weitongguo));
						iv_card.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.xfb_weitongguo));
					}
				} else if (!StringUtils.isNullOrEmpty(userInfo.approveStatus)) {
					if (userInfo.approveStatus.equals("approving")) {
						isAttested = true;
						ll_invite.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
						tv_tishi.setVisibility(View.VISIBLE);
						btn_summit
								.setBackgroundResource(R.drawable.xfb_iv_attest);
						btn_summit.setTextColor(Color.GRAY);
						btn_summit.setText("身份审核中");
						tv_id_attest.setText("未认证");
						tv_card_attest.setText("未认证");
						tv_workPic_attest.setText("未认证");
						tv_license_attest.setText("上传头像");
						iv_id_attest.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.xfb_weitongguo));
						iv_workPic_attest.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.xfb_weitongguo));
						iv_card.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.xfb_weitongguo));
					} else {
						isShowCode = true;
						ll_invite.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						tv_tishi.setVisibility(View.INVISIBLE);
						tv_id_attest.setText("未认证");
						tv_card_attest.setText("未认证");
						tv_workPic_attest.setText("未认证");
						tv_license_attest.setText("上传头像");
						iv_id_attest.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.xfb_weitongguo));
						iv_workPic_attest.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.xfb_weitongguo));
						iv_card.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.xfb_weitongguo));
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back the same way as the header button. super.onKeyDown still runs after
		// finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!StringUtils.isNullOrEmpty(from)) {
				startActivity(new Intent(mContext,XFBMainTabActivity.class));
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Preselects the entry that equals the view's current text. If nothing matches, position is -1
	 * and no item is checked.
	 */
	private void showDialog(final String title, final String[] arr,
			final TextView tv) {
		Utils.hideSoftKeyBoard(AttestStatusActivity.this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(final String title, final String[] arr,
			final TextView tv, final int which) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Guards against a negative index, so only a real choice changes
								// the text.
								if (which > -1) {
									tv.setText(arr[which]);
								}
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Returns the first index whose element equals s, or -1 when arr or s is null or nothing
	 * matches. For example, {"男","女"} with "女" gives 1.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr != null && s != null) {
			for (int i = 0; i < arr.length; i++) {
				if (s.equals(arr[i])) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	private void registerListener() {
		btn_summit.setOnClickListener(onClicker);
		rl_projname.setOnClickListener(onClicker);
		rl_id_attest.setOnClickListener(onClicker);
		rl_workPic_attest.setOnClickListener(onClicker);
		rl_card_attest.setOnClickListener(onClicker);
		rl_city.setOnClickListener(onClicker);
		rl_sex.setOnClickListener(onClicker);
		rl_license_attest.setOnClickListener(onClicker);
		iv_shuoming.setOnClickListener(onClicker);
		ll_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.isNullOrEmpty(from)) {
					startActivity(new Intent(mContext,XFBMainTabActivity.class));
				}
				finish();
			}
		});
		// While review is pending, these click handlers only show a toast. The status fetch
		// additionally makes the fields non-focusable.
		et_invite_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAttested) {
					Utils.toast(mContext, "身份认证审核中");
				}
			}
		});
		ed_realname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAttested) {
					Utils.toast(mContext, "身份认证审核中");
				}
			}
		});
		et_company.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAttested) {
					Utils.toast(mContext, "身份认证审核中");
				}
			}
		});
		// Deletes the character before the cursor by hand and consumes the key (returns true), so
		// the default deletion does not also run. For example, "abc" with the cursor at 2 becomes
		// "ac" with the cursor at 1. When the cursor is at 0 nothing changes, but the key is still
		// consumed.
		et_company.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_DEL)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (et_company.getText().toString().length() > 0) {
						int index = et_company.getSelectionStart();
						if (index > 0) {
							String str = et_company
									.getText()
									.toString()
									.substring(0, index - 1)
									+ et_company.getText()
											.toString()
											.substring(index);
							et_company.setText(str);
							et_company.setSelection(index - 1);
						}
					}
					return true;
				}
				return false;
			}
		});
		// Same manual single-character delete as the company field, applied to the invite code.
		et_invite_code.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((keyCode == KeyEvent.KEYCODE_DEL)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (et_invite_code.getText().toString().length() > 0) {
						int index = et_invite_code
								.getSelectionStart();
						if (index > 0) {
							String str = et_invite_code
									.getText()
									.toString()
									.substring(0, index - 1)
									+ et_invite_code
											.getText()
											.toString()
											.substring(index);
							et_invite_code.setText(str);
							et_invite_code.setSelection(index - 1);
						}
					}
					return true;
				}
				return false;
			}
		});
		// Same manual delete for the real-name field.
		ed_realname.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((keyCode == KeyEvent.KEYCODE_DEL)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (ed_realname.getText().toString().length() > 0) {
						int index = ed_realname.getSelectionStart();
						if (index > 0) {
							String str = ed_realname
									.getText()
									.toString()
									.substring(0, index - 1)
									+ ed_realname.getText()
											.toString()
											.substring(index);
							ed_realname.setText(str);
							ed_realname.setSelection(index - 1);
						}
					}
					return true;
				}
				return false;
			}
		});
		// Non-empty text is shown at size 17 in black and empty text at size 14. The colour is not
		// reset when the field empties.
		et_company.addTextChangedListener(new TextWatcher() {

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
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					et_company.setTextColor(getResources().getColor(
							R.color.black));
					et_company.setTextSize(17);
				} else {
					et_company.setTextSize(14);
				}
			}
		});
		ed_realname.addTextChangedListener(new TextWatcher() {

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
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					ed_realname.setTextColor(getResources().getColor(
							R.color.black));
					ed_realname.setTextSize(17);
				} else {
					ed_realname.setTextSize(14);
				}
			}
		});
		et_invite_code.addTextChangedListener(new TextWatcher() {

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
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					et_invite_code.setTextColor(getResources().getColor(
							R.color.black));
					et_invite_code.setTextSize(17);
				} else {
					et_invite_code.setTextSize(14);
				}
			}
		});
	}

	/**
	 * The whole switch is skipped while the status fetch runs, so taps made before the server data
	 * arrives are silently dropped.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (attentStatusAsy == null
					|| attentStatusAsy.getStatus() != AsyncTask.Status.RUNNING) {
				switch (v.getId()) {
				case R.id.rl_projname:
					Analytics.trackEvent("新房帮app-2.6.1-身份认证", "点击", "楼盘");
					if (!isAttested) {
						// A real city is required before the project picker opens: not the
						// placeholder, not text starting with the locating prompt, and not empty.
						// Both pickers use request 100, and onActivityResult tells them apart by
						// resultCode.
						if (!tv_city.getText().toString().trim()
								.equals("请选择城市")
								&& !tv_city.getText().toString().trim()
										.startsWith("正在定位")
								&& !StringUtils.isNullOrEmpty(tv_city.getText()
										.toString().trim())) {
							Intent intent = new Intent(mContext,
									BindProjectActivity.class);
							intent.putExtra("city", tv_city.getText()
									.toString().trim());
							startActivityForResult(intent, 100);
						} else {
							Utils.toast(mContext, "请先选择城市");
						}
					} else {
						Utils.toast(mContext, "身份认证审核中");
					}
					break;
				case R.id.btn_submit:
					Analytics.trackEvent("新房帮app-2.6.1-身份认证", "点击", "提交");
					if (!isAttested) {
						checkAttestConditions();
					}
					break;
				case R.id.rl_city:
					if (!isAttested) {
						// With a project already bound and a non-empty is_zygw_house_approve, a
						// confirmation dialog appears unless that value is "N" and both isSubmited
						// and isApproved are "0". In every other case the city picker opens
						// directly.
						if (!StringUtils.isNullOrEmpty(userInfo.bindnewcode)) {
							if (!StringUtils
									.isNullOrEmpty(is_zygw_house_approve)) {
								if (!is_zygw_house_approve.equals("N")
										|| !isSubmited.equals("0")
										|| !isApproved.equals("0")) {
									SolvivoDialog.Builder builder = new SolvivoDialog.Builder(
											mContext).setTitle("选择")
											.setMessage("选择城市需要重新绑定楼盘，您是否确认重新绑定楼盘？")
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													})
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															Intent intent = new Intent(
																	mContext,
																	SelectCityActivity.class);
															startActivityForResult(
																	intent, 100);
														}
													});
									builder.show();
								} else {
									Intent intent = new Intent(mContext,
											SelectCityActivity.class);
									startActivityForResult(intent, 100);
								}
							} else {
								Intent intent = new Intent(mContext,
										SelectCityActivity.class);
								startActivityForResult(intent, 100);
							}
						} else {
							Intent intent = new Intent(mContext,
									SelectCityActivity.class);
							startActivityForResult(intent, 100);
						}
					} else {
						Utils.toast(mContext, "身份认证审核中");
					}
					break;
				case R.id.rl_id_attest:
					Analytics.trackEvent("新房帮app-2.6.1-身份认证", "点击", "身份证");
					if (!isAttested) {
						// Each slot passes its flag literal. The "phone" slot is stored as
						// license_url and shown in iv_license_attest.
						choosePhoto("id");
					} else {
						Utils.toast(mContext, "身份认证审核中，不能上传图片");
					}
					break;
				case R.id.rl_workPic_attest:
					Analytics.trackEvent("新房帮app-2.6.1-身份认证", "点击", "工作照");
					if (!isAttested) {
						choosePhoto("workpic");
					} else {
						Utils.toast(mContext, "身份认证审核中，不能上传图片");
					}
					break;
				case R.id.ll_card_attest:
					Analytics.trackEvent("新房帮app-2.6.1-身份认证", "点击", "名片");
					if (!isAttested) {
						choosePhoto("card");
					} else {
						Utils.toast(mContext, "身份认证审核中，不能上传图片");
					}
					break;
				case R.id.rl_license_attest:
					Analytics.trackEvent("新房帮app-2.6.1-身份认证", "点击", "头像");
					if (!isAttested) {
						choosePhoto("phone");
					} else {
						Utils.toast(mContext, "身份认证审核中，不能上传图片");
					}
					break;
				case R.id.rl_sex:
					if (!isAttested) {
						selectSex();
					} else {
						Utils.toast(mContext, "身份认证审核中");
					}
					break;
				case R.id.iv_shuoming:
					// The help icon opens ScoreRulesActivity even while review is pending.
					Intent in = new Intent(AttestStatusActivity.this, ScoreRulesActivity.class);
					in.putExtra("from", "身份认证");
					startActivity(in);
					break;
				default:
					break;
				}
			}
		}
	};

	// 性别选择
	private void selectSex() {
		// Item 0 sets the male label and item 1 the female label, matching the order of items.
		String[] items = { "男", "女" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							tv_sex.setText("男");
							break;
						case 1:
							tv_sex.setText("女");
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * A new temp path is taken each time. Both the camera and the album options require it to be
	 * non-null, otherwise a storage toast is shown.
	 */
	private void choosePhoto(final String flag) {
		tempFile = AlbumAndComera.getTempPath();
		String[] items = { "拍照", "相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (tempFile == null) {
								Utils.toast(mContext, "sd卡不可用");
								return;
							} else {
								// The flag is compared with ==. Callers pass the same string
								// literals, which Java interns, so they match; a string built at
								// runtime would not.
								if (flag == "id") {
									startActivityForResult(
											IntentUtils.createShotIntent(tempFile),
											ID_COMERA);
								} else if (flag == "card") {
									startActivityForResult(
											IntentUtils.createShotIntent(tempFile),
											CARD_COMERA);
								} else if (flag == "phone") {
									startActivityForResult(
											IntentUtils.createShotIntent(tempFile),
											PROFESSION_COMERA);
								} else if (flag == "workpic") {
									startActivityForResult(
											IntentUtils.createShotIntent(tempFile),
											WORKPIC_COMERA);
								}
								// Persists the camera file path through ShareUtils, so uploadImage
								// can rebuild tempFile from "tempFiepath" if the field is null
								// when the result arrives.
								picurls.tempFiepath = tempFile.getAbsolutePath();// 分享获得拍照的tempFile
								new ShareUtils(mContext).setShareForEntry(
										"tempfilepath", picurls);
								break;
							}
						case 1:
							if (tempFile == null) {
								Utils.toast(mContext, "sd卡不可用");
								return;
							} else {
								if (flag == "id") {
									startActivityForResult(
											IntentUtils.createAlbumIntent(),
											ID_ALBUM);
								} else if (flag == "card") {
									startActivityForResult(
											IntentUtils.createAlbumIntent(),
											CARD_ALBUM);
								} else if (flag == "phone") {
									startActivityForResult(
											IntentUtils.createAlbumIntent(),
											PROFESSION_ALBUM);
								} else if (flag == "workpic") {
									startActivityForResult(
											IntentUtils.createAlbumIntent(),
											WORKPIC_ALBUM);
								}
								break;
							}
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Retry counter for uploads. It is reset to 0 before the first attempt and incremented on each
	 * empty result, giving at most two attempts.
	 */
	public int reuploadTime;

	/**
	 * The camera branch posts its work with runOnUiThread. Called from onActivityResult on the
	 * main thread, it runs at once, so tempFile and imagePath are ready before the upload step
	 * below.
	 */
	private void uploadImage(String from, Intent data) {
		if (from == "comera") {
			runOnUiThread(new Runnable() {
				private String photourl;
					@Override
				public void run() {
					bitmap = null;
					// tempFile can be null here, for example after the activity was recreated. It
					// is then rebuilt from the path that choosePhoto stored.
					if (tempFile == null) {
						photourl = new ShareUtils(mContext).getStringForShare(
								"tempfilepath", "tempFiepath");
						tempFile = new File(photourl);
					}
					if (tempFile.length() > 0) {
						// Scales the sample size with the file size in whole MiB, rounded up. A
						// 2.5 MiB file gives size 3, and a 0.8 MiB file keeps size 1.
						if (tempFile.length() > 1024 * 1024) {
							size = (int) Math.ceil(tempFile.length() * 1.0f
									/ (1024 * 1024f));

						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// Decodes with the current sample size, and on OutOfMemoryError retries
						// with size one larger. RGB_565 halves the bytes per pixel compared with
						// ARGB_8888.
						do {
							try {
								options.inSampleSize = size;
								bitmap = ImageUtils.fitSizeImg(tempFile
										.getAbsolutePath());
								bitmap = BitmapFactory.decodeFile(
										tempFile.getAbsolutePath(), options);
								error = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								error = e;
								size++;
							}
						} while (error != null);
						// Writes the decoded bitmap back over the same file as JPEG at quality 80,
						// so the uploaded file is the reduced version.
						try {
							if (bitmap != null)
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
										new FileOutputStream(tempFile));
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else if (from == "album") {// 如果上传图片来自相册
			if (data == null) {
				return;
			}
			Uri mImageCaptureUri = data.getData();
			if (mImageCaptureUri != null) {
				// Document-style URIs are turned into a file path through ImageCutUtils.getPath
				// and then into a file URI, so the isImage check below sees a path.
				if (mImageCaptureUri.toString().contains("/document")) {// document类型的Uri先转成文件路径
					String realPathFromUri = ImageCutUtils.getPath(mContext,
							mImageCaptureUri);
					File file = new File(realPathFromUri);
					mImageCaptureUri = Uri.fromFile(file);
				}

			}
			// The URI string must pass AlbumAndComera.isImage, otherwise the user gets a format
			// toast and nothing is uploaded.
			if (mImageCaptureUri != null
					&& AlbumAndComera.isImage(mImageCaptureUri.toString())) {
				if (tempFile == null) {
					Utils.toast(mContext, "sd卡不能用");
					return;
				} else {
					bitmap = null;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					do {
						try {
							ContentResolver cr = mContext.getContentResolver();
							InputStream inStream = cr
									.openInputStream(mImageCaptureUri);
							// Copies the picked image into a new file, sizes the sample from that
							// copy, compresses and re-encodes it, then points tempFile at the copy
							// so the final step uploads it.
							String filePaths = AlbumAndComera.convertStream2File(inStream);
							if (new File(filePaths).length() > 1024 * 1024) {
								size = (int) Math.ceil(new File(filePaths)
										.length() * 1.0f
										/ (1024 * 1024f));
							}

							options.inSampleSize = size;
							try {
								AlbumAndComera.compressForupload(filePaths);
							} catch (IOException e) {
								e.printStackTrace();
							}
							bitmap = ImageUtils.fitSizeImg(tempFile
									.getAbsolutePath());
							bitmap = BitmapFactory.decodeFile(filePaths,
									options);
							if (bitmap != null) {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
										new FileOutputStream(filePaths));
							}
							imagePath = filePaths;
							tempFile = new File(filePaths);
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
			} else {
				Utils.toast(mContext, "图片格式不正确!");
				return;
			}
		}
		// Both branches meet here. The upload runs only for a non-empty path that passes isImage.
		imagePath = tempFile.getAbsolutePath();
		if (!StringUtils.isNullOrEmpty(imagePath)
				&& AlbumAndComera.isImage(imagePath)) {
			reuploadTime = 0;
			new UploadTask().execute(imagePath);
		}
	}

	/**
	 * Camera results other than RESULT_OK return early. Album cancellations fall through to
	 * uploadImage, which returns when data is null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ll_all.postInvalidate();
		if (resultCode != RESULT_OK && (requestCode == ID_COMERA
				|| requestCode == CARD_COMERA || requestCode == PROFESSION_COMERA
				|| requestCode == WORKPIC_COMERA)) {
			return;
		}
		if (requestCode == ID_COMERA) {// 拍照获得身份证
			flag = "id";
			uploadImage("comera", data);
		} else if (requestCode == CARD_COMERA) {// 拍照获得名片
			flag = "card";
			uploadImage("comera", data);
		} else if (requestCode == PROFESSION_COMERA) {// 拍照获得头像
			flag = "phone";
			uploadImage("comera", data);
		} else if (requestCode == WORKPIC_COMERA) {
			flag = "workpic";
			uploadImage("comera", data);
		} else if (requestCode == ID_ALBUM) {// 相册获得身份证
			flag = "id";
			uploadImage("album", data);
		} else if (requestCode == CARD_ALBUM) {// 相册获得名片
			flag = "card";
			uploadImage("album", data);
		} else if (requestCode == PROFESSION_ALBUM) {// 相册获得头像
			flag = "phone";
			uploadImage("album", data);
		} else if (requestCode == WORKPIC_ALBUM) {
			flag = "workpic";
			uploadImage("album", data);
		}
		// resultCode 100 comes back from the city picker. The bound project is cleared because a
		// project is chosen within a city.
		if (requestCode == 100 && resultCode == 100) {
			if (!StringUtils.isNullOrEmpty(data.getStringExtra("city"))) {
				tv_city.setText(data.getStringExtra("city"));
			}
			tv_select_loupan.setText("请选择楼盘");
			bind_newcode = "";
		}
		// resultCode 10 comes back from the project picker and carries "newcode" and "name".
		if (requestCode == 100 && resultCode == 10) {
			bind_newcode = data.getStringExtra("newcode");
			tv_select_loupan.setText(data.getStringExtra("name"));
		}

	}

	/**
	 * Returns true for null or empty input, and false as soon as any character fails
	 * StringUtils.isChinese. The caller checks for an empty name first.
	 */
	private boolean isChinese(String str) {
		boolean ischinese = true;
		if (!StringUtils.isNullOrEmpty(str)) {
			for (int i = 0; i < str.length(); i++) {

				if (!StringUtils.isChinese(str.charAt(i))) {
					ischinese = false;
				}
			}
		}
		return ischinese;
	}

	/**
	 * Resolves each slot's URL in priority order: this session's uploads in map, then the value
	 * restored from saved state, then the server's http_* URL. The license slot finally falls back
	 * to userInfo.license_url. Validation then stops at the first failing rule and shows it in a
	 * dialog.
	 */
	private void checkAttestConditions() {
		// 取出已上传图片的地址
		for (Map.Entry<String, String> m : map.entrySet()) {
			// Keys are compared with ==. This matches because the same interned literals are used
			// with map.put in UploadTask.
			if (m.getKey() == "id_card_url") {
				id_card_url = m.getValue();
			} else if (m.getKey() == "card_url") {
				card_url = m.getValue();
			} else if (m.getKey() == "license_url") {
				license_url = m.getValue();
			} else if (m.getKey() == "workpic_url") {
				workpic_url = m.getValue();
			}
		}
		if (!StringUtils.isNullOrEmpty(id_card_url1)
				&& StringUtils.isNullOrEmpty(id_card_url)) {
			id_card_url = id_card_url1;
		}
		if (!StringUtils.isNullOrEmpty(workpic_url1)
				&& StringUtils.isNullOrEmpty(workpic_url)) {
			workpic_url = workpic_url1;
		}
		if (!StringUtils.isNullOrEmpty(card_url1)
				&& StringUtils.isNullOrEmpty(card_url)) {
			card_url = card_url1;
		}
		if (!StringUtils.isNullOrEmpty(license_url1)
				&& StringUtils.isNullOrEmpty(license_url)) {
			license_url = license_url1;
		}
		if (StringUtils.isNullOrEmpty(id_card_url)
				&& !StringUtils.isNullOrEmpty(http_id_card_url)) {
			id_card_url = http_id_card_url;
		}
		if (StringUtils.isNullOrEmpty(workpic_url)
				&& !StringUtils.isNullOrEmpty(http_workpic_url)) {
			workpic_url = http_workpic_url;
		}
		if (StringUtils.isNullOrEmpty(card_url)
				&& !StringUtils.isNullOrEmpty(http_card_url)) {
			card_url = http_card_url;
		}
		if (StringUtils.isNullOrEmpty(license_url)) {
			if (!StringUtils.isNullOrEmpty(http_license_url)) {
				license_url = http_license_url;
			}else{
				license_url = userInfo.license_url;
			}
		}

		// 规则
		if (StringUtils.isNullOrEmpty(ed_realname.getText().toString().trim())) {// 未输入真实姓名
			simpleDialog("请填写真实姓名");
		} else if (!isChinese(ed_realname.getText().toString().trim())) {
			simpleDialog("姓名必须为汉字，请将姓名修改成汉字");
		} else if (ed_realname.getText().toString().trim().length() > 5) {
			simpleDialog("姓名不能超过5个字");
		}else if (tv_sex.getText().toString().trim().equals("性别")) {// 性别为空
			simpleDialog("请选择性别");
		} else if (tv_city.getText().toString().trim().equals("请选择城市")
				|| tv_city.getText().toString().trim().startsWith("正在定位")
				|| StringUtils.isNullOrEmpty(tv_city.getText().toString()
						.trim())) {// 未输入城市
			simpleDialog("请选择城市");
		} else if (StringUtils
				.isNullOrEmpty(et_company.getText().toString().trim())) {// 未输入公司名称
			simpleDialog("请输入公司名称");
		} else if (StringUtils.isNullOrEmpty(bind_newcode)) {// 未选中楼盘
			simpleDialog("请选择楼盘");
		} else if (StringUtils.isNullOrEmpty(license_url)) {
			simpleDialog("请先上传头像图片");
		} else if (StringUtils.isNullOrEmpty(id_card_url)) {
			simpleDialog("请先上传身份证验证图片");
		} else if (StringUtils.isNullOrEmpty(workpic_url)) {
			simpleDialog("请先上传工作照验证图片");
		} else if (StringUtils.isNullOrEmpty(card_url)) {
			simpleDialog("请先上传名片验证图片");
		} else {// 全部验证通过
			showAttestDialog();
		}
	}

	private void showAttestDialog() {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext)
				.setMessage("是否提交认证")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The endpoint name is passed as params[0] and handed to
								// HttpApi.getBeanByPullXml.
								new AgentAttestTask().execute("158.aspx");
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.show();
	}

	private void simpleDialog(String text) {
		new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Adds the restored local paths for slots that have no entry yet, then decodes every recorded
	 * file and fits a thumbnail to its view's current size. All slots are redrawn on each call,
	 * not just the one that was uploaded.
	 */
	private void setImage() {
		if (!localPath.containsKey("id_card_url")
				&& !StringUtils.isNullOrEmpty(id_card_urltemp)) {
			localPath.put("id_card_url", id_card_urltemp);
		}
		if (!localPath.containsKey("workpic_url")
				&& !StringUtils.isNullOrEmpty(workpic_urltemp)) {
			localPath.put("workpic_url", workpic_urltemp);
		}
		if (!localPath.containsKey("card_url")
				&& !StringUtils.isNullOrEmpty(card_urltemp)) {
			localPath.put("card_url", card_urltemp);
		}
		if (!localPath.containsKey("license_url")
				&& !StringUtils.isNullOrEmpty(licennce_urltemp)) {
			localPath.put("license_url", licennce_urltemp);
		}
		for (Map.Entry<String, String> e : localPath.entrySet()) {
			do {
				try {
					options.inSampleSize = size;
					bitmap = BitmapFactory.decodeFile(e.getValue(), options);
					error = null;
					size = 1;
				} catch (OutOfMemoryError ex) {
					error = ex;
					size++;
				}
			} while (error != null);
			if (e.getKey().equals("id_card_url")) {
				imageview = iv_id_attest;
			} else if (e.getKey().equals("card_url")) {
				imageview = iv_card;
			} else if (e.getKey().equals("license_url")) {
				imageview = iv_license_attest;
			} else if (e.getKey().equals("workpic_url")) {
				imageview = iv_workPic_attest;
			}
			Bitmap extractThumbnail = ImageUtils.extractThumbnail(bitmap,
					imageview.getWidth(), imageview.getHeight(),
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			imageview.setImageBitmap(extractThumbnail);
		}

	}

	/**
	 * Posts the whole form in one request. sale_loupan, role and experience are sent empty, and
	 * sex is "1" for the male label and "0" otherwise.
	 */
	private final class AgentAttestTask extends
			AsyncTask<String, Void, Attest> {
		private Dialog mProcessDialog;
		String sex;
		@Override
		protected Attest doInBackground(String... params) {
			Attest detail = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				try {
					pairs.put("userid", userInfo.userid);
					pairs.put("newcode", bind_newcode);
					pairs.put("sale_loupan", "");
					pairs.put("role", "");
					pairs.put("experience", "");
					pairs.put("id_card_url", id_card_url);
					pairs.put("card_url", card_url);
					pairs.put("license_url", license_url);
					pairs.put("workpic_url", workpic_url);
					pairs.put("invite_code", et_invite_code.getText().toString());
					pairs.put("company", et_company.getText().toString());
					pairs.put("city", tv_city.getText().toString().trim());
					pairs.put("realname", ed_realname.getText().toString().trim());
					if (tv_sex.getText().equals("男")) {
						sex = "1";
					} else {
						sex = "0";
					}
					pairs.put("sex", sex);
					detail = HttpApi.getBeanByPullXml(params[0], pairs,
							Attest.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return detail;
		}
		
		/**
		 * Dismissing the progress dialog, for example with back, cancels the task. AsyncTask then
		 * calls onCancelled instead of onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog_XFB(mContext,"正在认证...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					AgentAttestTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(Attest result) {
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					// A result of "3500" is handled as accepted: the toast depends on
					// NewisApproved, the chosen sex is stored back into the cached user, and the
					// screen closes. Any other code shows the server message, and a null result
					// shows the network failure toast.
					if ("3500".equals(result.result.toString())) {
						if (!StringUtils.isNullOrEmpty(result.NewisApproved)) {
							if (result.NewisApproved.equals("N")) {
								Utils.toast(mContext,"身份认证已提交，房天下将在1~3个工作日内完成审核，请您留意“消息盒子”里“新房帮小秘书”的消息~");
							} else {
								Utils.toast(mContext, "提交成功。");
							}
						}
						if (tv_sex.getText().equals("男")) {
							sex = "1";
						} else {
							sex = "0";
						}
						userInfo.sex = sex;
						mApp.setUserInfo_Xfb(userInfo);
						if (!StringUtils.isNullOrEmpty(from)) {
							startActivity(new Intent(mContext,XFBMainTabActivity.class));
						}
						finish();
					}else{
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
				}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}
	}

	/**
	 * Uploads one file together with the current user's city and agent id. isZip is set for files
	 * over 512 KiB (524288 bytes), so a 600 KB file is sent with true.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		private boolean isCancel;
		private Dialog mProcessDialog;
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			if (!isCancel) {
				try {
					// Stored in a field so onPostExecute can record it as the slot's local path
					// for the thumbnail.
					filePath = params[0];
					HashMap<String, String> pairs = new HashMap<String, String>();
					// The city and agent id come from the app's current user record, or the user
					// passed to this screen, not from the city chosen on this screen.
					UserInfo user = mApp.getUserInfo_Xfb() != null ? mApp.getUserInfo_Xfb() : userInfo;
					pairs.put("city", user.city);
					pairs.put("agentid", user.userid);

					boolean isZip = false;
					if (!StringUtils.isNullOrEmpty(filePath)) {
						File file = new File(filePath);
						if (file.length() > 512 * 1024) {
							isZip = true;
						}
					}
					result = HttpApi.uploadFile(pairs, filePath, isZip);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog_XFB(mContext,"正在上传图片...");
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
			if (!isCancel && !isFinishing()) {
				if (result != null && !result.equals("")) {
					imagePath = result;
					// The slot is whatever onActivityResult last set in flag.
					if (flag.equals("id")) {// 处理id上传的url
						id_card_url = imagePath;
						map.put("id_card_url", id_card_url);
					} else if (flag.equals("card")) {// 处理名片上传的url
						card_url = imagePath;
						map.put("card_url", card_url);
					} else if (flag.equals("phone")) {
						license_url = imagePath;
						map.put("license_url", license_url);
					} else if (flag.equals("workpic")) {
						workpic_url = imagePath;
						Log.e("TAG", "====" + workpic_url);
						map.put("workpic_url", workpic_url);
					}
					if (result.startsWith("http://")) {// 返回图片地址表示上传成功
						Utils.toast(mContext, "上传图片成功");
						if (flag.equals("id")) {
							localPath.put("id_card_url", filePath);
							id_card_urltemp = filePath;
						} else if (flag.equals("card")) {
							localPath.put("card_url", filePath);
							card_urltemp = filePath;
						} else if (flag.equals("phone")) {
							localPath.put("license_url", filePath);
							licennce_urltemp = filePath;
						} else if (flag.equals("workpic")) {
							localPath.put("workpic_url", filePath);
							workpic_urltemp = filePath;
						}
					} else {// 上传小于640乘480像素的图片
						Utils.toast(mContext, "图片尺寸小于640x480像素，请重新上传");
					}
				} else {
					// On the first empty result, reuploadTime becomes 1 and the same file is
					// retried. On a second empty result it becomes 2, and the upload gives up and
					// clears imagePath.
					reuploadTime++;
					if (reuploadTime <= 1)
						new UploadTask().execute(imagePath);
					else {
						imagePath = "";
						Utils.toast(mContext, "上传图片失败");
					}
				}
				setImage();// 上传后设置图片
			}
		}

		/**
		 * Sets isCancel so a late onPostExecute and any queued doInBackground skip their work.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Prefills the invite field from the server value only when that value is non-empty.
	 */
	private void showCode() {
		if (!StringUtils.isNullOrEmpty(enter_invite_code)) {
			et_invite_code.setTextColor(getResources().getColor(R.color.black));
			et_invite_code.setTextSize(17);
			et_invite_code.setText(enter_invite_code);
		}
	}

	/**
	 * Posts the userid to "118.aspx" and parses the "usernewcode" items as AttestStatus. The
	 * top-level result supplies the URLs and profile fields, and the first item supplies the
	 * project and approval flag. Whatever the result, the text fields are locked at the end when
	 * isAttested is set.
	 */
	class GetAttentStatusAsy extends AsyncTask<String, Void, QueryResult<AttestStatus>> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<AttestStatus> doInBackground(String... params) {
			QueryResult<AttestStatus> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", userInfo.userid);
			try {
				result = (QueryResult<AttestStatus>) HttpApi.getQueryResultByPullXml("118.aspx", map, "usernewcode", AttestStatus.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<AttestStatus> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.result.equals("5400")) {
					// When the code is "5400", the list is expected to hold at least one item.
					AttestStatus info = (AttestStatus) result.getList().get(0);
					isSubmited = result.isSubmited;
					isApproved = result.isApproved;
					http_id_card_url = result.id_card_url;
					http_card_url = result.card_url;
					http_workpic_url = result.workpic_url;
					http_license_url = result.license_url;
					enter_invite_code = result.enter_invite_code;
					bind_newcode = info.newcode;
					bind_projname = info.projname;
					is_zygw_house_approve = info.is_zygw_house_approve;
					if (!StringUtils.isNullOrEmpty(bind_projname)) {
						tv_select_loupan.setText(bind_projname);
					}else{
						tv_select_loupan.setText("请选择楼盘");
					}

					if (!StringUtils.isNullOrEmpty(result.city)) {
						tv_city.setText(result.city);
					}
					if (!StringUtils.isNullOrEmpty(result.company)) {
						et_company.setText(result.company);
					}
					if (!StringUtils.isNullOrEmpty(result.sex)) {
						if (result.sex.equals("0")) {
							tv_sex.setText("女");
						} else {
							tv_sex.setText("男");
						}
					}
					// Only the license photo is loaded remotely when the server has a URL. Slots
					// with no server URL are reset to the not-uploaded text and icon, and other
					// slots keep what initData painted.
					if (StringUtils.isNullOrEmpty(http_id_card_url)) {
						tv_id_attest.setText("未上传");
						iv_id_attest
								.setImageDrawable(getResources().getDrawable(
										R.drawable.xfb_weitongguo));
					}
					if (StringUtils.isNullOrEmpty(http_card_url)) {
						tv_card_attest.setText("未上传");
						iv_card.setImageDrawable(getResources().getDrawable(
										R.drawable.xfb_weitongguo));
					}
					if (!StringUtils.isNullOrEmpty(http_license_url)) {
						iv_license_attest.setNewImage(http_license_url, false);
					} else {
						tv_license_attest.setText("未上传");
						iv_license_attest
								.setImageDrawable(getResources().getDrawable(
										R.drawable.xfb_weitongguo));
					}
					if(StringUtils.isNullOrEmpty(http_workpic_url)){
						tv_workPic_attest.setText("未上传");
						iv_workPic_attest
							.setImageDrawable(getResources().getDrawable(
									R.drawable.xfb_weitongguo));
					} 
					if (isShowCode) {
						showCode();
					}

				}else{
					// A null result or any other code clears the backgrounds of the four image
					// containers and hides the hint.
					ll_remoteIV.setBackgroundDrawable(null);
					ll_remoteIV1.setBackgroundDrawable(null);
					ll_remoteIV2.setBackgroundDrawable(null);
					ll_remoteIV3.setBackgroundDrawable(null);
					tv_tishi.setVisibility(View.INVISIBLE);
				}
			}else{
				ll_remoteIV.setBackgroundDrawable(null);
				ll_remoteIV1.setBackgroundDrawable(null);
				ll_remoteIV2.setBackgroundDrawable(null);
				ll_remoteIV3.setBackgroundDrawable(null);
				tv_tishi.setVisibility(View.INVISIBLE);
			}

			// Text fields stay clickable, so the click handlers' toasts still run, but they can no
			// longer take focus or input.
			if (isAttested) {
				et_invite_code.setFocusable(false);
				et_invite_code.setClickable(false);
				et_company.setFocusable(false);
				et_company.setClickable(false);
				ed_realname.setFocusable(false);
				ed_realname.setClickable(false);

			}
		}
	}
}

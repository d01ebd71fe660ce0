/*
 * Shows one sale contract's details and collects what is needed to sign it electronically through
 * the signature SDK's SignatureAPI. GetEContractTemplate fetches an HTML template for the trade,
 * registers three keyword-placed signature boxes (ids 20–22) and six required evidence photos (ids
 * 50–55), then commits them. The API is held in a static field, and isXxsCommit is set only once
 * that commit succeeds. Each photo callback shows the image, flags its view tag true and saves a
 * JPEG into pathArray. Signing needs all six flags, and submitting needs the sign screen's
 * uploadString. Submitting uploads the six files one after another through chained UploadTasks,
 * then sends everything in a SubmitCoatract request.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.R2.api.BioType;
import cn.org.bjca.anysign.android.R2.api.Interface.RecordStatusListener;
import cn.org.bjca.anysign.android.R2.api.PhotoObj;
import cn.org.bjca.anysign.android.R2.api.SignRule;
import cn.org.bjca.anysign.android.R2.api.SignatureAPI;
import cn.org.bjca.anysign.android.R2.api.SignatureObj;
import cn.org.bjca.anysign.android.R2.api.Signer;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.entity.ContractInformationEntity;
import com.solvivo.agent.entity.EbContractHtmlTemplate;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class EB_Sale_ElectronContractDetailActivity extends BaseActivity {
	private TextView dealNumber;
	private TextView houseAddress;
	private TextView ownerName;
	private TextView customerName;
	private TextView dealPrice;
	/**
	 * Each RemoteImageView's tag holds a Boolean recording whether that evidence photo has been
	 * captured; the sign and back-navigation checks read these tags.
	 */
	private RemoteImageView ownerId;
	private RemoteImageView ownerPhoto;
	private RemoteImageView customerId;
	private RemoteImageView customerPhoto;
	private RemoteImageView brokerId;
	private RemoteImageView brokerPhoto;
	private LinearLayout sign;
	private TextView isSignView;
	private Button submit;
	private LinearLayout baseInfoLayout;

	private ContractInformationEntity contractEntity;
	private EbContractHtmlTemplate template;
	private String reloadString;// 已签字重载json串  提交使用
	private String uploadString;// 提交使用
	/**
	 * Filled strictly in upload order, so index 0–5 lines up with photo ids 50–55 and with the six
	 * evidence keys SubmitCoatract sends.
	 */
	private List<String> imageUrls;//图片网络上传路径
	private ArrayList<String> signUrls;//签字图片集合
	private ImageView modifyImageView;
	private Dialog mModifyDialog;
	private Dialog mGetContractDialog;
	private Dialog submitDialog;
	private Dialog initDialog;
	private Dialog mProcessDialog;
	private Dialog isCompleteDialog;
	private Dialog isExitDialog;
	/**
	 * Static, so it is shared beyond this instance; it is null until the template task builds it,
	 * and finish() releases it.
	 */
	public static SignatureAPI api;
	/**
	 * The first two are request codes for the modify and sign screens; SKIP_BACK_SUBMIT_OK is the
	 * result code handed back to the caller once the contract is submitted.
	 */
	private final int SKIP_TO_CONTRACT_MODIFY = 101;
	private final int SKIP_TO_CONTRACT_SIGN = 102;
	private final int SKIP_BACK_SUBMIT_OK = 1015;
	/**
	 * pathArray has one slot per photo, indexed by photo id minus 50; pathList is rebuilt as a
	 * fixed-size view of it when submission starts.
	 */
	private List<String> pathList;
	private String[] pathArray;
	/**
	 * Index into pathList of the file the running UploadTask is uploading.
	 */
	private int position = 0;
	/**
	 * Set only after the server accepts the submission, so that leaving the screen reports
	 * SKIP_BACK_SUBMIT_OK.
	 */
	private boolean isSubmit;
	/**
	 * True only after api.commit() returned without throwing; until then every photo click shows a
	 * "contract not initialized" toast instead of opening the camera.
	 */
	private boolean isXxsCommit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb__sale__electron_contract_detail);
		// Order matters: listeners need the views from initView, and initData reads
		// contractEntity, which initIntentData must load first.
		setTitle("电子合同");
		initView();
		registerListeners();
		initIntentData();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dismisses every dialog still showing so none stays attached to a destroyed window.
		super.onDestroy();
		if (isCompleteDialog != null && isCompleteDialog.isShowing()) {
			isCompleteDialog.dismiss();
		}
		if (mModifyDialog != null && mModifyDialog.isShowing()) {
			mModifyDialog.dismiss();
		}
		if (mGetContractDialog != null && mGetContractDialog.isShowing()) {
			mGetContractDialog.dismiss();
		}
		if (isExitDialog != null && isExitDialog.isShowing()) {
			isExitDialog.dismiss();
		}
		if (initDialog != null && initDialog.isShowing()) {
			initDialog.dismiss();
		}
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
		if (submitDialog != null && submitDialog.isShowing()) {
			submitDialog.dismiss();
		}
	}
	@Override
	public void finish() {
		// api is static and may still be null if the template never loaded, hence the check before
		// releasing the SDK.
		if(api != null)
			api.finalizeAPI();
		super.finish();
	}
	private void initView() {
		baseInfoLayout = (LinearLayout) findViewById(R.id.ll_base_info);
		dealNumber = (TextView) findViewById(R.id.tv_deal_number);
		houseAddress = (TextView) findViewById(R.id.tv_house_address);
		ownerName = (TextView) findViewById(R.id.tv_contract_owner);
		customerName = (TextView) findViewById(R.id.tv_customer_name);
		dealPrice = (TextView) findViewById(R.id.tv_deal_price);
		ownerId = (RemoteImageView) findViewById(R.id.iv_rental_id);
		// Every evidence view starts with a false tag because later checks cast the tag to
		// Boolean; a missing tag would fail to unbox.
		ownerId.setTag(false);		
		ownerPhoto = (RemoteImageView) findViewById(R.id.iv_rental_photo);
		ownerPhoto.setTag(false);		
		customerId = (RemoteImageView) findViewById(R.id.iv_customer_id);
		customerId.setTag(false);		
		customerPhoto = (RemoteImageView) findViewById(R.id.iv_customer_photo);
		customerPhoto.setTag(false);		
		brokerId = (RemoteImageView) findViewById(R.id.iv_broker_id);
		brokerId.setTag(false);		
		brokerPhoto = (RemoteImageView) findViewById(R.id.iv_broker_photo);
		brokerPhoto.setTag(false);
		sign = (LinearLayout) findViewById(R.id.ll_sign);
		isSignView = (TextView) findViewById(R.id.tv_is_sign);
		submit = (Button) findViewById(R.id.btn_submit);
		modifyImageView = (ImageView) findViewById(R.id.iv_modify);
	}

	private void registerListeners() {
		baseInfoLayout.setOnClickListener(this);
		ownerId.setOnClickListener(this);
		ownerPhoto.setOnClickListener(this);
		customerId.setOnClickListener(this);
		customerPhoto.setOnClickListener(this);
		brokerId.setOnClickListener(this);
		brokerPhoto.setOnClickListener(this);
		sign.setOnClickListener(this);
		submit.setOnClickListener(this);
		modifyImageView.setOnClickListener(this);
	}

	private void initIntentData() {
		Intent intent = getIntent();
		// When there is no intent, contractEntity stays null; initData and both network tasks read
		// it without a check.
		if (intent != null) {
			contractEntity = (ContractInformationEntity) intent
					.getSerializableExtra("item");
		}
	}

	private void initData() {
		imageUrls = new ArrayList<String>();
		// Six slots, one per evidence photo.
		pathList = new ArrayList<String>(6);
		pathArray = new String[6];
		submit.setVisibility(View.VISIBLE);
		ownerId.setImageResource(R.drawable.shot_id_card);
		customerId.setImageResource(R.drawable.shot_id_card);
		brokerId.setImageResource(R.drawable.shot_id_card);
		ownerPhoto.setImageResource(R.drawable.shot_header_photo);
		customerPhoto.setImageResource(R.drawable.shot_header_photo);
		brokerPhoto.setImageResource(R.drawable.shot_header_photo);
		// Starts the template fetch in the background while the text fields below are filled
		// straight from the passed entity.
		initXssApi();
		if(!StringUtils.isNullOrEmpty(contractEntity.tradenumber)){
			dealNumber.setText(contractEntity.tradenumber);
		}
		if(!StringUtils.isNullOrEmpty(contractEntity.address)){
			houseAddress.setText(contractEntity.address);
		}
		if(!StringUtils.isNullOrEmpty(contractEntity.ownername)){
			ownerName.setText(contractEntity.ownername);
		}
		if(!StringUtils.isNullOrEmpty(contractEntity.customername)){
			customerName.setText(contractEntity.customername);
		}
		if(!StringUtils.isNullOrEmpty(contractEntity.dealmoney)){
			// The amount is shown with the 万元 unit, so "120" displays as "120万元".
			dealPrice.setText(contractEntity.dealmoney + "万元");
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		// The six photo cases below each ask the SDK for the PhotoObj id registered in
		// onPostExecute: owner 50/51, customer 52/53, broker 54/55.
		case R.id.iv_modify:
			alertModifyContractDialog();
			break;
		case R.id.iv_rental_id:
			try {
				// Guards on isXxsCommit because api is null or uncommitted until the template task
				// finishes.
				if(isXxsCommit)
					api.takePicture(50);
				else {
					Utils.toast(mContext, "合同未初始化");
				}
			} catch (Exception e) {
				if (!StringUtils.isNullOrEmpty(e.getMessage())) {
					UtilsLog.e(getClass().getName(), e.getMessage());
				}
			}
			break;
		case R.id.iv_rental_photo:
			try {
				if(isXxsCommit)
					api.takePicture(51);
				else {
					Utils.toast(mContext, "合同未初始化");
				}
			} catch (Exception e) {
				if (!StringUtils.isNullOrEmpty(e.getMessage())) {
					UtilsLog.e(getClass().getName(), e.getMessage());
				}
			}
			break;
		case R.id.iv_customer_id:
			try {
				if(isXxsCommit)
					api.takePicture(52);
				else {
					Utils.toast(mContext, "合同未初始化");
				}
			} catch (Exception e) {
				if (!StringUtils.isNullOrEmpty(e.getMessage())) {
					UtilsLog.e(getClass().getName(), e.getMessage());
				}
			}
			break;
		case R.id.iv_customer_photo:
			try {
				if(isXxsCommit)
					api.takePicture(53);
				else {
					Utils.toast(mContext, "合同未初始化");
				}
			} catch (Exception e) {
				if (!StringUtils.isNullOrEmpty(e.getMessage())) {
					UtilsLog.e(getClass().getName(), e.getMessage());
				}
			}
			break;
		case R.id.iv_broker_id:
			try {
				if(isXxsCommit)
					api.takePicture(54);
				else {
					Utils.toast(mContext, "合同未初始化");
				}
			} catch (Exception e) {
				if (!StringUtils.isNullOrEmpty(e.getMessage())) {
					UtilsLog.e(getClass().getName(), e.getMessage());
				}
			}
			break;
		case R.id.iv_broker_photo:
			try {
				if(isXxsCommit)
					api.takePicture(55);
				else {
					Utils.toast(mContext, "合同未初始化");
				}
			} catch (Exception e) {
				if (!StringUtils.isNullOrEmpty(e.getMessage())) {
					UtilsLog.e(getClass().getName(), e.getMessage());
				}
			}
			break;
		case R.id.ll_sign:
			// Signing opens only when all six evidence tags are true; earlier signature data
			// (signUrls, reloadString) is passed along so the sign screen receives it.
			if((Boolean)ownerId.getTag() && (Boolean)ownerPhoto.getTag() &&
					(Boolean)customerId.getTag() && (Boolean)customerPhoto.getTag() &&
					(Boolean)brokerId.getTag() && (Boolean)brokerPhoto.getTag()){
				Intent intent = new Intent(this, EB_Sale_ElectronContractSignActivity.class);
				intent.putExtra("template", template);
				intent.putStringArrayListExtra("signUrls", signUrls);
				intent.putExtra("reloadString", reloadString);
				intent.putExtra("item", contractEntity);
				startActivityForResult(intent, SKIP_TO_CONTRACT_SIGN);
			}else{
				alertCompleteDialog();
			}
			break;
		case R.id.btn_submit:
			// uploadString is set only by a RESULT_OK from the sign screen, and isReadyToUpload
			// asks the SDK whether its required objects are filled.
			if(uploadString != null && api.isReadyToUpload()){
				submitContract();
			}else{
				Utils.toast(mContext,"信息未录入完整，暂不能提交");
			}
			break;
		}
	}
	private void showBigImage(String ImageUrl) {
		Intent intent = new Intent(this, ShowBigPicActivity.class);
		// The path extra is added only for a non-empty URL; the viewer still opens without it.
		if (!StringUtils.isNullOrEmpty(ImageUrl)) {
			intent.putExtra("path", ImageUrl);
		}
		startActivity(intent);
	}

	/**
	 * Confirming opens the commission editor; if it returns RESULT_OK, onActivityResult closes
	 * this screen as well.
	 */
	private void alertModifyContractDialog() {
		mModifyDialog = new SolvivoDialog.Builder(this).setTitle("提示")
				.setMessage("修改合同需要重新采证、签字，是否确定修改")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mModifyDialog.dismiss();
						Intent intnet = new Intent(EB_Sale_ElectronContractDetailActivity.this,
								EB_Sale_EditCommissionActivity.class);
						intnet.putExtra("item", contractEntity);
						startActivityForResult(intnet, SKIP_TO_CONTRACT_MODIFY);
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mModifyDialog.dismiss();
							}

						}).show();
	}

	private void alertCompleteDialog() {
		isCompleteDialog = new SolvivoDialog.Builder(this).setTitle("提示")
				.setMessage("请先进行证据采集")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								isCompleteDialog.dismiss();
							}

						}).show();
	}

	private void alertExitDialog() {
		isExitDialog = new SolvivoDialog.Builder(this).setTitle("提示")
				.setMessage("信息录入未完整，确认离开？")
				.setNegativeButton("离开",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								isExitDialog.dismiss();
								finish();
							}
			}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog,int which) {
					 isExitDialog.dismiss();
							}
			}).show();
	}

	private void submitContract() {
		// The three signature URLs at indexes 0–2 are owner, customer and agent, matching the keys
		// SubmitCoatract sends.
		if(signUrls != null && signUrls.get(0) != null && signUrls.get(1) != null && signUrls.get(2) != null){
			pathList = Arrays.asList(pathArray);
			// Resetting position and clearing imageUrls lets a retry start from the first photo
			// without keeping URLs from an earlier attempt.
			position = 0;
			imageUrls.clear();
			// Only the first upload starts here; each UploadTask starts the next one itself.
			new UploadTask().execute(pathList.get(0));
		}else{
			initDialog = new SolvivoDialog.Builder(this).setTitle("提示")
					.setMessage("签字图片获取失败，请重新签字").setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									initDialog.dismiss();
									// Without signature images, the SDK data for signature boxes
									// 20–22 and the local signature state are cleared, so the user
									// has to sign again.
									api.deleteData(20);
									api.deleteData(21);
									api.deleteData(22);
									isSignView.setText("未签字");
									signUrls = null;
									reloadString = null;
								}

							}).show();
		}
	}
	@SuppressWarnings("deprecation")
	private void initXssApi() {
		GetEContractTemplate getContractTemplate = new GetEContractTemplate();
		getContractTemplate.execute();
	}


	private void savePicture(Bitmap picture, int type) {
		// A random UUID name keeps each capture in its own file, even when the same photo is
		// retaken.
		String picName = UUID.randomUUID().toString() + ".jpg";
		String picPath = Environment.getExternalStorageDirectory()
				+ "/Solvivo_Agent/cache/pic_cache/";
		File pictureFile = new File(picPath, picName);
		if (pictureFile.exists()) {
			pictureFile.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(pictureFile);
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			// The slot is written only after the file is fully written; for example, type 53
			// (customer photo) stores into pathArray[3]. If any step throws, the slot keeps its
			// previous value.
			pathArray[type-50] = pictureFile.getAbsolutePath();
		} catch (Exception e) {
			UtilsLog.e(getClass().getName(), e.getMessage());

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		//被代理页面 合同修改 提交成功返回
		if (requestCode == SKIP_TO_CONTRACT_MODIFY && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		if (requestCode == SKIP_TO_CONTRACT_SIGN) {
			if (resultCode == RESULT_OK) {
				// uploadString is replaced on every successful return, but reloadString and
				// signUrls are replaced only when the sign screen sends a non-empty reloadString.
				uploadString = data.getStringExtra("uploadString");
				if(!StringUtils.isNullOrEmpty(data.getStringExtra("reloadString"))){
					reloadString = data.getStringExtra("reloadString");
					signUrls = data.getStringArrayListExtra("signUrls");
				}
				isSignView.setText("已签字");
			}else if(resultCode == 10001){
				if(!api.isReadyToUpload()){
					isSignView.setText("未签字");
					signUrls = null;
					reloadString = null;
				}
			}
		}
			
	}

	/**
	 * Fetches the contract template for this trade and, when the server reports success,
	 * configures and commits the signature API on the UI thread.
	 */
	private class GetEContractTemplate extends
			AsyncTask<Void, Void, EbContractHtmlTemplate> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A loading dialog that is still showing is reused; the dismiss listener nulls the
			// field so the next run creates a new one.
			if (mGetContractDialog == null && !isFinishing()) {
				mGetContractDialog = Utils.showProcessDialog(mContext,
						"正在加载...");
			}
			mGetContractDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mGetContractDialog = null;
				}
			});
		}

		@Override
		protected EbContractHtmlTemplate doInBackground(Void... params) {
			EbContractHtmlTemplate template = null;
			// The request carries the logged-in agent's city, id and verify code plus the trade id
			// from the passed entity.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetEContractTemplate");
			map.put("city", AgentApp.getSelf().getUserInfo().city);
			map.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
			map.put("verifyCode",AgentApp.getSelf().getUserInfo().verifycode);
			map.put("tradeId",contractEntity.tradeid);
			try {
				template = AgentApi.getBeanByPullXml(map,EbContractHtmlTemplate.class);
			} catch (Exception e) {
				UtilsLog.e(getClass().getName(), e.getMessage());
			}
			return template;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(EbContractHtmlTemplate result) {
			if (mGetContractDialog != null) {
				mGetContractDialog.dismiss();
			}
			// Anything other than a non-null result with result "1" shows a query-error toast and
			// closes the screen.
			if (result != null && "1".equals(result.result)) {
				template = result;
				// The HTML string is converted with the platform default charset before being
				// handed to the SDK.
				bTemplate = result.htmlstring.getBytes();
				try {
					api = new SignatureAPI(EB_Sale_ElectronContractDetailActivity.this, null,
					 "YOUR_CHANNEL_ID");
					api.setTemplate(11, bTemplate,contractEntity.tradenumber);
					// Each signature box is placed below a keyword found in the contract text,
					// taken from the template (jiasignaturehz, yisignaturehz, agentsignaturehz),
					// and is bound to a named signer with that party's id from the template.
					SignRule rule_20 = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
					rule_20.setKWRule(new SignRule.KWRule(template.jiasignaturehz,
					 SignRule.KWRule.SigAlignMethod.below_keyword, 5));
					// Ids 20, 21 and 22 are the same ids submitContract clears with deleteData
					// when signature images are missing.
					SignatureObj obj_20 = new SignatureObj(20, rule_20, "业主签字框",
					 -1, -1);
					obj_20.single_height = 100;
					obj_20.single_width = 100;
					obj_20.nessesary = true;
					obj_20.IsTSS = false;
					obj_20.Signer = new Signer(template.ownername, template.ownerid);
					api.addSignatureObj(obj_20);
	
					SignRule rule_21 = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
					rule_21.setKWRule(new SignRule.KWRule(template.yisignaturehz,
					 SignRule.KWRule.SigAlignMethod.below_keyword, 5));
					SignatureObj obj_21 = new SignatureObj(21, rule_21, "客户签字框",
					 -1, -1);
					obj_21.single_height = 100;
					obj_21.single_width = 100;
					obj_21.nessesary = true;
					obj_21.IsTSS = false;
					obj_21.Signer = new Signer(template.customername, template.customerid);
					api.addSignatureObj(obj_21);
	
					SignRule rule_22 = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
					rule_22.setKWRule(new SignRule.KWRule(template.agentsignaturehz,
					 SignRule.KWRule.SigAlignMethod.below_keyword, 5));
					SignatureObj obj_22 = new SignatureObj(22, rule_22, "经纪人签字框",
					 -1, -1);
					obj_22.single_height = 100;
					obj_22.single_width = 100;
					obj_22.nessesary = true;
					obj_22.IsTSS = false;
					obj_22.Signer = new Signer(template.agentname, template.agentid);
					api.addSignatureObj(obj_22);
					// Six required 200×200 photos; their ids must stay 50–55 because the click
					// handlers request these ids and savePicture indexes pathArray by id minus 50.
					PhotoObj photoObj_50 = new PhotoObj(50,true);
					photoObj_50.heightPx = 200;
					photoObj_50.widthPx = 200;
					photoObj_50.nessesary = true;
					photoObj_50.cancelable = true;
					api.addPhotoObj(photoObj_50);
					PhotoObj photoObj_51 = new PhotoObj(51,true);
					photoObj_51.heightPx = 200;
					photoObj_51.widthPx = 200;
					photoObj_51.cancelable = true;
					photoObj_51.nessesary = true;
					api.addPhotoObj(photoObj_51);
					PhotoObj photoObj_52 = new PhotoObj(52,true);
					photoObj_52.heightPx = 200;
					photoObj_52.widthPx = 200;
					photoObj_52.cancelable = true;
					photoObj_52.nessesary = true;
					api.addPhotoObj(photoObj_52);
					PhotoObj photoObj_53 = new PhotoObj(53,true);
					photoObj_53.heightPx = 200;
					photoObj_53.widthPx = 200;
					photoObj_53.cancelable = true;
					photoObj_53.nessesary = true;
					api.addPhotoObj(photoObj_53);
					PhotoObj photoObj_54 = new PhotoObj(54,true);
					photoObj_54.heightPx = 200;
					photoObj_54.widthPx = 200;
					photoObj_54.cancelable = true;
					photoObj_54.nessesary = true;
					api.addPhotoObj(photoObj_54);
					PhotoObj photoObj_55 = new PhotoObj(55,true);
					photoObj_55.heightPx = 200;
					photoObj_55.widthPx = 200;
					photoObj_55.cancelable = true;
					photoObj_55.nessesary = true;
					api.addPhotoObj(photoObj_55);
					// Commit comes after every add call; isXxsCommit is set right after it, so an
					// exception anywhere above leaves photo capture disabled.
					api.commit();
					isXxsCommit = true;
					api.setRecordStatusListener(new RecordStatusListener() {
					 @Override
						public void onStartRecording(int type) {
						}
						@Override
						public void onStopRecording(int type) {
						}
						@Override
						public void onDataSaved(int type, Object object,
								BioType bioType) {
							// The captured data arrives as raw image bytes and is decoded once;
							// the decoded bitmap is used both for the preview and for the saved
							// file.
							byte[] data = (byte[]) object;
							final Bitmap bitmap = BitmapFactory.decodeByteArray(
									data, 0, data.length);
							if (type == 50) {
								// View changes are posted to the UI thread, and the tag is set to
								// true in the same step, so a view is marked captured only once
								// its image is shown.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ownerId.setImageBitmap(bitmap);
										ownerId.setTag(true);
									}
								});
							} else if (type == 51) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ownerPhoto.setImageBitmap(bitmap);
										ownerPhoto.setTag(true);
									}
								});
							} else if (type == 52) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										customerId.setImageBitmap(bitmap);
										customerId.setTag(true);
									}
								});
							} else if (type == 53) {
								runOnUiThread(new Runnable() {
		
									@Override
									public void run() {
										customerPhoto.setImageBitmap(bitmap);
										customerPhoto.setTag(true);
									}
								});
							} else if (type == 54) {
								runOnUiThread(new Runnable() {
		
									@Override
									public void run() {
										brokerId.setImageBitmap(bitmap);
										brokerId.setTag(true);
									}
								});
							} else if (type == 55) {
								runOnUiThread(new Runnable() {
		
									@Override
									public void run() {
										brokerPhoto.setImageBitmap(bitmap);
										brokerPhoto.setTag(true);
									}
								});
							}
							// Saving runs directly in the callback, not in the posted runnable, so
							// a retake overwrites only this photo's pathArray slot.
							savePicture(bitmap, type);
						}
						@Override
						public void onGeoProviderDisabled(int arg0, int arg1,String arg2) {
						}
						@Override
						public void onGeoRequestTimeout(int arg0, int arg1) {
						}
						@Override
						public void onGeoObtained(int arg0, int arg1, Location arg2) {
						}
					});
				} catch (Exception e) {
					UtilsLog.e(getClass().getName(), e.getMessage());
				}

			} else {
				Utils.toast(mContext, "查询出错");
				finish();
			}
		}

	}
	/**
	 * Template bytes that were passed to setTemplate.
	 */
	private byte[] bTemplate;
	private String html;
	/**
	 * After a successful submit, the caller gets SKIP_BACK_SUBMIT_OK; otherwise, if any evidence
	 * was captured, the user must confirm leaving, and with none the screen just closes.
	 */
	@Override
	public void onBackPressed() {
		if(isSubmit){
			setResult(SKIP_BACK_SUBMIT_OK);
			finish();
		}
		if ((Boolean)ownerId.getTag() || (Boolean)ownerPhoto.getTag() ||
				(Boolean)customerId.getTag() || (Boolean)customerPhoto.getTag() ||
				(Boolean)brokerId.getTag() || (Boolean)brokerPhoto.getTag()) {
			alertExitDialog();
			return;
		} else
		finish();
	}
	/**
	 * Sends the signed contract: the signed data from the sign screen, six uploaded evidence URLs
	 * and three signature URLs, and reports success or the server's message.
	 */
	private class SubmitCoatract extends AsyncTask<Void, Void, EbContractHtmlTemplate> {
		private boolean isCancel;

		@Override
		protected EbContractHtmlTemplate doInBackground(Void... params) {
			if(isCancel)
				return null;
			EbContractHtmlTemplate submitResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "SubmitEContract");
			map.put("city", AgentApp.getSelf().getUserInfo().city);
			map.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
			map.put("verifyCode",AgentApp.getSelf().getUserInfo().verifycode);
			map.put("tradeID",contractEntity.tradeid);
			map.put("JsonStr",uploadString);
			// These indexes assume all six uploads succeeded, since imageUrls only grows in upload
			// order.
			map.put("OwnerFirstEvidence",imageUrls.get(0));
			map.put("OwnerSecondEvidence",imageUrls.get(1));
			map.put("CustomerFirstEvidence",imageUrls.get(2));
			map.put("CustomerSecondEvidence",imageUrls.get(3));
			map.put("AgentFirstEvidence",imageUrls.get(4));
			map.put("AgentSecondEvidence",imageUrls.get(5));
			map.put("HtmlUrl",null);
			map.put("OwnerSignature",signUrls.get(0));
			map.put("CustomerSignature",signUrls.get(1));
			map.put("AgentSignature",signUrls.get(2));
			try {
				submitResult = AgentApi.getBeanByPullXmlForSubmitQuestion(map,EbContractHtmlTemplate.class);
			} catch (Exception e) {
				UtilsLog.e(getClass().getName(), e.getMessage());
			}
			return submitResult;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (submitDialog == null && !isFinishing()) {
				submitDialog = Utils.showProcessDialog(mContext,"正在提交信息.......");
			}
			// Dismissing the progress dialog cancels this task, and onCancelled then sets
			// isCancel.
			submitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
					submitDialog = null;
				}
			});
		}
		@Override
		protected void onPostExecute(EbContractHtmlTemplate result) {
			if (submitDialog != null) {
				submitDialog.dismiss();
			}
			// Results that arrive after a cancel or while the activity is finishing are ignored.
			if (isCancel || isFinishing())
				return;
			if (result != null) {
				if ("1".equals(result.result)) {
					Utils.toast(mContext, "提交成功");
					setResult(SKIP_BACK_SUBMIT_OK);
					isSubmit = true;
					finish();
				}else{
					Utils.toast(mContext, result.message);
				}			
			} else {
				Utils.toastFailNet(mContext);
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			isCancel = true;
		}
	}

	/**
	 * Uploads one file per task and chains them: after upload N succeeds, its URL is appended and
	 * task N+1 starts; after the sixth, position becomes 6, which equals pathList.size(), so the
	 * submission starts instead.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		private boolean isCancel;
		String filePath;

		// doInBackground()执行后台耗时动作
		@Override
		protected String doInBackground(String... params) {
			if(isCancel)
				return null;
			String myresult = null;
			try {
				// Waits 100 ms before each upload.
				Thread.sleep(100L);
				filePath = params[0];
				UtilsLog.e("info", "开始上传，路径为     ===   " + filePath);
				// Returns the uploaded file's URL; null or an empty string counts as failure in
				// onPostExecute.
				myresult = AgentApi.newUploadFile(filePath, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return myresult;
		}

		// onPreExecute()
		// 用来完成一些预处理工作，将Loading
		// Dialog显示出来，向用户呈现一种程序正在处理的状态
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在提交信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
					mProcessDialog = null;
				}
			});
		}

		// onPostExecute()记录上传结果，继续上传下一张图片或提交合同，并关闭Loading Dialog
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (isCancel || isFinishing())
				return;
			if (result != null && !result.equals("")) {
				imageUrls.add(result);
				position += 1;
				if(position < pathList.size()){
					new UploadTask().execute(pathList.get(position));
				}else{
					//全部图片上传结束
					new SubmitCoatract().execute();
					// Dismissing here fires the dialog listener, which calls cancel on this
					// already-finished task and nulls mProcessDialog, so SubmitCoatract shows its
					// own dialog.
					mProcessDialog.dismiss();
				}
			} else {
				// A failed upload stops the chain; imageUrls keeps the URLs uploaded so far until
				// the next submit clears it.
				Utils.toast(mContext, "上传图片失败");
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isCancel = true;
		}
	}
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();		
		if(isSubmit){
			setResult(SKIP_BACK_SUBMIT_OK);
			finish();
		}
		if ((Boolean)ownerId.getTag() || (Boolean)ownerPhoto.getTag() ||
				(Boolean)customerId.getTag() || (Boolean)customerPhoto.getTag() ||
				(Boolean)brokerId.getTag() || (Boolean)brokerPhoto.getTag()) {
			alertExitDialog();
			return;
		} else
		finish();
	}
}

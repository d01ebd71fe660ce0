/*
 * Shows a rental brokerage contract and, while the contract is still open for signing, collects
 * evidence photos and signatures through the SignatureAPI SDK and submits them to the server. The
 * MyTradeList entity from the "item" extra sets the mode: gosign "0" shows stored evidence and
 * opens the contract file, while gosign "1" fetches an HTML template in GetContractTemplate, which
 * builds the static api with signature objects 20 to 22 and photo objects 50 to 55. Each captured
 * photo comes back through onDataSaved, which marks its image view's tag true and saves a JPEG
 * path into pathArray. Submitting runs a chain of UploadTask instances over pathArray, one file at
 * a time, collecting server URLs in imageUrls, then SubmitCoatract sends those URLs with
 * uploadString and signUrls. A delegationtype of "2" leaves out the broker's two photos and
 * signature.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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
import cn.org.bjca.anysign.android.R2.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.R2.api.exceptions.ConfigNotFoundException;
import cn.org.bjca.anysign.android.R2.api.exceptions.SignatureNotGeneratedException;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.FileDownloadActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.entity.ContractHtmlTemplate;
import com.solvivo.agent.entity.MyTradeList;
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

/**
 * 电子租房合同   居间合同
 */
public class EB_Rent_JuJianContractActivity extends BaseActivity {
	private LinearLayout baseInfoLayout, sign, spareInfo, rentalNameLayout,brokerLayout;
	private TextView contractNumber, propertyAddress, rentalName, lesseeName, contractRent, isSignView;
	private RemoteImageView rentalId, rentalPhoto, lesseeId, lesseePhoto, brokerId, brokerPhoto;
	private Button submit;
	private ImageView modifyImageView;
	/**
	 * Read from the "item" extra; nearly every branch in this screen depends on its gosign and
	 * delegationtype strings.
	 */
	private MyTradeList contractEntity;
	/**
	 * Request codes matched in onActivityResult to tell which child screen returned.
	 */
	private final int SKIP_TO_CONTRACT_MODIFY = 1001, SKIP_TO_CONTRACT_SIGN = 1002, SKIP_TO_SPARE_INFO = 1003;
	/**
	 * Dialogs are kept in fields so their anonymous button listeners can dismiss them.
	 */
	private Dialog alertDialog, isCompleteDialog,initDialog;
	/**
	 * imageUrls holds uploaded evidence URLs in upload order; pathList is the list of local JPEG
	 * paths that UploadTask walks through.
	 */
	private List<String> imageUrls,pathList;
	/**
	 * Static and created only in GetContractTemplate.onPostExecute, so evidence taps do nothing
	 * until the template has arrived; finish releases it.
	 */
	public static SignatureAPI api;
	/**
	 * Local JPEG paths indexed by photo code minus 50, so code 52 (lessee ID) lands at index 2; 4
	 * slots for delegation type "2", 6 otherwise.
	 */
	private String[] pathArray;
	/**
	 * uploadString is the datagram read from api after signing and is required before submit;
	 * reloadString is passed to and returned from the signing screen.
	 */
	private String uploadString, html, reloadString;
	private Dialog mProcessDialog;
	/**
	 * Template HTML as bytes, passed to api.setTemplate.
	 */
	private byte[] bTemplate;
	/**
	 * Kept so the same template object can be sent to the signing screen.
	 */
	private ContractHtmlTemplate template;
	/**
	 * Signature image URLs returned by the signing screen: index 0 lessor, 1 lessee, 2 broker
	 * (type "1" only), matching the keys SubmitCoatract sends.
	 */
	private ArrayList<String> signUrls;
	/**
	 * Index of the next file in the upload chain and also the insert index into imageUrls.
	 */
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_jujian_contract_layout);
		initView();
		registerListeners();
		initIntentData();
		initData();
	}

	private void initView() {
		baseInfoLayout = (LinearLayout) findViewById(R.id.jujian_contract_base_info);
		contractNumber = (TextView) findViewById(R.id.jujian_contract_number);
		propertyAddress = (TextView) findViewById(R.id.jujian_contract_property_address);
		rentalName = (TextView) findViewById(R.id.jujian_contract_rental_name);
		lesseeName = (TextView) findViewById(R.id.jujian_contract_lessee_name);
		contractRent = (TextView) findViewById(R.id.jujian_contract_rent);
		rentalId = (RemoteImageView) findViewById(R.id.jujian_contract_rental_id);
		// The sign button unboxes these tags as Boolean, so each evidence view starts with false;
		// onDataSaved sets it to true once a photo is captured.
		rentalId.setTag(false);
		rentalPhoto = (RemoteImageView) findViewById(R.id.jujian_contract_rental_photo);
		rentalPhoto.setTag(false);
		lesseeId = (RemoteImageView) findViewById(R.id.jujian_contract_lessee_id);
		lesseeId.setTag(false);
		lesseePhoto = (RemoteImageView) findViewById(R.id.jujian_contract_lessee_photo);
		lesseePhoto.setTag(false);
		brokerId = (RemoteImageView) findViewById(R.id.jujian_contract_broker_id);
		brokerId.setTag(false);
		brokerPhoto = (RemoteImageView) findViewById(R.id.jujian_contract_broker_photo);
		brokerPhoto.setTag(false);
		sign = (LinearLayout) findViewById(R.id.jujian_contract_sign);
		isSignView = (TextView) findViewById(R.id.jujian_contract_is_sign);
		spareInfo = (LinearLayout) findViewById(R.id.jujian_contract_spare_info);
		submit = (Button) findViewById(R.id.jujian_contract_submit);
		modifyImageView = (ImageView) findViewById(R.id.jujian_contract_modify);
		rentalNameLayout = (LinearLayout) findViewById(R.id.jujian_contract_rental_name_layout);
		brokerLayout = (LinearLayout) findViewById(R.id.jujian_contract_broker_layout);
	}

	private void initIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Stays null if no intent is present.
			contractEntity = (MyTradeList) intent.getSerializableExtra("item");
		}
	}

	private void initData() {
		imageUrls = new ArrayList<String>();
		// Only the array capacity depends on the type here; submitContract later replaces pathList
		// with a fixed-size list backed by pathArray.
		if ("2".equals(contractEntity.delegationtype)) {// 委托方式为2时没有经纪人的两张证据
			pathList=new ArrayList<String>(4);
			pathArray=new String[4];
		}else{
			pathList=new ArrayList<String>(6);
			pathArray=new String[6];
		}
		// Signing mode: shows capture placeholders and the submit button, and starts the template
		// fetch that creates api.
		if ("1".equals(contractEntity.gosign)) {
			setTitle("修改合同");
			setLeft("返回");
			// In type "2" there is no broker, so the lessor name row and broker row are hidden.
			if("2".equals(contractEntity.delegationtype)){
				rentalNameLayout.setVisibility(View.GONE);
				brokerLayout.setVisibility(View.GONE);
			}
			submit.setVisibility(View.VISIBLE);
			rentalId.setImageResource(R.drawable.shot_id_card);
			lesseeId.setImageResource(R.drawable.shot_id_card);
			brokerId.setImageResource(R.drawable.shot_id_card);
			rentalPhoto.setImageResource(R.drawable.shot_header_photo);
			lesseePhoto.setImageResource(R.drawable.shot_header_photo);
			brokerPhoto.setImageResource(R.drawable.shot_header_photo);
			initXssApi();
		}
		// Already signed: shows the stored evidence URLs, falling back to a no-picture image, and
		// hides the modify icon.
		if ("0".equals(contractEntity.gosign)) {
			setTitle("合同信息");
			setLeft("返回");
			isSignView.setText("已签字");
			if("2".equals(contractEntity.delegationtype)){
				rentalNameLayout.setVisibility(View.GONE);
				brokerLayout.setVisibility(View.GONE);
			}
			modifyImageView.setVisibility(View.INVISIBLE);
			rentalId.setCacheImageForBG(contractEntity.rentevidencefirst, R.drawable.dianshang_nopic);
			rentalPhoto.setCacheImageForBG(contractEntity.rentevidencesecond, R.drawable.dianshang_nopic);
			lesseeId.setCacheImageForBG(contractEntity.leaseevidencefirst, R.drawable.dianshang_nopic);
			lesseePhoto.setCacheImageForBG(contractEntity.leaseevidencesecond, R.drawable.dianshang_nopic);
			brokerId.setCacheImageForBG(contractEntity.agentevidencefirst, R.drawable.dianshang_nopic);
			brokerPhoto.setCacheImageForBG(contractEntity.agentevidencesecond, R.drawable.dianshang_nopic);
		}
		// Each text is set only when non-empty, so the layout's default text stays for missing
		// values.
		if (!StringUtils.isNullOrEmpty(contractEntity.traderentcontractid)) {
			contractNumber.setText(contractEntity.traderentcontractid);
		}
		if (!StringUtils.isNullOrEmpty(contractEntity.propertyaddress)) {
			propertyAddress.setText(contractEntity.propertyaddress);
		}
		if (!StringUtils.isNullOrEmpty(contractEntity.ownername)) {
			rentalName.setText(contractEntity.ownername);
		}
		if (!StringUtils.isNullOrEmpty(contractEntity.customername)) {
			lesseeName.setText(contractEntity.customername);
		}
		if (!StringUtils.isNullOrEmpty(contractEntity.payment)) {
			contractRent.setText(contractEntity.payment);
		}
	}

	private void registerListeners() {
		baseInfoLayout.setOnClickListener(this);
		rentalId.setOnClickListener(this);
		rentalPhoto.setOnClickListener(this);
		lesseeId.setOnClickListener(this);
		lesseePhoto.setOnClickListener(this);
		brokerId.setOnClickListener(this);
		brokerPhoto.setOnClickListener(this);
		sign.setOnClickListener(this);
		spareInfo.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void finish() {
		if (api != null) {
			api.finalizeAPI();
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.jujian_contract_base_info:// 合同基本信息
			// The modify dialog appears only when gosign, ismodify and canmodify are all "1"; in
			// every other case the read-only detail screen opens.
			if ("1".equals(contractEntity.gosign) && "1".equals(contractEntity.ismodify)
					&& "1".equals(contractEntity.canmodify)) {
				alertModifyContractDialog();
			} else {
				Intent intent = new Intent(mContext, EB_Rent_JuJianContractDetailActivity.class);
				intent.putExtra("tradeId", contractEntity.tradeid);
				startActivity(intent);
			}
			break;
		case R.id.jujian_contract_rental_id:// 出租人信息——身份证
			// Each evidence tile works the same way: a signed contract shows the stored image full
			// size, while signing mode asks api to take the photo with the id registered in
			// GetContractTemplate, and the picture arrives later in onDataSaved; any failure is
			// only logged.
			if ("0".equals(contractEntity.gosign)) {
				showBigImage(contractEntity.rentevidencefirst);
			} else if("1".equals(contractEntity.gosign)){
				if(api != null){
					try {
						api.takePicture(50);
					} catch (Exception e) {
						Log.e(getClass().getName(), e.getMessage());
					}
				}
				
			}
			break;
		case R.id.jujian_contract_rental_photo:// 出租人信息——合照
			if ("0".equals(contractEntity.gosign)) {
				showBigImage(contractEntity.rentevidencesecond);
			} else if("1".equals(contractEntity.gosign)){
				if(api != null){
					try {
						api.takePicture(51);
					} catch (Exception e) {
						Log.e(getClass().getName(), e.getMessage());
					}
				}
			}
			break;
		case R.id.jujian_contract_lessee_id:// 承租人信息——身份证
			if ("0".equals(contractEntity.gosign)) {
				showBigImage(contractEntity.leaseevidencefirst);
			} else if("1".equals(contractEntity.gosign)){
				if(api != null){
					try {
						api.takePicture(52);
					} catch (Exception e) {
						Log.e(getClass().getName(), e.getMessage());
					}
				}
			}
			break;
		case R.id.jujian_contract_lessee_photo:// 承租人信息——合照
			if ("0".equals(contractEntity.gosign)) {
				showBigImage(contractEntity.leaseevidencesecond);
			} else if("1".equals(contractEntity.gosign)){
				if(api != null){
					try {
						api.takePicture(53);
					} catch (Exception e) {
						Log.e(getClass().getName(), e.getMessage());
					}
				}
			}
			break;
		case R.id.jujian_contract_broker_id:// 持证经纪人信息——身份证
			// Photo ids 54 and 55 are registered only for delegation type "1", which is also the
			// only type that shows the broker row.
			if ("0".equals(contractEntity.gosign)) {
				showBigImage(contractEntity.agentevidencefirst);
			} else if("1".equals(contractEntity.gosign)){
				if(api != null){
					try {
						api.takePicture(54);
					} catch (Exception e) {
						Log.e(getClass().getName(), e.getMessage());
					}
				}
			}
			break;
		case R.id.jujian_contract_broker_photo:// 持证经纪人信息——合照
			if ("0".equals(contractEntity.gosign)) {
				showBigImage(contractEntity.agentevidencesecond);
			} else if("1".equals(contractEntity.gosign)){
				if(api != null){
					try {
						api.takePicture(55);
					} catch (Exception e) {
						Log.e(getClass().getName(), e.getMessage());
					}
				}
			}
			break;
		case R.id.jujian_contract_sign:// 签名
			// A signed contract opens its HTML file through FileDownloadActivity, clearing
			// activities above it in the task.
			if ("0".equals(contractEntity.gosign)) {
				Intent intent = new Intent(mContext, FileDownloadActivity.class);
				intent.putExtra("downloadurl", contractEntity.htmlurl);
				intent.putExtra("contracttypename", "房屋租赁合同");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if ("1".equals(contractEntity.gosign)) {
				// Signing is allowed only when every required evidence tag is true: all six for
				// type "1", the four party photos for type "2". Both branches send the same
				// extras, and the result is handled under SKIP_TO_CONTRACT_SIGN.
				if ("1".equals(contractEntity.delegationtype)
						&& (Boolean) rentalId.getTag() && (Boolean) rentalPhoto.getTag()
						&& (Boolean) lesseeId.getTag() && (Boolean) lesseePhoto.getTag()
						&& (Boolean) brokerId.getTag() && (Boolean) brokerPhoto.getTag()) {
					Intent intent = new Intent(this, EB_Rent_LeaseContractActivity.class);
					intent.putExtra("template", template);
					intent.putStringArrayListExtra("signUrls", signUrls);
					intent.putExtra("reloadString", reloadString);
					intent.putExtra("entity", contractEntity);
					startActivityForResult(intent, SKIP_TO_CONTRACT_SIGN);
				} else if ("2".equals(contractEntity.delegationtype)
						&& (Boolean) rentalId.getTag() && (Boolean) rentalPhoto.getTag()
						&& (Boolean) lesseeId.getTag() && (Boolean) lesseePhoto.getTag()) {
					Intent intent = new Intent(this, EB_Rent_LeaseContractActivity.class);
					intent.putExtra("template", template);
					intent.putStringArrayListExtra("signUrls", signUrls);
					intent.putExtra("reloadString", reloadString);
					intent.putExtra("entity", contractEntity);
					startActivityForResult(intent, SKIP_TO_CONTRACT_SIGN);
				} else {
					alertCompleteDialog();
				}
			}
			break;
		case R.id.jujian_contract_spare_info:// 附属资料
			// Attachments can only be opened in signing mode; the result code is not handled in
			// onActivityResult.
			if ("1".equals(contractEntity.gosign)) {
				Intent intent = new Intent(this, EB_Rent_ContractBackupTypeListActivity.class);
				intent.putExtra("tradeid", contractEntity.tradeid);
				intent.putExtra("from", "jujian");
				startActivityForResult(intent, SKIP_TO_SPARE_INFO);
			}
			break;
		case R.id.jujian_contract_submit:// 提交
			// Needs both the datagram from a successful signing return and api reporting ready;
			// pressing before signing leaves uploadString null and shows the toast.
			if(uploadString != null && api.isReadyToUpload()){
				submitContract();
			}else{
				Utils.toast(mContext, "请确定证据、签名采集完善");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Checks that the signing screen returned enough signature URLs (three for type "1", two for
	 * type "2"). If any is missing, the dialog clears signature objects 20 to 22 and resets the
	 * signed state so the user must sign again; otherwise the upload chain starts.
	 */
	private void submitContract(){
		if ("1".equals(contractEntity.delegationtype)
				&& (signUrls == null || signUrls.get(0) == null
						|| signUrls.get(1) == null || signUrls.get(2) == null)) {
			initDialog = new SolvivoDialog.Builder(this).setTitle("提示")
					.setMessage("签字图片获取失败，请重新签字")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							initDialog.dismiss();
							api.deleteData(20);
							api.deleteData(21);
							api.deleteData(22);
							isSignView.setText("未签字");
							signUrls = null;
							reloadString = null;
						}
					}).show();
		} else if ("2".equals(contractEntity.delegationtype)
				&& (signUrls == null || signUrls.get(0) == null
						|| signUrls.get(1) == null)) {
			initDialog = new SolvivoDialog.Builder(this).setTitle("提示")
					.setMessage("签字图片获取失败，请重新签字")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									initDialog.dismiss();
									api.deleteData(20);
									api.deleteData(21);
									api.deleteData(22);
									isSignView.setText("未签字");
									signUrls = null;
									reloadString = null;
								}
							}).show();
		} else {
			// Arrays.asList gives a fixed-size list backed by pathArray, so the chain uploads
			// exactly 4 or 6 paths in evidence order; position restarts at 0 so the URLs are
			// inserted from the front.
			pathList=Arrays.asList(pathArray);
			position = 0;
			new UploadTask().execute(pathList.get(0));
		}
	}

	/**
	 * Saves a captured photo as a quality-100 JPEG with a random UUID name under the external
	 * cache directory and records its absolute path at pathArray[order - 50]; for example, code 55
	 * writes slot 5, the broker's group photo. A retake replaces the slot with the new file's
	 * path, and if the write fails the slot keeps its old value.
	 */
	private void savePicture(Bitmap picture, int order) {
		String picName = UUID.randomUUID().toString() + ".jpg";
		String picPath = Environment.getExternalStorageDirectory() + "/Solvivo_Agent/cache/pic_cache/";
		File pictureFile = new File(picPath, picName);
		// Creates the cache directory if it is missing, so the FileOutputStream can open the file.
		new File(picPath).mkdirs();

		if (pictureFile.exists()) {
			pictureFile.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(pictureFile);
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			pathArray[order - 50] = pictureFile.getAbsolutePath();
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A confirmed modification closes this screen with result 101 for the caller.
		if (requestCode == SKIP_TO_CONTRACT_MODIFY && resultCode == Activity.RESULT_OK) {
			setResult(101);
			finish();
		}
		if (requestCode == SKIP_TO_CONTRACT_SIGN) {
			// The datagram is read only on OK; if reading it throws, the exception is printed and
			// uploadString keeps its previous value.
			if (resultCode == Activity.RESULT_OK) {
				try {
					uploadString = (String) api.getUploadDataGram();
				} catch (SignatureNotGeneratedException e) {
					e.printStackTrace();
				} catch (ConfigNotFoundException e) {
					e.printStackTrace();
				} catch (BadFormatException e) {
					e.printStackTrace();
				}
				// Signature data is replaced only when a non-empty reloadString comes back; the
				// label shows signed either way.
				if (!StringUtils.isNullOrEmpty(data.getStringExtra("reloadString"))) {
					reloadString = data.getStringExtra("reloadString");
					signUrls = data.getStringArrayListExtra("signUrls");
				}
				isSignView.setText("已签字");
			} else if (resultCode == 10001) {
				if (!api.isReadyToUpload()) {
					isSignView.setText("未签字");
					signUrls = null;
					reloadString = null;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 提示修改合同对话框
	 */
	private void alertModifyContractDialog() {
		alertDialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("修改合同需要重新采证、签字，是否确定修改")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						Intent intent = new Intent(EB_Rent_JuJianContractActivity.this,
								EB_Rent_JuJianContractModifyActivity.class);
						intent.putExtra("tradeId", contractEntity.tradeid);
						startActivityForResult(intent, SKIP_TO_CONTRACT_MODIFY);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).show();
	}

	/**
	 * 提示先进行证据采集的对话框
	 */
	private void alertCompleteDialog() {
		isCompleteDialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("请先进行证据采集")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isCompleteDialog.dismiss();
					}
				}).show();
	}

	private void initXssApi() {
		GetContractTemplate getContractTemplate = new GetContractTemplate();
		getContractTemplate.execute();
	}

	private void showBigImage(String ImageUrl) {
		Intent intent = new Intent(this, ShowBigPicActivity.class);
		if (!StringUtils.isNullOrEmpty(ImageUrl)) {
			intent.putExtra("path", ImageUrl);
		}
		startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		// In signing mode the caller gets result 101 before the screen closes.
		if ("1".equals(contractEntity.gosign)) {
			setResult(101);
			finish();
		}
		super.onBackPressed();
	}

	@Override
	protected void handleHeaderEventlift() {
		// Header back button: result 101 is set only in signing mode, and the screen always
		// closes.
		super.handleHeaderEventlift();
		if ("1".equals(contractEntity.gosign)) {
			setResult(101);
		}
		finish();
	}

	/**
	 * 获取模板
	 *
	 */
	private class GetContractTemplate extends AsyncTask<Void, Void, ContractHtmlTemplate> {

		@Override
		protected ContractHtmlTemplate doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetElectricHTMLTemplate");
			pairs.put("city", AgentApp.getSelf().getUserInfo().city);
			pairs.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
			pairs.put("verifyCode", AgentApp.getSelf().getUserInfo().verifycode);
			pairs.put("tradeId", contractEntity.tradeid);
			pairs.put("delegationType", contractEntity.delegationtype);
			ContractHtmlTemplate template;
			try {
				template = AgentApi.getBeanByPullXml(pairs, ContractHtmlTemplate.class);
			} catch (Exception e) {
				e.printStackTrace();
				template = null;
			}
			return template;
		}

		protected void onPostExecute(final ContractHtmlTemplate result) {

			// Only a result field of "1" counts as success; otherwise a network toast is shown and
			// the screen closes, since api cannot be built without a template.
			if (result != null && "1".equals(result.result)) {
				template = result;
				// getBytes uses the platform default charset.
				bTemplate = result.htmlstring.getBytes();
				try {
					// Builds the SDK against this activity and binds the template under id 11
					// together with the contract number.
					api = new SignatureAPI(EB_Rent_JuJianContractActivity.this, null,
							"YOUR_ANYSIGN_CHANNEL_ID");
					api.setTemplate(11, bTemplate, contractEntity.traderentcontractid);
					// Each signature box is placed below a keyword taken from the template, here
					// rentpartysignhz for the lessor.
					SignRule rule_20 = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
			        rule_20.setKWRule(new SignRule.KWRule(template.rentpartysignhz, SignRule.KWRule.SigAlignMethod.below_keyword, 5));
					SignatureObj obj_20 = new SignatureObj(20, rule_20, "出租方签字框", -1, -1);
					obj_20.single_height=100.0f;
					obj_20.single_width=100.0f;
					obj_20.nessesary=true;
					obj_20.IsTSS=false;
					// The lessor and lessee signers come from result, which is the same object
					// just stored in template.
					obj_20.Signer=new Signer(result.rentsignname, result.rentsignid);
					api.addSignatureObj(obj_20);
					
					SignRule rule_21 = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
					rule_21.setKWRule(new SignRule.KWRule(template.leasepartysignhz, SignRule.KWRule.SigAlignMethod.below_keyword, 5));
			        SignatureObj obj_21 = new SignatureObj(21, rule_21, "承租方签字框", -1, -1);
			        obj_21.single_height=100.0f;
			        obj_21.single_width=100.0f;
			        obj_21.nessesary = true;
			        obj_21.IsTSS = false;
			        obj_21.Signer = new Signer( result.leasesignname, result.leasesignid);
			    	api.addSignatureObj(obj_21);
		    		
		    		// Photo ids 50 to 53 (lessor ID, lessor photo, lessee ID, lessee photo) are
		    		// 500x500, required and cancelable; the same ids are used by takePicture in
		    		// onClick, by onDataSaved and by the pathArray offset.
		    		PhotoObj photoObj50=new PhotoObj(50, true);
		    		photoObj50.heightPx=500;
		    		photoObj50.widthPx=500;
		    		photoObj50.nessesary=true;
		    		photoObj50.cancelable=true;
		    		api.addPhotoObj(photoObj50);
		    		
		    		PhotoObj photoObj51=new PhotoObj(51, true);
		    		photoObj51.heightPx=500;
		    		photoObj51.widthPx=500;
		    		photoObj51.cancelable=true;
		    		photoObj51.nessesary=true;
		    		api.addPhotoObj(photoObj51);
		    		
		    		PhotoObj photoObj52=new PhotoObj(52, true);
		    		photoObj52.heightPx=500;
		    		photoObj52.widthPx=500;
		    		photoObj52.cancelable=true;
		    		photoObj52.nessesary=true;
		    		api.addPhotoObj(photoObj52);
		    		
		    		PhotoObj photoObj53=new PhotoObj(53, true);
		    		photoObj53.heightPx=500;
		    		photoObj53.widthPx=500;
		    		photoObj53.cancelable=true;
		    		photoObj53.nessesary=true;
		    		api.addPhotoObj(photoObj53);
		    		
		    		// The broker signature 22 and photos 54 and 55 are added only for type "1",
		    		// matching the 6-slot pathArray.
		    		if("1".equals(contractEntity.delegationtype)){
		    			SignRule rule_22 = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
		    			rule_22.setKWRule(new SignRule.KWRule(template.sealhz, SignRule.KWRule.SigAlignMethod.below_keyword, 5));
		    			SignatureObj obj_22 = new SignatureObj(22, rule_22, "经纪人签字框", -1, -1);
		    			obj_22.single_height=100.0f;
		    			obj_22.single_width=100.0f;
		    			obj_22.nessesary = true;
		    			obj_22.IsTSS = false;
		    			obj_22.Signer = new Signer(template.agentsignname, template.agentsignid);
		    			api.addSignatureObj(obj_22);
		    			
		    			PhotoObj photoObj54=new PhotoObj(54, true);
		    			photoObj54.heightPx=500;
		    			photoObj54.widthPx=500;
		    			photoObj54.cancelable=true;
		    			photoObj54.nessesary=true;
		    			api.addPhotoObj(photoObj54);
		    			
		    			PhotoObj photoObj55=new PhotoObj(55, true);
		    			photoObj55.heightPx=500;
		    			photoObj55.widthPx=500;
		    			photoObj55.cancelable=true;
		    			photoObj55.nessesary=true;
		    			api.addPhotoObj(photoObj55);
		    		}
					// Commit comes after every signature and photo object has been added; the
					// listener is attached afterwards.
					api.commit();
					
					// Of the callbacks, only onDataSaved does any work.
					api.setRecordStatusListener(new RecordStatusListener() {
						@Override
						public void onStartRecording(int arg0) {
						}

						@Override
						public void onStopRecording(int arg0) {
						}

						@Override
						public void onDataSaved(int code, Object obj, BioType bioType) {
							// The payload is treated as JPEG-decodable bytes; the view update is
							// posted with runOnUiThread so it runs on the main thread, and its
							// true tag unlocks the sign button.
							byte[] photo_obj = (byte[]) obj;
							final Bitmap photo = BitmapFactory.decodeByteArray(photo_obj, 0, photo_obj.length);
							if (code == 50) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										rentalId.setImageBitmap(photo);
										rentalId.setTag(true);
									}
								});
							} else if (code == 51) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										rentalPhoto.setImageBitmap(photo);
										rentalPhoto.setTag(true);
									}
								});
							} else if (code == 52) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										lesseeId.setImageBitmap(photo);
										lesseeId.setTag(true);
									}
								});
							} else if (code == 53) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										lesseePhoto.setImageBitmap(photo);
										lesseePhoto.setTag(true);
									}
								});
							}else if(code==54){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										brokerId.setImageBitmap(photo);
										brokerId.setTag(true);
									}
								});
							} else if(code==55){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										brokerPhoto.setImageBitmap(photo);
										brokerPhoto.setTag(true);
									}
								});
							}
							// Saving is not posted to the main thread; it writes the file and
							// fills the matching pathArray slot.
							savePicture(photo, code);
						}

						@Override
						public void onGeoRequestTimeout(int arg0, int arg1) {
						}

						@Override
						public void onGeoObtained(int arg0, int arg1, Location arg2) {
						}

						@Override
						public void onGeoProviderDisabled(int arg0, int arg1, String arg2) {
						}
					});
				} catch (Exception e) {
					Log.e(getClass().getName(), e.getMessage());
				}
			} else {
				Utils.toastFailNet(mContext);
				finish();
			}

		};
	}

	/**
	 * 提交合同
	 *
	 */
	private class SubmitCoatract extends AsyncTask<Void, Void, ContractHtmlTemplate> {

		private boolean isCancel;

		@Override
		protected ContractHtmlTemplate doInBackground(Void... params) {
			if (isCancel) {
				return null;
			}
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "SubmitElectricContract");
			pairs.put("city", AgentApp.getSelf().getUserInfo().city);
			pairs.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
			pairs.put("verifyCode", AgentApp.getSelf().getUserInfo().verifycode);
			pairs.put("tradeId", contractEntity.tradeid);
			pairs.put("rentEvidenceFirst", imageUrls.get(0));
			pairs.put("rentEvidenceSecond", imageUrls.get(1));
			pairs.put("leaseEvidenceFirst", imageUrls.get(2));
			pairs.put("leaseEvidenceSecond", imageUrls.get(3));
			pairs.put("stringJson", uploadString);
			pairs.put("htmlUrl", null);
			pairs.put("rentSignature", signUrls.get(0));
			pairs.put("leaseSignature", signUrls.get(1));
			if ("1".equals(contractEntity.delegationtype)) {
				pairs.put("agentEvidenceFirst", imageUrls.get(4));
				pairs.put("agentEvidenceSecond", imageUrls.get(5));
				pairs.put("agentSignature", signUrls.get(2));
			}
			ContractHtmlTemplate result;
			try {
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(pairs, ContractHtmlTemplate.class);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// One progress dialog is shared by UploadTask and this task, so it is created only
			// when none is showing. Each task reattaches the dismiss listener so that closing it
			// cancels the task currently running.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(ContractHtmlTemplate result) {
			// Results are ignored once the task is cancelled or the activity is closing. On
			// success the caller gets 101 and the screen closes; on a server message or network
			// failure the user stays here and can submit again.
			if (!isCancel && !isFinishing()) {
				if (result != null) {
					mProcessDialog.dismiss();
					if ("1".equals(result.result)) {
						Utils.toast(mContext, "提交成功");
						setResult(101);
						finish();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toastFailNet(mContext);
					mProcessDialog.dismiss();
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

	// 上传图片
	private class UploadTask extends AsyncTask<String, Void, String> {

		/**
		 * Set in onCancelled; checked before uploading and before handling the result.
		 */
		private boolean isCancel;
		String filePath;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			if (!isCancel) {
				try {
					Thread.sleep(100);
					filePath = params[0];
					UtilsLog.e("info", "开始上传，路径为     ===   " + filePath);
					result = AgentApi.newUploadFile(filePath, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the dialog left showing by the previous task in the chain and points its
			// dismiss listener at this task.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancel && !isFinishing()) {
				// Each non-empty URL is inserted at position, then the next path is uploaded or,
				// after the last one, SubmitCoatract starts; for type "2" that means four uploads
				// at positions 0 to 3, then submit. A null or empty result stops the chain with a
				// toast and closes the dialog.
				if (result != null && !result.equals("")) {
					imageUrls.add(position, result);
					position++;
					if (position < pathList.size()) {
						new UploadTask().execute(pathList.get(position));
					} else {
						new SubmitCoatract().execute();
					}
				} else {
					Utils.toast(mContext, "上传图片失败");
					mProcessDialog.dismiss();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Marks the task cancelled so its result is not used and the chain does not continue.
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

	}
}

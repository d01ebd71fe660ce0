/*
 * Collects on-site survey details for a sale listing and submits them with the photo paths and
 * video URL that the launching Intent carries. The details are two dates, two yes/no flags, a
 * fitment level picked from a resource list, a new price and a description. onCreate binds the
 * views, reads the Intent extras and makes this activity the click listener. Clicks open date
 * pickers or a single-choice dialog, or run checkInput and then the CommitAsync background
 * request. readWiget copies widget state into string fields that both checkInput and CommitAsync
 * read, so validation always refreshes them before a submit. On a server result of "1" the
 * activity reports success, opens EB_Sale_BuildingPhotoActivity and finishes.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.XWEditText;

import java.util.HashMap;

public class EB_Sale_ShikanDetailActivity extends BaseActivity {
	
	private Activity activity=this;
	
	private HouseDetailFormalOrReady houseinfo;
	private String houseID;

	/**
	 * Each path comes from an Intent extra of the same name and is posted as it is under its own
	 * request key, for example hxImagesPath as Suctureimgs.
	 */
	private String cpImagesPath;
	private String hxImagesPath;
	private String wsImagesPath;
	private String ktImagesPath;
	private String cfImagesPath;
	private String wsjImagesPath;
	private String ytImagesPath;
	private String xqImagesPath;
	private String btImagesPath;
	/**
	 * The empty default is replaced in initData, so the value sent is whatever getStringExtra
	 * returns, including null when the extra is absent.
	 */
	private String shipinUrl = "";

	private LinearLayout ll_shikan_date;
	private TextView tv_shikan_date;
	private CheckBox cb_see_rtificate;
	private LinearLayout ll_house_note_date;
	private TextView tv_house_note_date;
	private CheckBox cb_house_only;
	private LinearLayout ll_fitment;
	private TextView tv_fitment;
	private EditText et_newprice;
	private XWEditText et_description;
	private Button btn_submit;
	private String[] item_fitment;
	
	/**
	 * Snapshots filled by readWiget. see_rtificate and house_only hold "1" or "0"; the rest hold
	 * widget text.
	 */
	private String shikan_date;
	private String see_rtificate;
	private String house_note_date;
	private String house_only;
	private String fitment;
	private String newprice;
	private String description;
	
	/**
	 * Progress dialog shared by CommitAsync's onPreExecute and onPostExecute.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_shikan_detail_activity);
		setTitle("实勘信息");
		
		// initViews must run before initData, which sets the hint on et_newprice, and before
		// registerLisener, which attaches listeners to the bound views.
		initViews();
		initData(); 
		registerLisener();
	}
	private void initViews() {
		ll_shikan_date = (LinearLayout) findViewById(R.id.ll_shikan_date);
		tv_shikan_date = (TextView) findViewById(R.id.tv_shikan_date);
		cb_see_rtificate = (CheckBox) findViewById(R.id.cb_see_rtificate);
		ll_house_note_date = (LinearLayout) findViewById(R.id.ll_house_note_date);
		tv_house_note_date = (TextView) findViewById(R.id.tv_house_note_date);
		cb_house_only = (CheckBox) findViewById(R.id.cb_house_only);
		ll_fitment = (LinearLayout) findViewById(R.id.ll_fitment);
		tv_fitment = (TextView) findViewById(R.id.tv_fitment);
		et_newprice = (EditText) findViewById(R.id.et_newprice);
		et_description = (XWEditText) findViewById(R.id.et_description);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		Utils.setWatcherDecimalPlaces2(et_newprice);
	}
	private void initData() {
		// The launching Intent must carry a houseinfo extra, because its price is read on the next
		// line for the hint.
		houseinfo = (HouseDetailFormalOrReady) getIntent().getSerializableExtra("houseinfo");
		houseID=getIntent().getStringExtra("houseid");
		et_newprice.setHint("原价 "+houseinfo.price);
		
		// 房源室内照
		cpImagesPath=getIntent().getStringExtra("cpImagesPath");
		hxImagesPath=getIntent().getStringExtra("hxImagesPath");
		wsImagesPath=getIntent().getStringExtra("wsImagesPath");
		ktImagesPath=getIntent().getStringExtra("ktImagesPath");
		cfImagesPath=getIntent().getStringExtra("cfImagesPath");
		wsjImagesPath=getIntent().getStringExtra("wsjImagesPath");
		ytImagesPath=getIntent().getStringExtra("ytImagesPath");
		xqImagesPath=getIntent().getStringExtra("xqImagesPath");
		btImagesPath=getIntent().getStringExtra("btImagesPath");
		shipinUrl=getIntent().getStringExtra("shipinUrl");
		
		UtilsLog.i("info", "cpImagesPath: "+cpImagesPath);
		UtilsLog.i("info", "hxImagesPath: "+hxImagesPath);
		UtilsLog.i("info", "wsImagesPath: "+wsImagesPath);
		UtilsLog.i("info", "ktImagesPath: "+ktImagesPath);
		UtilsLog.i("info", "cfImagesPath: "+cfImagesPath);
		UtilsLog.i("info", "wsjImagesPath: "+wsjImagesPath);
		UtilsLog.i("info", "ytImagesPath: "+ytImagesPath);
		UtilsLog.i("info", "xqImagesPath: "+xqImagesPath);
		UtilsLog.i("info", "btImagesPath: "+btImagesPath);
		UtilsLog.i("info", "shipinUrl: "+shipinUrl);
		
		
		// Labels offered in the fitment dialog; the chosen label text is what gets submitted as
		// Fitment.
		item_fitment = getResources().getStringArray(R.array.house_fitment_ec);
	}
	private void registerLisener() {
		ll_shikan_date.setOnClickListener(this);
		ll_house_note_date.setOnClickListener(this);
		ll_fitment.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_shikan_date:
			// The picker gets the target TextView and a yyyy-MM-dd pattern; readWiget later reads
			// the date back from tv_shikan_date.
			new CheckTimeDialog.Builder(mContext, tv_shikan_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
			break;
		case R.id.ll_house_note_date:
			new CheckTimeDialog.Builder(mContext, tv_house_note_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
			break;
		case R.id.ll_fitment:
			showDialog("请选择装修程度", item_fitment, tv_fitment);
			break;
		case R.id.btn_submit:
			// Submission starts only when every validation check passes.
			if (checkInput()) {
				save();
			}
			break;

		default:
			break;
		}
	}
	
	private void save() {
		new CommitAsync().execute();
	}
	
	/**
	 * Runs the checks in order, and the first failure shows a toast, focuses its field and leaves
	 * the result false. The result is true only once the description check passes too.
	 */
	private boolean checkInput() {
		boolean flag = false;
		readWiget();
		if (StringUtils.isNullOrEmpty(shikan_date)) {
			Utils.toast(activity, "实勘日期不能为空");
			tv_shikan_date.requestFocus();
		} else if (StringUtils.isNullOrEmpty(house_note_date)&&cb_see_rtificate.isChecked()) {
			Utils.toast(activity, "房本时间不能为空");
			tv_house_note_date.requestFocus();
		} else if (StringUtils.isNullOrEmpty(fitment)) {
			Utils.toast(activity, "装修不能为空");
			tv_fitment.requestFocus();
		} else if (StringUtils.isNullOrEmpty(newprice)) {
			Utils.toast(activity, "最新报价不能为空");
			et_newprice.requestFocus();
		} else {
			
			if(!StringUtils.isNullOrEmpty(houseinfo.price))
			{
				// A lone "." or a trailing dot counts as 0, and anything else is parsed. For
				// example, "120." gives 0.00, so it fails the range check when the original price
				// is nonzero, while "120.5" gives 120.5.
				double dou_newprice=".".equals(newprice)||newprice.lastIndexOf(".")==newprice.length()-1?0.00:Double.valueOf(newprice);
				double dou_price=".".equals(houseinfo.price)||houseinfo.price.lastIndexOf(".")==houseinfo.price.length()-1?0.00:Double.valueOf(houseinfo.price);
				
				// An original price of zero, or one that parses as zero, skips the range check
				// entirely.
				if(dou_price!=0.0)
				{
					// The new price must lie within 80% to 120% of the original. With an original
					// of 100 the allowed band is about 80 to 120, so 75 is rejected and 110
					// passes.
					if((dou_newprice<dou_price*0.8)||(dou_newprice>dou_price*1.2))
					{
						Utils.toast(activity, "请确保价格浮动不超过房源售价的20%");
						et_newprice.requestFocus();
						// Returns false here, so the description is not checked when the price is
						// out of range.
						return flag;
					}
				}
			}
			
			
			if (StringUtils.isNullOrEmpty(description)) {
				Utils.toast(activity, "房源描述不能为空");
				et_description.requestFocus();
			} else
				flag = true;
		}
		return flag;
	}
	
	/**
	 * Rereads every input on each submit attempt, so edits made after a failed check are picked
	 * up.
	 */
	private void readWiget() {
		shikan_date = tv_shikan_date.getText().toString();
		if(cb_see_rtificate.isChecked())
			see_rtificate = "1";
		else
			see_rtificate = "0";
		house_note_date = tv_house_note_date.getText().toString();
		if(cb_house_only.isChecked())
			house_only = "1";
		else
			house_only = "0";
		fitment = tv_fitment.getText().toString();
		newprice = et_newprice.getText().toString();
		description = et_description.getText().toString();
	}
	
	/**
	 * Preselects the entry that matches the TextView's current text, or nothing when there is no
	 * match (position -1).
	 */
	private void showDialog(String title, final String[] arr,final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr,final TextView tv, int which) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Guards against a negative index before writing the picked label
								// into the target TextView.
								if (which > -1) {
									tv.setText(arr[which]);
								}
								
								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * Returns the index of the first exact match, and -1 when either argument is null or nothing
	 * matches.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr == null || s == null)
			return position;

		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:// 返回成功时将结果传回并关闭本页面
			// Without a success extra of true the activity stays open and sets no result.
			if (data != null && data.getBooleanExtra("success", false)) {
				Intent intent = new Intent();
				intent.putExtra("success", true);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}

	}
	/**
	 * Posts the whole form in the background. A null Result means the call threw, and
	 * onPostExecute treats that as a network failure.
	 */
	class CommitAsync extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Avoids stacking a second progress dialog, and skips showing one while the activity
			// is finishing.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
		}
		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "SalerUploadPhoto");
			map.put("city", mApp.getUserInfo().city);
			// The agent id is sent twice, as OptID and as agentid.
			map.put("OptID", mApp.getUserInfo().agentid);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("HouseId", houseID);
			map.put("Suctureimgs",  hxImagesPath);
			map.put("Roomimgs", wsImagesPath);
			map.put("Hallimgs",  ktImagesPath);
			map.put("Kitchenimgs",  cfImagesPath);
			map.put("Tolietimgs",  wsjImagesPath);
			map.put("Balconyimgs", ytImagesPath);
			map.put("Outdoorimgs", xqImagesPath);
			map.put("VerifyCode",  mApp.getUserInfo().verifycode);
			map.put("TitleImg", btImagesPath);
			map.put("VideoUrl", shipinUrl);
			
			// These fields come from the last readWiget call made in checkInput, which always runs
			// just before execute.
			map.put("ShiKanTime", shikan_date);
			map.put("IsSeeRtificate", see_rtificate);
			map.put("HouseNoteTime", house_note_date);
			map.put("IsHousingOnly", house_only);
			map.put("Fitment", fitment);
			map.put("Price", newprice);
			map.put("Description", description);

			map.put("xLocation", UtilsVar.LOCATION_X);
			map.put("yLocation", UtilsVar.LOCATION_Y);
			map.put("CheckPhoto", cpImagesPath);
			// Stays null if the API call throws, because the exception is only printed.
			com.solvivo.agent.entity.Result result = null;
			try {
				
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(map, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			// Dismisses the dialog before any outcome is handled, so it closes on success, on
			// server error and on network failure.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "1" means success; in every case with a Result, the server's message is shown.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					
					Intent data = new Intent();
					data.putExtra("success", true);
					// The result is set before finishing, so the caller receives success even
					// though control moves on to the building-photo screen.
					setResult(RESULT_OK, data);
					Intent intent=new Intent(mContext,EB_Sale_BuildingPhotoActivity.class);
					intent.putExtra("houseinfo", houseinfo);
					intent.putExtra("houseid", houseID);
					startActivity(intent);
					// Uses the outer activity reference because this code runs inside the
					// AsyncTask.
					activity.finish();
					
				} else
					Utils.toast(mContext, result.message);

			} else {
				Utils.toastFailNet(activity);
			}

			
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

/*
 * Shows one client's sign-up details and lets the seller edit whether the client joins, how many
 * people come along and a remark. onCreate reads lid, cid, sellerid and sellerphone from the
 * launching Intent, then runs ClientDetial, whose result fills the views and sets isjoin and
 * intent_id. The header save button checks the input and runs savedInfo, which closes the screen
 * when the server returns result "100"; the phone row runs DailTel. All three tasks keep their
 * progress dialog in the shared dialog field, and dismissing that dialog cancels the running task.
 * Back and the header left button both ask for confirmation before leaving.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.AsyncTask;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.entity.XmlBean;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SolvivoDialog;

public class ClientDetialActivity extends BaseActivity implements OnTouchListener{
	/**
	 * isjoin holds the current join choice text; it sets the preselected item in the choice dialog
	 * and decides the code that savedInfo sends.
	 */
	private String cid,lid,sellerid,sellerphone,isjoin,str_bz,str_coun;
	private TextView tv_id,tv_time,name,job,sex,select,family,tv_jzqy,tv_pay,tv_zydj,tv_gzzd,tv_yxhx,tv_yxmj,tv_yxzj;
	private EditText beizhu,p_count;
	private Dialog dialog;
	private float scale;
	private SolvivoDialog exitDialog;
	/**
	 * FKFTId from the detail response, passed as the "cid" extra to CloudCustomerEntryActivity; it
	 * stays null until a load returns result "100".
	 */
	private String intent_id;
	private LinearLayout ll_input,ll_yxlp,ll_tel;
	private RelativeLayout rel_select,rel_beizhu;
	/**
	 * The order matters: index 0, 1 and 2 match the check values in onClick, and savedInfo maps
	 * the same three texts to "1", "2" and "0".
	 */
	private String[] arr = {"是","否","待定"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_clientdetial);
		scale = getResources().getDisplayMetrics().density;
		// getStringExtra returns null for a missing key, so an absent extra reaches the request
		// maps as null.
		try {
			lid = getIntent().getStringExtra("lid");
			cid = getIntent().getStringExtra("cid");
			sellerid = getIntent().getStringExtra("sellerid");
			sellerphone = getIntent().getStringExtra("sellerphone");
		} catch (Exception e) {
			e.printStackTrace();
		}
		setTitle("客户详情");
		setRight1("保存");
		initView();
		// Runs after initView because onPostExecute writes straight into the views found there.
		new ClientDetial().execute("514.aspx");
	}
	private void initView() {
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_time = (TextView) findViewById(R.id.tv_time);
		p_count = (EditText) findViewById(R.id.percon_count);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		family = (TextView) findViewById(R.id.family);
		job = (TextView) findViewById(R.id.job);
		tv_jzqy = (TextView) findViewById(R.id.area);
		tv_pay = (TextView) findViewById(R.id.pay_type);
		tv_zydj = (TextView) findViewById(R.id.zydj);
		tv_gzzd = (TextView) findViewById(R.id.gzzd);
		tv_yxhx = (TextView) findViewById(R.id.yxhx);
		tv_yxmj = (TextView) findViewById(R.id.yxmj);
		tv_yxzj = (TextView) findViewById(R.id.yxzj);
		select = (TextView) findViewById(R.id.select);
		beizhu = (EditText) findViewById(R.id.beizhu);
		// Moves the cursor to the end of any text the layout already holds.
		beizhu.setSelection(beizhu.getText().length());
		p_count.setSelection(p_count.getText().length());
		ll_input = (LinearLayout) findViewById(R.id.ll_lrdd);
		ll_yxlp = (LinearLayout) findViewById(R.id.ll_yxlp);
		ll_tel = (LinearLayout) findViewById(R.id.ll_tel);
		rel_select = (RelativeLayout) findViewById(R.id.rel_select);
		rel_beizhu = (RelativeLayout) findViewById(R.id.rel_beizhu);
		rel_select.setOnClickListener(this);
		ll_input.setOnClickListener(this);
		ll_tel.setOnClickListener(this);
		rel_beizhu.setOnClickListener(this);
		beizhu.setOnClickListener(this);
		// Touches on the remark box go to onTouch, which controls parent interception while the
		// box is touched.
		beizhu.setOnTouchListener(this);
	}
	@Override
	protected void handleHeaderEventRight1(View v) {
		str_bz = beizhu.getText().toString();
		str_coun = p_count.getText().toString();
		isjoin = select.getText().toString();
		// The checks run in order: the join choice must not be the placeholder text, then the
		// count must not be empty, then it must not exceed 10; the first failure shows a toast and
		// returns.
		if(!StringUtils.isNullOrEmpty(isjoin) && "请选择".equals(isjoin)){
			Utils.toast(mContext, "请选择客户是否参加！");
			return;
		 }else{
			if(!StringUtils.isNullOrEmpty(str_coun)){
				// For example, "11" is rejected and "10" starts the save.
				if(Integer.valueOf(str_coun) > 10){
					Utils.toast(mContext, "同行人数不能大于10！");
					return;
				}else{
					new savedInfo().execute("515.aspx");
				}
			}else{
				Utils.toast(mContext, "请填写同行人数！");
				return;
			}
		}
		// Reached only on the path that started savedInfo; every failed check returns before it.
		super.handleHeaderEventRight1(v);
	}
	@Override
	protected void handleHeaderEventlift(){
		// Confirm dialog: the positive button dismisses it and finishes the activity, the negative
		// button only dismisses it.
		exitDialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("您还未保存，确定离开吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				exitDialog.dismiss();
				finish();
			}
			
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitDialog.dismiss();
				
			}
		}).show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			handleHeaderEventlift();
			return;
		case R.id.rel_select:
			// Stays 0, so the first item is preselected, when isjoin is null or matches none of
			// the three choices.
			int check = 0;
			if("是".equals(isjoin)){
				check = 0;
			}else if("否".equals(isjoin)){
				check = 1;
			}else if("待定".equals(isjoin)){
				check = 2;
			}
			new AlertDialog.Builder(this).setTitle("客户是否参加").setSingleChoiceItems(arr, check, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String dateSelect = arr[which];
					
					select.setText(dateSelect);
					// isjoin is updated along with the label, so the next save sends the newly
					// picked choice.
					isjoin = dateSelect;
					dialog.dismiss();
				}
			}).show();
			break;
		case R.id.ll_tel:
			new DailTel().execute("516.aspx");
			break;
		case R.id.ll_lrdd:
			Intent intent = new Intent(ClientDetialActivity.this,CloudCustomerEntryActivity.class);
			intent.putExtra("cid", intent_id);
			intent.putExtra("from", "看房团");
			intent.putExtra("flag", 3);
			startActivity(intent);
			break;
		}
		// The header left case returns early, so only the other cases fall through to the base
		// class handler.
		super.onClick(v);
	}
	@Override
	public void onBackPressed() {
		handleHeaderEventlift();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.beizhu:
			// While the finger is down on the remark box, the parent may not take over the
			// gesture; ACTION_UP gives control back.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event to the EditText's own handling, so typing and cursor
		// placement still work.
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	class ClientDetial extends AsyncTask<String, Void, XmlBean>{
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the shared field, so a later task replaces the reference held here.
			dialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后..");
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the progress dialog before the request ends cancels this task.
					cancel(true);
				}
			});
		}
		@Override
		protected XmlBean doInBackground(String... params) {
			XmlBean xmlb = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sellerid", sellerid);
			map.put("lid", lid);
			map.put("cid",cid);
			try {
				xmlb = HttpApi.getXmlBean(params[0], map, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return xmlb;
		}
		@Override
		protected void onPostExecute(XmlBean result) {
			super.onPostExecute(result);
			// The progress dialog is closed first, whatever the outcome.
			dialog.dismiss();
			if(result != null){
				if("100".equals(result.getText("Result"))){
					LinearLayout lin;
					LayoutParams params;
					ll_yxlp.removeAllViews();
					tv_id.setText("客户id："+result.getText("Cid"));
					String time="";
					try {
						// If formatting throws, the raw JoinTime text is shown instead.
						time = StringUtils.getStringForDateHm(result.getText("JoinTime"));
					} catch (Exception e) {
						time = result.getText("JoinTime");
					}
					tv_time.setText("报名时间："+time);
					intent_id = result.getText("FKFTId");
					beizhu.setText(result.getText("LatestRemark"));
					p_count.setText(result.getText("TogetherCount"));
					p_count.setSelection(p_count.getText().length());
					name.setText(result.getText("Name"));
					select.setText(result.getText("IsJoin"));
					// Keeps isjoin in step with the label so the choice dialog and a save without
					// changes use the server's value.
					isjoin = result.getText("IsJoin");
					sex.setText(result.getText("Sex"));
					family.setText(result.getText("Family"));
					job.setText(result.getText("Career"));
					tv_jzqy.setText(result.getText("LiveDist"));
					tv_pay.setText(result.getText("BuyType"));
					tv_zydj.setText(result.getText("BuyPuepose"));
					tv_gzzd.setText(result.getText("FocusInformation"));
					tv_yxhx.setText(result.getText("HouseType"));
					tv_yxmj.setText(result.getText("WillArea"));
					tv_yxzj.setText(result.getText("APrice"));
					// WillProjAddLevel holds rows separated by commas; each row becomes one
					// horizontal line of equal-width grey text cells in ll_yxlp, which was emptied
					// above.
					String str = result.getText("WillProjAddLevel");
					String[] ss =null;
					if(str.length()>0){
						ss = str.split(",");
					}
					try {
						for(int i = 0;i<ss.length;i++){
							lin = new LinearLayout(mContext);
							params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
							lin.setOrientation(LinearLayout.HORIZONTAL);
							lin.setLayoutParams(params);
							// The -1 limit keeps trailing empty fields. For example, "a$%b$%$%c"
							// gives ["a","b","","c"]; field 0 is skipped, so the cells show "b",
							// "--", "c".
							String s[] = ss[i].split("\\$%",-1);
							for(int j=1;j<s.length;j++){
								TextView tv = new TextView(mContext);
								LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1);
								tv.setLayoutParams(params1);
								tv.setTextSize(17f);
								tv.setTextColor(0xff999999);
								if(s[j].length()==0)
									s[j] = "--";
								tv.setText(s[j]);
								lin.addView(tv);
							}
							ll_yxlp.addView(lin);
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Utils.toast(mContext, result.getText("Message"));
				}
			}else{
				Utils.toast(mContext, "内容为空");
			}
			
		}
		
	}
	class savedInfo extends AsyncTask<String, Void, XmlBean>{
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "正在提交,请稍后...");
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		@Override
		protected XmlBean doInBackground(String... params) {
			XmlBean xmlb = null;
			Map<String, String> map = new HashMap<String, String>();
			String join = "";
			// The join text is turned into the server code; if isjoin matches none of the choices,
			// an empty string is sent.
			if("是".equals(isjoin)){
				join = "1";
			}else if("否".equals(isjoin)){
				join = "2";
			}else if("待定".equals(isjoin)){
				join = "0";
			}
			
			map.put("sellerid", sellerid);
			map.put("lid", lid);
			map.put("cid",cid);
			map.put("isJoin", join);
			map.put("togetherCount", p_count.getText().toString());
			map.put("remark", beizhu.getText().toString());
			try {
				xmlb = HttpApi.getXmlBean(params[0], map, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return xmlb;
		}
		@Override
		protected void onPostExecute(XmlBean result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(result != null){
				// The server message is shown for any response; only result "100" also closes the
				// screen.
				Utils.toast(mContext, result.getText("Message"));
				if("100".equals(result.getText("Result"))){
					finish();
				}
			 }else{
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
				
			}
		}
	}
	class DailTel extends AsyncTask<String, Void, XmlBean>{
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "正在呼叫,请稍后...");
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		@Override
		protected XmlBean doInBackground(String... params) {
			XmlBean xmlb = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sellerid", sellerid);
			map.put("lid", lid);
			map.put("cid",cid);
			map.put("sellerphone", sellerphone);
			try {
				xmlb = HttpApi.getXmlBean(params[0], map, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return xmlb;
		}
		@Override
		protected void onPostExecute(XmlBean result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(result != null){
				// Only codes "100" and "001" to "006" show the server message; any other code, or
				// a null result, shows nothing.
				if("100".equals(result.getText("Result"))){
					Utils.toast(mContext, result.getText("Message"));
				}else if("001".equals(result.getText("Result"))){
					Utils.toast(mContext, result.getText("Message"));
				}else if("002".equals(result.getText("Result"))){
					Utils.toast(mContext, result.getText("Message"));
				}else if("003".equals(result.getText("Result"))){
					Utils.toast(mContext, result.getText("Message"));
				}else if("004".equals(result.getText("Result"))){
					Utils.toast(mContext, result.getText("Message"));
				}else if("005".equals(result.getText("Result"))){
					Utils.toast(mContext, result.getText("Message"));
				}else if("006".equals(result.getText("Result"))){
					Utils.toast(mContext, result.getText("Message"));
				}
			}
		}
	}
}

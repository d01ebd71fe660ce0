/*
 * Shows a grid of function shortcuts and a grid of four business counts for the previous day.
 * onActivityCreated builds the shortcut list and placeholder counts. Each onResume starts
 * GetXFDataAsyc, which reuses the XML cached for this agent when it was saved on the current date,
 * or else requests it from the server. It then fills the count grid and caches any freshly fetched
 * XML. A tap on a shortcut switches on its windowId: some open an activity directly, and others
 * first pass a permission flag, a password dialog or an identity check run in GetIdentityInfoTask.
 */
package com.solvivo.agent.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BangBrowserActivity;
import com.solvivo.agent.activity.CustomerListActivity;
import com.solvivo.agent.activity.CustomerPWForgetActivity;
import com.solvivo.agent.activity.HelpLectureActivity;
import com.solvivo.agent.activity.HomeActivity;
import com.solvivo.agent.activity.MyOwnAttestationActivity;
import com.solvivo.agent.activity.NoPermissionActivity;
import com.solvivo.agent.activity.PromotionPortalActivity;
import com.solvivo.agent.activity.ToolsActivity;
import com.solvivo.agent.activity.XFBTabCustomerActivity;
import com.solvivo.agent.adapter.HomeGridAdapter;
import com.solvivo.agent.entity.AttestStatus;
import com.solvivo.agent.entity.FunctionEntity;
import com.solvivo.agent.entity.HomeInfoEntity;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.XFBusinessEntity;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.XmlParserManager;
import com.solvivo.agent.ui.MyGridView;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.activity.MXF_MainTabActivity;

/**
 * 新房/新房宝-Fragment
 * 
 */
public class XFFragment extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Set in onAttach and used as the context for every intent, dialog and inflater in this
	 * fragment.
	 */
	private Context mContext;
	public static final String TAG = XFFragment.class.getSimpleName();
	/**
	 * Shortcut entries in display order; FirstRowAdapter and onItemClick both index this list by
	 * grid position.
	 */
	private List<FunctionEntity> functions;
	/**
	 * Six cells for the count grid: four counts followed by two empty entries.
	 */
	private List<HomeInfoEntity> infos;
	private FirstRowAdapter mFirstRowAdapter;
	private MyGridView gv_first_row, gridview_xf_data;
	/**
	 * Reused by several click branches to hold the intent being started.
	 */
	private Intent home_intent = null;
	/**
	 * The host cast to HomeActivity, so attaching to any other activity throws ClassCastException;
	 * it is finished when Back is pressed in the password dialog.
	 */
	private HomeActivity activity;
	private HomeGridAdapter mHomeGridAdapter;
	private ShareUtils getXFDataUtils;
	private String xfDataKey = null ;
	/**
	 * Name of the shared-preference store that holds the cached XML and the date it was saved.
	 */
	private String XFDATASHARENAME = "XFData";   
	/**
	 * Kept as a field so the "forgot password" link's listener can dismiss the dialog after it is
	 * shown.
	 */
	private Dialog cusPWdialog;
	private AgentApp mApp;
	/**
	 * Date captured in onResume; GetXFDataAsyc compares the cached date against it and saves it as
	 * the new cache date.
	 */
	private String currentDate;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		this.activity = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_xf, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mApp must be set before setData, because initializeData reads the user info through it.
		mApp = AgentApp.getSelf();
		initView(getActivity());
		registClickListener();
		setData();
		// Assigned here, before onResume runs, because GetXFDataAsyc's background step reads the
		// cache through it.
		getXFDataUtils = new ShareUtils(mContext);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set before the task starts, so its background thread compares against this resume's
		// date.
		currentDate = StringUtils.getCurrentDate();
		new GetXFDataAsyc().execute();
	}
	
	
	private void setData() {
		// The adapter must exist before initializeData, which attaches it to the shortcut grid.
		mFirstRowAdapter = new FirstRowAdapter();
		initializeData();
		// Fills infos with placeholders before HomeGridAdapter is built from that list.
		initializeBusinessData();
		mHomeGridAdapter = new HomeGridAdapter(mContext,infos);
		gridview_xf_data.setAdapter(mHomeGridAdapter);
	}

	private void initializeBusinessData() {
		infos = new ArrayList<HomeInfoEntity>();
		infos.add(new HomeInfoEntity("--", "昨日竞标量"));
		infos.add(new HomeInfoEntity("--", "昨日中标量"));
		infos.add(new HomeInfoEntity("--", "昨日400电话量"));
		infos.add(new HomeInfoEntity("--", "昨日IM咨询量"));
		// The two empty entries bring the list to six cells; GetXFDataAsyc rebuilds the same
		// layout.
		infos.add(new HomeInfoEntity("", ""));
		infos.add(new HomeInfoEntity("", ""));
	}
	
	/**
	 * The views are looked up in the activity's hierarchy, which already contains this fragment's
	 * view by onActivityCreated.
	 */
	private void initView(Activity view){
		gv_first_row = (MyGridView) view.findViewById(R.id.gv_function_first_row);
		gridview_xf_data = (MyGridView) view.findViewById(R.id.gridview_xf_data);

	}
	
	private void registClickListener() {
		gv_first_row.setOnItemClickListener(this);
	}
	

	public void initializeData() {
		functions = new ArrayList<FunctionEntity>();
			functions.add(new FunctionEntity("潜客推荐", 188, "", R.drawable.home_recommend_icon));
		// The windowId 187 entry appears only when isxfbcity is exactly "true". Every later
		// shortcut then sits one position later; without it, position 1 is windowId 125 instead of
		// 187.
		if ("true".equals(mApp.getUserInfo().isxfbcity)) {
			functions.add(new FunctionEntity("周边顾问", 187, R.drawable.house_xfb_icon));
		}
		functions.add(new FunctionEntity("卖新房", 125, R.drawable.house_xft_icon));
		functions.add(new FunctionEntity("帮课堂", 186, "", R.drawable.house_bangketang_icon));
		functions.add(new FunctionEntity("客户管理", 108, "添加", "备份", R.drawable.house_customermanage_icon));
		functions.add(new FunctionEntity("问答", 158, R.drawable.house_ask_icon));
		functions.add(new FunctionEntity("工具", 185, R.drawable.house_tool_icon));
		// Setting the adapter again after rebuilding the list makes the grid show the new entries.
		gv_first_row.setAdapter(mFirstRowAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position maps directly onto functions, so the list must match what FirstRowAdapter
		// displayed.
		FunctionEntity function = functions.get(position);
		switch (function.windowId) {
		case 125:
			Utils.clickTongji("index", "newhouse");
			// Only the exact string "true" grants access; any other value, including null, opens
			// NoPermissionActivity.
			if ("true".equals(mApp.getUserInfo().ishavenewhousepower)) {
				ShareUtils shareUtils = new ShareUtils(mContext);
				// The user's city is stored in the shared "city" entry before MXF_MainTabActivity
				// starts.
				shareUtils.setStringForShare("city", "city",mApp.getUserInfo().city);
				Intent newHouse = new Intent(mContext,MXF_MainTabActivity.class);
				startActivity(newHouse);
			} else {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页",
						"点击", "卖新房-黑名单弹框确定");
				Intent intent = new Intent(mContext,NoPermissionActivity.class);
				startActivity(intent);
			}
			break;
		case 108:
			Utils.clickTongji("index", "cusmanage");
			// When customer validation is on, CustomerListActivity opens only after the typed
			// password matches the stored one; otherwise it opens straight away.
			if (mApp.getSettingManager().isCustomerValidate()) {
				final View dview = LayoutInflater.from(mContext).inflate(R.layout.dialog_pw_input, null);
				final EditText et_pw_input = (EditText) dview.findViewById(R.id.et_pw_input);
				final TextView forgetpw = (TextView) dview.findViewById(R.id.forgetpw);
				forgetpw.setText(Html.fromHtml("<u>忘记密码?</u>"));
				cusPWdialog = new AlertDialog.Builder(mContext)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back closes the dialog and also finishes the host activity; other keys
						// get default handling.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							activity.finish();
							return true;
						} else {
							return false;
						}
					}
				})
				.setTitle("输入密码")
				.setView(dview)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The input is trimmed, so a password of only spaces counts as empty.
						String pw = et_pw_input.getText().toString().trim();
						if (pw!=null&& pw.length()!=0) {
							if(!mApp.getSettingManager().getCustomerPassword().equals(pw)){
								Utils.toast(mContext, "当前密码输入错误");
							}else{
								dialog.dismiss();
								home_intent = new Intent(mContext,CustomerListActivity.class);
								home_intent.putExtra("ishome", "home");
								startActivity(home_intent);
							} 
						}else{
							Utils.toast(mContext, "密码不能为空");
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
				}).show();
				// Wired after show(), once cusPWdialog holds the dialog that this listener
				// dismisses.
				forgetpw.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version+ "-A-客户管理列表页", "点击", "密码输入框-忘记密码");
						Intent intent = new Intent(mContext,CustomerPWForgetActivity.class);
						startActivity(intent);
						cusPWdialog.dismiss();
					}
				});
			}else{
				home_intent = new Intent(mContext,CustomerListActivity.class);
				home_intent.putExtra("ishome", "home");
				startActivity(home_intent);
			}
			break;	
			
		case 185:
			 home_intent = new Intent(mContext,ToolsActivity.class);
			 startActivity(home_intent);
			break;
		case 186://帮课堂
			home_intent = new Intent(mContext,HelpLectureActivity.class);
			startActivity(home_intent);
			break;
		case 187://推广门户
			home_intent = new Intent(mContext,PromotionPortalActivity.class);
			startActivity(home_intent);
			break;
		case 188://潜客推荐
				// The activity for this shortcut is chosen only after the identity check returns,
				// in GetIdentityInfoTask.onPostExecute.
				new GetIdentityInfoTask().execute();
			break;
		case 189://金融报单
			Intent intent = new Intent(mContext,BangBrowserActivity.class);
			String wapurl = "http://finance-report.example/daihou/Finace_Wap/SFB/index?AgentID="+mApp.getUserInfo().agentid+"&AgentPhone="+mApp.getUserInfo().realphone+"&AgentName="+mApp.getUserInfo().agentname+"&ShowPhone="+mApp.getUserInfo().mobile+"&City="+mApp.getUserInfo().city;
			intent.putExtra("wapUrl", wapurl);
			intent.putExtra("title", "金融报单");
			startActivity(intent);
            break;
		case 158://问答
			Utils.clickTongji("index", "fangchanquestion");
			String city = null;
			try {
				// Percent-encodes the city as UTF-8 so that non-ASCII city names can go into the
				// query string.
				city = URLEncoder.encode(mApp.getUserInfo().city, "UTF-8");
			} catch (UnsupportedEncodingException e) {e.printStackTrace();}
			home_intent = new Intent(mContext, BangBrowserActivity.class);
			home_intent.putExtra("wapUrl", "http://m.ask-portal.example/ask/?c=bask&a=index&src=client&zhcity="
							+ city + "&grouptype=5&userid="
							+ mApp.getUserInfo().userid);
			home_intent.putExtra("title", "房产问答");
			startActivity(home_intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Offers identity verification when the check does not return status "1".
	 */
	private void showDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setMessage("您需要完成身份认证,并认证绑定新房楼盘,才能使用该功能,现在去认证?");
		dialog.setCancelable(false);  //不允许点击返回键或对话框以外的区域取消对话框
		dialog.setPositiveButton("去开通", new DialogInterface.OnClickListener() {   
            @Override   
            public void onClick(DialogInterface dialog, int which) {  
            	dialog.dismiss(); 
                home_intent = new Intent(mContext,MyOwnAttestationActivity.class);
            	startActivity(home_intent);
            }   
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
            @Override   
            public void onClick(DialogInterface dialog, int which) {  
            	dialog.dismiss(); 
            }   
		});
		dialog.show();
	}
	
	/**
	 * 获取是否认证
	 */
	class GetIdentityInfoTask extends AsyncTask<String, Void, AttestStatus>{
		private Dialog mProcessDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is skipped when the host is already finishing.
			if (mProcessDialog == null &&!activity.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}
		
		@Override
		protected AttestStatus doInBackground(String... params) {
			AttestStatus beanByPullXml = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "XfbGetAgentIdentityAuthInfo");
				map.put("AgentID", mApp.getUserInfo().agentid);
				map.put("City", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// Any failure while building or sending the request is caught, and null is
				// returned.
				beanByPullXml = AgentApi.getBeanByPullXml(map,AttestStatus.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}
		
		@Override
		protected void onPostExecute(AttestStatus result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && !activity.isFinishing()) {mProcessDialog.dismiss();}
			// A null result means the request or parsing failed and is reported as a network
			// error. A non-null result with any status other than "1" leads to showDialog.
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.status) && "1".equals(result.status)) {
					home_intent = new Intent(mContext,XFBTabCustomerActivity.class);
					startActivity(home_intent);
				}else{
					showDialog();
				}
			} else {
				Utils.toast(mContext, "网络异常,请重试...");
			}
		}
	}
	
	/**
	 * 
	 * 第一行adapter
	 * 
	 */
	private class FirstRowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return functions.size();
		}

		@Override
		public Object getItem(int position) {
			return functions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.gv_function_item, null);
			ImageView iv_function_icon = (ImageView) view.findViewById(R.id.iv_function_icon);
			TextView tv_function_name = (TextView) view.findViewById(R.id.tv_function_name);
			final FunctionEntity function = functions.get(position);
			tv_function_name.setText(function.name);
			iv_function_icon.setImageResource(function.imageResId);
			
			return view;
		}
	}
	
	/**
	 * Loads the previous day's counts for the current agent and fills the count grid. Cache keys
	 * are agentid plus "_time" and agentid plus "_data" in the XFData store.
	 */
	class GetXFDataAsyc extends AsyncTask<Void, Void, QueryResult2<XFBusinessEntity>>{
		/**
		 * Both fields carry values from doInBackground to onPostExecute, where they decide whether
		 * to write the cache.
		 */
		String xmls = "";
		String share_time = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resets the grid to "--" placeholders on each resume until the new data arrives.
			initializeBusinessData();
			mHomeGridAdapter.update(infos);
		}
		
		@Override
		protected QueryResult2<XFBusinessEntity> doInBackground(
				Void... param) {
			QueryResult2<XFBusinessEntity> result = null;
			
			try {
				share_time = getXFDataUtils.getStringForShare(
						XFDATASHARENAME,
						mApp.getUserInfo().getAgentid()	+ "_time");
				// The cached XML is parsed only when the stored date equals currentDate. For
				// example, a date saved on an earlier day fails the check, and the data is
				// requested again.
				if (!StringUtils.isNullOrEmpty(share_time)
						&& share_time.equals(currentDate)) {
					xmls = getXFDataUtils.getStringForShare(
							XFDATASHARENAME,
							mApp.getUserInfo().getAgentid()	+ "_data");
					result = XmlParserManager.getQueryResult2(xmls,
							"xfbagentbidstatisticmodel",
							XFBusinessEntity.class);
				}else{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "XfbGetUserYeserterdayBidInfo");
					map.put("city", mApp.getUserInfo().city);
					map.put("verifycode", mApp.getUserInfo().verifycode);
					map.put("agentid", mApp.getUserInfo().agentid);
					xmls = AgentApi.getString(map);
					result = XmlParserManager.getQueryResult2(xmls,
							"xfbagentbidstatisticmodel",
							XFBusinessEntity.class);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(QueryResult2<XFBusinessEntity> business) {
			super.onPostExecute(business);
			String bidcount = "--";
			String bidsuccesscount = "--";
			String phone400count = "--";
			String imcount = "--";
			// The grid is updated only for result "1" with exactly one entry; otherwise the
			// placeholders from onPreExecute stay.
			if (business != null && "1".equals(business.result) && business.getList() != null && business.getList().size() == 1) {
				XFBusinessEntity info = business.getList().get(0);
				infos = new ArrayList<HomeInfoEntity>();
					if (info !=null ) {
						// Each count falls back to "--" when its field is null or empty.
						if (!StringUtils.isNullOrEmpty(info.bidcount)) {
							bidcount = info.bidcount;
						}
						if (!StringUtils.isNullOrEmpty(info.bidsuccesscount)) {
							bidsuccesscount = info.bidsuccesscount;
						}
						if (!StringUtils.isNullOrEmpty(info.phone400count)) {
							phone400count = info.phone400count;
						}
						if (!StringUtils.isNullOrEmpty(info.imcount)) {
							imcount = info.imcount;
						}
					} 
					infos.add(new HomeInfoEntity(bidcount, "昨日竞标量"));
					infos.add(new HomeInfoEntity(bidsuccesscount, "昨日中标量"));
					infos.add(new HomeInfoEntity(phone400count, "昨日400电话量"));
					infos.add(new HomeInfoEntity(imcount, "昨日IM咨询量"));
				infos.add(new HomeInfoEntity("", ""));
				infos.add(new HomeInfoEntity("", ""));
				mHomeGridAdapter.update(infos);
				//将本次数据存入本地
				if (StringUtils.isNullOrEmpty(share_time)	|| !share_time.equals(currentDate)) {
					getXFDataUtils.setStringForShare(XFDATASHARENAME,mApp.getUserInfo().getAgentid() + "_time",	currentDate);
					getXFDataUtils.setStringForShare(XFDATASHARENAME,mApp.getUserInfo().getAgentid() + "_data",
							xmls);
				}
			}
		}
	}
}

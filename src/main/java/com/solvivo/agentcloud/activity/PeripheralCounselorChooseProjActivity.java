/*
 * Lets an agent pick projects from the server's list of bindable projects and bind the chosen ones
 * in a single request. Each resume runs a load task that replaces the list, clears the selection
 * map and count, and switches among the list, empty and error views. Tapping an unbound row
 * toggles its checkbox, within a limit read from the "unbindNum" extra. The adapter and the
 * activity share one position-to-checked map: the adapter reads it to draw each checkbox, and the
 * bind button reads it to build the payload sent by the bind task, which on success returns result
 * code 1000 and finishes.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.PeripheralCounselorProj;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外围经纪人选择楼盘
 */
public class PeripheralCounselorChooseProjActivity extends BaseActivity {
	/**
	 * Progress dialog shared by both background tasks; whichever task started last owns it, and
	 * its onPostExecute dismisses or cancels it.
	 */
	Dialog dialog;
	LinearLayout ll_nodata,ll_error;
	Button bt,bt_nodata;
	ListView lv;
	TextView tv_nodata;
	List<PeripheralCounselorProj> values;
	PeripheralCounselorChooseProjAdapter peripheralCounselorChooseProjAdapter ;
	/**
	 * Maps list position to checked state and is the same map the adapter returns from
	 * getIsSelected, so both sides read and write one copy; unchecked rows stay in it with false
	 * rather than being removed.
	 */
	HashMap<Integer,Boolean> checkstate ;
	PerpheralCounselorChooseProjTask perpheralCounselorChooseProjTask;
	PeripheralCounselorProj peripheralCounselorProj;
	EsfCircumAdviserBatchBindProjTask esfCircumAdviserBatchBindProjTask;
	/**
	 * Filled in initData from the "unbindNum" string extra; Integer.parseInt throws
	 * NumberFormatException if the extra is missing or not numeric, so callers must always pass
	 * it.
	 */
	int max;//可选的最大楼盘数
	/**
	 * Written on the UI thread by the bind button just before getBindProj, then read by the bind
	 * task's doInBackground as the projInfos parameter.
	 */
	String projInfos;
	/**
	 * Kept in step with the true entries of checkstate by the item click handler, and reset to 0
	 * on every successful reload.
	 */
	private int checkNum; // 记录选中的条目数量
	private StringBuilder stringBuilder;
	/**
	 * Passed to setResult as the result code on a successful bind, instead of RESULT_OK.
	 */
	private int PeripheralCounselorChooseProj = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_peripheral_counselor_choose_proj);
		setTitle("选择楼盘");
		setRight1Drawable(R.drawable.adviser_more_icon);
		initView();
		initData();
		registerListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the return from the house input screen, so every
		// reload also discards the current selection.
		getPeripheralProj();
	}
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		showBottomDialog();
	}
	/**
	 * Shows an informational sheet at the bottom of the screen, full width and without dimming the
	 * screen behind it, closed by its own button.
	 */
	private void showBottomDialog() {
		final  Dialog dialog=new Dialog(mContext, R.style.peripheralbottomdialog);
		dialog.show();
		View dialogView=LayoutInflater.from(mContext).inflate(R.layout.chooseproj_dialog, null);
		TextView tv_dialog=(TextView) dialogView.findViewById(R.id.tv);
		tv_dialog.setText("当前出售房源已发布列表存在的楼\n盘，才可以选择。");
		View bt_dialog=dialogView.findViewById(R.id.bt);
		bt_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.popupAnimationstyle);
        WindowManager.LayoutParams dialoglp = dialogWindow.getAttributes();
        dialoglp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialoglp.dimAmount = 0f; // 去背景
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(dialoglp);
	}
	private void initView() {
		lv=(ListView) findViewById(R.id.lv);
		bt=(Button) findViewById(R.id.bt);
		bt_nodata=(Button) findViewById(R.id.bt_nodata);
		tv_nodata=(TextView) findViewById(R.id.tv_nodata);
		ll_error=(LinearLayout) findViewById(R.id.ll_error);
		ll_nodata=(LinearLayout) findViewById(R.id.ll_nodata);
	}
	private void initData() {
		values=new ArrayList<PeripheralCounselorProj>();
		peripheralCounselorChooseProjAdapter=new PeripheralCounselorChooseProjAdapter(this, values);
		lv.setAdapter(peripheralCounselorChooseProjAdapter);
		checkstate=new HashMap<Integer, Boolean>();
		// Must run after the adapter is created, because the item click handler compares checkNum
		// against this limit.
		max=Integer.parseInt(getIntent().getStringExtra("unbindNum"));
	}
	private void registerListener() {
		//添加楼盘（无数据）
		bt_nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				// Picks the newer input screen only when the user info exists and its flag is
				// exactly the string "true"; any other value, or no user info, opens the older
				// screen.
				if(mApp.getUserInfo() != null && "true".equals(mApp.getUserInfo().iscityopenlistwsfb)){
					intent = new Intent(PeripheralCounselorChooseProjActivity.this, CSHouseInputNewActivity.class);
				}else{
					intent = new Intent(PeripheralCounselorChooseProjActivity.this, CSHouseInputActivity.class);
				}
				startActivity(intent);
			}
		});
		//网络报错
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPeripheralProj();
			}
		});
		//绑定
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// checkNum is 0 when nothing is selected, so the payload is only built when at
				// least one row is checked.
				if(checkNum ==0){
					Utils.toast(mContext, "请先选择楼盘");
				}else{
					stringBuilder = new StringBuilder();
					List<PeripheralCounselorProj> selectlist=new ArrayList<PeripheralCounselorProj>();
					// Skips entries whose value is false (rows that were unchecked). The order of
					// projects in the payload follows HashMap iteration order, not list order.
					for (Map.Entry<Integer, Boolean> entry : checkstate.entrySet()) {
						PeripheralCounselorProj peripheralCounselorProj=values.get(entry.getKey());
						if(entry.getValue()){
							selectlist.add(peripheralCounselorProj);
							// Each project becomes five comma-separated fields, with null or empty
							// fields written as "", followed by "|". For example, two projects
							// give "n1,p1,u1,d1,a1|n2,p2,u2,d2,a2|".
							stringBuilder.append(StringUtils.isNullOrEmpty(peripheralCounselorProj.newcode)?"":peripheralCounselorProj.newcode).append(",")
							.append(StringUtils.isNullOrEmpty(peripheralCounselorProj.projname)?"":peripheralCounselorProj.projname).append(",")
							.append(StringUtils.isNullOrEmpty(peripheralCounselorProj.purpose)?"":peripheralCounselorProj.purpose).append(",")
							.append(StringUtils.isNullOrEmpty(peripheralCounselorProj.district)?"":peripheralCounselorProj.district).append(",")
							.append(StringUtils.isNullOrEmpty(peripheralCounselorProj.area)?"":peripheralCounselorProj.area).append("|");
						}
					}
					// Removes the "|" appended after the last project, leaving
					// "n1,p1,u1,d1,a1|n2,p2,u2,d2,a2".
					stringBuilder.deleteCharAt(stringBuilder.length()-1);
					projInfos=stringBuilder.toString();
					UtilsLog.i("zhm", "projInfos===="+stringBuilder.toString());
					getBindProj();
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// Only rows whose hadbind is exactly "false" react to taps; already-bound rows,
				// and rows with any other value, are ignored.
				if("false".equals(values.get(position).hadbind)){//未被绑定
					   ViewHolder holder = (ViewHolder) view.getTag();
					   // The checkbox is flipped first and its new state is then written to the
					   // map, so later branches test the state after the tap.
					   holder.cb.toggle();
	                   peripheralCounselorChooseProjAdapter.getIsSelected().put(position, holder.cb.isChecked()); 
	                   if (holder.cb.isChecked() == true) {
	                	   // Enforces the limit before counting. With max=2 and two rows already
	                	   // checked, a third tap sees checkNum 2 >= 2, shows the toast, stores
	                	   // false and toggles the box back, leaving checkNum at 2.
	                	   if(checkNum>=max){
	                		   Toast toast=new Toast(mContext);
	                		   View view1=LayoutInflater.from(mContext).inflate(R.layout.chooseproj_toast, null);
	                		   TextView textView1=(TextView) view1.findViewById(R.id.text);
	                		   textView1.setText("已超过最大绑定数！");
	                		   toast.setView(view1);
	                		   toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	                		   toast.show();
	                		   peripheralCounselorChooseProjAdapter.getIsSelected().put(position, false);
	                		   holder.cb.toggle();
	                	   }else{
	                		   checkNum++;
	                		   checkstate.put(position, true);
	                	   }
	                   } else {  
	                	   // Unchecking keeps the entry but stores false; the bind loop skips it.
	                	   checkNum--; 
	                       peripheralCounselorChooseProjAdapter.getIsSelected().put(position, false); 
	                   }
	                   // The button turns blue once at least one row is selected and goes back to
	                   // the plain background at zero.
	                   if (checkNum >= 1) {  
	                       bt.setBackgroundResource(R.drawable.button_radius_blue);  
	                   } else {  
	                       bt.setBackgroundResource(R.drawable.button_radius);  
	                   }  
	                   for(Map.Entry<Integer, Boolean> entry:checkstate.entrySet()){  
	                	   if(entry.getValue()){  
	                		   UtilsLog.i("zhm", "现在选中的position==="+entry.getKey() +"");  
	                	   }  
	                   }
				}
			}
		});
	}
	/**
	 * Holds a row's views and is stored as the row's tag, so the click handler can reach the row's
	 * checkbox through view.getTag().
	 */
	class ViewHolder{
		CheckBox cb;
		TextView tv_projname,tv_type,tv_binded;
		LinearLayout ll;
	}
	/**
	 * Binds project rows to the item layout and reads checked state from the activity's checkstate
	 * map through getIsSelected.
	 */
	class PeripheralCounselorChooseProjAdapter extends BaseListAdapter {
		ViewHolder holder;
		int selectedIndex = -1;
		/**
		 * This field belongs to the adapter and is separate from the activity's max that limits
		 * selection.
		 */
		int max=1;
		public PeripheralCounselorChooseProjAdapter(Context context,
				List values) {
			super(context, values);
			this.mValues = values;
			this.mContext = context;
			initCheck();
		}
		 //初始化isSelected的数据  
		private void initCheck() {  
			for (int i = 0; i < mValues.size(); i++) { 
				getIsSelected().put(i, false); 
			}  
		}  
		public void setSelectedIndex(int position) {
			this.selectedIndex = position;
			notifyDataSetChanged();
		}

		@Override
		protected View getItemView(View convertView, int position) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_peripheral_counselor_choose_proj, null);
				holder.cb=(CheckBox) convertView.findViewById(R.id.cb);
				holder.tv_projname=(TextView)  convertView.findViewById(R.id.tv_projname);
				holder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_binded=(TextView) convertView.findViewById(R.id.tv_binded);
				holder.ll=(LinearLayout) convertView.findViewById(R.id.ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Also overwrites the activity's peripheralCounselorProj field with the row being
			// drawn.
			peripheralCounselorProj=(PeripheralCounselorProj) mValues.get(position);
			holder.tv_projname.setText(StringUtils.isNullOrEmpty(peripheralCounselorProj.projname)?"":peripheralCounselorProj.projname);
			holder.tv_type.setText(StringUtils.isNullOrEmpty(peripheralCounselorProj.purpose)?"":peripheralCounselorProj.purpose);
			// Only the four listed purposes get a background color; any other purpose keeps
			// whatever color the layout or a recycled row already has.
			if(!StringUtils.isNullOrEmpty(peripheralCounselorProj.purpose)){
				if("住宅".equals(peripheralCounselorProj.purpose)){
					holder.tv_type.setBackgroundColor(Color.parseColor("#f36c60"));
				}else if("别墅".equals(peripheralCounselorProj.purpose)){
					holder.tv_type.setBackgroundColor(Color.parseColor("#ffb74d"));
				}else if("商铺".equals(peripheralCounselorProj.purpose)){
					holder.tv_type.setBackgroundColor(Color.parseColor("#ff7043"));
				}else if("写字楼".equals(peripheralCounselorProj.purpose)){
					holder.tv_type.setBackgroundColor(Color.parseColor("#4dd0e1"));
				}
			}
			// Recycled rows must have their checkbox reset from the map; a position with no entry
			// (null) is drawn unchecked.
			holder.cb.setChecked(Boolean.TRUE.equals(getIsSelected().get(position)));
			//如果是已经被绑定的楼盘
			if(!StringUtils.isNullOrEmpty(peripheralCounselorProj.hadbind)&&"true".equals(peripheralCounselorProj.hadbind)){
				 holder.tv_binded.setVisibility(View.VISIBLE);
				 // INVISIBLE rather than GONE keeps the checkbox's space, so bound and unbound
				 // rows stay aligned.
				 holder.cb.setVisibility(View.INVISIBLE);
			}else {
				 holder.tv_binded.setVisibility(View.GONE);
				 holder.cb.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		public  HashMap<Integer,Boolean> getIsSelected() {  
	        return checkstate;  
	    }  
	    /**
	     * Replaces the activity's map itself, so the bind button and click handler also start
	     * using the new map.
	     */
	    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {  
	        PeripheralCounselorChooseProjActivity.this.checkstate=isSelected;  
	    }
	}

	public void getPeripheralProj() {
		// A running load is cancelled before a new one starts, and a fresh task is created each
		// time because an AsyncTask instance can execute only once.
		if (perpheralCounselorChooseProjTask != null && AsyncTask.Status.RUNNING == perpheralCounselorChooseProjTask.getStatus()) {
			perpheralCounselorChooseProjTask.cancel(true);
		}
		perpheralCounselorChooseProjTask = new PerpheralCounselorChooseProjTask();
		perpheralCounselorChooseProjTask.execute();
	}
	public void getBindProj(){
		// Same pattern as getPeripheralProj: cancel a running bind request, then run a new task
		// instance.
		if(esfCircumAdviserBatchBindProjTask!=null&&AsyncTask.Status.RUNNING == esfCircumAdviserBatchBindProjTask.getStatus()){
			esfCircumAdviserBatchBindProjTask.cancel(true);
		}
		esfCircumAdviserBatchBindProjTask=new EsfCircumAdviserBatchBindProjTask();
		esfCircumAdviserBatchBindProjTask.execute();
	}
	// 获取楼盘
	class PerpheralCounselorChooseProjTask extends AsyncTask<Void, Void, QueryResult<PeripheralCounselorProj>> {
		@Override
		protected QueryResult<PeripheralCounselorProj> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Request parameters come from the current user info; failures while fetching or
			// parsing are caught here and turn into a null result.
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("messagename", "GetEsfCanBindProj");
			QueryResult<PeripheralCounselorProj> queryResult = null;
			try {
				queryResult = AgentApi.getQueryResultByPullXml(map, "canbindproj", PeripheralCounselorProj.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "数据获取中，请稍后……");
			// Dismissing the progress dialog, for example with the back button, cancels this load
			// task.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					PerpheralCounselorChooseProjTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(QueryResult<PeripheralCounselorProj> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !PeripheralCounselorChooseProjActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			// A null result means the request failed and shows the error view; a result other than
			// "1" only shows the server's message and leaves the current views as they are.
			if (result != null) {
				if ("1".equals(result.result)) {
					values=result.getList();
					// A new list invalidates all stored positions, so the selection map, the count
					// and the button background are reset together.
					checkstate.clear();
					checkNum=0;
					bt.setBackgroundResource(R.drawable.button_radius);
					// With an empty list the bind button is hidden and the adapter is not updated;
					// the no-data view offers the add-project button instead.
					if(values.size()==0){
						lv.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
						bt.setVisibility(View.GONE);
					}else{
						bt.setVisibility(View.VISIBLE);
						lv.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
						peripheralCounselorChooseProjAdapter.update(values);
					}
				}else {
					Utils.toast(mContext, result.message);
				}
			}else {
				Utils.toastFailNet(mContext);
				ll_error.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
				lv.setVisibility(View.GONE);
				bt.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Sends the payload built in projInfos as a single batch-bind request.
	 */
	class EsfCircumAdviserBatchBindProjTask extends AsyncTask<Void, Void, com.solvivo.agentcloud.entity.Result> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后……");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
			}
			@Override
			protected com.solvivo.agentcloud.entity.Result doInBackground(Void... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentId", mApp.getUserInfo().agentid);
				// projInfos is the "|"-separated string assembled by the bind button.
				map.put("projInfos",projInfos);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "EsfCircumAdviserBatchBindProj");
				com.solvivo.agentcloud.entity.Result result = null;
				try {
					result = AgentApi.getBeanByPullXml(map, com.solvivo.agentcloud.entity.Result.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(com.solvivo.agentcloud.entity.Result result) {
				super.onPostExecute(result);
				if (dialog != null && dialog.isShowing() && !PeripheralCounselorChooseProjActivity.this.isFinishing()) {
					dialog.cancel();
				}
				if (result != null) {
					// On success the server message is shown, result code 1000 is returned to the
					// caller, and this screen closes; any other result only shows the message and
					// keeps the selection.
					if ("1".equals(result.result)) {
						Utils.toast(mContext, result.message);
						Intent intent=new Intent();
						setResult(PeripheralCounselorChooseProj, intent);
						finish();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toastFailNet(mContext);
				}
			}
		}
}

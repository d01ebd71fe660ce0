/*
 * Lists the contacts handed over in the launching intent, each row showing name, phone and the
 * department name, and on a button press adds them all to one department in a single background
 * request. initData must fill the shared fields before initview builds the adapter, and
 * AddPersonTask later reads the same dataList and deptID to build the upload. The reply is parsed
 * with Gson: code "100" shows a toast and closes the screen, and any other outcome shows the
 * server message or a fallback text.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.entity.json.AddPersonEntity;
import com.solvivo.agentcloud.entity.json.Contact;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitationJoinActivity extends BaseActivity {

	private ListView lv_join;
	private Button registered;
	private String deptName;
	/**
	 * Read from the "storList" extra and shared by reference with the adapter and AddPersonTask,
	 * so the rows shown are exactly the entries sent; the extra must be present because both call
	 * size() on it.
	 */
	private List<Contact> dataList;
	private InvitationAdapter adapter;
	/**
	 * Stamped into every uploaded entry, so all contacts go to the same department.
	 */
	private String deptID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.invitation_join_layout);
		// Order matters: initview passes dataList to the adapter, so initData has to run first.
		initData();
		initview();
		registerListener();
	}
	private void initData() {
		// Unchecked cast; the extra must hold a List of Contact or a ClassCastException surfaces
		// when the list is used.
		dataList = (List<Contact>) getIntent().getSerializableExtra("storList");
		deptName = getIntent().getStringExtra("deptName");
		deptID = getIntent().getStringExtra("deptID");
	}

	private void initview() {
		setTitle("选择人员");
		lv_join = (ListView) findViewById(R.id.lv_join);
		registered = (Button) findViewById(R.id.registered);
		adapter = new InvitationAdapter(this,dataList);
		lv_join.setAdapter(adapter);
	}
	
	private void registerListener() {
		registered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task instance is needed per click because an AsyncTask can only be
				// executed once.
				new AddPersonTask().execute();
			}
		});
	}
	
	
	 class AddPersonTask extends AsyncTask<Void, Void, String> {
         private Dialog mProcessDialog;
         @Override
         protected void onPreExecute() {
        	 mProcessDialog = Utils.showProcessDialog(mContext, "正在提交,请稍后...");
        	 // Dismissing the dialog cancels the task; a cancelled AsyncTask calls onCancelled
        	 // instead of onPostExecute, so no toast appears.
        	 mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
             super.onPreExecute();
         }
         @Override
         protected String doInBackground(Void... params) {
        	 Map<String, String> params1=new HashMap<String, String>();
        	 String result=null;
        	 try {
        		 JSONArray jsonArray = new JSONArray();
 				// For two contacts this builds an array of two objects, each with the same deptID
 				// and that contact's phone as mobile and name as realName.
 				for ( int i = 0; i < dataList.size(); i++) {
 					JSONObject jsonObject = new JSONObject();
 					jsonObject.put("deptID", deptID);
 					jsonObject.put("mobile", dataList.get(i).phone);
 					jsonObject.put("realName", dataList.get(i).name);
 					jsonArray.put(jsonObject);
 				}
 				params1.put("messagename", "jjyqg_addUserBatchJSON");
 				params1.put("json", jsonArray.toString());
 				// Any exception while building the JSON or calling the server leaves result null,
 				// which onPostExecute reports as a timeout.
 				result = AgentApi.getString(params1);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	 return result;
         }
         @Override
         protected void onPostExecute(String result) {
        	 super.onPostExecute(result);
        	 // The dialog is only dismissed while it is showing and the activity is not finishing.
        	 if(mProcessDialog != null && mProcessDialog.isShowing()
 					&& InvitationJoinActivity.this!= null && !InvitationJoinActivity.this.isFinishing()){
 				mProcessDialog.dismiss();
 			}
        	 if(result != null){
        		AddPersonEntity entity = null;
        		try {
        			entity = new Gson().fromJson(result, AddPersonEntity.class);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        		// The code is compared as the string "100"; any other code, or a missing code,
        		// counts as failure.
        		if(entity != null && "100".equals(entity.code)){
        			Utils.toast(mContext, "添加成功");
        			finish();
        		}else {
        			// A reply that Gson could not parse leaves entity null, so the timeout text is
        			// shown instead of a server message.
        			Utils.toast(mContext, entity != null ? entity.message : "网络连接超时，请稍后再试!");
        		}
        	 }else {
        		 Utils.toast(mContext,"网络连接超时，请稍后再试!");
        	 }
         }
     }
	
	private class InvitationAdapter extends BaseAdapter{

		private List<Contact> list;
		private Context mContext;
		private ViewHodler hodler;
		
		public InvitationAdapter(Context context,List<Contact> list) {
			mContext = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and their child views cached in the tag, so recycled views
			// skip the findViewById calls.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.invitation_adapter_layout, null);
				hodler = new ViewHodler();
				hodler.ed_real_name = (EditText) convertView.findViewById(R.id.ed_real_name);
				hodler.tv_phone_num = (TextView) convertView.findViewById(R.id.tv_phone_num);
				hodler.tv_fixed = (TextView) convertView.findViewById(R.id.tv_fixed);
				convertView.setTag(hodler);
			}else{
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.ed_real_name.setText(list.get(position).name);
			hodler.tv_phone_num.setText(list.get(position).phone);
			// Every row shows the same department name from the intent.
			hodler.tv_fixed.setText(deptName);
			return convertView;
		}
		
	}
	
	class ViewHodler{
		private EditText ed_real_name;
		private TextView tv_phone_num;
		private TextView tv_fixed;
	}
}

/*
 * Lets the user pick a sale status and a sale stage from fixed option lists and submit them.
 * onCreate reads zygw_id and newcode from the launching Intent, binds the views, fills the two
 * option arrays and registers click handling. Tapping either row opens a single-choice dialog
 * preselected from that TextView's current text, and the chosen option is written back into the
 * TextView. Submit runs SubmitAsy, which sends both TextView texts with newcode and zygw_id and
 * closes the screen when the server returns "21800".
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.entity.Result;
import solrinor.app.xfb.net.HttpApi;

public class SaleInformationActivity extends BaseActivity implements View.OnClickListener{		
	private RelativeLayout ll_sale_status, ll_sale_stage;
	private TextView tv_sale_status, tv_sale_stage;
	private Button btn_submit;
	private String[] dataStatus, dataStage;
	/**
	 * Read from the Intent extras zygw_id and newcode; sent unchanged with the submission.
	 */
	private String id, newcode;
	
    // 获取数据源
    private void initData() {
    	// These arrays must be filled before either dialog can open; onCreate calls initData
    	// before registering the listeners.
    	dataStatus = new String[]{ "在售", "待售", "售完", "在租" };
    	dataStage = new String[]{ "期房", "现房", "尾房", "二手房"};
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_sale_information);
		setTitle("销售信息");
		Analytics.showPageView("新房帮app-2.6.1-销售信息");
		id = getIntent().getStringExtra("zygw_id");
		newcode = getIntent().getStringExtra("newcode");
		initView();
		initData();
		registListener();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.btn_submit:
			new SubmitAsy().execute();
			break;
		case R.id.ll_sale_status://销售状态
			showDialogStatus();
			break;
		case R.id.ll_sale_stage://销售阶段
			showDialogStage();
			break;
		}
	}
	
	/**
	 * 选择销售阶段
	 */
	private void showDialogStage() {
		showDialog("销售阶段列表", dataStage, tv_sale_stage);
	}
	
	/**
	 * 选择销售状态
	 */
	private void showDialogStatus(){
		showDialog("销售状态列表", dataStatus, tv_sale_status);
	}
	
	private void registListener() {
		ll_sale_status.setOnClickListener(this);
		ll_sale_stage.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	private void initView() {
		ll_sale_status = (RelativeLayout) findViewById(R.id.ll_sale_status);
		ll_sale_stage = (RelativeLayout) findViewById(R.id.ll_sale_stage);
		tv_sale_status = (TextView) findViewById(R.id.tv_sale_status);
		tv_sale_stage = (TextView) findViewById(R.id.tv_sale_stage);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
	}
	/**
	 * 弹出对话框公用类
	 * @param title 对话框的title
	 * @param arr 选项数组
	 * @param tv 接受返回值的tv
	 */
	private void showDialog(String title,final String[] arr,final TextView tv){
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		// Maps the TextView's current text to an index in arr, which becomes the preselected
		// choice in the dialog.
		int position = Utils.getItemPosition(arr, s);
		showDialog(title, arr,tv, position);
	} 
	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// Negative indices are ignored; otherwise the picked option becomes the
						// TextView text, which SubmitAsy later sends.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 提交Task
	 */
	class SubmitAsy extends AsyncTask<Void, Void, Result>{
		private Dialog mProcessDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The helper's dialog is shown here only if it is not already showing.
			mProcessDialog = Utils.showProcessDialog_XFB(SaleInformationActivity.this.mContext, "正在提交...");
			if (!mProcessDialog.isShowing()) {
				mProcessDialog.show();
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("newcode", newcode);
			map.put("zygw_id", id);
			map.put("type", "status");
			// The submitted values are exactly the texts the two TextViews display at send time.
			map.put("sale_status", tv_sale_status.getText().toString());
			map.put("sale_stage", tv_sale_stage.getText().toString());
			try {
				result = HttpApi.getBeanByPullXml("529.aspx", map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			// Only "21800" counts as success and closes the screen; other codes show the server's
			// message, and a null result, from a failed request, shows a network error.
			if(result != null){
				if(result.result.equals("21800")){
					Utils.toast(SaleInformationActivity.this.mContext,"提交成功");
					SaleInformationActivity.this.finish();
				}else{
					Utils.toast(SaleInformationActivity.this.mContext, result.message);
				}
			}else{
				Utils.toast(SaleInformationActivity.this.mContext, "网络错误，请检查您的网络连接！");
			}
		}
	}
}

/*
 * Shows a completed real-name verification. With no "from" extra, it masks the name and ID number
 * passed in the intent and shows the success section and an add-bank-card button. It then loads
 * the stored name and ID from the server in the background. With a "from" extra, it hides the
 * success section, its divider and the button, and shows the name and ID from the app's wallet
 * info instead.
 */
package solrinor.app.xfb.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;

import java.util.HashMap;

import solrinor.app.xfb.entity.Success;
import solrinor.app.xfb.net.HttpApi;

public class CertificationSuccessActivity extends BaseActivity {
	String strid,from;
	String strname;
	String num="";
	private LinearLayout ll_success;
	private Button bt_add_bankcard;
	private TextView tv_name,tv_ID;
	private View showline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_certificationsuccess);
		setTitle("实名认证");
		initView();
		registerListener();
		from=getIntent().getStringExtra("from");
		if (StringUtils.isNullOrEmpty(from)) {
			strname=getIntent().getStringExtra("Name");
			// Adds one asterisk for each character after the first, so a 3-character name such as
			// "ABC" gives "**" and initData shows "A**"; num must be built before initData runs.
			for(int i=0;i<strname.length()-1;i++){
				num=num+"*";
			}
			strid=getIntent().getStringExtra("ID");
			initData();
			new CertificationSuccess().execute();
		}else {
			showline.setVisibility(View.GONE);
			ll_success.setVisibility(View.GONE);
			bt_add_bankcard.setVisibility(View.GONE);
			if (mApp.getMyWalletInfo()!=null) {
				tv_name.setText(mApp.getMyWalletInfo().UserInfo_Name);
				tv_ID.setText(mApp.getMyWalletInfo().UserInfo_IDNumber);
			}
		}
	}
	private void initData() {
		if (!StringUtils.isNullOrEmpty(strname)&&strname.length()>1) {
			tv_name.setText(strname.substring(0, 1)+num);
		}
		// Only IDs longer than 14 characters are masked, keeping the first and last characters
		// with 16 asterisks between them; an 18-character ID therefore stays 18 characters long. A
		// shorter ID leaves the field with its layout text.
		if (!StringUtils.isNullOrEmpty(strid)&&strid.length()>14) {
			tv_ID.setText(strid.substring(0, 1)+"****************"+strid.substring(strid.length()-1,strid.length()));
		}
		
	}
	private void initView() {
		showline=findViewById(R.id.showline);
		ll_success=(LinearLayout)findViewById(R.id.ll_success);
		bt_add_bankcard=(Button)findViewById(R.id.bt_add_bankcard);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_ID=(TextView)findViewById(R.id.tv_ID);
	}

	private void registerListener() {
		bt_add_bankcard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_add_bankcard:
			Intent intent=new Intent(mContext, AddBankCardActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	//获取实名认证信息
	class CertificationSuccess extends AsyncTask<Void, Void, Success>{

		@Override
		protected Success doInBackground(Void... params) {
			Success success=null;
			try {
				HashMap<String, String> maps=new HashMap<String, String>();
				// The request is keyed by the user id of the stored user info; any exception
				// leaves success null.
				maps.put("PassportID", mApp.getUserInfo_Xfb().userid);
				success=(Success) HttpApi.getBeanByPullXml("284.aspx", maps, Success.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}
		@Override
		protected void onPostExecute(Success result) {
			// Non-empty server values replace the masked text set by initData, so the user finally
			// sees the full name and ID; a null result from a failed request leaves the masked
			// values in place.
			if(result!=null){
				if (!StringUtils.isNullOrEmpty(result.Name)) {
					tv_name.setText(result.Name);
				}
				if (!StringUtils.isNullOrEmpty(result.IDNumber)) {
					tv_ID.setText(result.IDNumber);
				}
			}
			super.onPostExecute(result);
		}
		
	}
}

/*
 * Result screen whose title and visible parts depend on the "type" intent extra. When it comes
 * from ClientDetailActivity, it shows an identity-check prompt and a link to MyMessageActivity;
 * otherwise it only shows a success title.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.MyMessageActivity;

import solrinor.app.xft.BaseActivity;

public class HaveBeenParnterActivity extends BaseActivity {
	private LinearLayout ll_title_have_been;
	private TextView  tv_into_agent_info,tv_need_certify;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_have_been_parnter);
		initView();
		showView();
		registenerListener();
		
	}
	private void registenerListener() {
		tv_into_agent_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent  intent=new Intent();
				intent.setClass(mContext, MyMessageActivity.class);
				// MyMessageActivity receives isMainRight set to the string "yes".
				intent.putExtra("isMainRight", "yes");
				startActivityForAnima(intent);
			}
		});
	}
	private void initView() {
		ll_title_have_been=(LinearLayout) findViewById(R.id.ll_title_have_been);
		tv_into_agent_info=(TextView) findViewById(R.id.tv_into_agent_info);
		tv_need_certify=(TextView) findViewById(R.id.tv_need_certify);
		
	}
	private void showView() {
		Intent intent=getIntent();
		String  isFrom=intent.getStringExtra("type");
		// Comparing from the literal keeps a missing "type" extra on the plain success branch.
		if ("ClientDetailActivity".equals(isFrom)) {
			setTitle("返回", "身份认证", "");
			ll_title_have_been.setVisibility(View.GONE);
			tv_need_certify.setVisibility(View.VISIBLE);
			tv_into_agent_info.setVisibility(View.VISIBLE);
		}else{
			setTitle("返回", "操作成功", "");
		}
	}
}

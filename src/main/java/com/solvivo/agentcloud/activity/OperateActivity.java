/*
 * Shows the result of an operation from the "operate" intent extra. onCreate binds the views,
 * fills them from the extra, then attaches one shared click listener. The value "1" gives the
 * success screen, whose detail button opens OperationDetailActivity. Any other value, including a
 * missing extra, gives the failure screen with that button hidden.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

public class OperateActivity extends BaseActivity{
	private ImageView iv_operate_back,iv_operate;
	private TextView tv_operate;
	private Button btn_look_operate,btn_again_operate;
	private String operate;
	/**
	 * One listener serves all three clickable views, told apart by view id. The back icon and the
	 * retry button both just close this screen, returning to whichever activity started it.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_operate_back:
				finish();
				break;
			case R.id.btn_again_operate:
				finish();
				break;
			case R.id.btn_look_operate:
				startActivity(new Intent(OperateActivity.this, OperationDetailActivity.class));
				break;

			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operate_activity);
		initView();
		initDate();
		registerLinstener();
	}
	private void initView(){
		iv_operate_back = (ImageView) findViewById(R.id.iv_operate_back);
		iv_operate = (ImageView) findViewById(R.id.iv_operate);
		tv_operate = (TextView) findViewById(R.id.tv_operate);
		btn_look_operate = (Button) findViewById(R.id.btn_look_operate);
		btn_again_operate = (Button) findViewById(R.id.btn_again_operate);
	}
	private void initDate() {
		operate = getIntent().getStringExtra("operate");
		// Only an exact "1" counts as success; null, empty or any other text falls to the failure
		// branch.
		if(!StringUtils.isNullOrEmpty(operate) && "1".equals(operate)){
			iv_operate.setImageResource(R.drawable.operate_sucess);
			tv_operate.setText("操作成功");
			btn_again_operate.setText("再次操作");
			btn_look_operate.setVisibility(View.VISIBLE);
		}else{
			iv_operate.setImageResource(R.drawable.operate_fail);
			tv_operate.setText("操作失败");
			btn_again_operate.setText("重新操作");
			btn_look_operate.setVisibility(View.GONE);
		}
	
	}
	private void registerLinstener() {
		iv_operate_back.setOnClickListener(onClickListener);
		btn_again_operate.setOnClickListener(onClickListener);
		btn_look_operate.setOnClickListener(onClickListener);
	}
}

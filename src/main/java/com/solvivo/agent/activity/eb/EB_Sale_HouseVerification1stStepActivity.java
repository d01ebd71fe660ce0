/*
 * Collects the first step of a sale-house verification from radio groups and time fields into a
 * HouseVerification, then passes it with the "tag" and "detailFormalOrReady" extras to
 * EB_Sale_HouseVerification2ndStepActivity. readVerification checks the inputs and builds the
 * object, next sends it on under NEXT_STEP, and a RESULT_OK from the second step makes this screen
 * finish with "success" true. Subclasses reuse the layout, rg_verifyresult, readVerification and
 * NEXT_STEP and override next, as the rent review screen does, so their second pages close them
 * through this onActivityResult.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.entity.HouseVerification;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：出售房源核验——第一步. Records the verification (result, whether it is done or only
 * booked and when, whether the house was seen, how and when) in a HouseVerification and goes on to
 * EB_Sale_HouseVerification2ndStepActivity with "tag", "detailFormalOrReady" and
 * "houseVerification". When the second step is handed in, this screen finishes with "success"
 * true, which the house detail screen waits for.
 */
public class EB_Sale_HouseVerification1stStepActivity extends BaseActivity {
	/**
	 * Shared request code; a subclass that starts its own second page with it is finished by this
	 * onActivityResult.
	 */
	protected static final int NEXT_STEP = 1;
	protected RadioGroup rg_verifyresult;
	private RadioGroup rg_isverify, rg_lookhouse, rg_looktype;
	private EditText et_verifytime, et_starttime, et_endtime;
	private View ll_lookhouse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_house_verification_first);
		setTitle("房源核验");
		rg_verifyresult = (RadioGroup) findViewById(R.id.rg_verifyresult);
		rg_isverify = (RadioGroup) findViewById(R.id.rg_isverify);
		rg_lookhouse = (RadioGroup) findViewById(R.id.rg_lookhouse);
		rg_looktype = (RadioGroup) findViewById(R.id.rg_looktype);
		et_verifytime = (EditText) findViewById(R.id.et_verifytime);
		et_starttime = (EditText) findViewById(R.id.et_starttime);
		et_endtime = (EditText) findViewById(R.id.et_endtime);
		ll_lookhouse = findViewById(R.id.ll_lookhouse);
		// All three time fields start at the current minute in "yyyy-MM-dd HH:mm", so an untouched
		// field still sends a time.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		et_verifytime.setText(now);
		et_starttime.setText(now);
		et_endtime.setText(now);
		rg_lookhouse.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The viewing details show only while rb_looked is checked.
				ll_lookhouse.setVisibility(checkedId == R.id.rb_looked ? View.VISIBLE : View.GONE);
			}
		});
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	private static String checkedText(Activity a, RadioGroup group) {
		int id = group.getCheckedRadioButtonId();
		// -1 is RadioGroup's "nothing checked"; otherwise the checked button's label becomes the
		// value, so the stored value is the on-screen wording.
		return id == -1 ? null : ((RadioButton) a.findViewById(id)).getText().toString();
	}

	/** The filled-in verification, or null (with a toast) while something is missing. */
	protected HouseVerification readVerification() {
		HouseVerification v = new HouseVerification();
		v.verifyresult = checkedText(this, rg_verifyresult);
		if (StringUtils.isNullOrEmpty(v.verifyresult)) {
			Utils.toast(mContext, "请选择核验结果");
			return null;
		}
		// The status group has to be chosen; its answer is reduced to "1" or "0" below.
		if (rg_isverify.getCheckedRadioButtonId() == -1) {
			Utils.toast(mContext, "请选择核验状态");
			return null;
		}
		// Only rb_verified gives "1"; any other checked button gives "0".
		v.isverify = rg_isverify.getCheckedRadioButtonId() == R.id.rb_verified ? "1" : "0";
		v.verifytime = et_verifytime.getText().toString().trim();
		// The viewing group isn't required: nothing checked gives "0", the same as not viewed.
		v.islookhouse = rg_lookhouse.getCheckedRadioButtonId() == R.id.rb_looked ? "1" : "0";
		if ("1".equals(v.islookhouse)) {
			// The viewing fields are filled only when viewed; otherwise readVerification leaves
			// them unset.
			v.looktype = checkedText(this, rg_looktype);
			v.starttime = et_starttime.getText().toString().trim();
			v.endtime = et_endtime.getText().toString().trim();
			// houseTime takes the viewing's start time.
			v.houseTime = v.starttime;
		}
		return v;
	}

	protected void next() {
		HouseVerification v = readVerification();
		if (v == null) {
			return;
		}
		// The house detail is passed on unchanged for the second step.
		HouseDetailFormalOrReady detail = (HouseDetailFormalOrReady) getIntent().getSerializableExtra("detailFormalOrReady");
		Intent intent = new Intent(mContext, EB_Sale_HouseVerification2ndStepActivity.class);
		intent.putExtra("tag", getIntent().getStringExtra("tag"));
		intent.putExtra("detailFormalOrReady", detail);
		intent.putExtra("houseVerification", v);
		startActivityForResult(intent, NEXT_STEP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the second step any other way leaves this screen open with its inputs.
		if (requestCode == NEXT_STEP && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent().putExtra("success", true));
			finish();
		}
	}
}

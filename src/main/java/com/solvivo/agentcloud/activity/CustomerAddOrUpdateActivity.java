/*
 * onCreate chooses between two modes by whether a CustomerInfo extra is present, and save()
 * branches the same way. The edit path loads the stored Customer by client id and rebuilds it with
 * the new name and phone. The add path builds a Customer and a RequireDisposition from the login's
 * agent id and city. Both paths end in the same success handling.
 */
package com.solvivo.agentcloud.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.entity.Customer;
import com.solvivo.agentcloud.entity.CustomerInfo;
import com.solvivo.agentcloud.entity.RequireDisposition;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.Date;

/**
 * 新增/修改客户：with a "customerInfo" extra (CustomerInfo) the customer's name and phone are
 * edited and stored with CustomerDbManager.updateCRD; without it a new customer with one
 * requirement row (so that the customer list shows it) is stored with saveCRD. The "form" extra
 * (a chat user name) prefills the name. A stored customer answers RESULT_OK and has the customer
 * list reload when it shows again (CustomerListActivity.ref, as CustomerDetailActivity sets it).
 */
public class CustomerAddOrUpdateActivity extends BaseActivity {
	/**
	 * Created in onCreate; save() calls it directly on the UI thread.
	 */
	private CustomerDbManager dcm;
	private CustomerInfo customerInfo;
	/**
	 * et_comments is added to the layout only when adding, so in edit mode its text is never read.
	 */
	private EditText et_name, et_tel, et_comments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dcm = new CustomerDbManager(mContext);
		customerInfo = (CustomerInfo) getIntent().getSerializableExtra("customerInfo");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tv_title = new TextView(this);
		tv_title.setText(customerInfo == null ? getPageTitle() : "修改客户");
		et_name = new EditText(this);
		et_name.setHint("客户姓名");
		et_tel = new EditText(this);
		et_tel.setHint("手机号");
		et_tel.setInputType(InputType.TYPE_CLASS_PHONE);
		et_comments = new EditText(this);
		et_comments.setHint("需求备注");
		if (customerInfo != null) {
			et_name.setText(customerInfo.name);
			et_tel.setText(customerInfo.phone);
		} else if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("form"))) {
			et_name.setText(getIntent().getStringExtra("form"));
		}
		Button btn_save = new Button(this);
		btn_save.setText("保存");
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		root.addView(tv_title);
		root.addView(et_name);
		root.addView(et_tel);
		if (customerInfo == null) {
			root.addView(et_comments);
		}
		root.addView(btn_save);
		setContentView(root);
	}

	/** The heading of the form for a new customer. */
	protected String getPageTitle() {
		return "新增客户";
	}

	private void save() {
		String name = et_name.getText().toString().trim();
		String tel = et_tel.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(name)) {
			Utils.toast(mContext, "请输入客户姓名");
			return;
		}
		if (StringUtils.isNullOrEmpty(tel)) {
			Utils.toast(mContext, "请输入手机号");
			return;
		}
		boolean ok;
		if (customerInfo != null) {
			// Looked up by clientId; if no stored record is found, the save stops with a toast and
			// nothing is written.
			Customer old = dcm.getCRD(customerInfo.clientId);
			if (old == null) {
				Utils.toast(mContext, "客户不存在");
				return;
			}
			// Only name, phone and the update time (now) differ from the stored record; ids,
			// version, sex, email, insert time and image path carry over.
			Customer customer = new Customer(old.getAgentId(), old.getVersion(), old.getServerId(), old.getClientId(), name,
					old.getSex(), tel, old.getEmail(), old.getInsertTime(), new Date(), old.getImagePath());
			customer.setAgentCity(old.getAgentCity());
			// Agent city and the requirement row are copied unchanged, so an edit keeps the
			// existing requirement.
			customer.setRequireDisposition(old.getRequireDisposition());
			ok = dcm.updateCRD(customer);
		} else {
			int agentId = 0;
			try {
				// A missing or non-numeric agentid, or missing user info, throws here and leaves
				// agentId at 0 instead of failing the save.
				agentId = Integer.parseInt(mApp.getUserInfo().agentid);
			} catch (Exception e) {
			}
			String city = mApp.getUserInfo().city;
			// A new customer starts with version and server id 0, a null client id, empty sex,
			// email and image path, and insert and update times both now.
			Customer customer = new Customer(agentId, 0, 0, null, name, "", tel, "", new Date(), new Date(), "");
			customer.setAgentCity(city);
			RequireDisposition rd = new RequireDisposition();
			rd.setAgentId(agentId);
			rd.setAgentCity(city);
			rd.setVersion(0);
			rd.setServerId(0);
			rd.setInfoType(0);
			rd.setSynchronize(0);
			rd.setInfoCity(city);
			rd.setPurpose("住宅");
			// The requirement takes the same agent and city, a fixed purpose of 住宅, and the typed
			// note, which is an empty string when left blank.
			rd.setComments(et_comments.getText().toString().trim());
			customer.setRequireDisposition(rd);
			ok = dcm.saveCRD(customer);
		}
		if (ok) {
			Utils.toast(mContext, "保存成功");
			// Set only after a successful save, so a failed save does not make the list reload.
			CustomerListActivity.ref = true;
			setResult(RESULT_OK);
			finish();
		} else {
			Utils.toast(mContext, "保存失败");
		}
	}
}

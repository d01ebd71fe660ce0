package solrinor.app.xft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

/**
 * 报备 from a house (the house list, the house detail, the report result): the report screen
 * (RecommandOfClient) with the house given (tid, companyName, IsProtectHidNum); the agent types the
 * customer's name and phone, filled from name2 and phone when the caller gives them.
 */
public class RecommandActivity extends RecommandOfClient {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are written into the intent before super.onCreate, so they are already there
		// when it runs.
		Intent intent = getIntent();
		// Only when the caller gave no BuyerName; a missing name2 or phone becomes "".
		if (intent.getStringExtra("BuyerName") == null) {
			intent.putExtra("BuyerName", intent.getStringExtra("name2") == null ? "" : intent.getStringExtra("name2"));
		}
		if (intent.getStringExtra("BuyerPhone") == null) {
			intent.putExtra("BuyerPhone", intent.getStringExtra("phone") == null ? "" : intent.getStringExtra("phone"));
		}
		// Without loupanID, the house id tid is used.
		if (intent.getStringExtra("loupanID") == null) {
			intent.putExtra("loupanID", intent.getStringExtra("tid"));
		}
		super.onCreate(savedInstanceState);
		// the report (109.aspx) takes the customer as typed
		final EditText name = (EditText) findViewById(R.id.et_client_name);
		final EditText phone = (EditText) findViewById(R.id.et_client_phone);
		// Starts the fields from mClientName and mClientPhone as they stand after super.onCreate.
		name.setText(mClientName);
		phone.setText(mClientPhone);
		name.setVisibility(View.VISIBLE);
		phone.setVisibility(View.VISIBLE);
		// One watcher for both fields copies both texts on every edit, so mClientName and
		// mClientPhone always match what is shown.
		TextWatcher typed = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				mClientName = name.getText().toString();
				mClientPhone = phone.getText().toString();
			}
		};
		name.addTextChangedListener(typed);
		phone.addTextChangedListener(typed);
		// Only an empty or missing companyName leaves the house unchosen. Otherwise it is passed
		// to onActivityResult under request 100.
		if (!StringUtils.isNullOrEmpty(intent.getStringExtra("companyName"))) {
			// the house is chosen as the house picker would hand it back
			Intent house = new Intent();
			house.putExtra("companyName", intent.getStringExtra("companyName"));
			house.putExtra("companyID", intent.getStringExtra("tid"));
			house.putExtra("IsProtectHidNum", intent.getStringExtra("IsProtectHidNum"));
			onActivityResult(100, RESULT_OK, house);
		}
	}
}

package solrinor.app.xft.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvivo.agentcloud.utils.StringUtils;

/**
 * 报备 from a house (the house list, the house detail, the report result): the report screen
 * (RecommandOfClient) with the house given (tid, companyName, IsProtectHidNum) and, when known, the customer
 * (name2, phone).
 */
public class RecommandActivity extends RecommandOfClient {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent.getStringExtra("BuyerName") == null) {
			intent.putExtra("BuyerName", intent.getStringExtra("name2") == null ? "" : intent.getStringExtra("name2"));
		}
		if (intent.getStringExtra("BuyerPhone") == null) {
			intent.putExtra("BuyerPhone", intent.getStringExtra("phone") == null ? "" : intent.getStringExtra("phone"));
		}
		if (intent.getStringExtra("loupanID") == null) {
			intent.putExtra("loupanID", intent.getStringExtra("tid"));
		}
		super.onCreate(savedInstanceState);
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

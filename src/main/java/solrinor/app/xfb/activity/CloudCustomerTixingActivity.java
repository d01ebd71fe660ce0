package solrinor.app.xfb.activity;

import android.os.Bundle;

import solrinor.app.xfb.entity.Customer;
import solrinor.app.xfb.entity.MyCustomerInfo;

/**
 * A calendar reminder about a cloud customer ("info"): CalendarRemindUpdateOrAddActivity with the
 * customer as the one to meet.
 */
public class CloudCustomerTixingActivity extends CalendarRemindUpdateOrAddActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate so the parent screen finds the added extra; a "customer"
		// the caller already passed is left as is.
		MyCustomerInfo info = (MyCustomerInfo) getIntent().getSerializableExtra("info");
		if (info != null && getIntent().getSerializableExtra("customer") == null) {
			Customer customer = new Customer();
			customer.name = info.realname;
			customer.phone = info.mobile;
			getIntent().putExtra("customer", customer);
		}
		super.onCreate(savedInstanceState);
	}
}

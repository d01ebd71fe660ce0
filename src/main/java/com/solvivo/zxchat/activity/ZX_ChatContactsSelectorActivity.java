/*
 * Hosts a contact-selector fragment under a custom header bar. onCreate reads the username extra,
 * packs it with fixed contact_id and hasTitle values into the fragment's arguments, and adds the
 * fragment only on a first launch. The header's left item pops the fragment back stack or, when
 * nothing is left to pop, finishes the activity.
 */
package com.solvivo.zxchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvivo.R;

public class ZX_ChatContactsSelectorActivity extends FragmentActivity
		implements View.OnClickListener {
	private LinearLayout ll_header_left;

	private String username;
	
	private RelativeLayout ll_header_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zxchat_activity_chat_contacts_selector);
		// Must run before the Bundle is built so that username is already set.
		fetchIntents();
		Bundle b = new Bundle();
		b.putString("contact_id", "");
		b.putString("hasTitle", "1");
		b.putString("username", username);
		// After recreation the FragmentManager restores the fragment added earlier, so adding it
		// again here would place a second copy in the container.
		if (savedInstanceState == null) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			ZX_ChatContactsSelectorFragment ccsf = ZX_ChatContactsSelectorFragment.createInstance(b);
			transaction.add(R.id.container,ccsf);
			transaction.commit();
		}
		initViews();
		registerListeners();
	}
	private void fetchIntents() {
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
	}
	private void registerListeners() {
		ll_header_left.setOnClickListener(this);
	}
	
	private void initViews() {
		ll_header_left =(LinearLayout) findViewById(R.id.ll_header_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			FragmentManager fm = getSupportFragmentManager();
			// popBackStackImmediate returns false when the back stack is empty, and only then is
			// the activity closed.
			if (!fm.popBackStackImmediate()) {
				finish();
			}
			break;

		default:
			break;
		}
	}
}

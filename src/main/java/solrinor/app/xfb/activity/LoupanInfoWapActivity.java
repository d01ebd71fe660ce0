package solrinor.app.xfb.activity;

import android.os.Bundle;

/** The building information web page: XfWapActivity showing the page in "LoupanUrl". */
public class LoupanInfoWapActivity extends XfWapActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The URL is copied to "xf_url" before super.onCreate, which loads the page under that
		// key.
		getIntent().putExtra("xf_url", getIntent().getStringExtra("LoupanUrl"));
		super.onCreate(savedInstanceState);
	}
}

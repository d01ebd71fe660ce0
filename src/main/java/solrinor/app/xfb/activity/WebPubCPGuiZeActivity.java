package solrinor.app.xfb.activity;

import android.os.Bundle;

/**
 * The rules page of the public customer pool: XfWapActivity titled with "GuiZe"; the page is the
 * one in "xf_url" when the caller gives one.
 */
public class WebPubCPGuiZeActivity extends XfWapActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate, which reads "from" as the title; "xf_url" passes
		// through unchanged.
		getIntent().putExtra("from", getIntent().getStringExtra("GuiZe"));
		super.onCreate(savedInstanceState);
	}
}

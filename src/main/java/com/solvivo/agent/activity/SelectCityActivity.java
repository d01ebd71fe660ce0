package com.solvivo.agent.activity;

/**
 * The same screen as {@link solrinor.app.xfb.activity.SelectCityActivity}, under the name that this package's callers use,
 * answering RESULT_OK as they read.
 */
public class SelectCityActivity extends solrinor.app.xfb.activity.SelectCityActivity {
	{
		// Set at construction, so the value is in place before onCreate runs.
		resultCode = RESULT_OK;
	}
}

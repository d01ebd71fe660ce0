package com.solvivo.agentcloud.activity;

/**
 * The city picker of {@link solrinor.app.xfb.activity.SelectCityActivity} (the chosen city comes
 * back in the "city" extra), under the name that ActivationActivity and IdentificationActivity start.
 */
public class SelectCityActivity extends solrinor.app.xfb.activity.SelectCityActivity {
}

package com.solvivo.agent.activity;

/**
 * The same screen as {@link solrinor.app.xfb.activity.AboutActivity}, under the name that this package's callers use.
 */
public class AboutActivity extends solrinor.app.xfb.activity.AboutActivity {
}

package com.solvivo.agent.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solvivo.agent.AgentApp;

/**
 * Base of the agent fragments that load their data only once they are shown (lazyLoad, called
 * from onVisible); holds the activity (parentActivity, mContext) and the app.
 */
public abstract class BaseFragment extends Fragment {
	protected Activity parentActivity;
	protected Context mContext;
	/**
	 * Read once, when the fragment object is created.
	 */
	protected AgentApp mApp = AgentApp.getSelf();
	/** Whether the fragment is shown to the user. */
	protected boolean isVisible;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Covers the case where onAttach(Activity) did not run.
		if (parentActivity == null) {
			parentActivity = getActivity();
			mContext = parentActivity;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// lazyLoad runs every time the fragment becomes visible, not once. The hint can be set
		// before the fragment is attached or its views exist.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	protected void onInvisible() {
	}

	/** Loads the fragment's data (once prepared and visible). */
	protected abstract void lazyLoad();
}

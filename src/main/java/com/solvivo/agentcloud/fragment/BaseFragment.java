package com.solvivo.agentcloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.solvivo.agentcloud.AgentApp;

/**
 * Base of the agentcloud fragments: the host activity (parentActivity, also mContext) and the
 * app; lazyLoad runs each time the fragment becomes visible to the user in its pager.
 */
public abstract class BaseFragment extends Fragment {
	protected Activity parentActivity;
	protected Context mContext;
	protected AgentApp mApp = AgentApp.getSelf();
	protected boolean isVisible;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			parentActivity = (Activity) context;
		}
		mContext = context;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	/** Loads the fragment's data once it is shown. */
	protected abstract void lazyLoad();
}

/*
 * A tab fragment that inflates the more layout into its container without attaching it, and logs
 * its own instance at error level on each view creation.
 */
package com.solvivo.agent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivo.R;

public class ContactTabFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("lylyly", "ChatMainTabFragment=======" + this);
		return inflater.inflate(R.layout.more, container, false);
	}
}

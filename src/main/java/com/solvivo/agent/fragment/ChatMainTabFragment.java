/*
 * Inflates the more layout as its whole view and logs this fragment instance at error level each
 * time the view is created.
 */
package com.solvivo.agent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivo.R;

public class ChatMainTabFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("lylyly", "ChatMainTabFragment=======" + this);
        return inflater.inflate(R.layout.more, container, false);
	}
}

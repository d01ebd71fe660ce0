/*
 * Builds each saved-account row in code, with the username on the left taking the spare width and
 * a cross on the right. Taps are not acted on here. Both views post a message to the given
 * Handler, carrying the row position in a Bundle, and the Handler's owner decides what selecting
 * or deleting means. A new row is built on every getView call, and convertView is not used.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.agent.entity.UserInfo;

import java.util.List;

/**
 * The accounts saved on the login screen: a row an account; tapping the name sends message 1
 * (data "selIndex"), tapping the cross sends message 2 (data "delIndex") to the handler.
 */
public class UsernameAdapter extends BaseAdapter {
	private final Context mContext;
	private final Handler mHandler;
	private final List<UserInfo> mUserInfos;

	public UsernameAdapter(Context context, Handler handler, List<UserInfo> userInfos) {
		mContext = context;
		mHandler = handler;
		mUserInfos = userInfos;
	}

	public int getCount() {
		return mUserInfos.size();
	}

	public Object getItem(int position) {
		return mUserInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final because both click listeners capture it; each listener reports the
	 * position the row had when it was built.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// 10 dp turned into pixels: on a screen of density 2.0, pad is (int) (10 * 2.0) = 20 px.
		int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		TextView name = new TextView(mContext);
		name.setText(mUserInfos.get(position).username);
		name.setPadding(pad, pad, pad, pad);
		name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(1, "selIndex", position);
			}
		});
		TextView delete = new TextView(mContext);
		delete.setText("×");
		delete.setPadding(pad, pad, pad, pad);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(2, "delIndex", position);
			}
		});
		// Width 0 with weight 1 lets the name take all the width the cross leaves over, so the
		// cross stays at the right edge.
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	/**
	 * Takes a Message with the given what from the handler, puts the index under key in its data
	 * Bundle and queues it to that handler. onClick returns at once, and the handling runs later
	 * on the handler's thread.
	 */
	private void send(int what, String key, int index) {
		Message msg = mHandler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(key, index);
		msg.setData(data);
		msg.sendToTarget();
	}
}

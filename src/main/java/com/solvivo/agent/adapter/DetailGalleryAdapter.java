/*
 * Passes the url list and the store flag, plus the isVideo flag in the second constructor,
 * unchanged to the agentcloud DetailGalleryAdapter, which does all the work.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import java.util.List;
/**
 * The agent program's DetailGalleryAdapter: the same as com.solvivo.agentcloud.adapter.DetailGalleryAdapter.
 */
public class DetailGalleryAdapter extends com.solvivo.agentcloud.adapter.DetailGalleryAdapter {
	public DetailGalleryAdapter(Context mContext, List<String> urlList, boolean store) {
		super(mContext, urlList, store);
	}
	public DetailGalleryAdapter(Context context, List<String> urlList, boolean store, boolean isVideo) {
		super(context, urlList, store, isVideo);
	}
}

package com.solvivo.agent.adapter;

import android.content.Context;
import com.solvivo.agentcloud.entity.Photo;
import java.util.List;
/**
 * The agent program's AlbumAdapter: the same as com.solvivo.agentcloud.adapter.AlbumAdapter.
 */
public class AlbumAdapter extends com.solvivo.agentcloud.adapter.AlbumAdapter {
	public AlbumAdapter(Context context, List<Photo> values) {
		super(context, values);
	}
}

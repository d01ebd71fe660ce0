package com.solvivo.agentcloud.adapter;

import android.content.Context;

import com.solvivo.agentcloud.entity.PictureEntity;

import java.util.List;

/** The picture grid of the house authorization screen: a GridViewAdapter of one picture group. */
public class HouseAuthorizationAdapter extends GridViewAdapter {
	public HouseAuthorizationAdapter(Context context, int type, List<PictureEntity> datas, OnUpdateImagesNum onUpdateImagesNum) {
		// Every instance passes false as the boolean GridViewAdapter argument.
		super(context, type, false, datas, onUpdateImagesNum);
	}
}

/*
 * Feeds home-page adverts to a looping carousel: with more than one advert the reported count is
 * effectively endless and each position wraps onto the list. Every row is a rounded image view
 * sized to the width and height given to the constructor and filled by Glide from the advert's
 * gifsrc.
 */
package com.solvivo.agentcloud.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.AdInfo;
import com.solvivo.agentcloud.ui.RoundImageView;

import java.util.List;

/**
 * 新首页广告
 */
public class HomeAdAdapter extends BaseListAdapter<AdInfo> {
    private Activity context;
    private int screenW;
    private int adPictureH;
    List<AdInfo> listadinfo;

    public HomeAdAdapter(Activity context, List<AdInfo> values, int mWidth, int pictureHight) {
        super(context, values);
        this.context = context;
        this.listadinfo = values;
        this.screenW = mWidth;
        this.adPictureH = pictureHight;
    }

    @Override
    public int getCount() {
        // An empty or null list gives 0 and a single advert gives 1; more adverts give
        // Integer.MAX_VALUE.
        if (listadinfo == null || listadinfo.size() <= 1) {
            return listadinfo == null ? 0 : listadinfo.size();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public AdInfo getItem(int position) {
        // Clamps instead of throwing: positions at or below 0 give the first advert and positions
        // at or past the last index give the last.
        if (listadinfo != null && listadinfo.size() > 0) {
            if (position <= 0) {
                return listadinfo.get(0);
            } else if (position >= listadinfo.size() - 1) {
                return listadinfo.get(listadinfo.size() - 1);
            } else {
                return listadinfo.get(position);
            }

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ADHolder holder;
        AdInfo adInfo;
        // A null or empty list would reach getItem and get null; getCount reports 0 for it, so no
        // row is built then.
        if (listadinfo == null || listadinfo.size() == 1 || listadinfo.size() <= 0) {
            adInfo = getItem(position);
        } else {
            // Wraps the endless position back into the list, e.g. 3 adverts and position 7 give
            // index 1.
            int newPosition = position % listadinfo.size();
            adInfo = getItem(newPosition);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.newhome_ad_item, null);
            holder = new ADHolder();
            holder.iv_ad = (RoundImageView) convertView.findViewById(R.id.iv_home_ad);
            // The size is set once, when the row is inflated; recycled rows keep it.
            holder.iv_ad.setLayoutParams(new RelativeLayout.LayoutParams(screenW, adPictureH));
            convertView.setTag(holder);
        } else {
            holder = (ADHolder) convertView.getTag();
        }
        // Glide will not start a load for a destroyed Activity, so the load is skipped and the row
        // keeps its current image.
        if (!context.isDestroyed()) {
            Glide.with(context).load(adInfo.gifsrc).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.iv_ad);
        }

        return convertView;
    }

    class ADHolder {
        RoundImageView iv_ad;
    }
}

/*
 * Supplies the image cells of a detail gallery through BaseAdapter. getView reuses each cell's
 * views through a viewHolder stored in the view tag. It then picks a load path from the network
 * check, the video flag and the URL: the cache loader offline, the image loader with a sized path
 * online, or a decoded placeholder for URLs without "http". Items come from the urls array when it
 * has entries, otherwise from urlList, and getItem clamps the position into range.
 * cropImagePerfect cuts a bitmap to a centered 4:3 region as wide as the screen.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.solvivo.R;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 详情中的图片轮播
 */

public class DetailGalleryAdapter extends BaseAdapter {
    private List<String> urlList;
    private Context mContext;
    /**
     * Takes precedence over urlList in getCount and getItem whenever it is non-null and non-empty.
     */
    private String[] urls;
    private Bitmap bitmap;
    private boolean store;
    /**
     * When set, offline loading uses the raw URL for position 0, and online loading uses the raw
     * URL instead of a sized path.
     */
    private boolean isVideo;

    /**
     * Leaves isVideo false.
     */
    public DetailGalleryAdapter(Context mContext, List<String> urlList, boolean store) {
        this.urlList = urlList;
        this.mContext = mContext;
        this.store = store;
    }

    public DetailGalleryAdapter(Context context, List<String> urlList, boolean store, boolean isVideo) {
        this.isVideo = isVideo;
        this.urlList = urlList;
        this.mContext = context;
        this.store = store;
    }

    public int getCount() {
        if (urls != null && urls.length > 0) {
            return urls.length;
        } else if (urlList != null && urlList.size() > 0) {
            return urlList.size();
        }
        return 0;
    }

    /**
     * Clamps out-of-range positions: with three items, -1 returns the first and 5 returns the
     * third. Returns null when both sources are empty.
     */
    public Object getItem(int position) {
        if (urls != null && urls.length > 0) {
            if (position <= 0)
                position = 0;
            if (position >= urls.length - 1)
                position = urls.length - 1;
            return urls[position];
        } else if (urlList != null && urlList.size() > 0) {
            if (position <= 0)
                position = 0;
            if (position >= urlList.size() - 1)
                position = urlList.size() - 1;
            return urlList.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        String url = (String) getItem(position);
        if (convertView == null) {
            holder = new viewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pic, parent, false);

            holder.iv_big = (RemoteImageView) convertView.findViewById(R.id.iv_big);
            holder.pb_headpic = (ProgressBar) convertView.findViewById(R.id.pb_headpic);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // A network type of -1 routes loading through setYxdCacheImage. For video, position 0
        // keeps the raw URL and every other position requests a 600 by 600 path.
        if (Utils.getNetWorkType(mContext) == -1) {
            if (isVideo && position == 0) {
                holder.iv_big.setYxdCacheImage(url, 0, 200);
            } else {
                holder.iv_big.setYxdCacheImage(StringUtils.getImgPath(url, 600, 600), 0, 200);
            }
        } else {
            if (isVideo) {
                // Any position inside the data, which covers every position getCount reports,
                // loads the unsized URL; the 600 by 600 path is used only past the end of both
                // sources.
                if (urls != null && position < urls.length || urlList != null && position < urlList.size()) {
                    LoaderImageExpandUtil.displayImage(url, holder.iv_big, R.drawable.pic_loading_offline);
                } else {
                    LoaderImageExpandUtil.displayImage(StringUtils.getImgPath(url, 600, 600), holder.iv_big, R.drawable.pic_loading_offline);
                }
            } else {
                // The URL constructor serves only as a format check: if it throws, nothing is
                // loaded and the cell keeps whatever image it had. Valid URLs load a 600 by 450
                // path.
                if (url.contains("http")) {
                    try {
                        new URL(url);
                        UtilsLog.i("cj", "soufun裁切");
                        LoaderImageExpandUtil.displayImage(StringUtils.getImgPath(url, 600, 450), holder.iv_big, R.drawable.pic_loading_offline);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                } else {
                    UtilsLog.i("cj", "failed1111111111111");
                    try {
                        // Strings without "http" get the placeholder, decoded into the shared
                        // bitmap field; on OutOfMemoryError the image is left unset.
                        bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.pic_loading_offline);
                        holder.iv_big.setImageBitmap(bitmap);
                    } catch (OutOfMemoryError e) {
                        // 内存不足时不显示占位图
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Cuts the centered region that matches a box of screen width by three quarters of that width,
     * scaling down to fit but never up. Example: a 1080-pixel-wide screen gives a 1080x810 box. A
     * 2000x1000 image then has zooms 0.54 and 0.81, so its full height is kept, the width becomes
     * 1080/0.81 = 1333, startX is 333, and scaling by 0.81 yields about 1080x810. Returns null on
     * any exception or when memory runs out.
     */
    private Bitmap cropImagePerfect(Bitmap bmp) {
        Bitmap bitmap = null;
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = screenWidth * 3 / 4;
        Matrix matrix = new Matrix();
        int imgWidth = bmp.getWidth();
        int imgHeight = bmp.getHeight();
        float widthZoom = (float) screenWidth / (float) imgWidth;
        float heightZoom = (float) screenHeight / (float) imgHeight;
        int resultWidth = 0;
        int resultHeight = 0;
        int startX = 0;
        int startY = 0;
        try {
            if (widthZoom >= heightZoom) {
                resultWidth = imgWidth;
                resultHeight = (int) (screenHeight / widthZoom);
                startX = 0;
                startY = (imgHeight - resultHeight) / 2;
                // When the box is relatively wider than the image, the full width is kept and the
                // height is cropped from the middle; the scale is capped at 1.
                matrix.postScale(widthZoom > 1 ? 1 : widthZoom, widthZoom > 1 ? 1 : widthZoom);
            } else if (widthZoom < heightZoom) {
                resultHeight = imgHeight;
                resultWidth = (int) (screenWidth / heightZoom);
                startX = (imgWidth - resultWidth) / 2;
                startY = 0;
                matrix.postScale(heightZoom > 1 ? 1 : heightZoom, heightZoom > 1 ? 1 : heightZoom);
            }
            bitmap = Bitmap.createBitmap(bmp, startX, startY, resultWidth, resultHeight, matrix, true);
        } catch (OutOfMemoryError e) {
            // 内存不足时返回 null
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Stored as the tag of each inflated cell so getView can skip the view lookups when the cell
     * is reused.
     */
    public class viewHolder {
        RemoteImageView iv_big;
        ProgressBar pb_headpic;
    }
}

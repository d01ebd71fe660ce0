/*
 * Shows a listing's photos in a three-column grid whose last cell is the add-photo tile, with
 * deletion and drag reordering. Each cell picks its image from the entry's path: web paths go
 * straight to ImageLoader, local paths are shown as file URIs, and the last cell shows the add
 * drawable. A delete button removes the entry, redraws and reports the type, position and id to
 * OnUpdateImagesNum. During a drag, hideView, swapView and showHideView work on hidePosition, the
 * cell drawn invisible where the dragged item will land.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.service.UploadPictureService;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.List;

/**
 * 名称：拍摄房源加载图片 GridViewAdapter
 */

public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<PictureEntity> mDatas;
    private LayoutInflater inflater;
    /**
     * Index of the cell drawn invisible during a drag; -1 shows every cell.
     */
    private int hidePosition = -1;
    private DisplayMetrics metrics;
    private OnUpdateImagesNum onUpdateImagesNum;
    /**
     * Compared with 100 or 101 to decide whether the first cell shows the title badge.
     */
    private int type;
    private boolean isForNH;

    public GridViewAdapter(Context context, int type, boolean isForNH, List<PictureEntity> mDatas, OnUpdateImagesNum onUpdateImagesNum) {
        this.mContext = context;
        this.type = type;
        this.mDatas = mDatas;
        this.onUpdateImagesNum = onUpdateImagesNum;
        this.isForNH = isForNH;
        inflater = LayoutInflater.from(mContext);
        metrics = mContext.getResources().getDisplayMetrics();
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public PictureEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.images_gallary_item, null);
            holder = new ViewHolder();
            holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
            holder.ivUploadFail = (ImageView) convertView.findViewById(R.id.iv_images_upload_fail);
            // Each cell is a third of the usable width with a 4:3 shape; see setWidth_px.
            holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
            holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.ivUploadFail.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
            holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
            holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_cs_house_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //最后一个"添加照片"项不需要显示"删除照片"按钮
        if (position == mDatas.size() - 1) {
            holder.tvdelete.setVisibility(View.GONE);
        } else {
            holder.tvdelete.setVisibility(View.VISIBLE);
        }

        // The badge marks cell 0 only when at least one real photo sits beside the add tile; the
        // isForNH grid needs type 101, the other grid type 100.
        if (isForNH) {
            if (position == 0 && type == 101 && mDatas.size() > 1) {
                holder.iv_title.setVisibility(View.VISIBLE);
            } else
                holder.iv_title.setVisibility(View.INVISIBLE);
        } else {
            if (position == 0 && type == 100 && mDatas.size() > 1) {
                holder.iv_title.setVisibility(View.VISIBLE);
            } else
                holder.iv_title.setVisibility(View.INVISIBLE);
        }

        //图片上传失败时 右上角显示上传失败图片
        if (UploadPictureService.ERROR == mDatas.get(position).getStatus()) {
            holder.ivUploadFail.setVisibility(View.VISIBLE);
        } else {
            holder.ivUploadFail.setVisibility(View.INVISIBLE);
        }

        PictureEntity file = mDatas.get(position);
        if (file != null) {
            if (StringUtils.isNullOrEmpty(file.getPath())) {
                if (position == getCount() - 1)
                    LoaderImageExpandUtil.displayImage("drawable://" + R.drawable.add_house_images, holder.ivThumb);
                else
                    LoaderImageExpandUtil.displayImage("file://" + file.getPath(), holder.ivThumb);
            } else {
                if (file.getPath().startsWith("http"))
                    ImageLoader.getInstance().displayImage(file.getPath(), holder.ivThumb);
                else
                    LoaderImageExpandUtil.displayImage("file://" + file.getPath(), holder.ivThumb);
            }
        }

        //最后一项显示添加图片按钮
        if (position == mDatas.size() - 1) {
            // Applied after the load call so the last cell is given the add drawable directly.
            holder.ivThumb.setImageResource(R.drawable.add_house_images);
        }
        // position is fixed when the view is bound; removing the entry shifts later entries down,
        // and notifyDataSetChanged rebinds them with their new positions.
        holder.tvdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read before removal because the entry is gone afterwards; an entry
                // without an id reports an empty string.
                String strId = "";
                if (!StringUtils.isNullOrEmpty(mDatas.get(position).getId())) {
                    strId = mDatas.get(position).getId();
                }

                mDatas.remove(position);
                notifyDataSetChanged();
                onUpdateImagesNum.updateImages(type, position, strId);
            }
        });

        if (position != hidePosition) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.INVISIBLE); // 当拖动布局位于该item时，隐藏该空白位置
        }
        // View ids equal cell positions, so code holding a child view can read its index from
        // getId.
        convertView.setId(position);
        return convertView;
    }

    class ViewHolder {
        private RemoteImageView ivThumb;
        private ImageView ivUploadFail;
        private ImageView tvdelete;
        private ImageView iv_title;
    }

    public interface OnUpdateImagesNum {
        void updateImages(int type, int postion, String id);
    }

    /**
     * 交换item,并且控制gone位置
     *
     * @param draggedPos 被拖动item原来的位置索引
     * @param destPos    拖到了新位置的索引
     */
    public void swapView(int draggedPos, int destPos) {
        // 从前向后拖动，其他item的位置索引需要-1
        if (draggedPos < destPos) {
            // Forward move, e.g. [A,B,C,D,E] with draggedPos 1 and destPos 3: B is inserted at 4
            // giving [A,B,C,D,B,E], then index 1 is removed giving [A,C,D,B,E].
            mDatas.add(destPos + 1, getItem(draggedPos));
            mDatas.remove(draggedPos);
        }
        // 从后向前拖动，其他item的位置索引需要+1
        else if (draggedPos > destPos) {
            // Backward move, e.g. draggedPos 3 and destPos 1: D is inserted at 1 giving
            // [A,D,B,C,D,E], and the old copy, now one further on at 4, is removed.
            mDatas.add(destPos, getItem(draggedPos));
            mDatas.remove(draggedPos + 1);
        }
        // Nothing is redrawn here; the landing cell becomes the hidden one, and equal positions
        // change only hidePosition.
        hidePosition = destPos;
    }

    /**
     * 长按拖拽开始后设置该item不可见
     *
     * @param pos
     */
    public void hideView(int pos) {
        hidePosition = pos;
        notifyDataSetChanged();
    }

    /**
     * Ends a drag by showing every cell again.
     */
    public void showHideView() {
        hidePosition = -1;
        notifyDataSetChanged();
    }

    public void removeView(int pos) {
        mDatas.remove(pos);
        notifyDataSetChanged();
    }

    public int setWidth_px() {
        // E.g. 1080 px at density 3: 360 dp minus 48 dp leaves 312, a third is 104 dp, back to 312
        // px, so a cell is 312 by 234 px; integer division drops any remainder.
        return dip2px((px2dip(metrics.widthPixels) - (24 + 24)) / 3);
    }

    /**
     * Both conversions round to the nearest whole unit by adding 0.5 before truncating.
     */
    public int dip2px(float dipValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public int px2dip(float pxValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}

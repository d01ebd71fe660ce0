/*
 * Shows a strip of captured media thumbnails, each with a delete button. Items are untyped: a Pic
 * shows its image file, and a Video shows its thumbnail file, its length in seconds and a video
 * badge. The item equal to mPreviewData gets 4px padding to mark it as the one being previewed.
 * Taps on the thumbnail or the delete icon pass the item to the EventListener when one is set.
 * update swaps the list and redraws.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.camera.Pic;
import com.solvivo.agentcloud.ui.camera.Video;

import java.util.List;

public class SelectionPreviewAdapter extends BaseAdapter {
    /**
     * Both callbacks receive the list item itself, so the listener tells a Pic from a Video by its
     * type.
     */
    public interface EventListener {
        public void delete(Object model);
        public void show(Object model);
    }
    
    private EventListener mEventListener;
    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }
    
    /**
     * Matched to items with equals; null marks no item, and the setter does not redraw.
     */
    private Object mPreviewData = null;
    public void setPreviewData(Object data) {
        this.mPreviewData = data;
    }
    
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List mValues;

    public SelectionPreviewAdapter(Context context, List values) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mValues = values;
    }
    
    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Only inflation is reused, and all child views are looked up again on each bind.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.camera_selected_item_layout, null, false);
        }
        
        ImageView iv_thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
        ImageView iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
        LinearLayout ll_video_tip = (LinearLayout) convertView.findViewById(R.id.ll_video_tip);
        ImageView iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
        TextView tv_video_length = (TextView) convertView.findViewById(R.id.tv_video_length);
        
        final Object model = getItem(position);
        // Calls equals on the item, so list entries must not be null.
        if (model.equals(mPreviewData)) {
            iv_thumbnail.setPadding(4, 4, 4, 4);
        } else {
            iv_thumbnail.setPadding(0, 0, 0, 0);
        }
        if (model instanceof Pic) {
            Pic pic = (Pic) getItem(position);
            // Each bind decodes the file at pic.path afresh into a bitmap.
            iv_thumbnail.setImageBitmap(BitmapFactory.decodeFile(pic.path));
            ll_video_tip.setVisibility(View.GONE);
        }
        if (model instanceof Video) {
            Video video = (Video) getItem(position);
            iv_thumbnail.setImageBitmap(BitmapFactory.decodeFile(video.thumbnailPath));
            tv_video_length.setText(video.length + "s");
            iv_video.setVisibility(View.VISIBLE);
            ll_video_tip.setVisibility(View.VISIBLE);
        }
        // Listeners are recreated on every bind so they capture this position's model, not the one
        // the recycled view showed before.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mEventListener != null){
                    mEventListener.delete(model);
                }
            }
        });
        iv_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEventListener != null) {
                    mEventListener.show(model);
                }
            }
        });
        return convertView;
    }
    
    /**
     * Replaces the list reference, then notifies the list of both an invalidation and a change so
     * it redraws from the new data.
     */
    public void update(List values) {        
        mValues = values;
        this.notifyDataSetInvalidated();
        this.notifyDataSetChanged();
    }
}

/*
 * Backs a list or grid of named menu items, drawing a chosen row white with the selected text
 * colour and a hidden divider, and any other row grey with black text. getView decides which rows
 * are chosen in this order: the public isCheck flags when that list has entries; otherwise a
 * single selection kept as selectedPos plus selectedText; or any name added to selectedTexts. A
 * click reads the row's holder from the view tag, moves the single selection to that row and then
 * calls the registered OnItemClickListener with the position.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.fragment.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class DisComareaAdapter extends BaseAdapter {

    private Context mContext;
    private List<MenuItem> mListData;
    /**
     * Index of the single selected row; -1 means none is selected.
     */
    private int selectedPos = -1;
    /**
     * Name of the selected row; a row is single-selected only when both its index and its name
     * match.
     */
    private String selectedText = "";
    private float textSize = 0;
    /**
     * Names kept highlighted by setSelectedTexts; matching is by name, so every row carrying an
     * added name is highlighted.
     */
    private ArrayList<String> selectedTexts = new ArrayList<String>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Per-row highlight flags filled by callers; while this list has entries it alone decides the
     * highlight and the other selection fields are ignored.
     */
    public ArrayList<Boolean> isCheck = new ArrayList<>();
    private View.OnClickListener onClickListener;
    /**
     * When true, row 0 is drawn disabled with black text.
     */
    private boolean firstDisabled = false;

    public DisComareaAdapter(Context context, List<MenuItem> listData,
                             int sId, int nId) {
        super();
        this.mContext = context;
        this.mListData = listData;
        init();
    }

    public DisComareaAdapter(Context context, List<MenuItem> listData,
                             int sId, int nId, boolean disabled) {
        super();
        this.mContext = context;
        this.mListData = listData;
        this.firstDisabled = disabled;
        init();
    }

    /**
     * Selection fields are kept as they are, so if the new list is shorter getSelectedPosition may
     * return -1.
     */
    public void setData(List<MenuItem> listData) {
        this.mListData = listData;
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    private void init() {
        // One listener is shared by every row; it finds its row through the holder's position,
        // which getView refreshes each time a view is bound.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHoder holder = (ViewHoder) v.getTag();
                selectedPos = holder.position;
                // 刷新gridView
                setSelectedPosition(selectedPos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, selectedPos);
                }

            }
        };
    }

    public void setSelectedPosition(int pos) {
        // A position past the end leaves the selection unchanged; an in-range one redraws the list
        // so the previous row loses its highlight.
        if (mListData != null && pos < mListData.size()) {
            selectedPos = pos;
            selectedText = mListData.get(pos).getName();
            notifyDataSetChanged();
        }
    }

    /**
     * Does not redraw, so the old highlight stays on screen until the next notify.
     */
    public void setSelectedNUll() { // 恢复不选择状态
        selectedPos = -1;
        selectedText = "";
    }

    /**
     * Unlike setSelectedPosition, this stores the index even when it is past the end and never
     * redraws, so the change shows only after a notify.
     */
    public void setSelectedPositionNoNotify(int pos) {
        selectedPos = pos;
        if (mListData != null && pos < mListData.size()) {
            selectedText = mListData.get(pos).getName();
        }
    }

    /**
     * Adds the row's name to the multi-selection once and also overwrites selectedText; nothing is
     * redrawn here.
     */
    public void setSelectedTexts(int pos) {
        if (mListData != null && pos < mListData.size()) {
            selectedText = mListData.get(pos).getName();
            if (!selectedTexts.contains(selectedText)) {
                selectedTexts.add(selectedText);
            }
        }
    }

    /**
     * Reports -1 when the list is null or the stored index is past the end, e.g. selectedPos 5
     * with 3 items.
     */
    public int getSelectedPosition() {
        return (mListData != null && selectedPos < mListData.size()) ? selectedPos
                : -1;
    }

    public void setTextSize(float tSize) {
        this.textSize = tSize;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoder viewHoder = null;
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discomarea_item, parent,
                    false);
            viewHoder.ll_discomarea = (LinearLayout) convertView.findViewById(R.id.ll_discomarea);
            viewHoder.tv_discomarea = (TextView) convertView.findViewById(R.id.tv_discomarea);
            viewHoder.view_discomarea = convertView.findViewById(R.id.view_discomarea);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        viewHoder.ll_discomarea = (LinearLayout) convertView.findViewById(R.id.ll_discomarea);
        viewHoder.tv_discomarea = (TextView) convertView.findViewById(R.id.tv_discomarea);
        viewHoder.view_discomarea = convertView.findViewById(R.id.view_discomarea);
        // Stored so the shared click listener knows which row this view now shows.
        viewHoder.position = position;
        String mString = "";

        if (mListData != null && position < mListData.size()) {
            mString = mListData.get(position).getName();
        }

        viewHoder.tv_discomarea.setText(mString);
        // 0 keeps the layout's text size; any other value is applied in sp.
        if (textSize != 0) {
            viewHoder.tv_discomarea.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        // Flags are read by row index, e.g. isCheck [false, true] highlights only row 1.
        if(isCheck.size() > 0){
            if(position < mListData.size() && isCheck.get(position)){
                viewHoder.ll_discomarea.setBackgroundColor(Color.parseColor("#ffffff"));
                viewHoder.tv_discomarea.setTextColor(mContext.getResources().getColor(R.color.kst_text_selected));
                viewHoder.view_discomarea.setVisibility(View.GONE);
            }else{
                viewHoder.ll_discomarea.setBackgroundColor(Color.parseColor("#f2f2f2"));
                viewHoder.tv_discomarea.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHoder.view_discomarea.setVisibility(View.VISIBLE);
            }
        }else if ((selectedText != null && selectedText.equals(mString) && selectedPos == position) || selectedTexts.contains(mString)) {
            viewHoder.ll_discomarea.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHoder.tv_discomarea.setTextColor(mContext.getResources().getColor(R.color.kst_text_selected));
            viewHoder.view_discomarea.setVisibility(View.GONE);

        } else {
            viewHoder.ll_discomarea.setBackgroundColor(Color.parseColor("#f2f2f2"));
            viewHoder.tv_discomarea.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHoder.view_discomarea.setVisibility(View.VISIBLE);
        }

        convertView.setOnClickListener(onClickListener);
        // The click listener is already set, but a disabled view does not fire onClick, so row 0
        // never reports clicks; its text is forced back to black even if it counts as highlighted.
        if (position == 0 && this.firstDisabled) {
            convertView.setEnabled(false);
            viewHoder.tv_discomarea.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            convertView.setEnabled(true);
        }
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHoder {
        TextView tv_discomarea = null;
        LinearLayout ll_discomarea = null;
        View view_discomarea = null;
        int position;
    }
}

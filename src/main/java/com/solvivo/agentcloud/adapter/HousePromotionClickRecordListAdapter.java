/*
 * Shows one row per house-promotion click record, with the listing title, the fee deducted, the
 * building, the promotion keyword types, the click time, the house id and the click source.
 * getView reuses rows through a ViewHolder kept as the row's tag. It turns the numeric type and
 * source codes into labels with parseToShowContext, using lookup maps that it rebuilds for every
 * row.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HousePromotionRecordListEntity;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 房源推广-点击记录 */
public class HousePromotionClickRecordListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this list with the caller's own list without copying it, so
     * getCount and getView read the caller's list directly.
     */
    private List<HousePromotionRecordListEntity> recordList = new ArrayList<HousePromotionRecordListEntity>();
    /**
     * The holder is a field shared by all getView calls, and each call sets it before using it, so
     * it only holds the holder of the row being bound.
     */
    ViewHolder viewHolder = null;

    public HousePromotionClickRecordListAdapter(Context context, List<HousePromotionRecordListEntity> recordList) {
        this.context = context;
        this.recordList = recordList;
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HousePromotionRecordListEntity recordListEntity = recordList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root layout parameters in
            // item_house_promotion_record_list are not applied from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_house_promotion_record_list, null);
            viewHolder.houseTitle = (TextView) convertView.findViewById(R.id.item_house_title);
            viewHolder.totalFees = (TextView) convertView.findViewById(R.id.item_total_fees);
            viewHolder.buildingName = (TextView) convertView.findViewById(R.id.item_building_name);
            viewHolder.popularizeType = (TextView) convertView.findViewById(R.id.item_popularize_type);
            viewHolder.clickTime = (TextView) convertView.findViewById(R.id.item_click_time);
            viewHolder.houseID = (TextView) convertView.findViewById(R.id.item_house_id);
            viewHolder.clickSource = (TextView) convertView.findViewById(R.id.item_click_source);
            viewHolder.belowLine = (View) convertView.findViewById(R.id.view_below_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Prefixes the amount with a minus sign to show a charge, so a deductprice of 5 is shown
        // as "-5".
        String deductPrice = "-" + recordListEntity.deductprice;
        String houseID = "房源ID: " + recordListEntity.houseid;
        // Promotion codes 1 to 7 and source codes 1 to 3 are keyed from 1 with no gaps, which the
        // size check in parseToShowContext relies on.
        HashMap<Integer, String> mapPromoteType = new HashMap<Integer, String>();
        mapPromoteType.put(1, "商圈");
        mapPromoteType.put(2, "楼盘");
        mapPromoteType.put(3, "价格");
        mapPromoteType.put(4, "面积");
        mapPromoteType.put(5, "户型");
        mapPromoteType.put(6, "区县");
        mapPromoteType.put(7, "不设置关键词");
        HashMap<Integer, String> mapClickSource = new HashMap<Integer, String>();
        mapClickSource.put(1, "来源：PC");
        mapClickSource.put(2, "来源：WAP");
        mapClickSource.put(3, "来源：APP");

        viewHolder.houseTitle.setText(recordListEntity.boardtitle);
        viewHolder.totalFees.setText(deductPrice);
        viewHolder.buildingName.setText(recordListEntity.projname);
        viewHolder.popularizeType.setText(parseToShowContext(mapPromoteType, recordListEntity.newpromotetype));
        // When clicktime is empty no text is set, so a recycled row keeps the time of the record
        // it showed before.
        if (!StringUtils.isNullOrEmpty(recordListEntity.clicktime)) {
            String clicktime = recordListEntity.clicktime.replaceAll("T", " ");
            // Drops everything from the first dot onward, so a time part of "T10:30:15.250"
            // becomes " 10:30:15".
            if(clicktime.indexOf(".")>0) clicktime = clicktime.substring(0, clicktime.indexOf("."));
            viewHolder.clickTime.setText(clicktime);
        }
        viewHolder.houseID.setText(houseID);
        viewHolder.clickSource.setText(parseToShowContext(mapClickSource, recordListEntity.clicksource));
        // Shows the divider under every row except the last.
        if (position < getCount() - 1) {
            viewHolder.belowLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.belowLine.setVisibility(View.GONE);
        
        }
        return convertView;
    }

    /** 解析到显示类容 */
    private String parseToShowContext(HashMap<Integer, String> map, String type) {
        String strResult = "";
        // type is a comma-separated list of integers; a null or empty value shows nothing, and a
        // non-numeric piece throws.
        if (StringUtils.isNullOrEmpty(type)) return strResult;
        String[] typeIds = type.split(",");
        for (String strValue : typeIds) {
            // Codes greater than the map size are skipped, so with the 7-entry promotion map the
            // value "2,9,3" yields "楼盘,价格".
            if (Integer.parseInt(strValue) <= map.size()) {
                // The first label is taken as is, and each later label is prefixed with a comma.
                if (StringUtils.isNullOrEmpty(strResult))
                    strResult = map.get(Integer.parseInt(strValue));
                else {
                    strResult += "," + map.get(Integer.parseInt(strValue));
                }
            }
        }
        return strResult;
    }

    /**
     * Caches a row's views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView houseTitle;
        TextView totalFees;
        TextView buildingName;
        TextView popularizeType;
        TextView clickTime;
        TextView houseID;
        TextView clickSource;
        View belowLine;
    }
}

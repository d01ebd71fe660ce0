/*
 * Lists promoted houses, one row per HouseTopListEntity, with picture count, title, purpose,
 * project, a room, area and price summary, click price, click count, promotion status, promotion
 * type and listing days. Outside batch mode, each row's cancle view asks for confirmation and, on
 * 确定, hands that row's house to the OnItemCancleListener. In batch mode, a checkbox shows the
 * house's isSelected flag and the cancle view stops taking clicks. setBatchOperation only stores
 * the flag, so rows switch mode the next time they are drawn.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.HouseTopListEntity;

import java.util.List;

/** The agent program's copy of com.solvivo.agentcloud.adapter.PreferredExtensionAdapter over the agent's own entities. */
public class PreferredExtensionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HouseTopListEntity> houseList;
    private Context mContext;
    /**
     * Read on every getView, so a change shows only on rows drawn afterwards.
     */
    private boolean isBatchOperation = false;
    private OnItemCancleListener itemCancleListener;

    public PreferredExtensionAdapter(Context context, List<HouseTopListEntity> houseList) {
        this.houseList = houseList;
        mContext = context;
        inflater = LayoutInflater.from(context);
        // Only a Context that implements OnItemCancleListener is taken as the listener; otherwise
        // the field stays null.
        if (context instanceof OnItemCancleListener) {
            itemCancleListener = (OnItemCancleListener) context;
        }
    }

    public boolean isBatchOperation() {
        return isBatchOperation;
    }

    public void setBatchOperation(boolean isBatchOperation) {
        this.isBatchOperation = isBatchOperation;
    }

    @Override
    public int getCount() {
        return houseList.size();
    }

    @Override
    public Object getItem(int position) {
        return houseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so that the dialog's click handler captures this row's house.
        final HouseTopListEntity houseInfo = houseList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_preferred_extension_list, null);
            holder.selected = (CheckBox) convertView.findViewById(R.id.item_preferred_extension_list_selected);
            holder.pic = (ImageView) convertView.findViewById(R.id.item_preferred_extension_list_pic_count_icon);
            holder.picCount = (TextView) convertView.findViewById(R.id.item_preferred_extension_list_pic_count);
            holder.houseTitle = (TextView) convertView.findViewById(R.id.item_preferred_extension_list_house_title);
            holder.purpose = (TextView) convertView.findViewById(R.id.item_preferred_extension_list_house_purpose);
            holder.projname = (TextView) convertView.findViewById(R.id.item_preferred_extension_list_house_projname);
            holder.roomAreaPrice = (TextView) convertView.findViewById(R.id.item_preferred_extension_list_house_room_hall_price);
            holder.clickPrice = (TextView) convertView.findViewById(R.id.item_preferred_extension_list_clickpayprice);
            holder.cancle = (TextView) convertView.findViewById(R.id.item_preferred_extension_list_operation_cancle_extension);
            holder.click = (TextView) convertView.findViewById(R.id.item_preferred_extension_list_house_click_amount);
            holder.extensionStatus = (TextView) convertView.findViewById(R.id.item_preferred_extension_list_extension_status);
            holder.newPromoteType = (TextView) convertView.findViewById(R.id.item_preferred_extension_list_house_newpromotetype);
            holder.days = (TextView) convertView.findViewById(R.id.item_preferred_extension_list_house_days);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isBatchOperation()) {
            holder.selected.setVisibility(View.VISIBLE);
            // A listener set while the row was in normal mode stays attached, and turning
            // clickability off keeps taps from reaching it.
            holder.cancle.setClickable(false);
        } else {
            holder.selected.setVisibility(View.GONE);
            holder.cancle.setClickable(true);
            // A new listener is set on each bind so it refers to the house now shown, not the
            // house the recycled view last held.
            holder.cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    dialog.setTitle("提示");
                    dialog.setMessage("您确定要取消选中的房源的天下优推-无线么？");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            // The adapter changes nothing itself; the listener receives the house
                            // and does the cancelling.
                            itemCancleListener.onItemCanclePerferred(houseInfo);
                        }
                    }).create();
                    dialog.show();
                }
            });
        }

        holder.picCount.setText(houseInfo.imagecount);
        holder.houseTitle.setText(houseInfo.boardtitle);
        holder.purpose.setText("[" + houseInfo.purpose + "]");
        holder.projname.setText(houseInfo.projname);
        holder.roomAreaPrice.setText(getRoom(houseInfo));
        holder.clickPrice.setText("点击单价：" + houseInfo.clickpayprice + "房币");
        holder.click.setText("点击量：" + houseInfo.clickcount);

        // promotestatus "1" shows 推广中 in blue, while "2" (取消推广) and "3" (排队中) show in gray; any
        // other value sets neither text nor color.
        if ("1".equals(houseInfo.promotestatus)) {
            holder.extensionStatus.setText("推广中");
            holder.extensionStatus.setTextColor(Color.parseColor("#228ce2"));
        } else if ("2".equals(houseInfo.promotestatus)) {
            holder.extensionStatus.setText("取消推广");
            holder.extensionStatus.setTextColor(Color.parseColor("#757575"));
        } else if ("3".equals(houseInfo.promotestatus)) {
            holder.extensionStatus.setText("排队中");
            holder.extensionStatus.setTextColor(Color.parseColor("#757575"));
        }

        holder.newPromoteType.setText(houseInfo.newpromotetypestr);

        // listingdays "0" hides the days label; any other value shows it with 天 appended, e.g.
        // "15" becomes 15天.
        if ("0".equals(houseInfo.listingdays)) {
            holder.days.setVisibility(View.GONE);
        } else {
            holder.days.setVisibility(View.VISIBLE);
            holder.days.setText(houseInfo.listingdays + "天");
        }
        // Only the string "true" checks the box; it is set on every bind, visible or not, so a
        // recycled row never keeps another house's check.
        if ("true".equals(houseInfo.isSelected)) {
            holder.selected.setChecked(true);
        } else {
            holder.selected.setChecked(false);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView pic;
        TextView picCount;
        TextView houseTitle;
        TextView purpose;
        TextView projname;
        TextView roomAreaPrice;
        TextView clickPrice;
        TextView extensionStatus;
        TextView cancle;
        TextView click;
        TextView newPromoteType;
        TextView days;
        CheckBox selected;
    }

    /**
     * For example, a 住宅 with room 3, hall 2, buildingarea 89, price 120 and pricetype 万 gives
     * "3室2厅  |  89平  |  120万"; other purposes start at the area.
     */
    private String getRoom(HouseTopListEntity houseList) {
        StringBuffer sb = new StringBuffer();
        if ("住宅".equals(houseList.purpose) || "别墅".equals(houseList.purpose)) {
            sb.append(houseList.room);
            sb.append("室");
            sb.append(houseList.hall);
            sb.append("厅");
            sb.append(" " + " " + "|" + " " + " ");
        }
        sb.append(houseList.buildingarea);
        sb.append("平");
        sb.append(" " + " " + "|" + " " + " ");
        sb.append(houseList.price);
        sb.append(houseList.pricetype);
        return sb.toString().trim();
    }

    /**
     * Implemented by the Context given to the constructor; it receives the house whose cancel was
     * confirmed.
     */
    public interface OnItemCancleListener {
        public void onItemCanclePerferred(HouseTopListEntity house);
    }
}

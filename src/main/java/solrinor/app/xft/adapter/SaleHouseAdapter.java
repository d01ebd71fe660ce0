/*
 * Binds sale-listing rows. Each SalseHouseInfo fills a picture loaded with fixed display options,
 * a price block, a commission line, a hot badge and a sale-state label. The adapter keeps its own
 * reference to the list. getCount, getItem and getItemView read that reference, and update swaps
 * it and notifies observers. Binding also rewrites some entity fields in place, putting "0" into
 * empty prices and a missing commission.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.solvivo.R;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.List;

import solrinor.app.xft.entity.SalseHouseInfo;

public class SaleHouseAdapter extends BaseListAdapter<SalseHouseInfo> {
    protected ImageLoader imageLoader; // 网络图片加载
    private Context context;
    private List<SalseHouseInfo> values;
    private DisplayImageOptions options;

    public SaleHouseAdapter(Context context,
                            List<SalseHouseInfo> values) {
        super(context, values);
        this.values = values;
        this.context = context;
        // Empty or null URIs show the sale-house placeholder. Images are scaled exactly to the
        // target, cached in memory and on disk, and oriented by their EXIF data.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.xft_default_salehouse)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getCount() {

        // A null list counts as zero rows.
        return values != null ? values.size() : 0;
    }

    @Override
    public SalseHouseInfo getItem(int position) {
        // A negative or out-of-range position, or an empty or null list, yields null instead of
        // throwing.
        return values != null && values.size() > 0 && position < values.size()
                && position >= 0 ? values.get(position) : null;
    }


    private class ViewHolder {
        private ImageView sale_item_riv_home;

        private TextView sale_item_tv_home_title;

        private TextView sale_item_tv_homename;

        private TextView sale_item_tv_saw;

        private TextView sale_item_tv_sawold;

        private TextView sale_item_tv_housearear;

        private TextView sale_item_tv_state;

        private ImageView sale_item_hotsalehouse;

        private TextView sale_item_tv_home_direction;
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.xft_salehouse_item, null);
            viewHolder.sale_item_riv_home = (ImageView) convertView.findViewById(R.id.sale_item_riv_home);
            viewHolder.sale_item_tv_home_title = (TextView) convertView.findViewById(R.id.sale_item_tv_home_title);
            viewHolder.sale_item_tv_homename = (TextView) convertView.findViewById(R.id.sale_item_tv_homename);
            viewHolder.sale_item_tv_saw = (TextView) convertView.findViewById(R.id.sale_item_tv_saw);
            viewHolder.sale_item_tv_sawold = (TextView) convertView.findViewById(R.id.sale_item_tv_sawold);
            viewHolder.sale_item_tv_housearear = (TextView) convertView.findViewById(R.id.sale_item_tv_housearear);
            viewHolder.sale_item_tv_state = (TextView) convertView.findViewById(R.id.sale_item_tv_state);
            viewHolder.sale_item_hotsalehouse = (ImageView) convertView.findViewById(R.id.sale_item_hotsalehouse);
            viewHolder.sale_item_tv_home_direction = (TextView) convertView.findViewById(R.id.sale_item_tv_home_direction);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions outside the list are returned without binding.
        if (values != null && values.size() > 0
                && position < values.size()) {
            SalseHouseInfo salInfo = values.get(position);
            final StringBuilder houseNo = new StringBuilder();
            houseNo.append(salInfo.dongname).append("-").append(salInfo.fanghao);
            StringBuilder houseshuxing = new StringBuilder();
            // Spec line: room count, "室", floor area, "m²", then the project name, e.g. room 3 and
            // area 89 give "3室89m²" followed by the name. A null field appends the text "null".
            houseshuxing.append(salInfo.room).append("室").append(salInfo.jianzhumianji).append("m²").append(salInfo.projname);
            // Empty prices become "0" and are written back into the entity, so they stay "0" on
            // later binds and for anything else reading the list.
            salInfo.totalprice = StringUtils.isNullOrEmpty(salInfo.totalprice) ? "0" : salInfo.totalprice;
            salInfo.price_t = StringUtils.isNullOrEmpty(salInfo.price_t) ? "0" : salInfo.price_t;
            // Total price and unit in red HTML, with "/套" added unless already present, e.g. "120"
            // and "万" give "120万/套".
            String salePrice = "<font color='#ff3333'>" + salInfo.totalprice + salInfo.totalpriceunit + "</font>";
            if (!salePrice.contains("/套")) {
                salePrice += "/套";
            }
            try {
                // Both prices must be integers; a decimal string throws, and the catch shows the
                // total price alone with the original price hidden.
                int youhui = Integer.parseInt(salInfo.totalprice);
                int yuanjia = Integer.parseInt(salInfo.price_t);
                // Equal nonzero prices show only the sale price. Both zero, including both empty,
                // show "价格待定" with no amount. Different prices show the sale price plus the
                // original price with "万", struck through.
                if (youhui == yuanjia && yuanjia != 0) {
                    viewHolder.sale_item_tv_saw.setText(Html.fromHtml(salePrice));
                    viewHolder.sale_item_tv_sawold.setVisibility(View.INVISIBLE);
                } else if (youhui == yuanjia && yuanjia == 0) {
                    viewHolder.sale_item_tv_saw.setText("价格待定");
                    viewHolder.sale_item_tv_sawold.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.sale_item_tv_sawold.setVisibility(View.VISIBLE);
                    viewHolder.sale_item_tv_saw.setText(Html.fromHtml(salePrice));
                    viewHolder.sale_item_tv_sawold.setText(salInfo.price_t  + "万");
                    // The strike-through flag is set on the view's Paint and stays set when the
                    // view is recycled; the other branches hide this view instead.
                    viewHolder.sale_item_tv_sawold.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } catch (Exception e) {
                viewHolder.sale_item_tv_saw.setText(Html.fromHtml(salePrice));
                viewHolder.sale_item_tv_sawold.setVisibility(View.INVISIBLE);
            }

            String yongjin = "";
            // A null commission, or the string "null" in any letter case, hides the line with GONE
            // so it frees its space. "0" shows "佣金：待定"; any other value shows "佣金：" plus the value
            // plus "元起".
            if (salInfo.yongjin != null && !salInfo.yongjin.equalsIgnoreCase("null")) {
                if ("0".equals(salInfo.yongjin))
                    yongjin = "佣金：待定";
                else
                    yongjin = "佣金：" + salInfo.yongjin + "元起";
                viewHolder.sale_item_tv_housearear.setVisibility(View.VISIBLE);
            } else {
                // Writes "0" back into the entity; on a later bind of the same item the "0" branch
                // applies, so the line becomes visible reading "佣金：待定".
                salInfo.yongjin = "0";
                viewHolder.sale_item_tv_housearear.setVisibility(View.GONE);
            }

            LoaderImageExpandUtil.displayImage_xft(salInfo.picurl, viewHolder.sale_item_riv_home,
                    options);
            viewHolder.sale_item_tv_home_title.setText(salInfo.houselocation);
            viewHolder.sale_item_tv_home_direction.setText("  " + salInfo.direction);
            viewHolder.sale_item_tv_homename.setText(houseshuxing.toString());
            viewHolder.sale_item_tv_housearear.setText(yongjin);
            // The badge shows only for isrx "1". INVISIBLE keeps its space, so the row layout does
            // not shift.
            if ("1".equals(salInfo.isrx)) {
                viewHolder.sale_item_hotsalehouse.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sale_item_hotsalehouse.setVisibility(View.INVISIBLE);
            }
            // White text on black at alpha 100 of 255, about 39% opaque.
            viewHolder.sale_item_tv_state.setTextColor(Color.rgb(255, 255, 255));
            viewHolder.sale_item_tv_state.setBackgroundColor(Color.argb(100, 0, 0, 0));
            // The five known states are shown as given; any other value, including null, shows
            // "其他".
            if ("在售".equals(salInfo.salestatus)) {
                viewHolder.sale_item_tv_state.setText("在售");
            } else if ("已锁定".equals(salInfo.salestatus)) {
                viewHolder.sale_item_tv_state.setText("已锁定");
            } else if ("待售".equals(salInfo.salestatus)) {
                viewHolder.sale_item_tv_state.setText("待售");
            } else if ("售完".equals(salInfo.salestatus)) {
                viewHolder.sale_item_tv_state.setText("售完");
            } else if ("不可售".equals(salInfo.salestatus)) {
                viewHolder.sale_item_tv_state.setText("不可售");
            } else {
                viewHolder.sale_item_tv_state.setText("其他");
            }
        }
        return convertView;
    }

    @Override
    public void update(List<SalseHouseInfo> values) {
        // Swaps the reference that getCount and getItemView read, then tells observers first that
        // the old data is invalid and then that the data changed.
        this.values = values;
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }
}

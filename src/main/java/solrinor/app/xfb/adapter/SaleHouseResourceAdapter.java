/*
 * Binds for-sale housing entries to list rows. Each row shows the project name with building, unit
 * and room number, the room layout, total and unit prices, floor area, orientation and a picture,
 * plus marks for the user's own listing and for a top listing. Each text is built from optional
 * fields with empty parts skipped, and every label or mark is set on each bind so recycled rows
 * show no stale data. Tapping a row opens HouseResourceDetailActivity with the built strings and
 * raw fields as extras.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;

import java.util.List;

import solrinor.app.xfb.activity.HouseResourceDetailActivity;
import solrinor.app.xfb.entity.SaleHouseResource;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.utils.ImageUtils;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * 在售房源列表
 * 
 */
public class SaleHouseResourceAdapter extends BaseListAdapter<SaleHouseResource> {
	/**
	 * The same context handed to the base class, kept here to inflate rows and start the detail
	 * activity.
	 */
	Context mContext;

	public SaleHouseResourceAdapter(Context context, List<SaleHouseResource> values) {
		super(context, values);
		mContext = context;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_sale_house_item_new, null);
			viewHolder.riv_onsale = (RemoteImageView) convertView.findViewById(R.id.riv_onsale);
			viewHolder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
			viewHolder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
			viewHolder.tv_loupanhouse = (TextView) convertView.findViewById(R.id.tv_loupanhouse);
			viewHolder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
			viewHolder.tv_averageprice = (TextView) convertView.findViewById(R.id.tv_averageprice);
			viewHolder.tv_totalprice = (TextView) convertView.findViewById(R.id.tv_totalprice);
			viewHolder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			viewHolder.tv_orientation = (TextView) convertView.findViewById(R.id.tv_orientation);
			viewHolder.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			viewHolder.ll_onsale_myproject = (LinearLayout) convertView.findViewById(R.id.ll_onsale_myproject);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The "my project" mark, the image, the top mark and the room, price, area and orientation
		// labels are reset in both branches.
		final SaleHouseResource item = mValues.get(position);
		// Built fresh on each bind and captured by the click listener, so the extras match the
		// strings shown in this row.
		StringBuffer loupanhouse = new StringBuffer();
		StringBuffer room = new StringBuffer();
		StringBuffer price = new StringBuffer();
		StringBuffer unitprice = new StringBuffer();

		if (!StringUtils.isNullOrEmpty(item.dongname)) {
			loupanhouse.append(item.dongname);
		}
		if (!StringUtils.isNullOrEmpty(item.danyuan)) {
			// For example, dongname "A", danyuan "2" and fanghao "501" give "A2单元501"; an empty
			// part is simply left out.
			loupanhouse.append(item.danyuan + "单元");
		}
		if (!StringUtils.isNullOrEmpty(item.fanghao)) {
			loupanhouse.append(item.fanghao);
		}

		viewHolder.tv_projname.setText(item.projname + " " + loupanhouse.toString());

		// Only the exact string "1" shows the mark; any other value, or none, hides it.
		if (!StringUtils.isNullOrEmpty(item.mybind) && "1".equals(item.mybind)) {
			viewHolder.ll_onsale_myproject.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll_onsale_myproject.setVisibility(View.GONE);
		}

		// Each part gets its suffix only when present. For example, room "3", ting "2" and an
		// empty wei give "3室2厅".
		if (!StringUtils.isNullOrEmpty(item.room)) {
			room.append(item.room + "室");
		}
		if (!StringUtils.isNullOrEmpty(item.ting)) {
			room.append(item.ting + "厅");
		}
		if (!StringUtils.isNullOrEmpty(item.wei)) {
			room.append(item.wei + "卫");
		}
		if (!StringUtils.isNullOrEmpty(room.toString())) {
			viewHolder.tv_room.setText(room.toString());
		} else {
			viewHolder.tv_room.setText("");
		}

		// The total price is the value followed directly by its type text with no separator; the
		// unit price below is built the same way from price_s and price_s_type.
		if (!StringUtils.isNullOrEmpty(item.price_t)) {
			price.append(item.price_t);
		}
		if (!StringUtils.isNullOrEmpty(item.price_t_type)) {
			price.append(item.price_t_type);
		}
		if (!StringUtils.isNullOrEmpty(price.toString())) {
			viewHolder.tv_totalprice.setText(price.toString());
		} else {
			viewHolder.tv_totalprice.setText("");
		}

		if (!StringUtils.isNullOrEmpty(item.price_s)) {
			unitprice.append(item.price_s);
		}
		if (!StringUtils.isNullOrEmpty(item.price_s_type)) {
			unitprice.append(item.price_s_type);
		}
		if (!StringUtils.isNullOrEmpty(unitprice.toString())) {
			viewHolder.tv_averageprice.setText(unitprice.toString());
		} else {
			viewHolder.tv_averageprice.setText("");
		}

		if (!StringUtils.isNullOrEmpty(item.jianzhumianji)) {
			viewHolder.tv_area.setText(item.jianzhumianji + "平方米");
		} else {
			viewHolder.tv_area.setText("");
		}

		if (!StringUtils.isNullOrEmpty(item.direction)) {
			viewHolder.tv_orientation.setText(item.direction);
		} else {
			viewHolder.tv_orientation.setText("");
		}

		// Without a picture address the loading drawable is set, so a recycled row does not keep
		// the previous entry's image.
		if (!StringUtils.isNullOrEmpty(item.picurl)) {
			String imgPath = ImageUtils.getImgPath(item.picurl, 180, 117);
			viewHolder.riv_onsale.setNewImage(imgPath, false);
		} else {
			viewHolder.riv_onsale.setImageResource(R.drawable.xfb_icon_loading);
		}

		if (!StringUtils.isNullOrEmpty(item.loutop) && "1".equals(item.loutop)) {
			viewHolder.iv_top.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_top.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind so it always refers to the entry currently shown
		// in this row.
		viewHolder.ll_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 跳到房源详细信息页面
				Intent in = new Intent(mContext, HouseResourceDetailActivity.class);
				in.putExtra("Projname", item.projname);// 楼盘名称
				in.putExtra("Loupanhouse", loupanhouse.toString());// 楼盘户号
				in.putExtra("Room", room.toString());// 房间
				in.putExtra("Direction", item.direction);// 朝向
				in.putExtra("Jianzhumianji", item.jianzhumianji);// 建筑面积
				in.putExtra("Unitprice", unitprice.toString());// 单价
				in.putExtra("Price", price.toString());// 价格
				in.putExtra("Picurl", item.picurl);// 图片地址
				// newcode is trimmed when present; a null value is passed as null.
				in.putExtra("Newcode", item.newcode == null ? null : item.newcode.trim());// 项目id
				in.putExtra("id", item.mid);// 房源id
				in.putExtra("TotalPrice", item.price_t == null ? null : item.price_t.trim()); //总价
				// This second putExtra under "Jianzhumianji" replaces the value set above, so the
				// detail screen receives the trimmed area, or null.
				in.putExtra("Jianzhumianji", item.jianzhumianji == null ? null : item.jianzhumianji.trim());
				mContext.startActivity(in);

			}
		});

		return convertView;
	}

	/**
	 * Cached child views of one row, set once at inflation and reused on later binds.
	 */
	class ViewHolder {
		private RemoteImageView riv_onsale; // 图片
		private ImageView iv_top;
		public TextView tv_projname; // 项目名称
		public TextView tv_loupanhouse; // 楼幢单元室号
		public TextView tv_room; // 室厅卫
		public TextView tv_averageprice; // 每平米均价
		public TextView tv_totalprice; // 总价
		public TextView tv_area; // 建筑面积
		public TextView tv_orientation; // 朝向;
		public LinearLayout ll_layout;
		public LinearLayout ll_onsale_myproject;// 我的房源
	}

}

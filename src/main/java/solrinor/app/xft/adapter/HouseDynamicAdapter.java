/*
 * Shows a list of house dynamics, each row with a time, an optional project name, a type label, a
 * title and zero, one or three pictures. getView reuses rows through a ViewHolder stored in the
 * view's tag. It fills the shared picList with this item's http picture URLs, and the count
 * chooses which picture layout is shown and how many lines the title gets. The top row can get an
 * inline image before its title when the item's Sort is "1" and the dynamic type is still "0".
 * Tapping the project name records an analytics event and opens the house detail screen for that
 * item's Tid.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xft.activity.MXF_HouseDetailActivity;
import solrinor.app.xft.entity.HouseDynamicInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;

public class HouseDynamicAdapter extends BaseAdapter {

	private final Context mContext;
	private LayoutInflater inflater;
	private List<HouseDynamicInfo> listDatas;
	/**
	 * Scratch list shared by every getView call; it holds only the picture URLs of the row
	 * currently being bound.
	 */
	List<String> picList = new ArrayList<String>();
	/**
	 * Stays "0" unless setDynamicType gives a non-empty value, and "0" is the only value that
	 * allows the top-row image.
	 */
	private String dynamicType = "0";
	public HouseDynamicAdapter(Context context,
			List<HouseDynamicInfo> select) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		listDatas = select;
	}
	
	/**
	 * A null or empty type is ignored, so the previous value (initially "0") is kept.
	 */
	public void setDynamicType(String type){
		if (!StringUtils.isNullOrEmpty(type)) {
			dynamicType = type;
		}
	}
	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public TextView tv_name_house_dynamic;
		public TextView tv_time_house_dynamic;
		public TextView tv_type_house_dynamic;
		public TextView tv_title_house_dynamic;
		//添加多张图片
		private ImageView iv_pic1;
		private ImageView iv_pic2;
		private ImageView iv_pic3;
		private ImageView iv_pic_only;
		private LinearLayout ll_dynamic_pic,ll_housedetail_picture;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// The layout is inflated and its views looked up only for a new row; recycled rows get the
		// same holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.xft_house_dynamic_item,
					null);
			viewHolder.tv_name_house_dynamic = (TextView) convertView
					.findViewById(R.id.tv_name_house_dynamic);
			viewHolder.tv_time_house_dynamic = (TextView) convertView
					.findViewById(R.id.tv_time_house_dynamic);
			viewHolder.tv_type_house_dynamic = (TextView) convertView
					.findViewById(R.id.tv_type_house_dynamic);
			viewHolder.tv_title_house_dynamic = (TextView) convertView
					.findViewById(R.id.tv_title_house_dynamic);
			viewHolder.ll_housedetail_picture = (LinearLayout) convertView
					.findViewById(R.id.ll_housedetail_picture);
			viewHolder.ll_dynamic_pic = (LinearLayout) convertView
					.findViewById(R.id.ll_dynamic_pic);
			//添加3张图片
			viewHolder.iv_pic_only = (ImageView) convertView
					.findViewById(R.id.iv_pic_only);
			viewHolder.iv_pic3 = (ImageView) convertView
					.findViewById(R.id.iv_pic3);
			viewHolder.iv_pic2 = (ImageView) convertView
					.findViewById(R.id.iv_pic2);
			viewHolder.iv_pic1 = (ImageView) convertView
					.findViewById(R.id.iv_pic1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
		// The item is final so the click listener below opens the item this row was last bound to,
		// not whatever the row showed before recycling.
		final HouseDynamicInfo info = listDatas.get(position);
				viewHolder.tv_time_house_dynamic.setText(info.ShowTime);
				if (!StringUtils.isNullOrEmpty(info.ProjName)) {
					viewHolder.tv_name_house_dynamic.setText(info.ProjName);
					viewHolder.tv_name_house_dynamic.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_name_house_dynamic.setVisibility(View.GONE);
				}
				//动态图片
				if (picList.size()>0) {
					// Because picList is a field, URLs from the previously bound row must be
					// cleared before this row's are collected.
					picList.clear();
				}
				// Only non-empty values starting with "http" are kept, in the order TaskImg,
				// Contentimg1, Contentimg2, Contentimg3; for example an empty TaskImg, an http
				// Contentimg1 and an ftp Contentimg2 leave one URL.
				if (!StringUtils.isNullOrEmpty(info.TaskImg)&&info.TaskImg.startsWith("http")) {
					picList.add(info.TaskImg);
				}
				if (!StringUtils.isNullOrEmpty(info.Contentimg1)&&info.Contentimg1.startsWith("http")) {
					picList.add(info.Contentimg1);
				}
				if (!StringUtils.isNullOrEmpty(info.Contentimg2)&&info.Contentimg2.startsWith("http")) {
					picList.add(info.Contentimg2);
				}
				if (!StringUtils.isNullOrEmpty(info.Contentimg3)&&info.Contentimg3.startsWith("http")) {
					picList.add(info.Contentimg3);
				}
				//判断是否有图片
				if (picList.size()>0) {
					//判断是否有三张图片
					if (picList.size()>=3) {
						// With three or four URLs the first three fill the three-picture strip, so
						// with all four valid the Contentimg3 picture is not shown; the title is
						// limited to 2 lines.
						viewHolder.ll_housedetail_picture.setVisibility(View.VISIBLE);
						viewHolder.ll_dynamic_pic.setVisibility(View.GONE);
						viewHolder.tv_title_house_dynamic.setLines(2);
						LoaderImageExpandUtil.displayImage_xft(picList.get(0), viewHolder.iv_pic1, R.drawable.pic_default);
						LoaderImageExpandUtil.displayImage_xft(picList.get(1), viewHolder.iv_pic2, R.drawable.pic_default);
						LoaderImageExpandUtil.displayImage_xft(picList.get(2), viewHolder.iv_pic3, R.drawable.pic_default);
					} else {
						// One or two URLs show only the first in the single-picture view, with the
						// title given 3 lines beside it.
						viewHolder.ll_housedetail_picture.setVisibility(View.GONE);
						viewHolder.ll_dynamic_pic.setVisibility(View.VISIBLE);
						LoaderImageExpandUtil.displayImage_xft(picList.get(0), viewHolder.iv_pic_only, R.drawable.pic_default);
						viewHolder.tv_title_house_dynamic.setLines(3);
					}
				} else {
					// With no URLs both picture layouts are hidden and the title takes 2 lines.
					viewHolder.ll_housedetail_picture.setVisibility(View.GONE);
					viewHolder.ll_dynamic_pic.setVisibility(View.GONE);
					viewHolder.tv_title_house_dynamic.setLines(2);
				}
				/**
				 * 当动态排序为1时，在动态前加图标banner
				 */
				if (position == 0&&"1".equals(info.Sort)&&dynamicType.equals("0")) {
					// 像这样把一个包含img标签的String放到fromHtml里面就OK了.
					Html.ImageGetter imgGetter = new Html.ImageGetter() {
						// The img tag's src text is parsed as an integer resource id, so a
						// non-numeric source would throw NumberFormatException; setting bounds to
						// the intrinsic size is needed for the drawable to be drawn in the text.
						public Drawable getDrawable(String source) {
							Drawable drawable = null;
							drawable = mContext.getResources().getDrawable(Integer.parseInt(source));
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
							return drawable;
						}
					};
					// The inline image comes first, then a space and the title.
					viewHolder.tv_title_house_dynamic.setText(Html.fromHtml("<img src=\"2130839113\"> "+info.Title + "", imgGetter, null));
				} else {
					viewHolder.tv_title_house_dynamic.setText(info.Title);
				}

		// The type string selects the label; for "ActivitieTitle" an OutOfTime of "0" adds the
		// expired note to the activity label.
		if (info.Type.equals("ActivitieTitle")) {
			if ("0".equals(info.OutOfTime)) {
				viewHolder.tv_type_house_dynamic.setVisibility(View.VISIBLE);
				viewHolder.tv_type_house_dynamic.setText("活动(已过期)");
			} else {
				viewHolder.tv_type_house_dynamic.setText("活动");
			}
		} else if (info.Type.equals("BulletinTitle")) {
			viewHolder.tv_type_house_dynamic.setVisibility(View.VISIBLE);
			viewHolder.tv_type_house_dynamic.setText("公告");
		} else if (info.Type.equals("xibao")) {
			viewHolder.tv_type_house_dynamic.setVisibility(View.VISIBLE);
			viewHolder.tv_type_house_dynamic.setText("喜报");
		} else if (info.Type.equals("weixin")) {
			viewHolder.tv_type_house_dynamic.setVisibility(View.VISIBLE);
			viewHolder.tv_type_house_dynamic.setText("资讯");
		}
		
		// A new listener is set on every bind, replacing the one from the row's earlier item.
		viewHolder.tv_name_house_dynamic
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-动态列表页", "点击","楼盘详情入口");

						Intent intent = new Intent();
						intent.setClass(mContext,
								MXF_HouseDetailActivity.class);
						intent.putExtra("tid", info.Tid);
						mContext.startActivity(intent);
					}
				});

		return convertView;
	}

}

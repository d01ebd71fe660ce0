/*
 * Package-private holder for one row's views: text fields, either one image or three side by side,
 * and two LinearLayout containers. Inside RankAdapter and SaleHouseAdapter the name resolves to
 * their own nested ViewHolder classes, which shadow this one.
 */
package solrinor.app.xft.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	/** 标题 */
	public TextView tv_title_house_dynamic;
	/** 内容类型 */
	public TextView tv_type_house_dynamic;
	/** 楼盘名 */
	public TextView tv_name_house_dynamic;
	/** 时间 */
	public TextView tv_time_house_dynamic;
	/** 单独一张图 */
	public ImageView iv_pic_only;
	/** 左侧图 */
	public ImageView iv_pic1;
	/** 中间图 */
	public ImageView iv_pic2;
	/** 右侧图 */
	public ImageView iv_pic3;
	/** 装图片的linear */
	public LinearLayout ll_dynamic_pic;
	public LinearLayout  ll_housedetail_picture;
}

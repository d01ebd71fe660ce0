package com.solvivo.agentcloud.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.PictureEntity;
import java.util.ArrayList;

public class CZHouseInputActivity extends BaseActivity {
	private int type = 1;
	private int room = 1;
	private int hall = 0;
	private int kitchen = 0;
	private int toilet = 0;
	private int zhifu = 0;
	private LinearLayout ll_projaddress; // 输入地址
	private String newcode; // 公盘id，0未关联
	private String projname; // 项目（楼盘名）
	private String address; // 页面上显示的物业地址
	private String district; // 区县
	private String comarea;
	private String leasestyle; // 出租方式：整租，合租
	private String isincludfee; // 是否包含物业费：1包含，0不包含
	private ImageView iv_type1;
	private ImageView iv_type2;
	private int a;
	private TextView mTvCompanyCode;
	private TextView mTvHouseCode;
	/* 视屏 */
	private String shipinPath; // 录制出来的视屏路径
	private String videoFile;
	private RelativeLayout rl_cs_shipin;// 显示视频图片的布局
	private LinearLayout ll_shipin_add;// 添加视频的布局
	private String shipinUrl;// 视频播放网址
	private String shipinSuoLueTu;// 视频缩略图
	public String shipinId;// 视频id，后台提供
	/* 视屏 */
	/* 图片部分 */
	private ArrayList<String> SSPSNTUrls;
	private ArrayList<String> SSPHXUrls;
	private ArrayList<String> SSPBTUrls;
	private String currentPriceUnit; // 当前价格单位
	private String house_title;
	private String house_price;
	private View fabu_type_text_line_tv;
	private Drawable drawable_right;
	private boolean fabu_type_isExpand;
	private int position_one;
	private int position_two;
	private int position_three;
	private RelativeLayout rl_projname, rl_district, rl_transfer_fee, rl_property_fee, rl_rent_fs, rl_rent_ws,
			rl_rent_xb;
	private EditText et_transfer_fee, et_property_fee;
	private ImageView iv_no_transfer, iv_yes_transfer, iv_no_cut, iv_yes_cut, mIv_input_isproperty;
	private int louceng_num;
	private int louceng_total_num;
	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private ArrayList<String> shineiNetUrls;
	private ArrayList<String> huxingNetUrls;
	private StringBuilder snBuilder; // 室内图
	private StringBuilder hxBuilder; // 户型图
	private StringBuilder btBuilder;
	private TextView addPic_tv; // 添加图片
	private TextView mTv_textedit_title;// 标题TextView
	private TextView mTv_textedit_describe;// 描述TextView
	private EditText
	et_house_name, // 输入楼盘名字，或物业地址
			et_house_address, // 输入详细楼盘属性名字，或物业地址
			et_house_price,// 价格
			et_house_area;// 面积

	private TextView earth_floor_tv; // 别墅共几层
	private TextView louceng_text_tv; // 楼层，楼层/总楼层
	private String house_area, floor, allfloor, earth_floor, property_fee;

	// 新发布
	private TextView tv_house_address; // 物业地址
	private TextView tv_house_district; // 所属区县
	private TextView tv_house_name; // 楼盘名称
	private TextView tv_house_shape; // 房屋形态
	private TextView fabu_type_text1_tv;
	private TextView fabu_type_text2_tv;
	private String describeStr, titleStr;
	private TextView tv_house_fitment, tv_house_style; // 装修状况，户型
	private TextView tv_house_direction; // 房屋方向
	private TextView tv_house_payment, tv_house_level, tv_house_write_type;
	private TextView tv_rent_xb2, tv_rent_fs2, tv_rent_ws2;

	private TextView tv_house_facilities;
	private TextView tv_house_room_facilities; // 房屋配套
	private TextView tv_house_lable;

	/***************************************** 商铺特有属性 *********************************************/
	private TextView tv_shop_name; // 商铺类型
	private TextView tv_shop_state_name; // 经营状态
	private TextView tv_house_target; // 转让费类型
	private CheckBox cb_ws;
	private TextView mTv_spinner_selected;

private String picNum;

	/**
	 * Slides the indicator from the offset of the current type to the offset of the tab being
	 * checked. Type 1 sits at 0, types 2, 3 and 4 at position_one, position_two and
	 * position_three.
	 */
	private void typeChangeAnim(int checkedId) {
		// 动画效果
		Animation animation = new TranslateAnimation(position_one, 0, 0, 0);
		// If the checked tab already matches the current type, no branch assigns, and the default
		// built above is kept.
		switch (checkedId) {
			case R.id.rb1:
				if (type == 2) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
				} else if (type == 3) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
				} else if (type == 4) {
					animation = new TranslateAnimation(position_three, 0, 0, 0);
				}
				break;
			case R.id.rb2:
				if (type == 1) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
				} else if (type == 3) {
					animation = new TranslateAnimation(position_two, position_one, 0, 0);
				} else if (type == 4) {
					animation = new TranslateAnimation(position_three, position_one, 0, 0);
				}
				break;
			case R.id.rb3:
				if (type == 1) {
					animation = new TranslateAnimation(0, position_two, 0, 0);
				} else if (type == 2) {
					animation = new TranslateAnimation(position_one, position_two, 0, 0);
				} else if (type == 4) {
					animation = new TranslateAnimation(position_three, position_two, 0, 0);
				}
				break;
			case R.id.rb4:
				if (type == 1) {
					animation = new TranslateAnimation(0, position_three, 0, 0);
				} else if (type == 2) {
					animation = new TranslateAnimation(position_one, position_three, 0, 0);
				} else if (type == 3) {
					animation = new TranslateAnimation(position_two, position_three, 0, 0);
				}
				break;

		}
		// The animation is configured here, but this method does not start it.
		animation.setFillAfter(true);// True:停在动画结束位置
		animation.setDuration(300);
	}

	/**
	 * 清除所有输入框内容，隐藏按钮
	 */
	public void setMessageEmpty() {
		// Drops the chosen building and area so that a later submit cannot reuse a previous
		// selection.
		projname = null;
		address = null;
		district = null;
		comarea = null;
		ll_projaddress.setVisibility(View.GONE);
		rl_district.setVisibility(View.GONE);
		et_house_name.setVisibility(View.GONE);
		tv_house_name.setVisibility(View.VISIBLE);
		// Only types 3 and 4 have their name, address and district text wiped. For types 1 and 2,
		// only visibility and enabled state change.
		if (type == 3 || type == 4) {
			et_house_name.setText("");
			et_house_address.setText("");
			et_house_name.setHint("");
			et_house_address.setHint("");
			tv_house_district.setText("");
			tv_house_district.setHint("");
		}
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);
		et_house_name.setVisibility(View.GONE);
		et_house_address.setVisibility(View.VISIBLE);
		tv_house_name.setVisibility(View.VISIBLE);
		tv_house_address.setVisibility(View.GONE);
		tv_house_name.setText("");
		tv_house_name.setHint("");
		// Resets to "0", which means no linked public listing, rather than null.
		newcode = "0";

// The checkbox is unticked only while it is shown. A hidden checkbox keeps its state.
if(cb_ws.getVisibility()==View.VISIBLE){
	cb_ws.setChecked(false);
}
		// 清空所有其他值
		setMessageemtpy2();

	}

	/**
	 * Restores every non-address field to its first-open defaults. These are: 整租 lease style, fee
	 * not included, 1 room with no hall, kitchen or toilet, floor 1 of 1, and 元/平米.天 as the price
	 * unit.
	 */
	private void setMessageemtpy2() {
		fabu_type_isExpand = false;
		fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
		fabu_type_text_line_tv.setVisibility(View.GONE);
		fabu_type_text2_tv.setVisibility(View.GONE);
		// Company and house codes are cleared only for types 1 and 2.
		if (type == 1 || type == 2) {
			mTvCompanyCode.setText("");
			mTvHouseCode.setText("");
		}
		// The unit string and the spinner label are set together so that they stay in step.
		currentPriceUnit = "元/平米.天";
		mTv_spinner_selected.setText(currentPriceUnit);
		house_price = null;
		house_area = null;
		floor = null;
		allfloor = null;
		house_title = null;
		earth_floor = null;
		property_fee = null;

		leasestyle = "整租";
		// Uses "0" for not included, as in the field's own comment, so the value is never left
		// null.
		isincludfee = "0";

		room = 1;
		hall = 0;
		kitchen = 0;
		toilet = 0;
		zhifu = 0;
		louceng_num = 1;
		louceng_total_num = 1;
		// Type 2 shows the total floor count in earth_floor_tv, and the other types use
		// louceng_text_tv. Only the view in use is cleared.
		if (type == 2) {
			earth_floor_tv.setText("");
		} else {
			louceng_text_tv.setText("");
		}
		tv_house_shape.setText("");
		tv_house_shape.setHint("");
		et_house_price.setText("");
		et_house_area.setText("");
		tv_house_style.setText("");
		tv_house_style.setHint("");
		tv_house_direction.setText("");
		tv_house_direction.setHint("");

		if (type != 4) {
			tv_house_fitment.setText("");
			tv_house_fitment.setHint("");
		} else {
			tv_house_fitment.setHint("");
			tv_house_fitment.setText("");
			tv_shop_name.setText("");
			tv_shop_name.setHint("");
			tv_shop_state_name.setHint("");
			tv_shop_state_name.setText("");
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);
			tv_house_target.setText("");
			iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
			rl_transfer_fee.setVisibility(View.GONE);
			iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);
		}

		tv_house_facilities.setText("");
		tv_house_lable.setText("");
		tv_house_lable.setHint("");
		tv_house_room_facilities.setText("");

		mTv_textedit_title.setText("");
		mTv_textedit_describe.setText("");
		titleStr = "";
		describeStr = "";

		et_property_fee.setText("");// 物业费
		tv_house_write_type.setText("");// 发布类型
		tv_house_level.setText("");
		tv_house_payment.setText("");
		// Selects the first option radio and deselects the second.
		iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button);

		// Rent rows are hidden here and only come back through displayRentParams().
		clearAndHintRentParams();
		// Runs after the type 4 branch above, so the property-fee switch ends off and its row
		// visible for types 3 and 4.
		if (type == 3 || type == 4) {
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);
			rl_property_fee.setVisibility(View.VISIBLE);
		}
		a = 0;
		shipinUrl = "";// 视频播放网址
		shipinSuoLueTu = "";// 视频缩略图
		shipinId = "";// 视频id，后台提供
		// The three URL lists are cleared in place, not replaced. This assumes they were created
		// before this method is called.
		SSPSNTUrls.clear();
		SSPHXUrls.clear();
		SSPBTUrls.clear();
		shipinPath = "";
		shipinUrl = "";
		videoFile = "";
		shipinSuoLueTu = "";// 视频缩略图
		shipinId = "";// 视频id，后台提供

		// Rebuilds the grid once the URL lists are empty, so no stale thumbnails remain.
		initGridView();
		rl_cs_shipin.setVisibility(View.GONE);
		ll_shipin_add.setVisibility(View.VISIBLE);
		et_transfer_fee.setText(null);

		// The label, the picture lists and picNum are all reset to zero together so that the count
		// shown matches the data.
		addPic_tv.setText("已添加0张图片");
		shineiTuList.clear();
		huxingTuList.clear();
		shineiNetUrls.clear();
		huxingNetUrls.clear();
		// The builders are replaced rather than cleared. Any reference still held elsewhere keeps
		// the old contents.
		snBuilder = new StringBuilder();
		hxBuilder = new StringBuilder();
		btBuilder = new StringBuilder();
		picNum = "0";

	}

	/**
	 * 清除并隐藏出租参数
	 */
	private void clearAndHintRentParams() {
		// Hides the rows and blanks their values, so values from a hidden row are not carried
		// forward.
		rl_rent_fs.setVisibility(View.GONE);
		rl_rent_ws.setVisibility(View.GONE);
		rl_rent_xb.setVisibility(View.GONE);
		tv_rent_ws2.setText("");
		tv_rent_fs2.setText("");
		tv_rent_xb2.setText("");
	}

	/**
	 * 显示出租参数
	 */
	private void displayRentParams() {
		// Shows the rows only. Their values are left as they are.
		rl_rent_fs.setVisibility(View.VISIBLE);
		rl_rent_ws.setVisibility(View.VISIBLE);
		rl_rent_xb.setVisibility(View.VISIBLE);
	}

}

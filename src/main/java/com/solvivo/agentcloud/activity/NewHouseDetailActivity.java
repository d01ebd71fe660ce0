/*
 * Shows the details of one new-house listing loaded from AgentApi, and lets the agent edit it,
 * delete it, open its title or description in another screen, or view its photos full size.
 * onCreate reads the listing identifiers from the launching Intent, binds the views, then starts
 * NewHouseDetailsTask. On success that task stores the returned HouseInfo in the shared houseInfo
 * field and, for htype "cs", fills the layout through cs_house or cs_villa, both of which end in
 * showSameView. The click handlers and the photo adapter read houseInfo, so they rely on a
 * successful load first. Edits come back through onActivityResult as request 3000 with result
 * 3001, which reloads the details; a delete sets result 3001 and closes the screen.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.calderel.zxchat.activity.ChatSelectPictureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新房房源详情
 */
public class NewHouseDetailActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_error, ll_edit, ll_delete, ll_addpic;
	private ScrollView sv_hda_root;
	private GridView mGridView, mGridView1;
	private TextView tv_projname, tv_address, tv_price, tv_area, tv_use, tv_year, tv_fitment, tv_describe, tv_shownum, tv_not_room,
			tv_not_house, tv_title, tv_facilities, tv_type, tv_direction, tv_property, tv_district, tv_loudong, tv_danyuan, tv_fanghao,
			tv_bieshuxingshi, tv_style, tv_floor, tv_huxing, tv_floor_name;
	private ImageView iv_shineinopic, iv_huwainopic, iv_pic_arrow;
	private Dialog mProcessDialog;
	/**
	 * Set only by NewHouseDetailsTask when the server answers "1"; onClick and the thumbnail
	 * listeners read it afterwards.
	 */
	private HouseInfo houseInfo;
	/**
	 * Taken from the launching Intent; houseid, htype, purpose and flag go into the requests.
	 * After a load, newcode is replaced by the response's projcode, and houseurl is filled from
	 * the response only when the Intent gave none.
	 */
	private String houseid, purpose, newcode, htype, houseurl;
	private DisplayMetrics metrics;
	/**
	 * Room photo URLs split from roomphotourls, or null when that field is empty; the adapter uses
	 * its length to offset the indices of exterior photos.
	 */
	private String[] NJTurls;
	private String[] WJTurls;
	/**
	 * pic1_length and pic2_length hold the room and exterior photo counts that showSameView adds
	 * into count.
	 */
	private int pic1_length, pic2_length, count;// count 图片数量
	private LinearLayout ll_shineipic, ll_shineihuxingpic;
	private RelativeLayout rl_title, rl_description;
	private int flag;

	private LinearLayout ll_loudong, ll_danyuan, ll_fanghao, ll_year, ll_direction, ll_property, ll_facilities, ll_type, ll_style, ll_jianzhuxingshi,
			ll_fitment, ll_distirct, ll_s, ll_use;
	private View view_under_describtion;

	/**
	 * metrics must be filled before any grid cell is built, because setWidth_px reads its
	 * widthPixels. initViews must run before the task's onPostExecute writes to the views.
	 * Listeners attached after execute() are still in place first, because onPostExecute runs
	 * later on the main thread.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.newhousedetail_activity);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initDatas();
		setTitle("房源详情");
		initViews();
		new NewHouseDetailsTask().execute();
		registerListener();
	}

	private void registerListener() {
		ll_edit.setOnClickListener(this);
		ll_delete.setOnClickListener(this);
		rl_title.setOnClickListener(this);
		rl_description.setOnClickListener(this);
		ll_addpic.setOnClickListener(this);
		ll_shineipic.setOnClickListener(this);
		ll_error.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		Intent intent = getIntent();
		houseid = intent.getStringExtra("houseid");
		htype = intent.getStringExtra("htype");
		purpose = intent.getStringExtra("purpose");
		// Defaults to 1 when the Intent carries no flag; it is sent as text in both requests and
		// passed on to the edit screen.
		flag = intent.getIntExtra("flag", 1);
		newcode = intent.getStringExtra("newcode");
		houseurl = intent.getStringExtra("houseurl");
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		sv_hda_root = (ScrollView) findViewById(R.id.sv_hda_root);
		ll_error = (LinearLayout) findViewById(R.id.my_ll_error);

		ll_facilities = (LinearLayout) findViewById(R.id.ll_facilities);
		ll_distirct = (LinearLayout) findViewById(R.id.ll_distirct);
		ll_s = (LinearLayout) findViewById(R.id.ll_s);
		ll_use = (LinearLayout) findViewById(R.id.ll_use);
		ll_loudong = (LinearLayout) findViewById(R.id.ll_loudong);
		ll_danyuan = (LinearLayout) findViewById(R.id.ll_danyuan);
		ll_fanghao = (LinearLayout) findViewById(R.id.ll_fanghao);
		ll_property = (LinearLayout) findViewById(R.id.ll_property);
		ll_year = (LinearLayout) findViewById(R.id.ll_year);
		ll_jianzhuxingshi = (LinearLayout) findViewById(R.id.ll_jianzhuxingshi);
		ll_style = (LinearLayout) findViewById(R.id.ll_style);
		ll_direction = (LinearLayout) findViewById(R.id.ll_direction);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_fitment = (LinearLayout) findViewById(R.id.ll_fitment);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_addpic = (LinearLayout) findViewById(R.id.ll_addpic);
		ll_shineipic = (LinearLayout) findViewById(R.id.ll_shineipic);
		ll_shineihuxingpic = (LinearLayout) findViewById(R.id.ll_shineihuxingpic);

		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_description = (RelativeLayout) findViewById(R.id.rl_description);

		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_use = (TextView) findViewById(R.id.tv_use);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		tv_loudong = (TextView) findViewById(R.id.tv_loudong);
		tv_danyuan = (TextView) findViewById(R.id.tv_danyuan);
		tv_fanghao = (TextView) findViewById(R.id.tv_fanghao);
		tv_bieshuxingshi = (TextView) findViewById(R.id.tv_bieshuxingshi);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_direction = (TextView) findViewById(R.id.tv_direction);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_fitment = (TextView) findViewById(R.id.tv_fitment);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_style = (TextView) findViewById(R.id.tv_style);
		tv_property = (TextView) findViewById(R.id.tv_property);
		tv_facilities = (TextView) findViewById(R.id.tv_facilities);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		tv_shownum = (TextView) findViewById(R.id.tv_shownum);
		tv_not_room = (TextView) findViewById(R.id.tv_not_room);
		tv_not_house = (TextView) findViewById(R.id.tv_not_house);
		tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
		iv_shineinopic = (ImageView) findViewById(R.id.iv_shineinopic);
		iv_huwainopic = (ImageView) findViewById(R.id.iv_huwainopic);
		iv_pic_arrow = (ImageView) findViewById(R.id.iv_pic_arrow);
		mGridView = (GridView) findViewById(R.id.gv_shineitu);
		mGridView1 = (GridView) findViewById(R.id.gv_huxingtu);
		view_under_describtion = (View) findViewById(R.id.view_under_describtion);
	}

	/**
	 * The title, edit, delete and description branches read houseInfo, so they rely on a load
	 * having finished with result "1".
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_title:
			Intent intent_title = new Intent(this, TitleOrDescriptionActivity.class);
			intent_title.putExtra("fromtitleortext", "title");
			intent_title.putExtra("text", houseInfo.boardtitle);
			startActivity(intent_title);
			break;
		case R.id.my_ll_error:
			// A fresh task object is needed for each retry because an AsyncTask instance can be
			// executed only once.
			new NewHouseDetailsTask().execute();
			break;
		case R.id.ll_edit:
			// isvalid "1" opens the edit screen, "0" shows the violation notice, and any other
			// value does nothing.
			if (StringUtils.equals(houseInfo.isvalid, "1")) {
				Intent intent = new Intent(mContext, NHUpdatesActivity.class);
				intent.putExtra("houseid", houseid);
				intent.putExtra("purpose", purpose);
				intent.putExtra("flag", flag);
				intent.putExtra("newcode", newcode);
				intent.putExtra("houseInfo", houseInfo);
				// Request code 3000 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 3000);
			} else if (StringUtils.equals(houseInfo.isvalid, "0")) {
				Utils.toast(mContext, "该房源为违规房源，请到违规列表操作");
			}
			break;
		case R.id.ll_delete:
			if (StringUtils.equals(houseInfo.isvalid, "1")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示").setMessage("您确认要删除此条房源吗？房源一经删除不能恢复 ")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The delete request starts only after the user confirms in this
								// dialog.
								new NewHouseDeleteTask().execute();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			} else if (StringUtils.equals(houseInfo.isvalid, "0")) {
				Utils.toast(mContext, "该房源为违规房源，请到违规列表操作");
			}
			break;
		case R.id.rl_description:
			Intent intent_description = new Intent(this, TitleOrDescriptionActivity.class);
			intent_description.setClass(this, TitleOrDescriptionActivity.class);
			intent_description.putExtra("text", houseInfo.boardcontent);
			intent_description.putExtra("fromtitleortext", "text");
			startActivity(intent_description);
			break;
		case R.id.ll_addpic:
			// isShown is true only when the section and all its ancestors are visible; the arrow
			// icon is switched to match the new state.
			if (ll_shineihuxingpic.isShown()) {
				ll_shineihuxingpic.setVisibility(View.GONE);
				iv_pic_arrow.setImageResource(R.drawable.ic_arrow_left);
			} else {
				ll_shineihuxingpic.setVisibility(View.VISIBLE);
				iv_pic_arrow.setImageResource(R.drawable.ic_arrow_down);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 城市别墅房子详情
	 */
	private void cs_villa(HouseInfo houseInfo) {
		// Villa layout: the floor row shows totalfloor alone under its own label, the
		// building-form row shows buildingtype, and the direction, property, type and style rows
		// are always hidden.
		if (!StringUtils.isNullOrEmpty(houseInfo.buildingnumber)) {
			ll_loudong.setVisibility(View.VISIBLE);
			tv_loudong.setText(houseInfo.buildingnumber);
		} else {
			ll_loudong.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.unitnumber)) {
			ll_danyuan.setVisibility(View.VISIBLE);
			tv_danyuan.setText(houseInfo.unitnumber);
		} else {
			ll_danyuan.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.housenumber)) {
			ll_fanghao.setVisibility(View.VISIBLE);
			tv_fanghao.setText(houseInfo.housenumber);
		} else {
			ll_fanghao.setVisibility(View.GONE);
		}

		tv_projname.setText(houseInfo.projname);
		tv_address.setText(houseInfo.address);
		// Price and pricetype are joined with no separator, e.g. price "300" and pricetype "万"
		// show "300万".
		tv_price.setText(houseInfo.price + houseInfo.pricetype);
		tv_area.setText(houseInfo.buildingarea + "平方米");
		// For room 3, hall 2, kitchen 1, toilet 2 the text is "3室2厅1厨2卫".
		tv_huxing.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.kitchen + "厨" + houseInfo.toilet + "卫");
		tv_floor_name.setText("地上层数  ");
		tv_floor.setText(houseInfo.totalfloor);

		if (!StringUtils.isNullOrEmpty(houseInfo.createtime)) {
			ll_year.setVisibility(View.VISIBLE);
			tv_year.setText(houseInfo.createtime + "年");
		} else {
			ll_year.setVisibility(View.GONE);
		}
		ll_direction.setVisibility(View.GONE);
		ll_jianzhuxingshi.setVisibility(View.VISIBLE);
		ll_property.setVisibility(View.GONE);
		ll_type.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);
		tv_bieshuxingshi.setText(houseInfo.buildingtype);

		if (StringUtils.isNullOrEmpty(houseInfo.fitment)) {
			ll_fitment.setVisibility(View.GONE);
		} else {
			ll_fitment.setVisibility(View.VISIBLE);
			tv_fitment.setText(houseInfo.fitment);
		}

		// The placeholder text "请选择" is treated as an empty value, so the facilities row is hidden
		// for it.
		if ("请选择".equals(houseInfo.baseservice) || StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			ll_facilities.setVisibility(View.GONE);
		} else {
			ll_facilities.setVisibility(View.VISIBLE);
			tv_facilities.setText(houseInfo.baseservice);
		}
		showSameView(houseInfo);
	}

	/**
	 * 城市房子详情
	 */
	private void cs_house(HouseInfo houseInfo) {
		if (!StringUtils.isNullOrEmpty(houseInfo.buildingnumber)) {
			ll_loudong.setVisibility(View.VISIBLE);
			tv_loudong.setText(houseInfo.buildingnumber);
		} else {
			ll_loudong.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.unitnumber)) {
			ll_danyuan.setVisibility(View.VISIBLE);
			tv_danyuan.setText(houseInfo.unitnumber);
		} else {
			ll_danyuan.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.housenumber)) {
			ll_fanghao.setVisibility(View.VISIBLE);
			tv_fanghao.setText(houseInfo.housenumber);
		} else {
			ll_fanghao.setVisibility(View.GONE);
		}

		tv_projname.setText(houseInfo.projname);
		tv_address.setText(houseInfo.address);
		tv_price.setText(houseInfo.price + houseInfo.pricetype);
		tv_area.setText(houseInfo.buildingarea + "平方米");
		tv_huxing.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.kitchen + "厨" + houseInfo.toilet + "卫");
		// For floor "5" and totalfloor "18" the text is "第5层(共18层)".
		tv_floor.setText("第" + houseInfo.floor + "层(共" + houseInfo.totalfloor + "层)");

		if (StringUtils.isNullOrEmpty(houseInfo.payinfo)) {
			ll_property.setVisibility(View.GONE);
		} else {
			ll_property.setVisibility(View.VISIBLE);
			tv_property.setText(houseInfo.payinfo);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.createtime)) {
			ll_year.setVisibility(View.VISIBLE);
			tv_year.setText(houseInfo.createtime + "年");
		} else {
			ll_year.setVisibility(View.GONE);
		}
		ll_jianzhuxingshi.setVisibility(View.GONE);
		if (!StringUtils.isNullOrEmpty(houseInfo.housestructure)) {
			ll_style.setVisibility(View.VISIBLE);
			tv_style.setText(houseInfo.housestructure);
		} else {
			ll_style.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype)) {
			ll_type.setVisibility(View.VISIBLE);
			tv_type.setText(houseInfo.propertysubtype);
		} else {
			ll_type.setVisibility(View.GONE);
		}
		if (StringUtils.isNullOrEmpty(houseInfo.forward)) {
			ll_direction.setVisibility(View.GONE);
		} else {
			ll_direction.setVisibility(View.VISIBLE);
			tv_direction.setText(houseInfo.forward);
		}
		if (StringUtils.isNullOrEmpty(houseInfo.fitment)) {
			ll_fitment.setVisibility(View.GONE);
		} else {
			ll_fitment.setVisibility(View.VISIBLE);
			tv_fitment.setText(houseInfo.fitment);
		}
		if ("请选择".equals(houseInfo.baseservice) || StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			ll_facilities.setVisibility(View.GONE);
		} else {
			ll_facilities.setVisibility(View.VISIBLE);
			tv_facilities.setText(houseInfo.baseservice);
		}
		showSameView(houseInfo);
	}

	/**
	 * 城市每个房子不同类型的详情都有而且显示一样
	 */
	private void showSameView(HouseInfo houseInfo) {
		ll_use.setVisibility(View.VISIBLE);
		// A living area of "0" counts as absent, just as an empty one does.
		if (StringUtils.isNullOrEmpty(houseInfo.livearea) || "0".equals(houseInfo.livearea)) {
			ll_use.setVisibility(View.GONE);
		} else {
			ll_use.setVisibility(View.VISIBLE);
			tv_use.setText(houseInfo.livearea + "平方米");
		}
		ll_distirct.setVisibility(View.VISIBLE);
		// Both parts empty hides the row; if only one is present the two values are appended with
		// no separator; with both, district "A" and comarea "B" show "A-B".
		if (StringUtils.isNullOrEmpty(houseInfo.district) && StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			ll_distirct.setVisibility(View.GONE);
		} else {
			if (StringUtils.isNullOrEmpty(houseInfo.district) || StringUtils.isNullOrEmpty(houseInfo.comarea)) {
				StringBuilder builder = new StringBuilder();
				builder.append(houseInfo.district).append(houseInfo.comarea);
				tv_district.setText(builder.toString());
			} else {
				tv_district.setText(houseInfo.district + "-" + houseInfo.comarea);
			}
		}
		tv_title.setText(houseInfo.boardtitle);

		if (StringUtils.isNullOrEmpty(houseInfo.boardcontent)) {
			rl_description.setVisibility(View.GONE);
			view_under_describtion.setVisibility(View.GONE);
		} else {
			rl_description.setVisibility(View.VISIBLE);
			view_under_describtion.setVisibility(View.VISIBLE);
			tv_describe.setText(houseInfo.boardcontent);
		}
		// One placeholder bitmap is decoded here and shared by both empty-photo images.
		Bitmap bitmap = checkBitmapOOM(R.drawable.nopic);
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourls)) {
			// String.split drops trailing empty strings, so a value made only of commas, such as
			// ",", yields length 0 and shows the placeholder; "a,b" yields two photos.
			NJTurls = houseInfo.roomphotourls.split(",");
			pic1_length = NJTurls.length;
			if (pic1_length == 0) {
				tv_not_room.setVisibility(View.VISIBLE);
				iv_shineinopic.setImageBitmap(bitmap);
				iv_shineinopic.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			} else {
				// 100 marks the room-photo grid and 101 the exterior grid; the adapter uses this
				// to choose the viewer index and type.
				initGridViewData(mGridView, NJTurls, 100);
				tv_not_room.setVisibility(View.GONE);
				iv_shineinopic.setVisibility(View.GONE);
			}
		} else {
			// Null here makes the adapter treat exterior photo indices as starting at 0.
			NJTurls = null;
			pic1_length = 0;
			tv_not_room.setVisibility(View.VISIBLE);
			iv_shineinopic.setImageBitmap(bitmap);
			iv_shineinopic.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourls)) {
			WJTurls = houseInfo.housephotourls.split(",");
			pic2_length = WJTurls.length;
			if (pic2_length == 0) {
				tv_not_house.setVisibility(View.VISIBLE);
				iv_huwainopic.setImageBitmap(bitmap);
				iv_huwainopic.setVisibility(View.VISIBLE);
				mGridView1.setVisibility(View.GONE);
			} else {
				initGridViewData(mGridView1, WJTurls, 101);
				tv_not_house.setVisibility(View.GONE);
				iv_huwainopic.setVisibility(View.GONE);
			}
		} else {
			pic2_length = 0;
			tv_not_house.setVisibility(View.VISIBLE);
			iv_huwainopic.setImageBitmap(bitmap);
			iv_huwainopic.setVisibility(View.VISIBLE);
			mGridView1.setVisibility(View.GONE);
		}

		// For 3 room photos and 2 exterior photos the label reads "已添加5张图片".
		count = pic1_length + pic2_length;
		tv_shownum.setText("已添加" + count + "张图片");
	}

	/**
	 * 初始化图片 适配器
	 * 
	 * @param urls
	 *            图片地址
	 */
	private void initGridViewData(GridView gv, String[] urls, int leixing) {
		gv.setVisibility(View.VISIBLE);
		ArrayList<String> urlss = new ArrayList<String>();
		for (int i = 0; i < urls.length; i++) {
			urlss.add(urls[i]);
		}
		HouseDetailImageAdapter mAdapter = new HouseDetailImageAdapter(this, urlss, leixing);
		gv.setAdapter(mAdapter);
	}

	/**
	 * 加载图片
	 */
	private Bitmap checkBitmapOOM(int resID) {
		Bitmap bitmap = null;
		int scale = 1;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		while (true) {
			try {
				opts.inSampleSize = scale;
				bitmap = BitmapFactory.decodeResource(getResources(), resID, opts);
				break;
			} catch (OutOfMemoryError e) {
				scale++;
				continue;
			}
		}
		return bitmap;
	}

	/**
	 * Converts the screen width to dp, takes 40 dp off and splits the rest into three columns,
	 * then converts back to pixels; a 360 dp wide screen gives about 106 dp per cell.
	 */
	public int setWidth_px() {
		return dip2px((ChatSelectPictureActivity.px2dip(metrics.widthPixels) - 40) / 3);// 屏幕宽度减去间距和左右padding，除以3宽度
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 7 dp at density 1.5 gives
	 * 10.5 + 0.5 = 11.
	 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 查询房源详情
	 */
	private class NewHouseDetailsTask extends AsyncTask<String, Void, HouseInfo> {
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created only while the activity is not finishing.
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			// Dismissing the dialog cancels this task; after onPostExecute dismisses it the task
			// has already finished, so that cancel has no effect.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					NewHouseDetailsTask.this.cancel(true);
				}
			});
			// Backing out of the progress dialog closes the whole screen rather than leaving it
			// empty.
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					finish();
				}
			});
		}

		@Override
		protected HouseInfo doInBackground(String... params) {
			HouseInfo info = null;
			if (isCancel) {
				return info;
			}
			try {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("messagename", "GetNewHouseInfo");
				// Agent id, city and verify code come from the logged-in user held by mApp.
				paramsMap.put("agentid", mApp.getUserInfo().agentid);
				paramsMap.put("houseid", houseid);
				paramsMap.put("city", mApp.getUserInfo().city);
				paramsMap.put("htype", htype);
				paramsMap.put("purpose", purpose);
				paramsMap.put("flag", flag + "");
				paramsMap.put("verifycode", mApp.getUserInfo().verifycode);
				// Any exception leaves info null, which onPostExecute treats as a network failure.
				info = AgentApi.getBeanByPullXml(paramsMap, HouseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the cancellation and finishing checks, so it is not
			// left on screen when the result is ignored.
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (isCancel || isFinishing())
				return;
			if (result != null) {
				// "1" is success, "-602" means the listing was cancelled, and any other code shows
				// the server's message; every non-success path shows the error panel and a dialog
				// whose button closes the screen.
				if ("1".equals(result.result)) {
					ll_error.setVisibility(View.GONE);
					sv_hda_root.setVisibility(View.VISIBLE);
					houseInfo = result;
					newcode = houseInfo.projcode;
					if (StringUtils.isNullOrEmpty(houseurl)) {
						houseurl = houseInfo.houseurl;
					}
					// Fields are filled only for htype "cs" with purpose "0" (house) or "1"
					// (villa); for other combinations the scroll view is shown unfilled.
					if ("cs".equals(htype)) {
						if ("0".equals(purpose)) {
							cs_house(houseInfo);
						} else if ("1".equals(purpose)) {
							cs_villa(houseInfo);
						}
					}
				} else if ("-602".equals(result.result)) {
					ll_error.setVisibility(View.VISIBLE);
					sv_hda_root.setVisibility(View.GONE);
					showDialog_1btn("提示", "该房源已取消！");
				} else {
					ll_error.setVisibility(View.VISIBLE);
					sv_hda_root.setVisibility(View.GONE);
					showDialog_1btn("提示", result.message);
				}
			} else {
				// When opened from chat, a failed request leaves the error panel visible so a tap
				// can retry; otherwise the screen shows a toast and closes.
				if (getIntent().getBooleanExtra("fromChat", false)) {
					ll_error.setVisibility(View.VISIBLE);
					sv_hda_root.setVisibility(View.GONE);
				} else {
					Utils.toast(mContext, "网络请求失败");
					finish();
				}

			}
		}
	}

	/**
	 * 删除房源
	 */
	private class NewHouseDeleteTask extends AsyncTask<String, Void, QueryResult> {
		private boolean isCancel;

		@Override
		protected QueryResult doInBackground(String... params) {
			QueryResult qr = null;
			if (isCancel) {
				return qr;
			}
			try {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("messagename", "deletehouse");
				paramsMap.put("agentid", mApp.getUserInfo().agentid);
				paramsMap.put("houseid", houseid);
				paramsMap.put("city", mApp.getUserInfo().city);
				paramsMap.put("housetype", htype);
				paramsMap.put("flag", flag + "");
				paramsMap.put("verifycode", mApp.getUserInfo().verifycode);
				qr = AgentApi.getBeanByPullXml(paramsMap, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return qr;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在删除数据...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					NewHouseDeleteTask.this.cancel(true);
				}
			});
			// Returning true for the back key consumes it, so the delete dialog cannot be backed
			// out of while the request runs.
			mProcessDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}
				}
			});
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (isCancel || isFinishing())
				return;
			if (result != null) {
				// Any non-null reply is shown as a toast, result 3001 is set for the caller and
				// the screen closes, whatever the reply's content.
				Utils.toast(mContext, result.message);
				setResult(3001);
				finish();
			} else {
				Utils.toast(mContext, "网络请求失败");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * 展示房源详情图片适配器
	 */
	class HouseDetailImageAdapter extends BaseAdapter {
		private Map<Integer, String> map = new HashMap<Integer, String>();
		private LayoutInflater inflater;
		private ArrayList<String> files;
		private int leixing;

		/**
		 * A null list is replaced by an empty one so getCount returns 0 instead of failing.
		 */
		public void setFiles(ArrayList<String> files) {
			if (files != null) {
				this.files = files;
			} else {
				this.files = new ArrayList<String>();
			}
		}

		public HouseDetailImageAdapter(Context context, ArrayList<String> files, int leixing) {
			inflater = LayoutInflater.from(context);
			setFiles(files);
			this.leixing = leixing;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public String getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated only when none is recycled; the thumbnail is sized once to
			// setWidth_px wide and three quarters of that high, and the delete icon is hidden
			// because this grid is read-only.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.tvdelete.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String file = files.get(position);
			// The listener is set on every bind so it captures the position of the item now shown
			// in a recycled view.
			holder.ivThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewHouseDetailActivity.this, HouseDetailsBigImagesActivity.class);
					intent.putExtra("purpose", houseInfo.purpose);
					// Room photos open at their own position with currentType 0; exterior photos
					// are offset by the room photo count, e.g. with 3 room photos the exterior
					// photo at position 1 opens at index 4.
					if (leixing == 100) {
						intent.putExtra("housephotourl", houseInfo.housephotourl);
						intent.putExtra("roomphotourl", houseInfo.roomphotourl);
						intent.putExtra("index", position);
						intent.putExtra("currentType", 0);
					} else if (leixing == 101) {
						intent.putExtra("housephotourl", houseInfo.housephotourl);
						intent.putExtra("roomphotourl", houseInfo.roomphotourl);
						if (NJTurls != null) {
							if (NJTurls.length != 0) {
								intent.putExtra("index", NJTurls.length + position);
							}
						} else {
							intent.putExtra("index", position);
							UtilsLog.i("position == info == ", " = " + position);
						}
						intent.putExtra("currentType", 1);
					} else if (leixing == 102) {// 委托书
						intent.putExtra("weituoshuurl", houseInfo.houseadditionophotourl);
						intent.putExtra("index", position);
						intent.putExtra("currentType", 2);
					}
					startActivity(intent);
				}
			});

			if (file != null) {
				// Only non-null URLs are handed to the image view for loading.
				holder.ivThumb.setYxdCacheImage(file, position, 200);
			}

			return convertView;
		}

		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		}
	}

	/**
	 * 弹出对话框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 */
	private void showDialog_1btn(String title, String message) {
		android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(this);
		mProcessDialog = builder1.setTitle(title).setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}

		}).create();
		mProcessDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful edit passes result 3001 on to this screen's caller and reloads the details
		// to show the changes.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3000 && resultCode == 3001) {
			setResult(3001);
			new NewHouseDetailsTask().execute();
		}
	}
}

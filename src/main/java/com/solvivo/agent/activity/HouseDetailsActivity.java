/*
 * Shows one property listing: it reads the listing id, sale-or-rent type (htype "cs" or "cz") and
 * property kind (purpose "0", "1" or "3") from the launching intent, fetches the listing in a
 * background task, and displays it as label/value rows, a collapsible description and photo
 * thumbnails. When the fetch returns, the result is stored in houseInfo, and the builder method
 * for the htype/purpose pair fills the shared ordered map; addView then turns each map entry into
 * a row. Edit, delete and share buttons act on the loaded listing. A successful delete, or the
 * edit screen answering 3001, closes this screen with result 3001.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.HouseInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.manager.RemoteImageManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.SolvivoTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * State is filled in stages: intent extras in initDatas, view references in initViews, and
 * houseInfo plus map only once DetailsTask returns, so any code that reads houseInfo must run
 * after that point.
 */
public class HouseDetailsActivity extends BaseActivity {
	TextView tv_name, tv_address,tv_price, tv_area, tv_room, tv_floor, tv_title,tv_build_purpose,tv_build_towards,tv_build_form,tv_build_years,tv_property,tv_fitment,tv_part,tv_show;
	SolvivoTextView tv_describe;
	RemoteImageView iv_room1, iv_room2, iv_room3,iv_house1,iv_house2,iv_house3;
	ImageView iv_arrow;
	LinearLayout ll_room,ll_house,ll_details,ll_arrow,ll_all_details;
	TextView tv_edit,tv_delete,tv_share,tv_not_room,tv_not_house,tv_room_name,tv_house_name,tv_last_time;
	RemoteImageManager manager;
	/**
	 * Ordered by insertion, so rows appear in the order the builder calls the add helpers; putting
	 * an existing title again replaces its value but keeps its first position.
	 */
	Map<String,String> map = new LinkedHashMap<String, String>();
	LayoutInflater layoutInflater;
	/**
	 * Sent in both server requests and to the edit screen; it is 1 when the intent carries no flag
	 * extra.
	 */
	int flag;
	private DisplayMetrics metrics;
	/**
	 * Screen density; it stays 1 until onCreate reads the real value.
	 */
	float density=1;
	String houseid, htype, purpose,newcode,title,houseurl;
	/**
	 * Assigned only in DetailsTask.onPostExecute, so it is null until the listing has loaded.
	 */
	HouseInfo houseInfo;
	/**
	 * Order matters here: extras are read before setTitle uses title, and views are looked up
	 * before the task starts and before the click listener is attached, because both dereference
	 * those view fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.house_details);
		density = getResources().getDisplayMetrics().density;
		manager = new RemoteImageManager(this);
		initDatas();
		// 设置标题
		setTitle(title);
		initViews();
		new DetailsTask().execute();// 开始加载任务
		tv_edit.setOnClickListener(clickListener);
		tv_delete.setOnClickListener(clickListener);
		tv_share.setOnClickListener(clickListener);
		// Runs after initDatas, because the page name is chosen from htype and purpose.
		initAnaly();
	}
	/**
	 * Sends one page view for each of the six htype/purpose pairs; any other pair sends nothing.
	 */
	private void initAnaly() {
		if("cs".equals(htype)){
			if("0".equals(purpose)){
				Analytics.showPageView("搜房帮-2.4.0-A-详情-出售住宅房源详情");
			}else if("1".equals(purpose)){
				Analytics.showPageView("搜房帮-2.4.0-A-详情-出售别墅房源详情");
			}else if("3".equals(purpose)){
				Analytics.showPageView("搜房帮-2.4.0-A-详情-出售写字楼房源详情");
			}
		}else if("cz".equals(htype)){
			if("0".equals(purpose)){
				Analytics.showPageView("搜房帮-2.4.0-A-详情-出租住宅房源详情");
			}else if("1".equals(purpose)){
				Analytics.showPageView("搜房帮-2.4.0-A-详情-出租别墅房源详情");
			}else if("3".equals(purpose)){
				Analytics.showPageView("搜房帮-2.4.0-A-详情-出租写字楼房源详情");
			}
		}
	}
	/**
	 * getStringExtra returns null for a missing extra, and a null htype or purpose then matches no
	 * branch in the dispatch, analytics or edit code.
	 */
	private void initDatas() {
		Intent intent= getIntent();
		houseid = intent.getStringExtra("houseid");
		htype = intent.getStringExtra("htype");
		purpose = intent.getStringExtra("purpose");
		flag = intent.getIntExtra("flag",1);
		newcode = intent.getStringExtra("newcode");
		houseurl = intent.getStringExtra("houseurl");
		title = intent.getStringExtra("title");
	}
	/**
	 * 设置图片的大小
	 */
	private void initPicData() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int hw = (int) ((metrics.widthPixels - 83 * density) / 3.0F);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(hw, hw);
		iv_room1.setLayoutParams(params);
		iv_room2.setLayoutParams(params);
		iv_room3.setLayoutParams(params);
		iv_house1.setLayoutParams(params);
	}
	//暂无的情况
	private void addItem(String title,String value){
		// A null or empty value becomes the placeholder 暂无, so each row added through this helper
		// has visible text.
		if(StringUtils.isNullOrEmpty(value)){
			map.put(title, "暂无");
		}else{
			map.put(title, value);
		}
	}
	//价格情况(包含元/平之类的)
	private void addPrice(String title,String value){
		if(StringUtils.isNullOrEmpty(value)){
			map.put(title, "暂无");
		}else{
			// The unit in houseInfo.pricetype is appended only when present: price "300" with a
			// non-empty unit U becomes "300U". This reads the houseInfo field, not a parameter, so
			// the listing must already be stored.
			map.put(title, StringUtils.isNullOrEmpty(houseInfo.pricetype) ? value : value+houseInfo.pricetype);
		}
	}
	//面积情况
	private void addArea(String title,String value){
		if(StringUtils.isNullOrEmpty(value)){
			map.put(title, "暂无");
		}else{
			// Example: "89.5" becomes "89.5平方米".
			map.put(title, value+"平方米");
		}
	}
	// 户型情况
	private void addRoom() {
		// Only the parts that are present are joined: room "3", hall "2", toilet "1" gives
		// "3室2厅1卫"; room "3" alone gives "3室"; none gives an empty string, which addItem turns
		// into 暂无.
		StringBuilder room = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
			room.append(houseInfo.room + "室");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
			room.append(houseInfo.hall + "厅");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.toilet)) {
			room.append(houseInfo.toilet + "卫");
		}
		addItem("户　　型：", room.toString());
	}
	//楼层情况
	private void addFloor(int type) {
		// type 0 shows only the total floor count ("3" becomes "3层") and is used by the villa
		// builders; type 1 shows position and total and is used by the house and office builders;
		// any other type adds no row.
		if(type==0){
			if(StringUtils.isNullOrEmpty(houseInfo.totalfloor)){
				map.put("地上层数：", "暂无");
			}else{
				addItem("地上层数：", houseInfo.totalfloor+"层");
			}
		}else if(1==type){
			// Floor "5" with total "18" gives "第5层，共18层". The separator is appended whenever the
			// total is present, so a total alone gives "，共18层".
			StringBuilder floor = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
				floor.append("第"+houseInfo.floor + "层");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
				floor.append("，");
				floor.append("共" +houseInfo.totalfloor + "层");
			}
			addItem("楼　　层：", floor.toString());
		}
	}
	//物业费
	private void addPropfee() {
		if(StringUtils.isNullOrEmpty(houseInfo.propertyfee)){
			map.put("物  业  费：", "暂无");
		}else{
			// Example: "2.5" becomes "2.5元/平方·月".
			map.put("物  业  费：", houseInfo.propertyfee+"元/平方·月");
		}
	}
	//时间描述
	private void addTime(String title,String value,int type) {
		// Input is read with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS. Type 0 rewrites it as date
		// plus hours and minutes, type 1 as date only, and any other type keeps the input pattern,
		// so the full timestamp is written back out.
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			Date d = format.parse(value);
			if (type == 0) {
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			} else if (1 == type) {
				format = new SimpleDateFormat("yyyy-MM-dd");
			}
			map.put(title, format.format(d));
		} catch (Exception e) {
			e.printStackTrace();
			map.put(title, value);
		}
	}

	// 出售住宅详情
	private void cs_house(HouseInfo houseInfo) {
		// 楼   盘   名   称：
		addItem("楼盘名称：",houseInfo.projname);
		// 楼   盘   地   址：
		addItem("楼盘地址：", houseInfo.address);
		// 售                  价：
		addPrice("售　　价：",houseInfo.price);
		// 建   筑   面   积：
		addArea("建筑面积：", houseInfo.buildingarea);
		// 户              型：
		addRoom();
		// 楼              层：
		addFloor(1);
		// 产   权   性   质：
		addItem("产权性质：", houseInfo.payinfo);
		// 建   筑   年　 代：
		addItem("建筑年代：",houseInfo.createtime);
		// 建 筑 类  别：
		addItem("建筑类别：", houseInfo.propertysubtype);
		// 建  筑  形  式：
		addItem("建筑形式：", houseInfo.housestructure);
		// 朝              向：
		addItem("朝　　向：", houseInfo.forward);
		// 装  修  程  度：
		 addItem("装修程度：", houseInfo.fitment);
		// 配   套   设   施：
		addItem("配套设施：",houseInfo.baseservice);
		// 最   后   更   新   时   间（取registdate字段）
		addTime("最后更新时间：",houseInfo.registdate,0);
		// 发              布   时   间：
		addTime("发布时间：", houseInfo.inserttime,1);
		// 标           题：
		addItem("标　　题：", houseInfo.boardtitle);
		// Each builder fills map completely and then calls addView once; addView renders whatever
		// map holds at that moment.
		addView(houseInfo);
	}

	// 出租住宅详情
	private void cz_house(HouseInfo houseInfo) {
		// 楼   盘   名   称：
		addItem("楼盘名称：", houseInfo.projname);
		// 楼   盘   地   址：
		addItem("楼盘地址：", houseInfo.address);
		// 出   租   方   式：
		addItem("出租方式：", houseInfo.leasestyle);
		// 租                  金：
		addPrice("租　　金：",houseInfo.price);
		// 支   付   方   式：
		addItem("支付方式：",houseInfo.payinfo+"-"+houseInfo.paydetail);
		// 出   租   面   积：
		addArea("出租面积：", houseInfo.buildingarea);
		// 户              型：
		addRoom();
		// 楼              层：
		addFloor(1);
		// 朝              向：
		addItem("朝　　向：", houseInfo.forward);
		// 装  修  程  度：
		 addItem("装修程度：", houseInfo.fitment);
		// 配   套   设   施：
		addItem("配套设施：",houseInfo.baseservice);
		// 室 内  设施：
		addItem("室内设施：", houseInfo.equitment);
		// 标          题：
		addItem("标　　题：", houseInfo.boardtitle);
		// Rented homes list rental terms (leasing style, rent, payment, indoor equipment) in place
		// of the sale rows, and have no update or publish time rows.
		addView(houseInfo);
	}

	// 出售别墅详情
	private void cs_villa(HouseInfo houseInfo) {
		// 楼   盘   名   称：
		addItem("楼盘名称：", houseInfo.projname);
		// 楼   盘   地   址：
		addItem("楼盘地址：", houseInfo.address);
		// 售                  价：
		addPrice("售          价：",houseInfo.price);
		// 建   筑   面   积：
		addItem("建筑面积：", houseInfo.buildingarea);
		// 户              型：
		addRoom();
		// 楼              层：
		addFloor(0);
		// 建   筑   年　 代：
		addItem("建筑年代：", houseInfo.createtime);
		// 建 筑 形  式：
		addItem("建筑形式：",houseInfo.buildingtype);
		// 装  修  程  度：
		addItem("装修程度：",houseInfo.fitment);
		// 配   套   设   施：
		addItem("配套设施：",houseInfo.baseservice);
		// 最   后   更   新   时   间（取registdate字段）
		addTime("最后更新时间：",houseInfo.registdate,0);
		// 发              布   时   间：
		addTime("发布时间：", houseInfo.inserttime,1);
		// 标           题：
		addItem("标　　题：", houseInfo.boardtitle);
		// Villas show the above-ground floor count through addFloor(0). In this builder the area
		// goes through addItem, not addArea, so it carries no 平方米 suffix.
		addView(houseInfo);
	}

	// 出租别墅详情
	private void cz_villa(HouseInfo houseInfo) {
		// 楼   盘   名   称：
		addItem("楼盘名称：", houseInfo.projname);
		// 楼   盘   地   址：
		addItem("楼盘地址：", houseInfo.address);
		// 租                  金：
		addPrice("租　　金：",houseInfo.price);
		// 支   付   方   式：
		addItem("支付方式：", houseInfo.payinfo);
		// 出   租   面   积：
		addArea("出租面积：", houseInfo.buildingarea);
		// 户              型：
		addRoom();
		// 楼              层：
		addFloor(0);
		// 建 筑 形  式：
		addItem("建筑形式：",houseInfo.buildingtype);
		// 装  修  程  度：
		addItem("装修程度：",houseInfo.fitment);
		// 配   套   设   施：
		addItem("配套设施：",houseInfo.baseservice);
		// 标          题：
		addItem("标　　题：", houseInfo.boardtitle);
		// The image labels are changed after addView has run; addView never touches tv_room_name
		// or tv_house_name, so this order does not matter.
		addView(houseInfo);
		// 图片标题改为内景图/外景图
		tv_room_name.setText("内景图：");
		tv_house_name.setText("外景图：");
	}

	// 出售写字楼详情
	private void cs_office(HouseInfo houseInfo) {
		// 楼   盘   名   称：
		addItem("楼盘名称：", houseInfo.projname);
		// 楼   盘   地   址：
		addItem("楼盘地址：", houseInfo.address);
		// 单　　价：
		addPrice("单　　价：",houseInfo.price);
		// Its position between unit price and area fixes where the property fee row appears in the
		// map's order.
		addPropfee();
		// 建   筑   面   积：
		addArea("建筑面积：", houseInfo.buildingarea);
		// 楼              层：
		addFloor(1);
		// 写字楼级别：
		addItem("写字楼级别：", houseInfo.propertygrade);
		// 建   筑   年　 代：
		addItem("建筑年代：", houseInfo.createtime);
		// 标           题：
		addItem("标　　题：", houseInfo.boardtitle);
		addView(houseInfo);
	}
	// 出租写字楼详情
	private void cz_office(HouseInfo houseInfo) {
		// 楼   盘   名   称：
		addItem("楼盘名称：", houseInfo.projname);
		// 楼   盘   地   址：
		addItem("楼盘地址：", houseInfo.address);
		// 租                  金：
		addPrice("租　　金：",houseInfo.price);
		// 是否包含物业费：
		if(!StringUtils.isNullOrEmpty(houseInfo.isincludefee)){
			// isincludefee "0" maps to 否 and "1" to 是; any other non-empty value adds no row at
			// all, while null or empty gives 暂无.
			if("0".equals(houseInfo.isincludefee)){
				map.put("是否包含物业费：","否");
			}else if("1".equals(houseInfo.isincludefee)){
				map.put("是否包含物业费：","是");
			}
		}else{
			map.put("是否包含物业费：","暂无");
		}
		// 物    业   费：
		addPropfee();
		// 支 付方    式：
		addItem("支付方式：", houseInfo.paydetail);
		// 建   筑   面   积：
		addArea("建筑面积：", houseInfo.buildingarea);
		// 楼              层：
		addFloor(1);
		// 写字楼级别：
		addItem("写字楼级别：", houseInfo.propertygrade);
		// 写字楼类型：
		addItem("写字楼类型：", houseInfo.propertysubtype);
		// 标           题：
		addItem("标　　题：", houseInfo.boardtitle);
		addView(houseInfo);
	}

	/**
	 * 添加布局
	 * @param houseInfo 
	 */
	private void addView(HouseInfo houseInfo) {

		// One inflated row per map entry, in insertion order. Rows are appended to ll_details, so
		// a second call would add a second set below the first.
		for (Map.Entry<String, String> str : map.entrySet()) {
			final String name = str.getKey();
			String value = str.getValue();
			// Inflating with a null parent drops the root layout parameters in the item XML;
			// ll_details.addView then gives the row default LinearLayout parameters.
			View view = layoutInflater.inflate(R.layout.house_details_item, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_name.setText(name);
			// The facilities row uses tv_content and every other row uses tv_value; both render
			// the value through Html.fromHtml, so tags in the text are rendered rather than shown
			// literally. A null or empty value leaves both views as the layout set them and shows
			// only the label.
			if(name.contains("配套设施")&&!StringUtils.isNullOrEmpty(value)){
				tv_content.setVisibility(View.VISIBLE);
				tv_value.setVisibility(View.GONE);
				tv_content.setText(Html.fromHtml(value));
			}else if(!StringUtils.isNullOrEmpty(value)){
				tv_content.setVisibility(View.GONE);
				tv_value.setVisibility(View.VISIBLE);
				tv_value.setText(Html.fromHtml(value));
			}
			ll_details.addView(view);
		}

		// 房源描述，超过两行时折叠并可展开
		if(!StringUtils.isNullOrEmpty(houseInfo.boardcontent)){
			// SetText, getLines and SetLines are SolvivoTextView methods; the collapse check
			// depends on getLines reporting the full line count straight after SetText.
			tv_describe.SetText(houseInfo.boardcontent);
			// Only descriptions longer than two lines get the toggle; shorter ones leave ll_arrow
			// as the layout set it and attach no click handler.
			if(tv_describe.getLines()>2){
				ll_arrow.setVisibility(View.VISIBLE);
				tv_describe.SetLines(2);
				ll_arrow.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// The toggle's state lives in the tv_show text: containing 展开 means
						// collapsed, so a click expands with SetLines(-1); any other text
						// collapses back to two lines. The first click expands only if the
						// layout's initial text contains 展开.
						if((tv_show.getText().toString()).contains("展开")){
							tv_describe.SetLines(-1);
							tv_show.setText("收起");
							iv_arrow.setImageResource(R.drawable.up_arrow);
							if("cs".equals(htype)){
								if("0".equals(purpose)){
									Analytics.trackEvent("搜房帮-2.4.0-A-出售住宅房源详情页", "点击", "房源描述展开");
								}else if("1".equals(purpose)){
									Analytics.trackEvent("搜房帮-2.4.0-A-出售别墅房源详情页", "点击", "房源描述展开");
								}else if("3".equals(purpose)){
									Analytics.trackEvent("搜房帮-2.4.0-A-出售写字楼房源详情页", "点击", "房源描述展开");
								}
							}else if("cz".equals(htype)){
								if("0".equals(purpose)){
									Analytics.trackEvent("搜房帮-2.4.0-A-出租住宅房源详情页", "点击", "房源描述展开");
								}else if("1".equals(purpose)){
									Analytics.trackEvent("搜房帮-2.4.0-A-出租别墅房源详情页", "点击", "房源描述展开");
								}else if("3".equals(purpose)){
									Analytics.trackEvent("搜房帮-2.4.0-A-出租写字楼房源详情页", "点击", "房源描述展开");
								}
							}
						}else{
							tv_describe.SetLines(2);
							tv_show.setText("展开");
							iv_arrow.setImageResource(R.drawable.down_arrow);
							if("cs".equals(htype)){
								if("0".equals(purpose)){
									Analytics.trackEvent("搜房帮-2.4.0-A-出售住宅房源详情页", "点击", "房源描述收起");
								}else if("1".equals(purpose)){
									Analytics.trackEvent("搜房帮-2.4.0-A-出售别墅房源详情页", "点击", "房源描述收起");
								}else if("3".equals(purpose)){
									Analytics.trackEvent("搜房帮-2.4.0-A-出售写字楼房源详情页", "点击", "房源描述收起");
								}
							}else if("cz".equals(htype)){
								if("0".equals(purpose)){
									Analytics.trackEvent("搜房帮-2.4.0-A-出租住宅房源详情页", "点击", "房源描述收起");
								}else if("1".equals(purpose)){
									Analytics.trackEvent("搜房帮-2.4.0-A-出租别墅房源详情页", "点击", "房源描述收起");
								}else if("3".equals(purpose)){
									Analytics.trackEvent("搜房帮-2.4.0-A-出租写字楼房源详情页", "点击", "房源描述收起");
								}
							}
						}
					}
				});
			}
		}else{
			tv_describe.SetText("暂无");
		}
		
		// With no room photo string the whole room strip is hidden and tv_not_room is shown
		// instead.
		if (StringUtils.isNullOrEmpty(houseInfo.roomphotourls)) {
			tv_not_room.setVisibility(View.VISIBLE);
			ll_room.setVisibility(View.GONE);
		}else{
			String[] imgs = houseInfo.roomphotourls.split(",");
			// Up to three comma-separated URLs are shown and any further ones are ignored. With none, no room
			// image is requested, and the three views keep their layout state. Unused slots are
			// made INVISIBLE rather than GONE, so the filled ones keep their grid positions.
			switch (Math.min(imgs.length, 3)) {
			case 3:// 三个图片.显示所有.
				manager.download(StringUtils.getImgPath(imgs[0], 120, 120),iv_room1, R.drawable.house_default,null);
				manager.download(StringUtils.getImgPath(imgs[1], 120, 120),iv_room2, R.drawable.house_default,null);
				manager.download(StringUtils.getImgPath(imgs[2], 120, 120),iv_room3, R.drawable.house_default,null);
				break;
			case 2:
				manager.download(StringUtils.getImgPath(imgs[0], 120, 120),iv_room1, R.drawable.house_default,null);
				manager.download(StringUtils.getImgPath(imgs[1], 120, 120),iv_room2, R.drawable.house_default,null);
				iv_room3.setVisibility(View.INVISIBLE);
				break;
			case 1:
				manager.download(StringUtils.getImgPath(imgs[0], 120, 120),iv_room1, R.drawable.house_default,null);
				iv_room2.setVisibility(View.INVISIBLE);
				iv_room3.setVisibility(View.INVISIBLE);
				break;
			}
		}
		// Same rule for the exterior photos: no string hides ll_house and shows tv_not_house.
		if (StringUtils.isNullOrEmpty(houseInfo.housephotourls)) {
			tv_not_house.setVisibility(View.VISIBLE);
			ll_house.setVisibility(View.GONE);
		}else{
			String[] img = houseInfo.housephotourls.split(",");
			// Only office listings (purpose "3") use all three exterior slots; every other kind
			// requests just the first URL, into iv_house1.
			if(!"3".equals(purpose)){
				manager.download(StringUtils.getImgPath(img[0], 120, 120),iv_house1, R.drawable.house_default,null);
			}else{
				// Here the count is not capped at three: a list of four or more URLs matches no
				// case and requests no exterior image. iv_house2 and iv_house3 are made visible
				// explicitly when filled; when unused, their visibility is left as the layout set
				// it.
				switch (img.length) {
				case 3:// 三个图片.显示所有.
					manager.download(StringUtils.getImgPath(img[0], 120, 120),iv_house1, R.drawable.house_default,null);
					manager.download(StringUtils.getImgPath(img[1], 120, 120),iv_house2, R.drawable.house_default,null);
					manager.download(StringUtils.getImgPath(img[2], 120, 120),iv_house3, R.drawable.house_default,null);
					iv_house2.setVisibility(View.VISIBLE);
					iv_house3.setVisibility(View.VISIBLE);
					break;
				case 2:
					manager.download(StringUtils.getImgPath(img[0], 120, 120),iv_house1, R.drawable.house_default,null);
					manager.download(StringUtils.getImgPath(img[1], 120, 120),iv_house2, R.drawable.house_default,null);
					iv_house2.setVisibility(View.VISIBLE);
					break;
				case 1:
					manager.download(StringUtils.getImgPath(img[0], 120, 120),iv_house1, R.drawable.house_default,null);
					break;
				}
			}

		}
	}

	/**
	 * Caches the view references and the inflater that addView uses; later methods assume these
	 * fields are already set.
	 */
	private void initViews() {
		layoutInflater = LayoutInflater.from(mContext);
		// 楼    盘   名   称：
		tv_name = (TextView) findViewById(R.id.tv_name);
		// 楼   盘   地   址：
		tv_address = (TextView) findViewById(R.id.tv_address);
		// 售                  价
		tv_price = (TextView) findViewById(R.id.tv_price);
		// 建   筑   面   积：
		tv_area = (TextView) findViewById(R.id.tv_area);
		// 户              型：
		tv_room = (TextView) findViewById(R.id.tv_room);
		// 楼              层：
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		// 标           题：
		tv_title = (TextView) findViewById(R.id.tv_title);
		// 描                述：
		tv_describe = (SolvivoTextView) findViewById(R.id.tv_describe);
		iv_room1 = (RemoteImageView) findViewById(R.id.iv_room1);
		iv_room2 = (RemoteImageView) findViewById(R.id.iv_room2);
		iv_room3 = (RemoteImageView) findViewById(R.id.iv_room3);
		ll_arrow = (LinearLayout) findViewById(R.id.ll_arrow);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		tv_show = (TextView) findViewById(R.id.tv_show);
		
		iv_house1 = (RemoteImageView) findViewById(R.id.iv_house1);
		iv_house2 = (RemoteImageView) findViewById(R.id.iv_house2);
		iv_house3 = (RemoteImageView) findViewById(R.id.iv_house3);
		
		
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_not_room = (TextView) findViewById(R.id.tv_not_room);
		tv_not_house = (TextView) findViewById(R.id.tv_not_house);
		
		ll_room = (LinearLayout) findViewById(R.id.ll_room);
		ll_house = (LinearLayout) findViewById(R.id.ll_house);
		ll_details = (LinearLayout) findViewById(R.id.ll_details);
		ll_all_details = (LinearLayout) findViewById(R.id.ll_all_details);
		
		tv_room_name = (TextView) findViewById(R.id.tv_room_name);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
	}

	/**
	 * Request 3000 is the edit screen. When it answers 3001, the same code is passed up and this
	 * screen closes, just as after a successful delete.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 3000 && resultCode ==3001){
			setResult(3001);
			finish();
		}
	}
	/**
	 * Fetches the listing off the main thread, then on the main thread picks the builder for the
	 * htype/purpose pair. isCancel is set in onCancelled and checked at the start of
	 * doInBackground and in onPostExecute.
	 */
	private class DetailsTask extends AsyncTask<String, Void,HouseInfo> {

		private Dialog mProcessDialog;
		private boolean isCancel;

		@Override
		protected HouseInfo doInBackground(String... params) {
			if (isCancel) {
				return null;
			}
			HouseInfo result = null;
			try {
				// Fields of the gethouseinfo request. Agent id, city and verifycode come from
				// mApp.getUserInfo(), and flag is sent as its decimal text.
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "gethouseinfo");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("houseid", houseid);
				map.put("city", mApp.getUserInfo().city);
				map.put("htype", htype);
				map.put("purpose", purpose);
				map.put("flag", flag+"");
				map.put("verifycode", mApp.getUserInfo().verifycode);
				// Any exception in building or sending the request becomes a null result, which
				// onPostExecute reports with a toast before closing the screen.
				result = AgentApi.getBeanByPullXml(map, HouseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing this dialog by any route cancels the task. Cancelling it also finishes
			// the activity, so backing out of the loader leaves the screen.
			mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					DetailsTask.this.cancel(true);
				}
			});
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					finish();
				}
			});
		}
		
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			// This dismiss also fires the listener set in onPreExecute, which calls cancel on a
			// task whose background work has already ended.
			mProcessDialog.dismiss();
			// 当前任务是否被取消
			if (isCancel) {
				return;
			}
			
			// activity正在结束时不处理返回的数据
			if (isFinishing()) {
				return;
			}
			// houseInfo is assigned before the builder runs because addPrice, addRoom, addFloor
			// and addPropfee read the field, not the parameter. A pair outside the six known ones
			// still reveals ll_all_details but adds no rows.
			if (null!=result) {
				
				ll_all_details.setVisibility(View.VISIBLE);
				houseInfo = result;
				if("cs".equals(htype)){
					if("0".equals(purpose)){
						cs_house(houseInfo);
					}else if("1".equals(purpose)){
						cs_villa(houseInfo);
					}else if("3".equals(purpose)){
						cs_office(houseInfo);
					}
				}else if("cz".equals(htype)){
					if("0".equals(purpose)){
						cz_house(houseInfo);
					}else if("1".equals(purpose)){
						cz_villa(houseInfo);
					}else if("3".equals(purpose)){
						cz_office(houseInfo);
					}
				}

			} else {
				Utils.toast(mContext, "网络请求失败");
				finish();
			}
		}

		/**
		 * Marks the task as cancelled; this flag is what doInBackground and onPostExecute test.
		 */
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}
	}

	
	/**
	 * Handles edit, delete and share. Each action also sends one Analytics event named after the
	 * htype/purpose pair, and pairs outside the six known ones send none.
	 */
	View.OnClickListener clickListener = new View.OnClickListener(){

		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// Opens the sale or the rental editor with request code 3000 so that onActivityResult
			// can react. Putting houseInfo into the intent requires HouseInfo to be Serializable
			// or Parcelable.
			case R.id.tv_edit:
				if("cs".equals(htype)){
					intent = new Intent(mContext, CSUpdateActivity.class);
					intent.putExtra("houseid", houseid);
					intent.putExtra("purpose", purpose);
					intent.putExtra("flag", flag+"");
					intent.putExtra("newcode", newcode);
					intent.putExtra("houseInfo", houseInfo);
					startActivityForResult(intent, 3000);
				}else if("cz".equals(htype)){
					intent = new Intent(mContext, CZUpdateActivity.class);
					intent.putExtra("houseid", houseid);
					intent.putExtra("purpose", purpose);
					intent.putExtra("flag", flag+"");
					intent.putExtra("newcode", newcode);
					intent.putExtra("houseInfo", houseInfo);
					startActivityForResult(intent, 3000);
				}
				if("cs".equals(htype)){
					if("0".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出售住宅房源详情页", "点击", "修改房源");
					}else if("1".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出售别墅房源详情页", "点击", "修改房源");
					}else if("3".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出售写字楼房源详情页", "点击", "修改房源");
					}
				}else if("cz".equals(htype)){
					if("0".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出租住宅房源详情页", "点击", "修改房源");
					}else if("1".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出租别墅房源详情页", "点击", "修改房源");
					}else if("3".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出租写字楼房源详情页", "点击", "修改房源");
					}
				}
				break;
			case R.id.tv_delete://删除的
				// Deletion starts as soon as the button is tapped; this handler asks for no
				// confirmation.
				new DeleteTask().execute();
				if("cs".equals(htype)){
					if("0".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出售住宅房源详情页", "点击", "删除房源");
					}else if("1".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出售别墅房源详情页", "点击", "删除房源");
					}else if("3".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出售写字楼房源详情页", "点击", "删除房源");
					}
				}else if("cz".equals(htype)){
					if("0".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出租住宅房源详情页", "点击", "删除房源");
					}else if("1".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出租别墅房源详情页", "点击", "删除房源");
					}else if("3".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出租写字楼房源详情页", "点击", "删除房源");
					}
				}
				break;
			case R.id.tv_share://分享的
				// Built in this order: opening phrase, #projname#, 二手房 for sale or 租房 otherwise,
				// area in 平米, room and hall unless houseInfo.purpose is the text 写字楼, then price
				// with its unit, the title and houseurl. For example, a sale with projname A, area
				// 90, room 3, hall 2, price 300 and unit U gives "...#A#二手房,90平米的3室2厅,300U。推荐理由："
				// followed by title and link.
				StringBuffer content = new StringBuffer();
				content.append("今天我给大家分享一套#");
				content.append(houseInfo.projname);
				content.append("#");
				if("cs".equals(htype)){
					content.append("二手房");
				}else{
					content.append("租房");
				}
				content.append(",");
				content.append(houseInfo.buildingarea+"平米");
				if (!"写字楼".equals(houseInfo.purpose)) {
					content.append("的" + houseInfo.room + "室"+houseInfo.hall+"厅");
				}
				content.append(",");
				content.append(houseInfo.price+houseInfo.pricetype+"。");
				content.append("推荐理由：");
				content.append(houseInfo.boardtitle);
				content.append(houseurl);
				intent = new Intent(mContext, ShareActivity.class);
				intent.putExtra("title", "分享房源");
				intent.putExtra("content", content.toString());
				mContext.startActivity(intent);
				
				if("cs".equals(htype)){
					if("0".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出售住宅房源详情页", "点击", "分享房源");
					}else if("1".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出售别墅房源详情页", "点击", "分享房源");
					}else if("3".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出售写字楼房源详情页", "点击", "分享房源");
					}
				}else if("cz".equals(htype)){
					if("0".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出租住宅房源详情页", "点击", "分享房源");
					}else if("1".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出租别墅房源详情页", "点击", "分享房源");
					}else if("3".equals(purpose)){
						Analytics.trackEvent("搜房帮-2.4.0-A-出租写字楼房源详情页", "点击", "分享房源");
					}
				}
				break;
			}
			
		}
		
	};
	
	/**
	 * Sends the deletehouse message for this listing, passing htype under the key housetype. As in
	 * DetailsTask, any exception becomes a null result.
	 */
	private class DeleteTask extends AsyncTask<String, Void, QueryResult> {//删除的详情

		private Dialog mProcessDialog;
		private boolean isCancel;

		@Override
		protected QueryResult doInBackground(String... params) {
			if (isCancel) {
				return null;
			}
			QueryResult result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "deletehouse");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("houseid", houseid);
				map.put("city", mApp.getUserInfo().city);
				map.put("housetype", htype);
				map.put("flag", flag+"");
				map.put("verifycode", mApp.getUserInfo().verifycode);
				result = AgentApi.getBeanByPullXml(map, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在删除数据...");
			// This task sets no cancel listener, so if its dialog is dismissed early the task is
			// cancelled but the screen stays open.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					DeleteTask.this.cancel(true);
				}
			});
		}
		
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			// 当前任务是否被取消
			if (isCancel) {
				return;
			}
			
			// activity正在结束时不处理返回的数据
			if (isFinishing()) {
				return;
			}
			// Any non-null reply counts as done: its message is shown, 3001 is returned to the
			// opener and the screen closes. A null reply only shows a toast and leaves the screen
			// open.
			if (null!=result) {
				Utils.toast(mContext, result.message);
				setResult(3001);
				finish();
			} else {
				Utils.toast(mContext, "网络请求失败");
			}
		}

		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}
	}
}

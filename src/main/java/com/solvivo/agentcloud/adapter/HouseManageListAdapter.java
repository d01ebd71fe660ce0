/*
 * Binds each HouseList record to one row of a house-management list, choosing the status label and
 * the action buttons from the tab index given at construction, the listing type string and the
 * record's own status fields. getView inflates or recycles a row, caches its child views in a
 * ViewHolder, resets the views that vary between rows, then walks the index branch and the status
 * branches nested inside it. Last, it either enters batch mode or wires each button to the
 * OnItemOperationListener taken from the Context. Batch mode is read from the inherited
 * isBatchOperation flag and shows the selection checkbox while making the action buttons
 * unclickable. The type string must be set, through the second constructor or setType, before rows
 * are drawn, or none of the "cs" and "cz" checks can match.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * List adapter that reads the batch flag it inherits from BatchHouseAdapter on every getView call.
 * Callers change that flag through setBatchOperation and then redraw the list to switch between
 * checkbox selection and per-row action buttons.
 */
public class HouseManageListAdapter extends BatchHouseAdapter {

	/**
	 * Held by reference rather than copied, so getCount, getItem and getView always read the
	 * caller's current list. Changes appear once the list is redrawn.
	 */
	private List<HouseList> houseList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Assigned only when the constructing Context implements OnItemOperationListener. The click
	 * handlers built in getView call it directly, so the hosting context is expected to implement
	 * the interface.
	 */
	private OnItemOperationListener itemOperationListener;
	/**
	 * Selects which top-level branch of getView runs. Only 0, 1, 2 and 3 are handled; any other
	 * value skips all status and action logic, leaving just the reset block, the batch handling
	 * and the text fields.
	 */
	private int index;
	/**
	 * Compared only with "cs" and "cz". It stays null under the three-argument constructor until
	 * setType is called, and then every type-dependent button stays hidden.
	 */
	private String type;

	/**
	 * Starts outside batch mode and leaves type null. The listener is picked up from the context
	 * only if the context implements the interface.
	 */
	public HouseManageListAdapter(Context context, List<HouseList> houseList,
			int index) {
		this.context = context;
		this.houseList = houseList;
		inflater = LayoutInflater.from(context);
		this.setBatchOperation(false);
		this.index = index;
		if (context instanceof OnItemOperationListener) {
			this.itemOperationListener = (OnItemOperationListener) context;
		}
	}

	/**
	 * Same as the three-argument constructor, but also stores the listing type that the "cs" and
	 * "cz" checks in getView compare against.
	 */
	public HouseManageListAdapter(Context context, List<HouseList> houseList,
			int index, String type) {
		this.context = context;
		this.houseList = houseList;
		inflater = LayoutInflater.from(context);
		this.setBatchOperation(false);
		this.index = index;
		this.type = type;
		if (context instanceof OnItemOperationListener) {
			this.itemOperationListener = (OnItemOperationListener) context;
		}
	}


	@Override
	public int getCount() {

		return houseList.size();
	}

	@Override
	public Object getItem(int position) {

		return houseList.get(position);
	}

	/**
	 * The id is the list position, so it is not stable if the list is reordered or items are
	 * removed.
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Builds or recycles one row. Because ListView reuses row views, every visibility, colour,
	 * image and listener that a branch changes must be set again on each call, or values from a
	 * previously shown record leak into this row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Fetched before the recycling check and declared final so that every click listener
		// created below captures this row's record.
		final HouseList houseInfo = houseList.get(position);
		// Runs only when no recycled row is available: it inflates the layout once, looks up every
		// child view once, and stores them in the holder through setTag so that later binds skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_house_manage_list, null);

			holder.selected = (CheckBox) convertView
					.findViewById(R.id.item_house_manage_list_selected);// 选择器

			holder.pic = (ImageView) convertView
					.findViewById(R.id.item_house_manage_list_pic_count_icon);// 图片
			holder.picCount = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_pic_count);// 图片数量
			holder.lllegal = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_lllegal);// 违规标签
			holder.houseTitle = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_house_title);// 房源标题
			holder.free = (ImageView) convertView
					.findViewById(R.id.item_house_manage_list_house_tag_free);// 点评有利图标
			holder.preferred = (ImageView) convertView
					.findViewById(R.id.item_house_manage_list_house_tag_preferred);// 点评优先图标
			holder.recommend = (ImageView) convertView
					.findViewById(R.id.item_house_manage_list_house_tag_recommend);
			holder.purpose = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_house_purpose);// 房源用途
			holder.projname = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_house_projname);// 楼盘/小区名称
			holder.roomAreaPrice = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_house_room_hall_price);// 户型，面积，价格
			holder.time = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_house_time);// 录入/更新/推广时间
			holder.entrust = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_house_refresh_entrust);// 已委托
			holder.noBrush = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_house_refresh_nobrush);// 未刷
			holder.sfbExtension = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_sfb_extension);// soufun宝推广
			holder.wirelessExtension = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_wireless_extension);// 无线宝推广
			holder.rentExtension = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_rent_extension);// 租房宝推广
			holder.apartmentExtension = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_apartment_extension);// 公寓宝推广
			holder.shopExtension = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_shop_extension);// 商铺宝推广
			holder.officeExtension = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_office_extension);// 写字楼宝推广
			holder.quote = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_quote);// 报价
			holder.appeal = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_appeal);// 申诉
			holder.awaitingAudit = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_awaiting_audit);// 等待审核
			holder.complaintFailed = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_complaint_failed);// 投诉失败
			holder.alreadyQuote = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_already_quote);// 已申请报价
			holder.quoteFailure = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_quote_failure);// 报价失败
			holder.reasons = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_reasons);// 违规原因
			holder.delete = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_delete);// 删除
			holder.share = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_share);// 分享
			holder.refresh = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_refresh);// 刷新
			holder.cancle = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_cancle_extension);// 取消推广
			holder.click = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_house_yesterday_click);// 昨日点击率
			holder.placeholder = convertView
					.findViewById(R.id.item_house_manage_list_operation_placeholder);// 占位视图
			holder.prefrredExtension = (TextView) convertView
					.findViewById(R.id.item_house_manage_list_operation_prefrred_extension);// 优先推广
			holder.shopReport = (TextView) convertView
			.findViewById(R.id.item_house_manage_list_operation_shop_report);// 商铺报告
			convertView.setTag(holder);
		} else {
			// Recycled row: the holder saved by setTag when this view was first inflated gives
			// back the cached children.
			holder = (ViewHolder) convertView.getTag();
		}
		// Restores the defaults that only some branches change: the dark title colour, a visible
		// picture count, a hidden status label, and every extension, preferred-promotion and
		// shop-report button hidden. Later branches turn on only what they need.
		holder.houseTitle.setTextColor(Color.parseColor("#212121"));
		holder.pic.setVisibility(View.VISIBLE);
		holder.picCount.setVisibility(View.VISIBLE);
		holder.lllegal.setVisibility(View.GONE);
      holder.prefrredExtension.setVisibility(View.GONE);

		holder.sfbExtension.setVisibility(View.GONE);
		holder.wirelessExtension.setVisibility(View.GONE);
		holder.rentExtension.setVisibility(View.GONE);
		holder.apartmentExtension.setVisibility(View.GONE);
		holder.shopExtension.setVisibility(View.GONE);
		holder.officeExtension.setVisibility(View.GONE);
		holder.shopReport.setVisibility(View.GONE);

		// Index 0 is the only branch that shows extension buttons and the delete button. Its time
		// label uses inserttime.
		if (index == 0) {

			// The housestatus "3" check runs before isvalid, so a record matching both shows the
			// grey "过期" label and greyed title, not a violation label.
			if ("3".equals(houseInfo.housestatus)) {
				// 过期
				holder.pic.setVisibility(View.GONE);
				holder.picCount.setVisibility(View.GONE);
				holder.lllegal.setVisibility(View.VISIBLE);
				holder.lllegal.setText("过期");
				holder.lllegal.setTextColor(Color.parseColor("#ffffff"));
				holder.lllegal.setBackgroundColor(Color.parseColor("#dddddd"));
				holder.houseTitle.setTextColor(Color.parseColor("#9e9e9e"));
				// When isvalid is anything but "0", extension buttons replace the placeholder: the
				// shop button for purpose "商铺", the office button for "写字楼", and the sfb and
				// wireless pair for every other purpose, including null.
				if (!"0".equals(houseInfo.isvalid)) {
					holder.placeholder.setVisibility(View.GONE);
					if ("商铺".equals(houseInfo.purpose)) {
						holder.shopExtension.setVisibility(View.VISIBLE);
					} else if ("写字楼".equals(houseInfo.purpose)) {
						holder.officeExtension.setVisibility(View.VISIBLE);
					} else {
						holder.sfbExtension.setVisibility(View.VISIBLE);
						holder.wirelessExtension.setVisibility(View.VISIBLE);
					}
				} else {
					// With no buttons shown, the placeholder takes weight 3, a larger share of the
					// action bar than the weight 1 used by the other branches that show it.
					holder.placeholder.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.placeholder.getLayoutParams();
					params.weight = 3;
					// Writing the mutated params back through setLayoutParams requests a new
					// layout; changing the weight field alone does not re-measure the row.
					holder.placeholder.setLayoutParams(params);
					holder.sfbExtension.setVisibility(View.GONE);
					holder.wirelessExtension.setVisibility(View.GONE);
					holder.shopExtension.setVisibility(View.GONE);
					holder.officeExtension.setVisibility(View.GONE);
				}
				// Hides every status button in this branch whatever the isvalid value, so the
				// expired row offers only the extension buttons chosen above.
				holder.quote.setVisibility(View.GONE);
				holder.appeal.setVisibility(View.GONE);
				holder.awaitingAudit.setVisibility(View.GONE);
				holder.complaintFailed.setVisibility(View.GONE);
				holder.alreadyQuote.setVisibility(View.GONE);
				holder.quoteFailure.setVisibility(View.GONE);
				holder.reasons.setVisibility(View.GONE);

			} else if ("0".equals(houseInfo.isvalid)) {
				// 中介违规,投诉违规,低价违规
				holder.pic.setVisibility(View.GONE);
				// Hides the picture count and shows the status label in red on the violation
				// background. The appealstatus checks below then choose the label text and which
				// single follow-up button appears, and every sub-branch shows reasons.
				holder.picCount.setVisibility(View.GONE);
				holder.lllegal.setVisibility(View.VISIBLE);
				holder.lllegal.setTextColor(Color.parseColor("#df3031"));
				holder.lllegal.setBackgroundResource(R.drawable.bg_house_manage_list_lllegal);
				// The codes "-20", "-21" and "-22" all show "低价违规" and differ only in the button:
				// appeal for "-20", awaitingAudit for "-21", complaintFailed for "-22". The code
				// "-30" shows "投诉违规" with quoteFailure.
				if ("-20".equals(houseInfo.appealstatus)) {
					// 低价违规
					holder.lllegal.setText("低价违规");
					holder.placeholder.setVisibility(View.GONE);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.VISIBLE);
					holder.awaitingAudit.setVisibility(View.GONE);
					holder.complaintFailed.setVisibility(View.GONE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.GONE);
					holder.reasons.setVisibility(View.VISIBLE);
				} else if ("-21".equals(houseInfo.appealstatus)) {
					// 低价申诉中
					holder.lllegal.setText("低价违规");
					holder.placeholder.setVisibility(View.GONE);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.GONE);
					holder.awaitingAudit.setVisibility(View.VISIBLE);
					holder.complaintFailed.setVisibility(View.GONE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.GONE);
					holder.reasons.setVisibility(View.VISIBLE);
				} else if ("-22".equals(houseInfo.appealstatus)) {
					// 投诉申诉被驳回
					holder.lllegal.setText("低价违规");
					holder.placeholder.setVisibility(View.GONE);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.GONE);
					holder.awaitingAudit.setVisibility(View.GONE);
					holder.complaintFailed.setVisibility(View.VISIBLE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.GONE);
					holder.reasons.setVisibility(View.VISIBLE);
				} else if ("-30".equals(houseInfo.appealstatus)) {
					// 投诉违规
					holder.lllegal.setText("投诉违规");
					holder.placeholder.setVisibility(View.GONE);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.GONE);
					holder.awaitingAudit.setVisibility(View.GONE);
					holder.complaintFailed.setVisibility(View.GONE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.VISIBLE);
					holder.reasons.setVisibility(View.VISIBLE);
				} else {
					// 中介违规
					holder.lllegal.setText("中介违规");
					// Any other appealstatus, null included, falls here. Reasons is the only
					// action, and the placeholder at weight 1 fills the space the hidden buttons
					// would take.
					holder.placeholder.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.placeholder.getLayoutParams();
					params.weight = 1;
					holder.placeholder.setLayoutParams(params);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.GONE);
					holder.awaitingAudit.setVisibility(View.GONE);
					holder.complaintFailed.setVisibility(View.GONE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.GONE);
					holder.reasons.setVisibility(View.VISIBLE);
				}

			} else if ("31".equals(houseInfo.appealstatus)) {
				// 投诉
				holder.pic.setVisibility(View.GONE);
				// Appealstatus "31" is reached only when housestatus is not "3" and isvalid is not
				// "0". It keeps the extension buttons and shows the quote button.
				holder.picCount.setVisibility(View.GONE);
				holder.lllegal.setVisibility(View.VISIBLE);
				holder.lllegal.setText("投诉");
				holder.lllegal.setTextColor(Color.parseColor("#df3031"));
				holder.lllegal.setBackgroundResource(R.drawable.bg_house_manage_list_lllegal);
				holder.placeholder.setVisibility(View.GONE);
				if ("商铺".equals(houseInfo.purpose)) {
					holder.shopExtension.setVisibility(View.VISIBLE);
				} else if ("写字楼".equals(houseInfo.purpose)) {
					holder.officeExtension.setVisibility(View.VISIBLE);
				} else {
					holder.shopExtension.setVisibility(View.GONE);
					holder.officeExtension.setVisibility(View.GONE);
					// For purposes other than shop and office, the type picks the extension
					// buttons: "cs" shows sfb and wireless. "cz" shows sfb, wireless and rent when
					// flattype is "0", and apartment otherwise. A null or other type shows none.
					if ("cs".equals(type)) {
						holder.sfbExtension.setVisibility(View.VISIBLE);
						holder.wirelessExtension.setVisibility(View.VISIBLE);
					}else if ("cz".equals(type)) {
						if("0".equals(houseInfo.flattype)){
							holder.sfbExtension.setVisibility(View.VISIBLE);
							holder.wirelessExtension.setVisibility(View.VISIBLE);
							holder.rentExtension.setVisibility(View.VISIBLE);
						}else{
							holder.apartmentExtension.setVisibility(View.VISIBLE);
						}
					}
				}
				// Quote is shown only for appealstatus "31". The "32" branch below shows
				// alreadyQuote in its place.
				holder.quote.setVisibility(View.VISIBLE);

				holder.appeal.setVisibility(View.GONE);
				holder.awaitingAudit.setVisibility(View.GONE);
				holder.complaintFailed.setVisibility(View.GONE);
				holder.alreadyQuote.setVisibility(View.GONE);
				holder.quoteFailure.setVisibility(View.GONE);
				holder.reasons.setVisibility(View.GONE);
			} else if ("32".equals(houseInfo.appealstatus)) {
				// 投诉申请报价
				holder.pic.setVisibility(View.GONE);
				holder.picCount.setVisibility(View.GONE);
				holder.lllegal.setVisibility(View.VISIBLE);
				holder.lllegal.setText("投诉");
				holder.lllegal.setTextColor(Color.parseColor("#df3031"));
				holder.lllegal.setBackgroundResource(R.drawable.bg_house_manage_list_lllegal);
				holder.placeholder.setVisibility(View.GONE);
				if ("商铺".equals(houseInfo.purpose)) {
					holder.shopExtension.setVisibility(View.VISIBLE);
				} else if ("写字楼".equals(houseInfo.purpose)) {
					holder.officeExtension.setVisibility(View.VISIBLE);
				} else {
					holder.shopExtension.setVisibility(View.GONE);
					holder.officeExtension.setVisibility(View.GONE);
					if ("cs".equals(type)) {
						holder.sfbExtension.setVisibility(View.VISIBLE);
						holder.wirelessExtension.setVisibility(View.VISIBLE);
					}else if ("cz".equals(type)) {
						if("0".equals(houseInfo.flattype)){
							holder.sfbExtension.setVisibility(View.VISIBLE);
							holder.wirelessExtension.setVisibility(View.VISIBLE);
							holder.rentExtension.setVisibility(View.VISIBLE);
						}else{
							holder.apartmentExtension.setVisibility(View.VISIBLE);
						}
					}
				}
				holder.quote.setVisibility(View.GONE);

				holder.appeal.setVisibility(View.GONE);
				holder.awaitingAudit.setVisibility(View.GONE);
				holder.complaintFailed.setVisibility(View.GONE);
				// The "32" branch matches "31" in label and extension buttons; the only difference
				// is alreadyQuote instead of quote.
				holder.alreadyQuote.setVisibility(View.VISIBLE);
				holder.quoteFailure.setVisibility(View.GONE);
				holder.reasons.setVisibility(View.GONE);
			} else {

				// Normal index-0 record: picture count visible, no status label, and extension
				// buttons chosen by purpose and type as in the complaint branches.
				holder.pic.setVisibility(View.VISIBLE);
				holder.picCount.setVisibility(View.VISIBLE);
				holder.lllegal.setVisibility(View.GONE);
				holder.placeholder.setVisibility(View.GONE);
				if ("商铺".equals(houseInfo.purpose)) {
					holder.shopExtension.setVisibility(View.VISIBLE);
				} else if ("写字楼".equals(houseInfo.purpose)) {
					holder.officeExtension.setVisibility(View.VISIBLE);
				} else {
					holder.shopExtension.setVisibility(View.GONE);
					holder.officeExtension.setVisibility(View.GONE);
					if ("cs".equals(type)) {
						holder.sfbExtension.setVisibility(View.VISIBLE);
						holder.wirelessExtension.setVisibility(View.VISIBLE);
					}else if ("cz".equals(type)) {
						if("0".equals(houseInfo.flattype)){
							holder.sfbExtension.setVisibility(View.VISIBLE);
							holder.wirelessExtension.setVisibility(View.VISIBLE);
							holder.rentExtension.setVisibility(View.VISIBLE);
						}else{
							holder.apartmentExtension.setVisibility(View.VISIBLE);
						}
					}
				}
				holder.quote.setVisibility(View.GONE);
				holder.appeal.setVisibility(View.GONE);
				holder.awaitingAudit.setVisibility(View.GONE);
				holder.complaintFailed.setVisibility(View.GONE);
				holder.alreadyQuote.setVisibility(View.GONE);
				holder.quoteFailure.setVisibility(View.GONE);
				holder.reasons.setVisibility(View.GONE);
			}
			// 设置图片
			Drawable sfbDrawble;
			// Each extension button gets a left icon that shows whether that promotion is active.
			// Every flag is compared with the string "true", so null or any other value selects
			// the inactive icon.
			if ("true".equals(houseInfo.ispromotesfb)) {
				sfbDrawble = context.getResources().getDrawable(
						R.drawable.sfb_extension);
			} else {
				sfbDrawble = context.getResources().getDrawable(
						R.drawable.sfb_unextension);
			}
			// setCompoundDrawables draws a drawable at its current bounds. Without setBounds the
			// bounds stay empty and the icon would not appear, so each drawable is sized to its
			// minimum width and height first.
			sfbDrawble.setBounds(0, 0, sfbDrawble.getMinimumWidth(),
					sfbDrawble.getMinimumHeight());
			holder.sfbExtension.setCompoundDrawables(sfbDrawble, null, null,
					null);

			Drawable WirelessDrawble;
			if ("true".equals(houseInfo.ispromotewsfb)) {
				WirelessDrawble = context.getResources().getDrawable(
						R.drawable.wireless_extension);
			} else {
				WirelessDrawble = context.getResources().getDrawable(
						R.drawable.wireless_unextension);
			}
			WirelessDrawble.setBounds(0, 0, WirelessDrawble.getMinimumWidth(),
					WirelessDrawble.getMinimumHeight());
			holder.wirelessExtension.setCompoundDrawables(WirelessDrawble,
					null, null, null);
			//租房宝推广
			if ("true".equals(houseInfo.ispromoteleaseii)) {
				// The sfbDrawble variable is reused for the rent and apartment buttons, which
				// share the sfb icon pair. Each getDrawable call fetches a fresh drawable, so
				// setting bounds here does not resize the icon already attached to sfbExtension.
				sfbDrawble = context.getResources().getDrawable(
						R.drawable.sfb_extension);
			} else {
				sfbDrawble = context.getResources().getDrawable(
						R.drawable.sfb_unextension);
			}
			sfbDrawble.setBounds(0, 0, sfbDrawble.getMinimumWidth(),
					sfbDrawble.getMinimumHeight());
			holder.rentExtension.setCompoundDrawables(sfbDrawble, null, null,
					null);
			//公寓宝推广
			if ("true".equals(houseInfo.ispromotebrand)) {
				sfbDrawble = context.getResources().getDrawable(
						R.drawable.sfb_extension);
			} else {
				sfbDrawble = context.getResources().getDrawable(
						R.drawable.sfb_unextension);
			}
			sfbDrawble.setBounds(0, 0, sfbDrawble.getMinimumWidth(),
					sfbDrawble.getMinimumHeight());
			holder.apartmentExtension.setCompoundDrawables(sfbDrawble, null, null,
					null);
			//商铺宝推广
			if ("true".equals(houseInfo.ispromoteshop)) {
				// The shop and office buttons use their own icon pairs, driven by the
				// ispromoteshop and ispromoteoffice flags in the same "true" comparison.
				sfbDrawble = context.getResources().getDrawable(
						R.drawable.shop_extension);
			} else {
				sfbDrawble = context.getResources().getDrawable(
						R.drawable.shop_unextension);
			}
			sfbDrawble.setBounds(0, 0, sfbDrawble.getMinimumWidth(),
					sfbDrawble.getMinimumHeight());
			holder.shopExtension.setCompoundDrawables(sfbDrawble, null, null,
					null);
			//写字楼宝推广
			if ("true".equals(houseInfo.ispromoteoffice)) {
				sfbDrawble = context.getResources().getDrawable(
						R.drawable.office_extension);
			} else {
				sfbDrawble = context.getResources().getDrawable(
						R.drawable.office_unextension);
			}
			sfbDrawble.setBounds(0, 0, sfbDrawble.getMinimumWidth(),
					sfbDrawble.getMinimumHeight());
			holder.officeExtension.setCompoundDrawables(sfbDrawble, null, null,
					null);
			// Delete appears only when promoteproducttype is exactly "0". A null value hides it.
			if ("0".equals(houseInfo.promoteproducttype)) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}
			// Share, cancel and refresh are never shown on index 0.
			holder.share.setVisibility(View.GONE);
			// 取消推广
			holder.cancle.setVisibility(View.GONE);
			holder.refresh.setVisibility(View.GONE);
			// Prefixes "录入 " to inserttime cut down by getDate, which requires inserttime to be
			// non-null and at least five characters long.
			holder.time.setText("录入 " + getDate(houseInfo.inserttime));
		} else if (index == 1 || index == 2 || index == 3) {
			// Tabs 1 to 3 share the status handling. Unlike tab 0 they have no expired check and
			// no extension buttons, and they show cancel instead of delete.
			if ("0".equals(houseInfo.isvalid)) {
				holder.pic.setVisibility(View.GONE);
				holder.picCount.setVisibility(View.GONE);
				holder.lllegal.setVisibility(View.VISIBLE);
				holder.lllegal.setTextColor(Color.parseColor("#df3031"));
				holder.lllegal.setBackgroundResource(R.drawable.bg_house_manage_list_lllegal);
				// Invalid records never show share on these tabs. The appealstatus sub-branches
				// match those of index 0.
				holder.share.setVisibility(View.GONE);
				if ("-20".equals(houseInfo.appealstatus)) {
					// 低价违规
					holder.lllegal.setText("低价违规");
					holder.placeholder.setVisibility(View.GONE);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.VISIBLE);
					holder.awaitingAudit.setVisibility(View.GONE);
					holder.complaintFailed.setVisibility(View.GONE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.GONE);
					holder.reasons.setVisibility(View.VISIBLE);
				} else if ("-21".equals(houseInfo.appealstatus)) {
					// 低价申诉中
					holder.lllegal.setText("低价违规");
					holder.placeholder.setVisibility(View.GONE);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.GONE);
					holder.awaitingAudit.setVisibility(View.VISIBLE);
					holder.complaintFailed.setVisibility(View.GONE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.GONE);
					holder.reasons.setVisibility(View.VISIBLE);
				} else if ("-22".equals(houseInfo.appealstatus)) {
					// 投诉申诉被驳回
					holder.lllegal.setText("低价违规");
					holder.placeholder.setVisibility(View.GONE);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.GONE);
					holder.awaitingAudit.setVisibility(View.GONE);
					holder.complaintFailed.setVisibility(View.VISIBLE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.GONE);
					holder.reasons.setVisibility(View.VISIBLE);
				} else if ("-30".equals(houseInfo.appealstatus)) {
					// 投诉违规
					holder.lllegal.setText("投诉违规");
					holder.placeholder.setVisibility(View.GONE);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.GONE);
					holder.awaitingAudit.setVisibility(View.GONE);
					holder.complaintFailed.setVisibility(View.GONE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.VISIBLE);
					holder.reasons.setVisibility(View.VISIBLE);
				} else {
					// 中介违规
					holder.lllegal.setText("中介违规");
					holder.placeholder.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.placeholder.getLayoutParams();
					params.weight = 1;
					holder.placeholder.setLayoutParams(params);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.GONE);
					holder.awaitingAudit.setVisibility(View.GONE);
					holder.complaintFailed.setVisibility(View.GONE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.GONE);
					holder.reasons.setVisibility(View.VISIBLE);
				}

			} else if ("31".equals(houseInfo.appealstatus)) {
				// 投诉
				holder.pic.setVisibility(View.GONE);
				holder.picCount.setVisibility(View.GONE);
				holder.lllegal.setVisibility(View.VISIBLE);
				holder.lllegal.setText("投诉");
				holder.lllegal.setTextColor(Color.parseColor("#df3031"));
				holder.lllegal.setBackgroundResource(R.drawable.bg_house_manage_list_lllegal);
				holder.placeholder.setVisibility(View.GONE);
				holder.quote.setVisibility(View.VISIBLE);
				holder.appeal.setVisibility(View.GONE);
				holder.awaitingAudit.setVisibility(View.GONE);
				holder.complaintFailed.setVisibility(View.GONE);
				holder.alreadyQuote.setVisibility(View.GONE);
				holder.quoteFailure.setVisibility(View.GONE);
				holder.reasons.setVisibility(View.GONE);
				// Complaint rows on these tabs keep share, and on tabs 1 and 2 they can offer the
				// preferred-promotion button. On tab 3 that button stays hidden from the reset at
				// the top.
				holder.share.setVisibility(View.VISIBLE);
				if (index==1 || index==2) {
					// All four conditions must hold: type "cs", clicklistingstatus "0",
					// crediblehousestatus not "3", and the app user's isclicklisting equal to
					// "true". This user flag is read from AgentApp on every bind.
					if ("cs".equals(type) && "0".equals(houseInfo.clicklistingstatus) && !"3".equals(houseInfo.crediblehousestatus) && "true".equals(AgentApp.getSelf().getUserInfo().isclicklisting)) {
						holder.prefrredExtension.setVisibility(View.VISIBLE);
					} else {
						holder.prefrredExtension.setVisibility(View.GONE);
					}
				}
			} else if ("32".equals(houseInfo.appealstatus)) {
				// 投诉申请报价
				holder.pic.setVisibility(View.GONE);
				holder.picCount.setVisibility(View.GONE);
				holder.lllegal.setVisibility(View.VISIBLE);
				holder.lllegal.setText("投诉");
				holder.lllegal.setTextColor(Color.parseColor("#df3031"));
				holder.lllegal.setBackgroundResource(R.drawable.bg_house_manage_list_lllegal);
				holder.placeholder.setVisibility(View.GONE);
				holder.quote.setVisibility(View.GONE);
				holder.appeal.setVisibility(View.GONE);
				holder.awaitingAudit.setVisibility(View.GONE);
				holder.complaintFailed.setVisibility(View.GONE);
				holder.alreadyQuote.setVisibility(View.VISIBLE);
				holder.quoteFailure.setVisibility(View.GONE);
				holder.reasons.setVisibility(View.GONE);
				holder.share.setVisibility(View.VISIBLE);
				if (index==1 || index==2) {
					if ("cs".equals(type) && "0".equals(houseInfo.clicklistingstatus) && !"3".equals(houseInfo.crediblehousestatus) && "true".equals(AgentApp.getSelf().getUserInfo().isclicklisting)) {
						holder.prefrredExtension.setVisibility(View.VISIBLE);
					} else {
						holder.prefrredExtension.setVisibility(View.GONE);
					}
				}
			} else {
				holder.pic.setVisibility(View.VISIBLE);
				holder.lllegal.setVisibility(View.GONE);
				// With crediblehousestatus "3" and type "cs", the picture icon is swapped and the
				// count hidden. Both paths call setImageResource because a recycled row may still
				// carry the other image.
				if ("3".equals(houseInfo.crediblehousestatus) && "cs".equals(type)) {
					holder.picCount.setVisibility(View.GONE);
					holder.pic.setImageResource(R.drawable.house_manage_list_false_house);
				} else {
					holder.picCount.setVisibility(View.VISIBLE);
					holder.pic.setImageResource(R.drawable.house_manage_list_pic_count);
				}
				// The same preferred-promotion test as in the complaint branches. When the button
				// is absent, the placeholder at weight 1 takes its space in the action bar.
				if ((index==1 || index==2) && "cs".equals(type) && "0".equals(houseInfo.clicklistingstatus) && !"3".equals(houseInfo.crediblehousestatus) && "true".equals(AgentApp.getSelf().getUserInfo().isclicklisting)) {
					holder.prefrredExtension.setVisibility(View.VISIBLE);
					holder.placeholder.setVisibility(View.GONE);
				} else {
					holder.prefrredExtension.setVisibility(View.GONE);
					holder.placeholder.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.placeholder.getLayoutParams();
					params.weight = 1;
					holder.placeholder.setLayoutParams(params);
				}
				holder.quote.setVisibility(View.GONE);
				holder.appeal.setVisibility(View.GONE);
				holder.awaitingAudit.setVisibility(View.GONE);
				holder.complaintFailed.setVisibility(View.GONE);
				holder.alreadyQuote.setVisibility(View.GONE);
				holder.quoteFailure.setVisibility(View.GONE);
				holder.reasons.setVisibility(View.GONE);
				holder.share.setVisibility(View.VISIBLE);
			}

			// Forces sfb and wireless hidden and delete hidden on tabs 1 to 3 whatever the branch
			// above did, and makes cancel visible on every row of these tabs.
			holder.sfbExtension.setVisibility(View.GONE);
			holder.wirelessExtension.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
			holder.cancle.setVisibility(View.VISIBLE);

			// Tab 1 uses registdate for the time label and is the only tab that sets refresh, the
			// click-count text, the not-refreshed label, the entrust label and the three tag
			// icons.
			if (index == 1) {
				holder.time.setText("更新 " + getDate(houseInfo.registdate));
				holder.refresh.setVisibility(View.VISIBLE);
				// 设置昨日点击率
				if (StringUtils.isNullOrEmpty(houseInfo.hits)) {
					holder.click.setVisibility(View.GONE);
				} else {
					// Html.fromHtml renders the hit count in orange between the surrounding text.
					// The leading &nbsp; entities keep spacing that plain text would collapse.
					holder.click.setVisibility(View.VISIBLE);
					holder.click.setText(Html.fromHtml("&nbsp;&nbsp;昨日"
							+ "<font color='#ff7800'>" + houseInfo.hits
							+ "</font>次点击  "));
				}
				// 设置是否未刷
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Parses registdate to decide whether the row was refreshed today. The label is
				// shown when the parsed date differs from the device's current date.
				try {
					// Replacing "T" with a space lets the ISO-style timestamp match the
					// "yyyy-MM-dd HH:mm:ss" pattern. The parse is not strict about characters
					// after the pattern, so trailing fractions or zones are tolerated.
					Date parse = sdf.parse(houseInfo.registdate.replace("T",
							" "));
					// Both dates are reformatted to "yyyy-MM-dd" so the comparison ignores the
					// time of day. A registdate from any hour today gives the same string as
					// today's date, so the label is hidden.
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					String itemDate = sdf1.format(parse);
					String currentDate = sdf1.format(new Date());
					if (itemDate.equals(currentDate)) {
						holder.noBrush.setVisibility(View.GONE);
					} else {
						holder.noBrush.setVisibility(View.VISIBLE);
						holder.noBrush.setText("今日未刷  ");
					}
				} catch (ParseException e) {
					// An unparseable registdate hides the label instead of showing it.
					holder.noBrush.setVisibility(View.GONE);
				}
				// isavgref wins over isorder. When both are "1" only "已委托" shows, and when neither
				// is "1" the label is hidden.
				if ("1".equals(houseInfo.isavgref)) {
					holder.entrust.setVisibility(View.VISIBLE);
					holder.entrust.setText("已委托");
				} else if ("1".equals(houseInfo.isorder)) {
					holder.entrust.setVisibility(View.VISIBLE);
					holder.entrust.setText("已预约");
				} else {
					holder.entrust.setVisibility(View.GONE);
				}
				// Each tag icon below is shown only when its flag is exactly "1". Because only tab
				// 1 sets them, rows on other tabs keep whatever state the recycled view had.
				if ("1".equals(houseInfo.isnewhouse)) {
					// 点评有利
					holder.free.setVisibility(View.VISIBLE);
				} else {
					holder.free.setVisibility(View.GONE);
				}
				if ("1".equals(houseInfo.isrealhouse)) {
					// 实勘
					holder.recommend.setVisibility(View.VISIBLE);
				} else {
					holder.recommend.setVisibility(View.GONE);
				}
				if ("1".equals(houseInfo.tagschool)) {
					// 点评优先
					holder.preferred.setVisibility(View.VISIBLE);
				} else {
					holder.preferred.setVisibility(View.GONE);
				}
			} else if (index == 2 || index==3) {
				// Tabs 2 and 3 label the time with promotetime and hide refresh.
				holder.time.setText("推广 " + getDate(houseInfo.promotetime));
				holder.refresh.setVisibility(View.GONE);
				// The shop report button appears only on tab 3 for purpose "商铺".
				if (index==3 && "商铺".equals(houseInfo.purpose)) {
					holder.shopReport.setVisibility(View.VISIBLE);
				} else {
					holder.shopReport.setVisibility(View.GONE);
				}
			}

		}
		// In batch mode the checkbox is shown and every action button is made unclickable. No new
		// listeners are attached, and the ones left from earlier binds do not fire while clicking
		// is disabled.
		if (this.isBatchOperation()) {
			holder.selected.setVisibility(View.VISIBLE);

			holder.sfbExtension.setClickable(false);
			holder.wirelessExtension.setClickable(false);
			holder.rentExtension.setClickable(false);
			holder.apartmentExtension.setClickable(false);
			holder.shopExtension.setClickable(false);
			holder.officeExtension.setClickable(false);
			holder.quote.setClickable(false);
			holder.appeal.setClickable(false);
			holder.awaitingAudit.setClickable(false);
			holder.complaintFailed.setClickable(false);
			holder.alreadyQuote.setClickable(false);
			holder.quoteFailure.setClickable(false);
			holder.reasons.setClickable(false);
			holder.delete.setClickable(false);
			holder.share.setClickable(false);
			holder.refresh.setClickable(false);
			holder.cancle.setClickable(false);
			holder.prefrredExtension.setClickable(false);
			holder.shopReport.setClickable(false);
		} else {
			// Outside batch mode, clickability is restored and fresh listeners are attached on
			// every bind. This replaces listeners left from the record this recycled view showed
			// before.
			holder.selected.setVisibility(View.GONE);

			holder.sfbExtension.setClickable(true);
			holder.wirelessExtension.setClickable(true);
			holder.rentExtension.setClickable(true);
			holder.apartmentExtension.setClickable(true);
			holder.shopExtension.setClickable(true);
			holder.officeExtension.setClickable(true);
			holder.quote.setClickable(true);
			holder.appeal.setClickable(true);
			holder.awaitingAudit.setClickable(true);
			holder.complaintFailed.setClickable(true);
			holder.alreadyQuote.setClickable(true);
			holder.quoteFailure.setClickable(true);
			holder.reasons.setClickable(true);
			holder.delete.setClickable(true);
			holder.share.setClickable(true);
			holder.refresh.setClickable(true);
			holder.cancle.setClickable(true);
			holder.prefrredExtension.setClickable(true);
			holder.shopReport.setClickable(true);
			
			// Each listener hands the captured houseInfo to the matching callback, so taps act on
			// the record bound last, not on the one bound when the view was inflated.
			holder.sfbExtension.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemSfbExtension(houseInfo);
				}
			});
			holder.wirelessExtension.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemWirelessExtension(houseInfo);
				}
			});
			holder.rentExtension.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemRentExtension(houseInfo);
				}
			});
			holder.apartmentExtension.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemApartmentExtension(houseInfo);
				}
			});
			holder.shopExtension.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemShopExtension(houseInfo);
				}
			});
			holder.shopReport.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemShopReport(houseInfo);
				}
			});
			holder.officeExtension.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemOfficeExtension(houseInfo);
				}
			});
			holder.quote.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemQuote(houseInfo);
				}
			});
			holder.appeal.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemAppeal(houseInfo);
				}
			});
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemDelete(houseInfo);
				}
			});
			holder.share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemShare(houseInfo);
				}
			});
			holder.refresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemRefresh(houseInfo);
				}
			});
			holder.cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel is the only callback that also receives the tab index.
					itemOperationListener.onItemCancle(houseInfo,index);
				}
			});
			holder.reasons.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOperationListener.onItemReasons(houseInfo);
				}
			});
			holder.prefrredExtension.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					itemOperationListener.onItemPrefrredExtension(houseInfo);
				}
			});
		}
		// These text fields are written for every row whatever the index or batch state.
		// imagecount is passed as a String, so it is shown as text and not treated as a resource
		// id.
		holder.picCount.setText(houseInfo.imagecount);
		holder.houseTitle.setText(houseInfo.boardtitle);
		holder.purpose.setText("[" + houseInfo.purpose + "]");
		holder.projname.setText(houseInfo.projname);
		// getRoom builds the layout, area and price line shown under the project name.
		holder.roomAreaPrice.setText(getRoom(houseInfo));
		// The checkbox state follows the record's isSelected string: only "true" checks it, and
		// null or any other value unchecks it.
		if ("true".equals(houseInfo.isSelected)) {
			holder.selected.setChecked(true);
		} else {
			holder.selected.setChecked(false);
		}
		return convertView;
	}

	/**
	 * Callbacks fired by the row's action buttons, each receiving the bound HouseList. The
	 * awaitingAudit, complaintFailed, alreadyQuote and quoteFailure buttons get no callback from
	 * getView.
	 */
	public interface OnItemOperationListener {
		/** soufun宝推广 */
		void onItemSfbExtension(HouseList houseInfo);

		/** 无线宝推广 */
		void onItemWirelessExtension(HouseList houseInfo);

		/** 租房宝推广 */
		void onItemRentExtension(HouseList houseInfo);

		/** 公寓宝推广 */
		void onItemApartmentExtension(HouseList houseInfo);
		
		/** 商铺宝推广 */
		void onItemShopExtension(HouseList houseInfo);

		/** 写字楼宝推广 */
		void onItemOfficeExtension(HouseList houseInfo);

		/** 报价 */
		void onItemQuote(HouseList houseInfo);

		/** 申诉 */
		void onItemAppeal(HouseList houseInfo);

		/** 删除 */
		void onItemDelete(HouseList houseInfo);

		/** 分享 */
		void onItemShare(HouseList houseInfo);

		/** 刷新 */
		void onItemRefresh(HouseList houseInfo);

		/** 取消推广 */
		void onItemCancle(HouseList houseInfo,int index);

		/** 原因 */
		void onItemReasons(HouseList houseInfo);

		/**
		 * Fired by the preferred-promotion button shown on tabs 1 and 2 when the clicklisting
		 * conditions hold.
		 */
		void onItemPrefrredExtension(HouseList houseInfo);

		/**
		 * Fired by the shop report button, which is shown only on tab 3 for purpose "商铺".
		 */
		void onItemShopReport(HouseList houseInfo);
	}

	/**
	 * Joins layout, area and price with "  |  " separators. For purpose "住宅" with room "3", hall
	 * "2", buildingarea "89", price "300" and pricetype "万 元", the result is "3室2厅  |  89平  |
	 * 300万元".
	 */
	private String getRoom(HouseList houseInfo) {
		StringBuffer sb = new StringBuffer();
		// Only purposes "住宅" and "别墅" get the room and hall prefix. Other purposes start directly
		// with the area.
		if ("住宅".equals(houseInfo.purpose) || "别墅".equals(houseInfo.purpose)) {
			sb.append(houseInfo.room);
			sb.append("室");
			sb.append(houseInfo.hall);
			sb.append("厅");
			sb.append("  |  ");
		}
		sb.append(houseInfo.buildingarea);
		sb.append("平");
		sb.append("  |  ");
		sb.append(houseInfo.price);
		// All spaces inside pricetype are removed so the unit sits directly after the price. The
		// final trim then drops any outer whitespace.
		sb.append(houseInfo.pricetype.replaceAll(" ", ""));
		return sb.toString().trim();
	}

	/**
	 * Drops the first five characters and turns "T" into a space, so a "yyyy-MM-ddTHH:mm:ss" value
	 * becomes "MM-dd HH:mm:ss". An input shorter than five characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getDate(String string) {
		return string.substring(5).replace("T", " ");
	}

	//房源列表类型(二手房还是租房)
	public void setType(String type){
		this.type = type;
	}

	/**
	 * Caches the row's child views once per inflated row so that rebinding a recycled row skips
	 * findViewById.
	 */
	static class ViewHolder {
		CheckBox selected;
		ImageView pic, recommend, free, preferred;
		TextView picCount, houseTitle, purpose,
				projname, time, quote, appeal, delete, share, refresh, cancle,
				sfbExtension, wirelessExtension,rentExtension,apartmentExtension,shopExtension,officeExtension, reasons, roomAreaPrice, lllegal, entrust,
				noBrush, complaintFailed, awaitingAudit, alreadyQuote,
				quoteFailure, click, prefrredExtension,shopReport;
		/**
		 * Kept as a plain View, but getView casts its layout params to LinearLayout.LayoutParams
		 * to change the weight, so the layout must keep it directly inside a LinearLayout.
		 */
		View placeholder;
	}
}

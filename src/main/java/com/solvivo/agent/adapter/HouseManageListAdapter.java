/*
 * Binds a list of HouseList records to rows of a list widget and lets the host act on a single
 * row. getView reuses each row view through a ViewHolder, resets a few shared views, and then
 * picks which status tag, icons and buttons to show: the int index given at construction selects
 * one of three branches (0, 1 or 2), and string fields of the record refine the choice. Button
 * clicks go to an OnItemOperationListener, which is taken from the Context when the Context
 * implements it. The batch flag is read only inside getView, so rows already on screen keep their
 * old checkbox and clickable state until they are bound again.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HouseManageListAdapter extends BaseAdapter {

	/**
	 * Used only to load drawables for the two promotion buttons in branch 0.
	 */
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Held by reference as passed in, so getCount and getView always read the caller's current
	 * list.
	 */
	private List<HouseList> houseList;
	/**
	 * Compared only with "cz", which hides the preferred-display button in branches 1 and 2.
	 */
	private final String type;
	/**
	 * Assigned only in the constructor, and only when the Context implements the interface; every
	 * click handler in getView calls it directly.
	 */
	private OnItemOperationListener itemOperationListener;
	/**
	 * Fixed at construction: it picks the getView branch for every row and is also passed as the
	 * second argument of onItemCancle.
	 */
	private int index;
	/**
	 * Toggled through setBatchOperation and read through isBatchOperation when each row is bound.
	 */
	private boolean isBatchOperation = false;// 标记当前是否为批量操作，即多选

	public HouseManageListAdapter(Context context, List<HouseList> houseList, int index, String type) {
		this.context = context;
		this.houseList = houseList;
		this.type = type;
		inflater = LayoutInflater.from(context);
		this.index = index;

		if (context instanceof OnItemOperationListener)
			this.itemOperationListener = (OnItemOperationListener) context;
	}

	public boolean isBatchOperation() {
		return isBatchOperation;
	}

	/**
	 * Only changes the flag. Visible rows show the new mode only after the list binds them again.
	 */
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

	/**
	 * Uses the position as the ID, so an ID follows the slot in the list, not the record.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Gets or reuses a row, resets shared defaults, and runs the branch chosen by index. It then
	 * sets clickability and listeners for batch mode, and fills the text fields every branch
	 * shares. Views a branch never touches keep the layout's state, or the state a recycled row
	 * left behind, so each branch must set every view it depends on.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Final because the anonymous click listeners below capture it, so each listener reports
		// the record this row was last bound to.
		final HouseList houseInfo = houseList.get(position);
		ViewHolder holder;

		// A fresh row is inflated once and its child views are looked up once. Recycled rows get
		// the same holder back through the view tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_house_manage_list, null);

			holder.selected = (CheckBox) convertView.findViewById(R.id.item_house_manage_list_selected);
			holder.pic = (ImageView) convertView.findViewById(R.id.item_house_manage_list_pic_count_icon);
			holder.picCount = (TextView) convertView.findViewById(R.id.item_house_manage_list_pic_count);
			holder.lllegal = (TextView) convertView.findViewById(R.id.item_house_manage_list_lllegal);
			holder.houseTitle = (TextView) convertView.findViewById(R.id.item_house_manage_list_house_title);
			holder.free = (ImageView) convertView.findViewById(R.id.item_house_manage_list_house_tag_free);
			holder.preferred = (ImageView) convertView.findViewById(R.id.item_house_manage_list_house_tag_preferred);
			holder.recommend = (ImageView) convertView.findViewById(R.id.item_house_manage_list_house_tag_recommend);
			holder.purpose = (TextView) convertView.findViewById(R.id.item_house_manage_list_house_purpose);
			holder.projname = (TextView) convertView.findViewById(R.id.item_house_manage_list_house_projname);
			holder.roomAreaPrice = (TextView) convertView.findViewById(R.id.item_house_manage_list_house_room_hall_price);
			holder.time = (TextView) convertView.findViewById(R.id.item_house_manage_list_house_time);
			holder.entrust = (TextView) convertView.findViewById(R.id.item_house_manage_list_house_refresh_entrust);
			holder.noBrush = (TextView) convertView.findViewById(R.id.item_house_manage_list_house_refresh_nobrush);
			holder.sfbExtension = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_sfb_extension);
			holder.wirelessExtension = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_wireless_extension);
			holder.quote = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_quote);
			holder.appeal = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_appeal);
			holder.awaitingAudit = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_awaiting_audit);
			holder.complaintFailed = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_complaint_failed);
			holder.alreadyQuote = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_already_quote);
			holder.quoteFailure = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_quote_failure);
			holder.reasons = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_reasons);
			holder.delete = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_delete);
			holder.share = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_share);
			holder.refresh = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_refresh);
			holder.cancle = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_cancle_extension);
			holder.click = (TextView) convertView.findViewById(R.id.item_house_manage_list_house_yesterday_click);
			holder.placeholder = (View) convertView.findViewById(R.id.item_house_manage_list_operation_placeholder);
			holder.prefrredExtension = (TextView) convertView.findViewById(R.id.item_house_manage_list_operation_prefrred_extension);

			// Storing the holder as the tag lets the else branch skip all findViewById calls when
			// a row is reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Resets title colour, photo count and the status tag, because a recycled row may still
		// show the grey or red styling of an earlier record.
		holder.houseTitle.setTextColor(Color.parseColor("#212121"));
		holder.pic.setVisibility(View.VISIBLE);
		holder.picCount.setVisibility(View.VISIBLE);
		holder.lllegal.setVisibility(View.GONE);// 中介|低价|投诉
		holder.prefrredExtension.setVisibility(View.GONE);

		// Branch 0 decides status first: housestatus "3", then isvalid "0" with appealstatus, then
		// appealstatus on a valid record. It then sets the two promotion icons, the delete button
		// and the entry time.
		if (index == 0) {
			// Takes precedence over isvalid and appealstatus: the record shows a grey 过期 tag and a
			// greyed title, and every status button is hidden.
			if ("3".equals(houseInfo.housestatus)) // 过期
			{
				holder.pic.setVisibility(View.GONE);
				holder.picCount.setVisibility(View.GONE);
				holder.lllegal.setVisibility(View.VISIBLE);
				holder.lllegal.setText("过期");
				holder.lllegal.setTextColor(Color.parseColor("#ffffff"));
				holder.lllegal.setBackgroundColor(Color.parseColor("#dddddd"));
				holder.houseTitle.setTextColor(Color.parseColor("#9e9e9e"));
				holder.placeholder.setVisibility(View.VISIBLE);
				// The cast requires the placeholder's parent to be a LinearLayout. Weight 3 here,
				// against 1 in the 中介违规 case, lets the placeholder take the room left by the
				// hidden buttons.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.placeholder.getLayoutParams();
				params.weight = 3.0f;
				holder.placeholder.setLayoutParams(params);

				holder.sfbExtension.setVisibility(View.GONE);
				holder.wirelessExtension.setVisibility(View.GONE);
				holder.quote.setVisibility(View.GONE);
				holder.appeal.setVisibility(View.GONE);
				holder.awaitingAudit.setVisibility(View.GONE);
				holder.complaintFailed.setVisibility(View.GONE);
				holder.alreadyQuote.setVisibility(View.GONE);
				holder.quoteFailure.setVisibility(View.GONE);
				holder.reasons.setVisibility(View.GONE);
			} else {
				// For an invalid record, appealstatus picks the tag text and at most one status
				// button: -20 appeal, -21 awaitingAudit, -22 complaintFailed, -30 quoteFailure.
				// Any other value, null included, gives 中介违规 with no status button. In all five
				// cases reasons stays visible.
				if ("0".equals(houseInfo.isvalid)) {// 中介|低价|投诉
					holder.pic.setVisibility(View.GONE);
					holder.picCount.setVisibility(View.GONE);
					holder.lllegal.setVisibility(View.VISIBLE);
					holder.lllegal.setTextColor(Color.parseColor("#df3031"));
					holder.lllegal.setBackgroundResource(R.drawable.bg_house_manage_list_lllegal);

					if ("-20".equals(houseInfo.appealstatus)) {// 低价申诉:未申诉--申诉
						holder.lllegal.setText("低价违规");
						holder.placeholder.setVisibility(View.GONE);
						holder.sfbExtension.setVisibility(View.GONE);
						holder.wirelessExtension.setVisibility(View.GONE);
						holder.quote.setVisibility(View.GONE);
						holder.appeal.setVisibility(View.VISIBLE);
						holder.awaitingAudit.setVisibility(View.GONE);
						holder.complaintFailed.setVisibility(View.GONE);
						holder.alreadyQuote.setVisibility(View.GONE);
						holder.quoteFailure.setVisibility(View.GONE);
						holder.reasons.setVisibility(View.VISIBLE);
					} else if ("-21".equals(houseInfo.appealstatus)) {// 低价申诉:已申诉--待审核
						holder.lllegal.setText("低价违规");
						holder.placeholder.setVisibility(View.GONE);
						holder.sfbExtension.setVisibility(View.GONE);
						holder.wirelessExtension.setVisibility(View.GONE);
						holder.quote.setVisibility(View.GONE);
						holder.appeal.setVisibility(View.GONE);
						holder.awaitingAudit.setVisibility(View.VISIBLE);
						holder.complaintFailed.setVisibility(View.GONE);
						holder.alreadyQuote.setVisibility(View.GONE);
						holder.quoteFailure.setVisibility(View.GONE);
						holder.reasons.setVisibility(View.VISIBLE);
					} else if ("-22".equals(houseInfo.appealstatus)) {// 低价申诉:未通过--申诉失败
						holder.lllegal.setText("低价违规");
						holder.placeholder.setVisibility(View.GONE);
						holder.sfbExtension.setVisibility(View.GONE);
						holder.wirelessExtension.setVisibility(View.GONE);
						holder.quote.setVisibility(View.GONE);
						holder.appeal.setVisibility(View.GONE);
						holder.awaitingAudit.setVisibility(View.GONE);
						holder.complaintFailed.setVisibility(View.VISIBLE);
						holder.alreadyQuote.setVisibility(View.GONE);
						holder.quoteFailure.setVisibility(View.GONE);
						holder.reasons.setVisibility(View.VISIBLE);
					} else if ("-30".equals(houseInfo.appealstatus)) {// 投诉
						holder.lllegal.setText("投诉违规");
						holder.placeholder.setVisibility(View.GONE);
						holder.sfbExtension.setVisibility(View.GONE);
						holder.wirelessExtension.setVisibility(View.GONE);
						holder.quote.setVisibility(View.GONE);
						holder.appeal.setVisibility(View.GONE);
						holder.awaitingAudit.setVisibility(View.GONE);
						holder.complaintFailed.setVisibility(View.GONE);
						holder.alreadyQuote.setVisibility(View.GONE);
						holder.quoteFailure.setVisibility(View.VISIBLE);
						holder.reasons.setVisibility(View.VISIBLE);
					} else {
						holder.lllegal.setText("中介违规");
						holder.placeholder.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.placeholder.getLayoutParams();
						params.weight = 1.0f;
						holder.placeholder.setLayoutParams(params);

						holder.sfbExtension.setVisibility(View.GONE);
						holder.wirelessExtension.setVisibility(View.GONE);
						holder.quote.setVisibility(View.GONE);
						holder.appeal.setVisibility(View.GONE);
						holder.awaitingAudit.setVisibility(View.GONE);
						holder.complaintFailed.setVisibility(View.GONE);
						holder.alreadyQuote.setVisibility(View.GONE);
						holder.quoteFailure.setVisibility(View.GONE);
						holder.reasons.setVisibility(View.VISIBLE);
					}
				} else {
					// Only reached when isvalid is not exactly "0", null included. Codes 31 and 32
					// both show a red 投诉 tag; 31 adds quote and 32 adds alreadyQuote beside the
					// two promotion buttons.
					if ("31".equals(houseInfo.appealstatus)) {
						holder.pic.setVisibility(View.GONE);
						holder.picCount.setVisibility(View.GONE);
						holder.lllegal.setVisibility(View.VISIBLE);
						holder.lllegal.setText("投诉");
						holder.lllegal.setTextColor(Color.parseColor("#df3031"));
						holder.lllegal.setBackgroundResource(R.drawable.bg_house_manage_list_lllegal);

						holder.placeholder.setVisibility(View.GONE);
						holder.sfbExtension.setVisibility(View.VISIBLE);
						holder.wirelessExtension.setVisibility(View.VISIBLE);
						holder.quote.setVisibility(View.VISIBLE);
						holder.appeal.setVisibility(View.GONE);
						holder.awaitingAudit.setVisibility(View.GONE);
						holder.complaintFailed.setVisibility(View.GONE);
						holder.alreadyQuote.setVisibility(View.GONE);
						holder.quoteFailure.setVisibility(View.GONE);
						holder.reasons.setVisibility(View.GONE);
					} else if ("32".equals(houseInfo.appealstatus)) {
						holder.pic.setVisibility(View.GONE);
						holder.picCount.setVisibility(View.GONE);
						holder.lllegal.setVisibility(View.VISIBLE);
						holder.lllegal.setText("投诉");
						holder.lllegal.setTextColor(Color.parseColor("#df3031"));
						holder.lllegal.setBackgroundResource(R.drawable.bg_house_manage_list_lllegal);

						holder.placeholder.setVisibility(View.GONE);
						holder.sfbExtension.setVisibility(View.VISIBLE);
						holder.wirelessExtension.setVisibility(View.VISIBLE);
						holder.quote.setVisibility(View.GONE);
						holder.appeal.setVisibility(View.GONE);
						holder.awaitingAudit.setVisibility(View.GONE);
						holder.complaintFailed.setVisibility(View.GONE);
						holder.alreadyQuote.setVisibility(View.VISIBLE);
						holder.quoteFailure.setVisibility(View.GONE);
						holder.reasons.setVisibility(View.GONE);
					} else {
						holder.pic.setVisibility(View.VISIBLE);
						holder.picCount.setVisibility(View.VISIBLE);
						holder.lllegal.setVisibility(View.GONE);
						holder.placeholder.setVisibility(View.GONE);
						holder.sfbExtension.setVisibility(View.VISIBLE);
						holder.wirelessExtension.setVisibility(View.VISIBLE);
						holder.quote.setVisibility(View.GONE);
						holder.appeal.setVisibility(View.GONE);
						holder.awaitingAudit.setVisibility(View.GONE);
						holder.complaintFailed.setVisibility(View.GONE);
						holder.alreadyQuote.setVisibility(View.GONE);
						holder.quoteFailure.setVisibility(View.GONE);
						holder.reasons.setVisibility(View.GONE);
					}
				}
			}

			// Only the exact string "true" selects the promoted icon; null, "True" or "1" all give
			// the other icon.
			Drawable drawable;
			if ("true".equals(houseInfo.ispromotesfb)) {
				drawable = context.getResources().getDrawable(R.drawable.sfb_extension);
			} else {
				drawable = context.getResources().getDrawable(R.drawable.sfb_unextension);
			}
			// setCompoundDrawables draws a drawable with the bounds it already has, so the bounds
			// are set to the minimum size first. Without this the icon would have empty bounds.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.sfbExtension.setCompoundDrawables(drawable, null, null, null);

			Drawable drawable1;
			if ("true".equals(houseInfo.ispromotewsfb)) {
				drawable1 = context.getResources().getDrawable(R.drawable.wireless_extension);
			} else {
				drawable1 = context.getResources().getDrawable(R.drawable.wireless_unextension);
			}
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			holder.wirelessExtension.setCompoundDrawables(drawable1, null, null, null);

			// Delete appears only when promoteproducttype is exactly "0".
			if ("0".equals(houseInfo.promoteproducttype)) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}
			holder.share.setVisibility(View.GONE);
			holder.cancle.setVisibility(View.GONE);
			holder.refresh.setVisibility(View.GONE);
			// Shows inserttime through getDate, so a value shaped like yyyy-MM-ddTHH:mm:ss is
			// shown as "录入 MM-dd HH:mm:ss".
			holder.time.setText("录入 " + getDate(houseInfo.inserttime));
		} else if (index == 1 || index == 2) {
			// Same appealstatus codes as in branch 0. Share is hidden here, and prefrredExtension
			// keeps the GONE set by the reset at the top.
			if ("0".equals(houseInfo.isvalid)) {// 中介|低价|投诉
				holder.pic.setVisibility(View.GONE);
				holder.picCount.setVisibility(View.GONE);
				holder.lllegal.setVisibility(View.VISIBLE);
				holder.lllegal.setTextColor(Color.parseColor("#df3031"));
				holder.lllegal.setBackgroundResource(R.drawable.bg_house_manage_list_lllegal);

				holder.share.setVisibility(View.GONE);

				if ("-20".equals(houseInfo.appealstatus)) {// 低价申诉:未申诉--申诉
					holder.lllegal.setText("低价违规");
					holder.placeholder.setVisibility(View.GONE);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.VISIBLE);
					holder.awaitingAudit.setVisibility(View.GONE);
					holder.complaintFailed.setVisibility(View.GONE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.GONE);
					holder.reasons.setVisibility(View.VISIBLE);
				} else if ("-21".equals(houseInfo.appealstatus)) {// 低价申诉:已申诉--待审核
					holder.lllegal.setText("低价违规");
					holder.placeholder.setVisibility(View.GONE);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.GONE);
					holder.awaitingAudit.setVisibility(View.VISIBLE);
					holder.complaintFailed.setVisibility(View.GONE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.GONE);
					holder.reasons.setVisibility(View.VISIBLE);
				} else if ("-22".equals(houseInfo.appealstatus)) {// 低价申诉:未通过--申诉失败
					holder.lllegal.setText("低价违规");
					holder.placeholder.setVisibility(View.GONE);
					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.GONE);
					holder.awaitingAudit.setVisibility(View.GONE);
					holder.complaintFailed.setVisibility(View.VISIBLE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.GONE);
					holder.reasons.setVisibility(View.VISIBLE);
				} else if ("-30".equals(houseInfo.appealstatus)) {// 投诉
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
					holder.lllegal.setText("中介违规");
					holder.placeholder.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.placeholder.getLayoutParams();
					params.weight = 1.0f;
					holder.placeholder.setLayoutParams(params);

					holder.quote.setVisibility(View.GONE);
					holder.appeal.setVisibility(View.GONE);
					holder.awaitingAudit.setVisibility(View.GONE);
					holder.complaintFailed.setVisibility(View.GONE);
					holder.alreadyQuote.setVisibility(View.GONE);
					holder.quoteFailure.setVisibility(View.GONE);
					holder.reasons.setVisibility(View.VISIBLE);
				}
			} else {
				// 有效
				if ("31".equals(houseInfo.appealstatus)) {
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

					holder.share.setVisibility(View.VISIBLE);

					// 显示优先展示
					if (!"0".equals(houseInfo.clicklistingstatus) || "cz".equals(type)
							|| "3".equals(houseInfo.crediblehousestatus)) {
						holder.prefrredExtension.setVisibility(View.GONE);
					} else {
						holder.prefrredExtension.setVisibility(View.VISIBLE);
					}
				} else if ("32".equals(houseInfo.appealstatus)) {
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

					// 显示优先展示
					if (!"0".equals(houseInfo.clicklistingstatus) || "cz".equals(type)
							|| "3".equals(houseInfo.crediblehousestatus)) {
						holder.prefrredExtension.setVisibility(View.GONE);
					} else {
						holder.prefrredExtension.setVisibility(View.VISIBLE);
					}
				} else {
					holder.pic.setVisibility(View.VISIBLE);
					holder.picCount.setVisibility(View.VISIBLE);
					holder.lllegal.setVisibility(View.GONE);

					// 显示优先展示
					if (!"0".equals(houseInfo.clicklistingstatus) || "cz".equals(type)
							|| "3".equals(houseInfo.crediblehousestatus)) {
						holder.prefrredExtension.setVisibility(View.GONE);
						holder.placeholder.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.placeholder.getLayoutParams();
						params.weight = 1.0f;
						holder.placeholder.setLayoutParams(params);
					} else {
						holder.prefrredExtension.setVisibility(View.VISIBLE);
						holder.placeholder.setVisibility(View.GONE);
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
			}

			// Applied after every status case in branches 1 and 2: both promotion buttons and
			// delete are hidden, and the cancel button is always offered.
			holder.sfbExtension.setVisibility(View.GONE);
			holder.wirelessExtension.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
			holder.cancle.setVisibility(View.VISIBLE);

			// Only branch 1 sets the refresh time, click count, 今日未刷 hint, entrust text and the
			// three tag icons. index never changes, so rows in other branches keep these views as
			// the layout defines them.
			if (index == 1) {
				holder.time.setText("更新 " + getDate(houseInfo.registdate));
				holder.refresh.setVisibility(View.VISIBLE);
				// An empty or null hits value hides the click line. Otherwise, for hits "12", the
				// HTML renders two spaces, then 昨日, then 12 in orange, then 次点击.
				if (StringUtils.isNullOrEmpty(houseInfo.hits)) {
					holder.click.setVisibility(View.GONE);
				} else {
					holder.click.setVisibility(View.VISIBLE);
					holder.click.setText(Html.fromHtml("&nbsp;&nbsp;昨日<font color='#ff7800'>" + houseInfo.hits
							+ "</font>次点击  "));
				}

				// registdate is turned into a space-separated timestamp and reduced to its
				// yyyy-MM-dd day in the default time zone. It is then compared with today's day
				// string. A same-day value hides the hint, an earlier day shows 今日未刷, and
				// unparsable text hides it.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// DateFormat.parse(String) reads from the start and may ignore trailing text,
					// so a value with extra characters after the seconds still parses.
					Date parse = sdf.parse(houseInfo.registdate.replace("T", " "));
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
					holder.noBrush.setVisibility(View.GONE);
				}

				// isavgref is checked first, so a record with both flags set to "1" shows 已委托, not
				// 已预约.
				if ("1".equals(houseInfo.isavgref)) {
					holder.entrust.setVisibility(View.VISIBLE);
					holder.entrust.setText("已委托");
				} else if ("1".equals(houseInfo.isorder)) {
					holder.entrust.setVisibility(View.VISIBLE);
					holder.entrust.setText("已预约");
				} else {
					holder.entrust.setVisibility(View.GONE);
				}

				if ("1".equals(houseInfo.isnewhouse)) {
					holder.free.setVisibility(View.VISIBLE);
				} else {
					holder.free.setVisibility(View.GONE);
				}

				if ("1".equals(houseInfo.isrealhouse)) {
					holder.recommend.setVisibility(View.VISIBLE);
				} else {
					holder.recommend.setVisibility(View.GONE);
				}

				if ("1".equals(houseInfo.tagschool)) {
					holder.preferred.setVisibility(View.VISIBLE);
				} else {
					holder.preferred.setVisibility(View.GONE);
				}
			} else {
				// Branch 2 shows promotetime through getDate and never offers refresh.
				holder.time.setText("推广 " + getDate(houseInfo.promotetime));
				holder.refresh.setVisibility(View.GONE);
			}
		}

		// 生成多选
		if (isBatchOperation()) {
			holder.selected.setVisibility(View.VISIBLE);
			holder.sfbExtension.setClickable(false);
			holder.wirelessExtension.setClickable(false);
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
		} else {
			// Listeners are attached again on every non-batch bind so a recycled row reports its
			// current record, not the one it showed before.
			holder.selected.setVisibility(View.GONE);

			holder.sfbExtension.setClickable(true);
			holder.wirelessExtension.setClickable(true);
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

			holder.sfbExtension.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemOperationListener.onItemSfbExtension(houseInfo);
				}
			});

			holder.wirelessExtension.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemOperationListener.onItemWirelessExtension(houseInfo);
				}
			});

			holder.quote.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemOperationListener.onItemQuote(houseInfo);
				}
			});

			holder.appeal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemOperationListener.onItemAppeal(houseInfo);
				}
			});

			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemOperationListener.onItemDelete(houseInfo);
				}
			});

			holder.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemOperationListener.onItemShare(houseInfo);
				}
			});

			holder.refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemOperationListener.onItemRefresh(houseInfo);
				}
			});

			holder.cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The second argument is the adapter's index, the branch selector, not the
					// row's position in the list.
					itemOperationListener.onItemCancle(houseInfo, index);
				}
			});

			holder.reasons.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemOperationListener.onItemReasons(houseInfo);
				}
			});

			holder.prefrredExtension.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemOperationListener.onItemPrefrredExtension(houseInfo);
				}
			});
		}

		// These fields are set in every branch and in both modes, so no recycled row keeps old
		// text here.
		holder.picCount.setText(houseInfo.imagecount);
		holder.houseTitle.setText(houseInfo.boardtitle);
		holder.purpose.setText("[" + houseInfo.purpose + "]");
		holder.projname.setText(houseInfo.projname);

		holder.roomAreaPrice.setText(getRoom(houseInfo));
		// The checkbox state comes from the record's isSelected string, with only "true" meaning
		// checked, so reused rows never carry over another record's tick.
		if ("true".equals(houseInfo.isSelected))
			holder.selected.setChecked(true);
		else
			holder.selected.setChecked(false);
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so getView can reuse them without searching the
	 * view tree again; a row keeps its holder as its tag.
	 */
	static class ViewHolder {
		CheckBox selected;
		ImageView pic;
		TextView picCount;
		TextView lllegal;
		TextView houseTitle;
		ImageView free;
		ImageView preferred;
		ImageView recommend;
		TextView purpose;
		TextView projname;
		// 户型|面积|单价
		TextView roomAreaPrice;

		TextView time;
		TextView entrust;
		// 今日未刷
		TextView noBrush;
		// 昨日点击
		TextView click;
		// 搜房帮小区推广状态
		TextView sfbExtension;
		// 无线小区推广状态
		TextView wirelessExtension;
		// 报价
		TextView quote;
		// 低价违规申诉
		TextView appeal;
		// 低价已申诉待处理
		TextView awaitingAudit;
		// 低价违规申诉失败
		TextView complaintFailed;
		// 投诉已申诉待处理
		TextView alreadyQuote;
		// 投诉违规待处理
		TextView quoteFailure;
		// 失败原因
		TextView reasons;
		// 删除
		TextView delete;
		// 分享
		TextView share;
		// 刷新
		TextView refresh;
		// 取消推广
		TextView cancle;

		// 优先展示
		TextView prefrredExtension;

		/**
		 * getView casts its layout params to LinearLayout.LayoutParams to change its weight, so it
		 * must stay a direct child of a LinearLayout.
		 */
		View placeholder;
	}

	/**
	 * Builds the room, area and price line. For purpose 住宅 or 别墅 with room "3", hall "2",
	 * buildingarea "89", price "300" and pricetype "万 元", it returns "3室2厅  |  89平  |  300万元". Any
	 * other purpose drops the room part, and null room, hall, area or price fields are appended as
	 * the text null.
	 */
	private String getRoom(HouseList houseList) {
		StringBuffer sb = new StringBuffer();
		if ("住宅".equals(houseList.purpose) || "别墅".equals(houseList.purpose)) {
			sb.append(houseList.room);
			sb.append("室");
			sb.append(houseList.hall);
			sb.append("厅");
			sb.append("  |  ");
		}
		sb.append(houseList.buildingarea);
		sb.append("平");
		sb.append("  |  ");
		sb.append(houseList.price);
		// Every space in the price unit is removed before it is appended.
		sb.append(houseList.pricetype.replaceAll(" ", ""));
		return sb.toString().trim();
	}

	/**
	 * Drops the first five characters, which in a yyyy-MM-ddTHH:mm:ss value is the year and dash,
	 * and turns the T into a space. Input shorter than five characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getDate(String date) {
		return date.substring(5).replace("T", " ");
	}

	/**
	 * Callbacks for the row buttons. Each one receives the HouseList bound to that row, and it is
	 * called only outside batch mode, when the button is clickable.
	 */
	public interface OnItemOperationListener {

		void onItemSfbExtension(HouseList houseList);

		void onItemWirelessExtension(HouseList houseList);

		void onItemQuote(HouseList houseList);

		void onItemAppeal(HouseList houseList);

		void onItemDelete(HouseList houseList);

		void onItemShare(HouseList houseList);

		void onItemRefresh(HouseList houseList);

		/**
		 * getView passes the adapter's index here, so the second value tells the host which branch
		 * the row belongs to.
		 */
		void onItemCancle(HouseList houseList, int position);

		void onItemReasons(HouseList houseList);

		void onItemPrefrredExtension(HouseList houseList);
	}
}

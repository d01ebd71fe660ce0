/*
 * Binds withdrawal-card entries to rows showing a bank icon, bank name, card number and a masked
 * holder name, plus a marker on selected cards. The adapter stores the item list and a separate
 * selection list exactly as the caller passes them, not copies. Changes the caller makes to either
 * list therefore show on the next redraw.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.entity.TakeCashInfo;
import solrinor.app.xfb.view.RemoteImageView;

public class TakeCashCardAdapter extends BaseListAdapter<TakeCashInfo> {
	/**
	 * This is the list of selected cards. The empty default is replaced by the constructor
	 * argument.
	 */
	private ArrayList<TakeCashInfo> selecTakeCashInfo = new ArrayList<TakeCashInfo>();
	/**
	 * This is the same list passed to super as values. Here it is used only to count the cards.
	 */
	private ArrayList<TakeCashInfo> takeCashInfos = new ArrayList<TakeCashInfo>();
	public Map<Integer, Boolean> mapChecked = new HashMap<Integer, Boolean>();

	public TakeCashCardAdapter(Context context, ArrayList<TakeCashInfo> values, ArrayList<TakeCashInfo> selecttakeInfos) {
		super(context, values);
		this.selecTakeCashInfo = selecttakeInfos;
		this.takeCashInfos = values;
	}

	@Override
	protected View getItemView(View convertView, final int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_takecash_card_listview_item, null);
			holder.img_takecash_card = (RemoteImageView) convertView.findViewById(R.id.img_takecash_card);
			holder.tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
			holder.tv_banknum = (TextView) convertView.findViewById(R.id.tv_banknum);
			holder.tv_cardname = (TextView) convertView.findViewById(R.id.tv_cardname);
			holder.cb_selectbank = (CheckBox) convertView.findViewById(R.id.cb_selectbank);
			holder.iv_selectbank = (ImageView) convertView.findViewById(R.id.iv_selectbank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// There is no bounds check here, so position must lie within mValues or get throws.
		TakeCashInfo takeCashInfo = mValues.get(position);
		if (takeCashInfo != null && !StringUtils.isNullOrEmpty(takeCashInfo.BankName)) {
			holder.tv_bankname.setText(takeCashInfo.BankName);
		} else {
			holder.tv_bankname.setText("");
		}
		if (takeCashInfo != null && !StringUtils.isNullOrEmpty(takeCashInfo.CardNumber)) {
			holder.tv_banknum.setText(takeCashInfo.CardNumber);
		} else {
			holder.tv_banknum.setText("");
		}
		// Without an Icon, a fixed drawable is set as the background instead of loading a remote
		// image.
		if (takeCashInfo != null && !StringUtils.isNullOrEmpty(takeCashInfo.Icon)) {
			holder.img_takecash_card.setNewImage(takeCashInfo.Icon, false);
		} else {
			holder.img_takecash_card.setBackgroundResource(R.drawable.xfb_hero_pic);
		}
		if (takeCashInfo != null && !StringUtils.isNullOrEmpty(takeCashInfo.Name)) {
			// Only the first character is masked, e.g. a Name of "abcd" is shown as "*bcd".
			holder.tv_cardname.setText("*" + takeCashInfo.Name.substring(1));
		} else {
			holder.tv_cardname.setText("");
		}
		// With exactly one card, the marker always shows, whether or not that card is selected.
		// Otherwise visibility follows selecTakeCashInfo.contains on the item from getItem, and
		// contains compares with TakeCashInfo.equals.
		if (takeCashInfos.size() == 1) {
			holder.iv_selectbank.setVisibility(View.VISIBLE);
		} else {
			if (selecTakeCashInfo.contains(getItem(position))) {
				holder.iv_selectbank.setVisibility(View.VISIBLE);
			} else {
				holder.iv_selectbank.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		private RemoteImageView img_takecash_card;
		private TextView tv_bankname;
		private TextView tv_banknum;
		private TextView tv_cardname;
		private CheckBox cb_selectbank;
		private ImageView iv_selectbank;
	}
}

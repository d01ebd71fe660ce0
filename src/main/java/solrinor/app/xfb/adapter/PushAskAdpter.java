/*
 * Binds question entries to list rows showing the title, the formatted ask time and the asker's
 * name. Rows are reused through a holder kept in the view tag, and the context and entries come
 * from BaseListAdapter through mContext and mValues.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;

import java.util.List;

import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.entity.RecieveWenDaInfo;
import solrinor.app.xfb.fenbao.StringUtils;

public class PushAskAdpter extends BaseListAdapter<RecieveWenDaInfo> {

	public PushAskAdpter(Context context, List<RecieveWenDaInfo> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_push_ask_item, null);
			holder.tv_ask_author = (TextView) convertView.findViewById(R.id.tv_ask_author);
			holder.tv_ask_date = (TextView) convertView.findViewById(R.id.tv_ask_date);
			holder.tv_ask_title = (TextView) convertView.findViewById(R.id.tv_ask_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty field clears the recycled row's old text for that label.
		RecieveWenDaInfo info = mValues.get(position);
		if (!StringUtils.isNullOrEmpty(info.asktitle)) {
			holder.tv_ask_title.setText(info.asktitle);
		} else {
			holder.tv_ask_title.setText("");
		}
		if (!StringUtils.isNullOrEmpty(info.asktime)) {
			int index = info.asktime.indexOf(":");
			if (index >= 0) {
				info.asktime.substring(0, index).replace("/", "-");
			}
			// The date label shows whatever Tools.getChatListTime returns for the raw asktime
			// string.
			holder.tv_ask_date.setText(Tools.getChatListTime(info.asktime));
		} else {
			holder.tv_ask_date.setText("");
		}
		if (!StringUtils.isNullOrEmpty(info.askusername)) {
			holder.tv_ask_author.setText(info.askusername);
		} else {
			holder.tv_ask_author.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the three labels of one row so a recycled row needs no new findViewById lookups.
	 */
	public class ViewHolder {
		private TextView tv_ask_title;
		private TextView tv_ask_date;
		private TextView tv_ask_author;
	}
}

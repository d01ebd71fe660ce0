/*
 * Renders a list of Chat records as announcement rows, each with an optional title, an HTML
 * message and a send time, and hides whichever part is empty. getItemView inflates a row or reuses
 * one. It then rewrites the message's link spans into URLClick spans. Tapping a link builds a URL
 * carrying the agent's id, city, app version, device model and stored location, and opens it in
 * HuodongWebActivity. URLClick starts that activity through the context passed to the constructor.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.HuodongWebActivity;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.UtilsVar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class NewHouseAdapter extends BaseListAdapter<Chat> {
	private Context context;

	public NewHouseAdapter(Context context, List<Chat> values) {
		super(context, values);
		this.context = context;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder vHolder = null;
		// Rows are recycled: a new row is inflated once and its views are cached in a ViewHolder
		// set as the row's tag, and later calls read that holder back.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.newhouse_list_item, null);
			vHolder = new ViewHolder();
			vHolder.newhouse_title = (TextView) convertView
					.findViewById(R.id.newhouse_title);
			vHolder.newhouse_info = (TextView) convertView
					.findViewById(R.id.newhouse_info);
			vHolder.newhouse_date = (TextView) convertView
					.findViewById(R.id.newhouse_date);
			vHolder.ll_newhouse_info = (LinearLayout) convertView
					.findViewById(R.id.ll_newhouse_info);
			vHolder.ll_newhouse_date = (LinearLayout) convertView
					.findViewById(R.id.ll_newhouse_date);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		Chat info = new Chat();
		info = mValues.get(position);
		// A null item leaves the row's views exactly as they were.
		if (info != null) {
			// The title gets a fixed announcement prefix; a null or empty title hides the view.
			if (info.housetitle != null && !info.housetitle.equals("")) {
				vHolder.newhouse_title.setVisibility(View.VISIBLE);
				vHolder.newhouse_title.setText("[公告]" + info.housetitle);
			} else {
				vHolder.newhouse_title.setVisibility(View.GONE);
			}
			if (info.message != null && !info.message.equals("")) {
				vHolder.ll_newhouse_info.setVisibility(View.VISIBLE);
				vHolder.newhouse_info.setText(Html.fromHtml(info.message));
				// LinkMovementMethod is what lets taps on the text reach ClickableSpan.onClick;
				// without it the rewritten links would not respond.
				vHolder.newhouse_info.setMovementMethod(LinkMovementMethod
						.getInstance());
				CharSequence text = vHolder.newhouse_info.getText();
				// Only a Spannable result carries link spans to rewrite; any other text stays as
				// Html.fromHtml produced it.
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) vHolder.newhouse_info.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
					// The text is copied and all its spans are dropped, which removes the default
					// URLSpan handling. Each URLSpan's range is then covered by a URLClick with
					// the same URL. Other HTML styling spans are not put back.
					SpannableStringBuilder style = new SpannableStringBuilder(
							text);
					style.clearSpans(); // should clear old spans
					for (URLSpan url : urls) {

						URLClick mySpan = new URLClick(url.getURL());
						style.setSpan(mySpan, sp.getSpanStart(url),
								sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					vHolder.newhouse_info.setText(style);
				}
			} else {
				vHolder.ll_newhouse_info.setVisibility(View.GONE);
			}
			if (info.sendtime != null && !info.sendtime.equals("")) {
				vHolder.ll_newhouse_date.setVisibility(View.VISIBLE);
				vHolder.newhouse_date.setText(info.sendtime);
			} else {
				vHolder.ll_newhouse_date.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Click handler for one link in a message; it keeps the link's raw URL until tapped.
	 */
	private class URLClick extends ClickableSpan {
		String url = null;

		public URLClick(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			String waPurl;
			try {
				// Only the city is URL-encoded, as GBK; the other values are appended as they are.
				// Every parameter starts with '&', so the link's own URL is expected to already
				// hold a query string.
				String citynew = URLEncoder.encode(AgentApp.getSelf()
						.getUserInfo().city, "gbk");
				waPurl = url + "&agentid="+ AgentApp.getSelf().getUserInfo().agentid + "&city=" + citynew
						+ "&ver=" + Apn.version + "&os=android" + "&vrn="
						+ Apn.model + "&coord_b=" + UtilsVar.LOCATION_X + "&coord_l="
						+ UtilsVar.LOCATION_Y;
				Intent intent = new Intent(context, HuodongWebActivity.class);
				intent.putExtra("wapUrl", waPurl);
				intent.putExtra("title", "活动详情");
				context.startActivity(intent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Views of one row, looked up once at inflation and stored as the row's tag.
	 */
	public class ViewHolder {
		public TextView newhouse_title;
		public TextView newhouse_info;
		public TextView newhouse_date;
		public LinearLayout ll_newhouse_info;
		public LinearLayout ll_newhouse_date;
	}

}

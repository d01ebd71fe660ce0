/*
 * Binds each trade-process record to a timeline row: the operator's name, the role or action, and
 * the time. A call button opens a confirm dialog before dialing. The result text folds to four
 * lines behind a 更多/收起 toggle whose state is kept on the item's isExpand field. The timeline lines
 * and dividers are picked by comparing position with allcount and getCount().
 */
package com.solvivo.agent.adapter.eb;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.TradeProcessDetail;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.widget.SolvivoTextView;

import java.util.List;

/**
 * 联机交易过程adapter
 * 
 */
public class EB_Sale_MyTradeProcessAdapter extends BaseListAdapter<TradeProcessDetail> {
	private List<TradeProcessDetail> values;
	private Context mContext;
	private LayoutInflater inflater;
	private DisplayMetrics dm;
	/** 过程列表的全部条目数据 **/
	private int allcount = 0;
	/**
	 * Leaves dm unset and allcount at 0. With allcount 0 no position equals allcount − 1, so the
	 * bottom timeline line shows on every row.
	 */
	public EB_Sale_MyTradeProcessAdapter(Context context, List<TradeProcessDetail> list) {
		super(context, list);
		this.inflater = LayoutInflater.from(context);
		this.values = list;
		this.mContext = context;
	}

	/**
	 * Supplies the width source for text layout and the total count that marks the last timeline
	 * row.
	 */
	public EB_Sale_MyTradeProcessAdapter(Context context, List<TradeProcessDetail> list,DisplayMetrics dm, int allcount) { // 扩展构造函数
		super(context, list);
		this.inflater = LayoutInflater.from(context);
		this.values = list;
		this.mContext = context;
		this.dm = dm;
		this.allcount = allcount;
	}

	@Override
	protected View getItemView(View convertview, int position) {
		// The item is final so the click listeners below can read it, and can write isExpand back
		// onto it.
		final TradeProcessDetail processInfo = values.get(position);
		HolderView holderView = null;
		if (convertview == null) {
			holderView = new HolderView();
			convertview = inflater.inflate(R.layout.eb_sale_contract_list_item, null);
			holderView.view_line_top = convertview.findViewById(R.id.view_line_top);
			holderView.view_line_bottom = convertview.findViewById(R.id.view_line_bottom);
			holderView.tv_optrealname = (TextView) convertview.findViewById(R.id.tv_optrealname_optaction_opttime);
			holderView.tv_optaction = (TextView) convertview.findViewById(R.id.tv_optaction);
			holderView.tv_opttime = (TextView) convertview.findViewById(R.id.tv_opttime);
			holderView.iv_call = (ImageView) convertview.findViewById(R.id.iv_call);
			holderView.tv_optresult = (SolvivoTextView) convertview.findViewById(R.id.tv_optresult);
			holderView.rl_open = (RelativeLayout) convertview.findViewById(R.id.rl_process_open);
			holderView.tv_open = (TextView) convertview.findViewById(R.id.tv_process_open);
			holderView.iv_open = (ImageView) convertview.findViewById(R.id.iv_process_open);
			holderView.v_divider = convertview.findViewById(R.id.v_divider);
			holderView.matchparent_divider = convertview.findViewById(R.id.matchparent_divider);
			convertview.setTag(holderView);
		} else {
			holderView = (HolderView) convertview.getTag();
		}
	
		// Without a role title the line shows the action between the name and the time. With a
		// role the action is left out, e.g. "name(title)  time".
		if (StringUtils.isNullOrEmpty(processInfo.optpurviewtitle)) {
			holderView.tv_optrealname.setText(processInfo.optrealname + "  " + processInfo.optaction +"  "+ processInfo.opttime);
		} else {
			holderView.tv_optrealname.setText(processInfo.optrealname + "(" + processInfo.optpurviewtitle + ")" +"  "+processInfo.opttime);
		}
		if (StringUtils.isNullOrEmpty(processInfo.optphone)) {
			holderView.iv_call.setVisibility(View.GONE);
		} else {
			holderView.iv_call.setVisibility(View.VISIBLE);
		}
		// The 50dp margin in pixels, rounded. For example, density 2 gives 100px, so the text is
		// laid out at widthPixels − 100.
		float density = mContext.getResources().getDisplayMetrics().density;
		int limit = (int) (50 * density + 0.5f);
		// Null becomes "", which keeps the length check safe and leaves the item with a non-null
		// result.
		if (StringUtils.isNullOrEmpty(processInfo.optresult)) {
			processInfo.optresult = "";
		}
		// The text is measured before folding. Only text longer than four lines gets the toggle;
		// otherwise it shows in full and the toggle is hidden.
		if (processInfo.optresult.length() > 0) {
			holderView.tv_optresult.SetTextZM(processInfo.optresult, dm.widthPixels - limit);
			if (holderView.tv_optresult.getLines() > 4) {
				if (processInfo.isExpand) {
					holderView.tv_optresult.SetLines(-1);
				} else {
					holderView.tv_optresult.SetLines(4);
				}
				holderView.rl_open.setVisibility(View.VISIBLE);
			} else {
				holderView.tv_optresult.SetLines(-1);
				holderView.rl_open.setVisibility(View.GONE);
			}
		} else {
			// Empty text is still set so a recycled row does not show the previous item's result.
			holderView.tv_optresult.SetTextZM(processInfo.optresult, dm.widthPixels - limit);
			holderView.tv_optresult.SetLines(-1);
			holderView.rl_open.setVisibility(View.GONE);
		}
		
		UtilsLog.e("TAG", "holderView.tv_optresult:" + holderView.tv_optresult.getLines()+"result:"+processInfo.optresult);
		holderView.iv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SolvivoDialog callDialog = new SolvivoDialog.Builder(mContext).setTitle("拨打电话").setMessage(processInfo.optphone)
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								IntentUtils.dialPhone(mContext, processInfo.optphone);
								dialog.dismiss();
							}
						}).create();
				callDialog.show();
			}
		});
	
		// Final copy of the holder for the toggle listener, which is reattached on every bind to
		// this row's views.
		final HolderView view = holderView;
	
		// The row is changed in place with no adapter refresh. Any label other than 更多 is treated
		// as 收起 and collapses the text to four lines.
		view.rl_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("更多".equals(view.tv_open.getText().toString())) {
					view.tv_optresult.SetLines(-1);
					processInfo.isExpand = true;
					view.tv_open.setText("收起");
					view.iv_open.setBackgroundResource(R.drawable.up_arrow);
				} else {
					view.tv_optresult.SetLines(4);
					processInfo.isExpand = false;
					view.tv_open.setText("更多");
					view.iv_open.setBackgroundResource(R.drawable.down_arrow);
				}
			}
		});

		// The first row hides the line above it. The row at allcount − 1 hides the line below it.
		if (position == 0) { // 第一个条目
			holderView.view_line_top.setVisibility(View.INVISIBLE);
		} else {
			holderView.view_line_top.setVisibility(View.VISIBLE);
		}
		
		if (position == allcount - 1) { // 最后一个条目
			holderView.view_line_bottom.setVisibility(View.INVISIBLE);
		} else {
			holderView.view_line_bottom.setVisibility(View.VISIBLE);
		}
		
		// The last row this adapter holds swaps the transparent divider for the full-width one.
		if (position == getCount() - 1) { // 每个标题下的最后一个条目
			holderView.v_divider.setVisibility(View.GONE);
			holderView.matchparent_divider.setVisibility(View.VISIBLE);
		} else {// 每个标题下的除去最后一个条目
			holderView.v_divider.setVisibility(View.VISIBLE);
			holderView.matchparent_divider.setVisibility(View.GONE);
		}
		
		return convertview;
	}

	/**
	 * Child views of one row, looked up once at inflate time and reused through the view tag.
	 */
	class HolderView {
		ImageView iv_call;
		ImageView iv_open;
		TextView tv_optrealname;
		TextView tv_optaction;
		TextView tv_opttime;
		TextView tv_open;
		SolvivoTextView tv_optresult;
		RelativeLayout rl_open;
		View view_line_top;
		View view_line_bottom;
		View v_divider;// 透明的分割线，隔开不同标题
		View matchparent_divider;// 实际的分割线，隔开每个标题下栏目
	}
}

/*
 * Builds a screen root as a RelativeLayout. Depending on topFlag it may first pin a header bar
 * inflated from xfb_header to the top, then it inflates the caller's layout to fill the space
 * below. The header's child views are kept in public fields, and the setButtonTypeAndInfo
 * overloads show, hide and label them from strings, doing nothing when no header was inflated.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;

import solrinor.app.xfb.fenbao.StringUtils;

public class BaseLayout extends RelativeLayout {

	public // 头部进度条
	View progressbg;
	public // 头部
	View header_bar;
	public // 头部左边区域
	View head_left;
	public // 头部右边区域
	View head_right;
	public // 头部右边区域
	View head_right2;
	public // 头部
	TextView head_title;
	public TextView tv_city_header, tv_header_right, tv_header_right2;;

	public TextView tv_load_error, tv_des1, tv_des2;
	public Button btn_refresh;

	private Context mContext;

	/**
	 * topFlag values: 1 and 3 add the header, while 2 or any other value adds nothing before the
	 * content.
	 */
	private static final int HEADER = 0x0000001;
	private static final int PROGRESS = 0x0000002;
	private static final int HEADERANDPROGRESS = 0x0000003;

	public BaseLayout(Context context, int layoutResourceId, int topFlag) {
		super(context);
		this.mContext = context;
		LayoutInflater infaInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch (topFlag) {
		case HEADER:// 仅仅包含头部
			setHeaderBar(infaInflater);
			break;
		case PROGRESS:// 仅仅包含进度条
			break;
		case HEADERANDPROGRESS:// 头部进度条都包含
			setHeaderBar(infaInflater);
			break;
		}
		// Inflated with a null parent, so the layout's own root params are not applied; lp below
		// makes it fill this view.
		View view = infaInflater.inflate(layoutResourceId, null);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// progressbg is not assigned in this class, so it is null here unless a subclass's
		// setHeaderBar sets it, and the content goes below the view with id header_bar. With flag
		// 2 no header is added, leaving that rule no sibling to anchor to.
		if (progressbg != null) {
			lp.addRule(RelativeLayout.BELOW, R.id.process_page);
		} else {
			lp.addRule(RelativeLayout.BELOW, R.id.header_bar);
		}
		addView(view, lp);
	}

	/**
	 * Fills the header fields that setButtonTypeAndInfo reads and adds the bar at full width and
	 * content height, aligned to the parent top.
	 */
	protected void setHeaderBar(LayoutInflater infaInflater) {
		header_bar = infaInflater.inflate(R.layout.xfb_header, null);
		head_title = (TextView) header_bar.findViewById(R.id.tv_header_middle);
		tv_header_right2 = (TextView) header_bar
				.findViewById(R.id.tv_header_right2);
		tv_header_right = (TextView) header_bar
				.findViewById(R.id.tv_header_right);
		head_left = header_bar.findViewById(R.id.iv_header_left);
		head_right = header_bar.findViewById(R.id.ll_header_right);
		head_right2 = header_bar.findViewById(R.id.ll_header_right2);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(header_bar, lp);
	}

	/**
	 * The shorter overloads pass empty strings, which hide the right-hand areas.
	 */
	public void setButtonTypeAndInfo(String headleftStr, String headTitleStr) {
		setButtonTypeAndInfo(headleftStr, headTitleStr, "", "");
	}

	public void setButtonTypeAndInfo(String headleftStr, String headTitleStr,
			String headRightStr) {
		setButtonTypeAndInfo(headleftStr, headTitleStr, headRightStr, "");
	}

	public void setButtonTypeAndInfo(String headleftStr, String headTitleStr,
			String headRightStr, String headRight2Str) {
		// head_left is only set by setHeaderBar, so without a header the whole call does nothing.
		// The left string decides only visibility, and its text is never applied. INVISIBLE keeps
		// the space of the left, title and first right areas, while GONE lets the second right
		// area give up its space.
		if (head_left != null) {
			if (StringUtils.isNullOrEmpty(headleftStr)) {
				head_left.setVisibility(View.INVISIBLE);
			} else {
				head_left.setVisibility(View.VISIBLE);
			}

			if (StringUtils.isNullOrEmpty(headTitleStr)) {
				head_title.setVisibility(View.INVISIBLE);
			} else {
				head_title.setVisibility(View.VISIBLE);
				head_title.setText(headTitleStr);
			}

			if (StringUtils.isNullOrEmpty(headRightStr)) {
				head_right.setVisibility(View.INVISIBLE);
			} else {
				head_right.setVisibility(View.VISIBLE);
				tv_header_right.setText(headRightStr);
			}
			if (StringUtils.isNullOrEmpty(headRight2Str)) {
				head_right2.setVisibility(View.GONE);
			} else {
				head_right2.setVisibility(View.VISIBLE);
				tv_header_right2.setText(headRight2Str);
			}

		}
	}
}

/*
 * Builds a screen container on a RelativeLayout: an inflated header bar pinned to the top, an
 * optional loading page placed below it, and the caller's body layout placed below whichever of
 * those exists. The constructors pick the combination from a style number and call setHeaderBar or
 * setSelfHeaderBar and setProgressBg. Those methods inflate their views, add them as children and
 * fill the public fields, so callers can reach the header and loading widgets directly. Children
 * are drawn in the order they are added, so the step order in each case decides whether the
 * loading page pushes the body down or lies over it. setButtonTypeAndInfo works on the header
 * fields and so is meant for layouts built with a header.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

public class BaseLayout extends RelativeLayout {

	// 标题部分
	public View header_bar;
	/**
	 * Filled by both header setters; the fields from head_right on are only looked up by
	 * setHeaderBar, so with a custom header from setSelfHeaderBar they stay null.
	 */
	public LinearLayout ll_header_left;
	public TextView head_title;
	public Button head_right;
	public LinearLayout ll_head_title;
	public TextView tv_head_title;
	public ImageView iv_dropdown;

	// 右上角第二个按钮
	public Button iv_right_second;

	// 加载信息部分
	public View progressbg;
	/**
	 * Loading-page widgets, looked up by setProgressBg; they stay null when the chosen style adds
	 * no loading page.
	 */
	public PageLoadingView plv_loading;
	public TextView tv_load_error;
	private TextView tv_des1;
	private TextView tv_des2;
	public Button btn_refresh;

	// 布局文件的分类主要为有标题跟无标题
	private static final int HEADER = 1;
	/**
	 * Styles 1 to 7 are read by the three-argument constructor and 8 and 9 by the four-argument
	 * one; any other value matches no case, and the layout is left without children.
	 */
	private static final int PROGRESS = 2;
	private static final int HEADERANDPROGRESS = 3;
	private static final int HEADERANDPROGRESS_TRANBG = 4;
	private static final int PROGRESS_TRANBG = 5;
	private static final int HEADERAND_GONEPROGRESS_TRANBG = 6;
	private static final int HEADERANDGONEPROGRESS = 7;
	private static final int SELF_HEADER = 8;
	private static final int SELF_HEADER_ROGRESS = 9;

	/*
	 * 新建基础布局，使得基础布局可以填充自定义xml以及头部
	 */
	public BaseLayout(Context context, int bodylayoutResouce) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setHeaderBar(inflater);
		// Inflating with a null parent drops the root's XML layout parameters, so explicit
		// fill-parent params are built here. The BELOW rule only resolves if the inflated header
		// root carries the header_bar id, because setHeaderBar does not assign one.
		View body = inflater.inflate(bodylayoutResouce, null);
		LayoutParams bodyParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		bodyParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
		addView(body, bodyParams);
	}

	public BaseLayout(Context context, int bodylayoutResouce, int style) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View body = inflater.inflate(bodylayoutResouce, null);
		LayoutParams bodyParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		switch (style) {
		case HEADER:
			setHeaderBar(inflater);
			// No loading page has been added in this case, so progressbg is still null and the
			// body always goes below the header bar.
			if (progressbg != null) {
				bodyParams.addRule(RelativeLayout.BELOW, R.id.process_page);
			} else {
				bodyParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
			}
			addView(body, bodyParams);
			break;
		case PROGRESS:
			setProgressBg(inflater);
			// This style adds no header, so the body is anchored only to the loading page.
			if (progressbg != null) {
				bodyParams.addRule(RelativeLayout.BELOW, R.id.process_page);
			} else {
				bodyParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
			}
			addView(body, bodyParams);
			break;
		case HEADERANDPROGRESS:
			setHeaderBar(inflater);
			setProgressBg(inflater);
			if (progressbg != null) {
				bodyParams.addRule(RelativeLayout.BELOW, R.id.process_page);
			} else {
				bodyParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
			}
			addView(body, bodyParams);
			break;
		case HEADERANDPROGRESS_TRANBG:
			// The body is added before the loading page, which also sits below the header and
			// fills the rest, so the loading page is drawn over the body instead of pushing it
			// down.
			setHeaderBar(inflater);
			bodyParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
			addView(body, bodyParams);
			setProgressBg(inflater);
			break;
		case PROGRESS_TRANBG:
			// No header: the body fills the whole layout, and the loading page added afterwards is
			// drawn over it.
			addView(body, bodyParams);
			setProgressBg(inflater);
			break;
		case HEADERAND_GONEPROGRESS_TRANBG:
			setHeaderBar(inflater);
			bodyParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
			addView(body, bodyParams);
			setProgressBg(inflater);
			// The loading page starts hidden; callers can show it later through the public
			// progressbg field.
			progressbg.setVisibility(View.GONE);
			break;
		case HEADERANDGONEPROGRESS:
			setHeaderBar(inflater);
			setProgressBg(inflater);
			if (progressbg != null) {
				bodyParams.addRule(RelativeLayout.BELOW, R.id.process_page);
			} else {
				bodyParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
			}
			addView(body, bodyParams);
			// The body is anchored below the loading page, which is then hidden. RelativeLayout
			// resolves a rule that points at a gone view through that view's own rules, so the
			// body lies directly under the header until the loading page is made visible.
			progressbg.setVisibility(View.GONE);
			break;
		}
	}

	public BaseLayout(Context context, int bodylayoutResouce, int style,
			int headerlayoutResouce) {
		super(context);
		// Only the custom-header styles 8 and 9 are handled; lower styles give an empty layout
		// without inflating anything.
		if (style > HEADERANDGONEPROGRESS) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View body = inflater.inflate(bodylayoutResouce, null);
			LayoutParams bodyParams = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			switch (style) {
			case SELF_HEADER:
				setSelfHeaderBar(inflater, headerlayoutResouce);
				// progressbg is still null for SELF_HEADER, so the body goes below the custom
				// header, whose root must carry the header_bar id for this rule to apply.
				if (progressbg != null) {
					bodyParams.addRule(RelativeLayout.BELOW, R.id.process_page);
				} else {
					bodyParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
				}
				addView(body, bodyParams);
				break;
			case SELF_HEADER_ROGRESS:
				setSelfHeaderBar(inflater, headerlayoutResouce);
				setProgressBg(inflater);
				if (progressbg != null) {
					bodyParams.addRule(RelativeLayout.BELOW, R.id.process_page);
				} else {
					bodyParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
				}
				addView(body, bodyParams);
				break;
			}
		}
	}

	/**
	 * 设置自定义的标题栏view
	 */
	public void setSelfHeaderBar(LayoutInflater inflater,
			int headerlayoutResouce) {
		// Only the left area and the title are looked up, so the custom layout must provide those
		// ids if setButtonTypeAndInfo is used.
		header_bar = inflater.inflate(headerlayoutResouce, null);
		ll_header_left = (LinearLayout) header_bar
				.findViewById(R.id.ll_header_left);
		head_title = (TextView) header_bar.findViewById(R.id.head_title);
		LayoutParams l = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		l.addRule(ALIGN_PARENT_TOP);
		addView(header_bar, l);
	}

	/**
	 * 设置默认标题栏view
	 */
	public void setHeaderBar(LayoutInflater inflater) {
		header_bar = inflater.inflate(R.layout.xft_header_bar, null);
		ll_header_left = (LinearLayout) header_bar
				.findViewById(R.id.ll_header_left);
		head_title = (TextView) header_bar.findViewById(R.id.head_title);
		head_right = (Button) header_bar.findViewById(R.id.head_right);
		iv_right_second = (Button) header_bar
				.findViewById(R.id.iv_right_second);
		ll_head_title = (LinearLayout) header_bar
				.findViewById(R.id.ll_head_title);
		tv_head_title = (TextView) header_bar.findViewById(R.id.tv_head_title);
		iv_dropdown = (ImageView) header_bar.findViewById(R.id.iv_dropdown);

		LayoutParams l = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Pinned to the top with wrap-content height; the body and the loading page are positioned
		// relative to it by its id.
		l.addRule(ALIGN_PARENT_TOP);
		addView(header_bar, l);
	}

	/**
	 * 设置默认的等待界面
	 */
	protected void setProgressBg(LayoutInflater inflater) {
		progressbg = inflater.inflate(R.layout.xft_process_page, null);
		// The id is set in code so the body's BELOW process_page rule can find this view.
		progressbg.setId(R.id.process_page);
		plv_loading = (PageLoadingView) progressbg
				.findViewById(R.id.plv_loading);
		tv_load_error = (TextView) progressbg.findViewById(R.id.tv_load_error);
		tv_des1 = (TextView) progressbg.findViewById(R.id.tv_des1);
		tv_des2 = (TextView) progressbg.findViewById(R.id.tv_des2);
		btn_refresh = (Button) progressbg.findViewById(R.id.btn_refresh);
		LayoutParams progressParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Placed under the header and stretched to fill the rest of the layout.
		progressParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
		addView(progressbg, progressParams);
	}

	/*
	 * 设置标题栏左侧按钮的类型以及头部信息
	 */
	public void setButtonTypeAndInfo(String left, String title, String right) {
		// 标题栏左侧按钮
		if (StringUtils.isNullOrEmpty(left)) {
			// Only the left area's visibility depends on its text; its content is not changed.
			// GONE frees the space, while an empty title below uses INVISIBLE so the title keeps
			// its place. For example (null, "Orders", "") hides the left area and the right button
			// and shows the title Orders.
			ll_header_left.setVisibility(View.GONE);
		} else {
			ll_header_left.setVisibility(View.VISIBLE);
		}

		// 中间标题栏的文字
		if (StringUtils.isNullOrEmpty(title)) {
			head_title.setVisibility(View.INVISIBLE);
		} else {
			head_title.setVisibility(View.VISIBLE);
			head_title.setText(title);
		}

		// 标题栏右侧按钮
		if (StringUtils.isNullOrEmpty(right)) {
			// head_right is null when the header came from setSelfHeaderBar, hence these checks;
			// ll_header_left and head_title are used without one.
			if (head_right != null)
				head_right.setVisibility(View.GONE);
		} else if (head_right != null) {
			head_right.setVisibility(View.VISIBLE);
			head_right.setText(right);
		}
	}

}

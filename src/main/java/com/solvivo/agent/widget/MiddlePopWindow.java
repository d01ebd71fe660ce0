/*
 * A full-width popup with up to three action buttons, a hint text and a cancel button. Its mode
 * and button labels are set once in the constructor. The shipin mode picks which hint and third
 * button show, and any flag strings then override the labels. The cancel button and a tap above
 * the panel dismiss the popup. The other three buttons all call the caller's listener, which must
 * tell them apart by view.
 */
package com.solvivo.agent.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;

public class MiddlePopWindow extends PopupWindow
{

	private Button btn_take_photo, btn_pick_photo, btn_cancel, btn_pick_sss;
	private View mMenuView;

	private TextView tv_choose;

	/**
	 * Mode 0 retitles the first button and sets the hint. Mode 1 hides both the hint and the third
	 * button. Modes 2 and 100 hide the third button, and mode 100 also sets the hint. Mode 101
	 * shows the third button. Any other value leaves the layout as inflated.
	 */
	public MiddlePopWindow(Activity context, int shipin, View.OnClickListener itemsOnClick, String... flag)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.cshouse_input_middle_pop, null);
		btn_take_photo = (Button) mMenuView
				.findViewById(R.id.btn_cs_take_photo);
		btn_pick_photo = (Button) mMenuView
				.findViewById(R.id.btn_cs_pick_video);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cs_cancel);
		btn_pick_sss = (Button) mMenuView.findViewById(R.id.btn_cs_pick_sss);
		tv_choose = (TextView) mMenuView.findViewById(R.id.tv_choose);
		if (shipin == 0)
		{
			btn_take_photo.setText("录取视频");
			tv_choose.setText("横向视频（比例4：3）可获得更好的展示效果");
		}
		else if (shipin == 1)
		{
			tv_choose.setVisibility(View.GONE);
			btn_pick_sss.setVisibility(View.GONE);
		}
		else if (shipin == 2)
		{
			btn_pick_sss.setVisibility(View.GONE);
			
		}
		else if (shipin == 101)
		{
			btn_pick_sss.setVisibility(View.VISIBLE);
		}
		else if (shipin == 100)
		{
			btn_pick_sss.setVisibility(View.GONE);
			tv_choose.setText("横向视频（比例4：3）可获得更好的展示效果");
		}
		// The cases fall through on purpose: N labels set the first N buttons. For example, two
		// strings set the take-photo and pick-video buttons, and four also set the third button
		// and cancel. Extra strings beyond four are ignored.
		switch (flag.length) {
		case 4:
			btn_cancel.setText(flag[3]);
		case 3:
			btn_pick_sss.setText(flag[2]);
		case 2:
			btn_pick_photo.setText(flag[1]);
		case 1:
			btn_take_photo.setText(flag[0]);
		case 0:
		default:
			break;
		}
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_pick_sss.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focus lets the popup take touches and the back key.
		this.setFocusable(true);

		this.setAnimationStyle(2);

		// The popup background is a semi-transparent black.
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A release above the top of pop_layout, which is in the dimmed area outside the
				// panel, dismisses the popup. Every touch is consumed.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				return true;
			}
		});
	}
}

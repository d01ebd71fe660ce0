/*
 * Builds the dialog's view in code: each line becomes a text row in a scrolling list, with a "关闭"
 * row under it that dismisses; the window is then pinned to the bottom at full width and the
 * dialog is shown and returned, so the caller can dismiss it.
 */
package solrinor.app.xft.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** A dialog at the bottom of the screen that lists lines (the house's discounts); a tap outside or on "关闭" closes it. */
public class BottomDialog {

	public static Dialog showBottomDialog(Context context, String[] lines) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, the padding of the close row; the line rows use half of it above and
		// below.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		ScrollView scroll = new ScrollView(context);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (String line : lines) {
			TextView text = new TextView(context);
			text.setText(line);
			text.setTextSize(15);
			text.setTextColor(Color.DKGRAY);
			text.setPadding(pad, pad / 2, pad, pad / 2);
			list.addView(text);
		}
		scroll.addView(list);
		// Height 0 with weight 1: the list gets the room left after the close row, so a long list
		// scrolls while the close row stays visible.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		TextView close = new TextView(context);
		close.setText("关闭");
		close.setTextSize(16);
		close.setGravity(Gravity.CENTER);
		close.setPadding(pad, pad, pad, pad);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(close);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			// Full width, as tall as its content.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
		return dialog;
	}
}

package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;

/** An album picture that fits and zooms in its frame: the same as com.solvivo.agent.widget.MM_Album_ImageView. */
public class MM_Album_ImageView extends com.solvivo.agent.widget.MM_Album_ImageView {
	public MM_Album_ImageView(Context context) {
		super(context);
	}

	public MM_Album_ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

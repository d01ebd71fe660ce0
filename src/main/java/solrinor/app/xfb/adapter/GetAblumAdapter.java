package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import solrinor.app.xft.entity.AblumInfo;

/** The rows of the picture album list: the same as solrinor.app.xft.adapter.GetAblumAdapter. */
public class GetAblumAdapter extends solrinor.app.xft.adapter.GetAblumAdapter {
	/**
	 * All three arguments pass unchanged to the xft adapter, which does the work.
	 */
	public GetAblumAdapter(Activity activity, List<AblumInfo> dataList, Context context) {
		super(activity, dataList, context);
	}
}

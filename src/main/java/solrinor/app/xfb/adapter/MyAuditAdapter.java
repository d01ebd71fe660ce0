package solrinor.app.xfb.adapter;

import android.content.Context;

import java.util.List;

import solrinor.app.xfb.entity.XmlBean;

/** The submitted building information that has been adopted: rows as MyCommitAdapter's. */
public class MyAuditAdapter extends MyCommitAdapter {
	/**
	 * This only passes the arguments on; MyCommitAdapter draws the rows.
	 */
	public MyAuditAdapter(Context context, List<XmlBean> values) {
		super(context, values);
	}
}

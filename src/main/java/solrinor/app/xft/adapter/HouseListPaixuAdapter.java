package solrinor.app.xft.adapter;

import android.content.Context;

/** Single-choice list of the house list's orders; the chosen one is drawn highlighted. */
public class HouseListPaixuAdapter extends SaleHouseSelectAdapter {
	/**
	 * Adds nothing to SaleHouseSelectAdapter.
	 */
	public HouseListPaixuAdapter(Context context, String[] items) {
		super(context, items);
	}
}

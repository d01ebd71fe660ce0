/*
 * Turns agent-side data into the parent's share screen. The four plain constructors pass straight
 * to the parent. setShareInfo copies an agent Share into the parent's Share type by matching
 * public fields. The house constructor builds a parent Share from a HouseList and hands it to the
 * parent before any share call.
 */
package com.solvivo.agent.utils;

import android.app.Activity;

import com.solvivo.agent.entity.HouseList;
/**
 * The agent program's ShareRealization: the same as com.solvivo.agentcloud.utils.ShareRealization.
 */
public class ShareRealization extends com.solvivo.agentcloud.utils.ShareRealization {
	public ShareRealization(Activity context) {
		super(context);
	}
	public ShareRealization(Activity context, String housetype, int currentFalg, String sharetype) {
		super(context, housetype, currentFalg, sharetype);
	}
	public ShareRealization(Activity context, String housetype, int currentFalg, String sharetype, String groupid) {
		super(context, housetype, currentFalg, sharetype, groupid);
	}
	public ShareRealization(Activity context, String newcode, String shareType) {
		super(context, newcode, shareType);
	}

	/** The agent's Share (its fields of the same name) as the share to show. */
	public void setShareInfo(com.solvivo.agent.entity.Share info) {
		com.solvivo.agentcloud.entity.Share share = null;
		if (info != null) {
			share = new com.solvivo.agentcloud.entity.Share();
			// getFields lists public fields, inherited ones included. A field is copied only when
			// the agent's Share has a public field of the same name and exactly the same type. Any
			// lookup or access failure skips that field, which keeps its default.
			for (java.lang.reflect.Field f : com.solvivo.agentcloud.entity.Share.class.getFields()) {
				try {
					java.lang.reflect.Field a = com.solvivo.agent.entity.Share.class.getField(f.getName());
					if (a.getType() == f.getType() && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
						f.set(share, a.get(info));
					}
				} catch (Exception e) {
					// a field the agent's Share doesn't have
				}
			}
		}
		// The variable's declared type makes this call the parent's setShareInfo, not this
		// overload. A null info passes null on.
		setShareInfo(share);
	}

	/** Shares the listed house: its title, price and area, picture and page. */
	public ShareRealization(Activity context, HouseList house, String housetype, int currentFalg, String sharetype,
			String city, String agentid, String verifycode) {
		super(context, housetype, currentFalg, sharetype);
		com.solvivo.agentcloud.entity.Share share = new com.solvivo.agentcloud.entity.Share();
		share.id = house.houseid;
		share.subject = house.boardtitle != null ? house.boardtitle : house.projname;
		// Example: projname "A", district null, room "2", hall "1", buildingarea "89", price
		// "300", pricetype "万" gives "A 2室1厅 89㎡ 300万". A room with no hall gives just "2室".
		share.content = join(house.projname, house.district, house.comarea,
				house.room == null ? null : house.room + "室" + (house.hall == null ? "" : house.hall + "厅"),
				house.buildingarea == null ? null : house.buildingarea + "㎡",
				house.price == null ? null : house.price + (house.pricetype == null ? "" : house.pricetype));
		share.imageurl = house.photourl;
		// The share page prefers houseshareurl and uses houseurl only when that is null.
		share.shareurl = house.houseshareurl != null ? house.houseshareurl : house.houseurl;
		super.setShareInfo(share);
	}

	/** The share screen for the house given at construction. */
	public void shareDetail() {
		shareDetail("");
	}

	/**
	 * Null and empty parts are dropped, and a single space goes between the kept ones. All parts
	 * empty gives "".
	 */
	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (p != null && p.length() > 0) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(p);
			}
		}
		return sb.toString();
	}
}

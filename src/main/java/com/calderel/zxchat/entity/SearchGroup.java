package com.calderel.zxchat.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the group search: data holds one page of groups and the total count.
 */
public class SearchGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	public dataBeam data;

	public static class dataBeam implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The count of all matches, as text; it can be larger than the groups in grouplist.
		 */
		public String total;
		public List<SearchGroupInfo> grouplist;
	}
}

/*
 * Result of a user search: searchinfo carries the query metadata (query, sort, filter, count, time
 * used) and hits lists the matched users as ChatSearchInfoUser entries.
 */
package com.solvivo.zxchat.comment.bean;

import java.io.Serializable;
import java.util.List;

public class ChatSearchInfo implements Serializable{

	public IM_SearchInfo searchinfo;
	private List<ChatSearchInfoUser> hits;
	public IM_SearchInfo getSearchinfo() {
		return searchinfo;
	}
	public void setSearchinfo(IM_SearchInfo searchinfo) {
		this.searchinfo = searchinfo;
	}
	
	public List<ChatSearchInfoUser> getHits() {
		return hits;
	}
	public void setHits(List<ChatSearchInfoUser> hits) {
		this.hits = hits;
	}
	
	
	/**
	 * Non-static inner class, so creating one in code needs an enclosing instance, as outer.new
	 * IM_SearchInfo().
	 */
	public class IM_SearchInfo implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String query;
		public String sort;
		public String filter;
		public int count;
		public int timeUsed;
		@Override
		public String toString() {
			return "IM_SearchInfo [query=" + query + ", sort=" + sort
					+ ", filter=" + filter + ", count=" + count + ", timeUsed="
					+ timeUsed + "]";
		}
		
		
	}
	/**
	 * Also non-static, so it too needs an enclosing ChatSearchInfo when built in code.
	 */
	public class ChatSearchInfoUser implements Serializable{

		public String imusername;
		public String username;
		public String nickname;
		public String usertype;
		public String logourl;
		@Override
		public String toString() {
			return "ChatSearchInfoUser [imusername=" + imusername
					+ ", username=" + username + ", nickname=" + nickname
					+ ", usertype=" + usertype + ", logourl=" + logourl + "]";
		}
		
		
	}
	@Override
	public String toString() {
		// Nested values print through their own toString, and hits through List.toString.
		return "ChatSearchInfo [searchinfo=" + searchinfo + ", hits=" + hits
				+ "]";
	}
	
	
}

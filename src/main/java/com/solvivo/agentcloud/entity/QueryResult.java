/*
 * Collects the fields of one query response as public strings, so numeric-looking values such as
 * counts and amounts arrive as text that callers must parse. One generic list of T is kept
 * privately behind accessors. Every field starts as null, and a given response fills only some of
 * them.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.List;

public class QueryResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 报名数 */
	public String allreusltnum;
	/** 最低转介佣金 */
	public String nosettlereward;
	/** 最低结佣佣金 */
	public String settlereward;

	public String nosettlerewardnum;
	public String settlerewardnum;

	/** 当前楼盘 */
	public String currenthouse;
	/** 累计人次 */
	public String allcount;
	/** 客户输送转介 */
	public String allclickcount;
	/** 转介顾问佣金 */
	public String allclickmoney;

	public String housenum;
	public String projectnum;
	public String yesterdaypromotecount;
	public String promoteallcount;
	public String robnumber;

	public String totalcount;
	public String tradeamount;
	public String productcount;
	public String productdetail;
	public String status;
	/**
	 * status, code, message and result are independent fields; the class never derives one from
	 * another.
	 */
	public String code;
	public String message;
	public String result;
	public String count;
	public String econtractcode;
	/** 商品名称 */
	public String productname;
	/** 交易时间 */
	public String tradetime;
	/**
	 * The only private instance field and the only one that is not a String; reach it through
	 * getList and setList, which store and return the same reference, so edits to the returned
	 * list show up here.
	 */
	private List<T> list;
	/** 可用优惠 */
	public String toprefbalance;
	/** 已用优惠 */
	public String toprefused;
	public String yaxis_max;

	public String money_cash;
	public String money_cgiven;
	public String money_dgiven;
	public String validtime;
	public String additionalmessage;

	/** 未接受订单 */
	public String leasecount;
	/** 已接受订单 */
	public String hasusecount;
	/** 待接受 */
	public String leasedelegatecount;
	/** 已出售 */
	public String salecount;
	/** 已终止 */
	public String unusefulcount;
	/** 未出售 */
	public String usefulcount;
	/** 出售待审核 */
	public String saledelegatecount;
	public String picturecount;

	public String sumcount;

	/** 成交 */
	public String ordercount;

	public String visitorcount;
	public String todaycount;

	public String agentlevel;
	public String ebuserid;
	public String usertype;
	/** 预约 */
	public String robbedtimes;
	public String belong;
	/** 返佣 */
	public String rewardtotal;
	/** 最新排名 */
	public String query;

	public String supportcommonbuy;

	/**
	 * 最新评级
	 */
	public String agenelevel;
	/** 好评数 */
	public String goodevaluatecount;
	/** 中评数 */
	public String middleevaluatecount;
	/** 差评数 */
	public String badevaluatecount;
	public String evaluatetotalcount;

	public String huxingcount;
	public String remaintimes;

	public String remainquan;

	public String citybidcount;
	public String citymaxprice;
	public String clicklistingcount;
	public String customertodaycount;
	public String date;
	public String rescode;
	public String totalhousemax;
	public String weekday;

	/**
	 * Getters and setters exist only for count, picturecount, list, allcount and totalcount. Every
	 * other field is read and written directly, and both routes reach the same field.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPicturecount() {
		return picturecount;
	}

	public void setPicturecount(String picturecount) {
		this.picturecount = picturecount;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public String getAllcount() {
		return allcount;
	}

	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	/**
	 * Prints twelve of the fields in a fixed order, and an unset field shows as the text null. For
	 * example, with only result "1" and message "ok" set, the output begins "QueryResult
	 * [result=1, message=ok, count=null, allcount=null".
	 */
	@Override
	public String toString() {
		return "QueryResult [result=" + result + ", message=" + message + ", count=" + count + ", allcount=" + allcount
				+ ", tradeamount=" + tradeamount + ", productname=" + productname + ", econtractcode=" + econtractcode
				+ ", productdetail=" + productdetail + ", tradetime=" + tradetime + ", status=" + status
				+ ", toprefused=" + toprefused + ",toprefbalance=" + toprefbalance + "]";
	}

}

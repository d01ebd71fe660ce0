package fang.transaction.entity;

import java.io.Serializable;

/** The city's second-hand deal figures: deals of yesterday, the week and the month, their changes, and the reference price (the server's ListInfo element). */
public class PingGuMonthCJHB implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every figure, prices and amounts included, is kept as text: parse it before doing
	 * arithmetic, and expect null when unset.
	 */
	public String DateTime;
	public String PriceTime;
	public String Price;
	public String PriceMonthAdd;
	public String YesterDayDealAmount;
	public String AmountDayAdd;
	public String WeekDealAmount;
	public String AmountWeekAdd;
	public String Howmanyweeks;
	public String MonthDealAmount;
	public String AmountMonthAdd;
	public String esfreferinfo;
	public String esfyesinfo;
	public String esfweekinfo;
	public String esfmonthinfo;
}

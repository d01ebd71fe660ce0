/*
 * Computes the day of the week for a yyyy-MM-dd string and names it in Chinese. input parses the
 * year, month and day into the public fields, CalcDay turns them into week (0 = Sunday, counting
 * from the sixth day of 1901), and output maps week to its name. The calls must run in that order,
 * since each step reads the fields the previous one set; main runs all three on one sample.
 */
package solrinor.app.xfb.utils;

import java.io.IOException;

public class Riqitoxiqi {
	final int YEAR = 1901;
	final int MONTH = 1;
	final int DAY = 6;

	public int y;
	public int m;
	public int d;
	public int week;

	public void input(String str) throws IOException {

		// 按 "-" 拆分 yyyy-MM-dd 格式的日期
		String dateStr = str;
		// Expects at least three dash-separated integer fields: fewer parts throw
		// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
		String spStr[] = dateStr.split("-");

		for (int i = 0; i < spStr.length; i++) {
			y = Integer.parseInt(spStr[0]);
			m = Integer.parseInt(spStr[1]);
			d = Integer.parseInt(spStr[2]);
		}
	}

	public String output() {

		String weekStr = "";

		// Any week outside 0 to 6 leaves the empty string.
		switch (this.week) {
		case 0:
			weekStr = "星期日";
			break;
		case 1:
			weekStr = "星期一";
			break;
		case 2:
			weekStr = "星期二";
			break;
		case 3:
			weekStr = "星期三";
			break;
		case 4:
			weekStr = "星期四";
			break;
		case 5:
			weekStr = "星期五";
			break;
		case 6:
			weekStr = "星期六";
			break;

		}

		return weekStr;
	}

	public void CalcDay() {

		int leapcount = 0;
		int ordcount = 0;
		int total;
		int dayOfYear = 0;

		// Sums the lengths of the months before m with February counted as 28 days; a leap year's
		// extra day is added after the year loop.
		for (int i = 1; i < this.m; i++) {
			switch (i) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				dayOfYear += 31;
				break;
			case 2:
				dayOfYear += 28;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				dayOfYear += 30;
				break;
			}
		}
		dayOfYear += this.d;


		for (int i = 1901; i < this.y; i++) {
			/*
			 *  400的倍数一定是闰年；
			  * 不能被400整除，又能被100整除的不是闰年；
			  * 不能被100整除，但能被4整除的是闰年；
			 */
			if (((i % 400) == 0) || (((i % 100) != 0) && ((i % 4) == 0))) {
				leapcount++;
			} else {
				ordcount++;
			}
		}

		// A common year is 365 days, one more than whole weeks, and a leap year is 366, two more,
		// so only these remainders are kept; subtracting 6 makes day 6 of 1901 give 0. For main's
		// sample: 28 leap and 84 common years give 140, plus day-of-year 157 minus 6 is 291, and
		// 291 % 7 = 4.
		total = leapcount * 2 + ordcount;
		total = total + dayOfYear - 6;

		// 闰年二月之后的日期多加一天
		if (this.m > 2) {
			if (((this.y % 400) == 0) || (((this.y % 100) != 0) && ((this.y % 4) == 0))) {
				total++;
			}
		}

		this.week = total % 7;
	}

	public Riqitoxiqi() {

	}
	
	public static void main(String[] args) {

		Riqitoxiqi ri = new Riqitoxiqi();

		try {
			ri.input("2013-06-06");
			ri.CalcDay();

			System.out.println("-------" + ri.output());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}

/*
 * Finds the weekday of a "y-m-d" date string. input() stores the parts in y, m and d; CalcDay()
 * counts days from a Sunday reference date and stores the count modulo 7 in week; output() maps
 * week to a Chinese weekday name. The calls must run in that order, because each one reads fields
 * the previous one sets.
 */
package com.solvivo.agentcloud.utils;

import java.io.IOException;

public class Riqitoxiqi {
	public int y;
	public int m;
	public int d;
	public int week;

	/**
	 * First year whose days CalcDay counts.
	 */
	final int YEAR = 1901;
	final int MONTH = 1;
	final int DAY = 6;

	/*
	 * 输入并且分割
	 */
	public void input(String str) throws IOException {
		// Needs at least three '-'-separated integers: fewer parts throw
		// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
		String[] spStr = str.split("-");
		for (int i = 0; i < spStr.length; ++i) {
			y = Integer.parseInt(spStr[0]);
			m = Integer.parseInt(spStr[1]);
			d = Integer.parseInt(spStr[2]);
		}
	}

	/*
	 * 输出
	 */
	public String output() {
		String returnStr = "";
		switch (week) {
		case 0:
			returnStr = "星期日";
			break;
		case 1:
			returnStr = "星期一";
			break;
		case 2:
			returnStr = "星期二";
			break;
		case 3:
			returnStr = "星期三";
			break;
		case 4:
			returnStr = "星期四";
			break;
		case 5:
			returnStr = "星期五";
			break;
		case 6:
			returnStr = "星期六";
			break;
		// Any week outside 0..6 gives an empty string.
		default:
			break;
		}
		return returnStr;
	}

	/*
	 * 星期计算方法
	 */
	public void CalcDay() {
		int i, days, k1, k2;  
        k1 = k2 = days = 0;  
  
        // 计算当天是该年的第几天  
        for (i = 1; i < m; ++i) {  
            switch (i) {  
            case 1:  
            case 3:  
            case 5:  
            case 7:  
            case 8:  
            case 10:  
            case 12:  
                days += 31;  
                break;  
            case 4:  
            case 6:  
            case 9:  
            case 11:  
                days += 30;  
                break;  
            case 2:  
                days += 28;  
                break;  
            default:  
                break;  
            }  
        }  
        // For 2013-06-06, months 1..5 add 31+28+31+30+31 = 151, and the day brings the total to
        // 157.
        days += d;  
        // 计算从1901年到该年之前一共有多少年  
        for (i = YEAR; i < y; ++i) {  
            if ((i % 400 == 0) || (i % 100 != 0 && i % 4 == 0))  
                ++k1;  
            else  
                ++k2;  
        }  
  
        // k1为闰年次数，k2为平年次数  
        // 总天数为 1901年1月1日 到 今日 一共有多少天的和  
        days += (k1 * 366) + (k2 * 365);  
  
        // 以1901年1月6日(星期日)为基准  
        days -= 6;  
  
        // 闰年且已过2月时补上2月29日  
        if ((m > 2) && ((y % 400 == 0) || (y % 100 != 0 && y % 4 == 0))) {  
            ++days;  
        }  
        // Continuing 2013-06-06: years 1901..2012 have 28 leap and 84 common years, giving 40908
        // more days; 41065 minus 6 is 41059, and 41059 % 7 = 4, which is 星期四. Dates before
        // 1901-01-06 give a negative remainder, and output() maps that to an empty string.
        week = days % 7;// /确定星期
	}
	/**
	 * Demo entry point that runs the three steps on a fixed date and prints the result.
	 */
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

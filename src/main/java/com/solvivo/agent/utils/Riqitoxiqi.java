/*
 * Computes the weekday of a "y-m-d" date. input parses the fields, CalcDay must run next to set
 * week, and output maps week to a Chinese weekday name.
 */
package com.solvivo.agent.utils;

import java.io.IOException;

/**
 * 功能：返回日期所对应的星期
 */
public class Riqitoxiqi
{
	public int week,y,m,d;
	final int YEAR = 1901,MONTH = 1,DAY = 6;

	public void input(String date) throws IOException
	{
		 String sumTime = date;
		 // Needs at least three dash-separated numeric parts, or the index or parse throws.
		 String[] spStr = sumTime.split("-");
		 for(int i=0; i<spStr.length; i++)
		 {
			 y=Integer.parseInt(spStr[0]);
			 m=Integer.parseInt(spStr[1]);
			 d=Integer.parseInt(spStr[2]);
		 }
	}
	public String output()
	{
		String s="";
		switch(week)
		{
			
			case 0:s="星期日";break;
			case 1:s="星期一";break;
			case 2:s="星期二";break;
			case 3:s="星期三";break;
			case 4:s="星期四";break;
			case 5:s="星期五";break;
			case 6:s="星期六";break;
		}
		return s;
	}

	public void CalcDay()
	{
		int ordcount=0,leapcount=0,day=0;
		for (int i=1; i < m;i++)
		{
			switch (i)
			{
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					day += 31;break;
				case 2:
					day += 28;break;
				case 4:
				case 6:
				case 9:
				case 11:
					day += 30;break;
			}
		}
		day += d;
		for(int j=YEAR;j<y;j++)
			if((j%400==0) || ((j%100!=0)&&(j%4==0)))		//闰年
				leapcount++;
			else											//平常年
				ordcount++; 
		// Each ordinary year shifts the weekday by 1 and each leap year by 2 (365 and 366 mod 7).
		// For 2013-06-06 that gives 84 ordinary + 28 leap × 2 + 157 days − 6 = 291, and 291 % 7 =
		// 4, 星期四.
		int total = ordcount + leapcount * 2 + day - DAY;	//加上当前年的天数
		// 当前年为闰年且已过二月时加上2月29日
		if((m>2)&&((y%400==0)||((y%100!=0)&&(y%4==0))))
			total++;
		week = total % 7;
	}
	public static void main(String[] args)
	{
		Riqitoxiqi ri = new Riqitoxiqi();
		try
		{
			ri.input("2013-06-06");
			ri.CalcDay();
			System.out.println("-------" + ri.output());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
}

/*
 * Groups a list of per-slot TimeRate rows under one area, property type and purpose; the node can
 * be serialized whole because TimeRate and ArrayList are both Serializable.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

//时间段转化率、刷新率节点
public class TimeRateOutNode implements Serializable{
		public String comareaname;//板块
		public String housetype;//产权性质：房产证；使用权证
		public String purpose;//用途：住宅；公寓；别墅；写字楼
		public ArrayList<TimeRate> timeRates;//时间段数据
}

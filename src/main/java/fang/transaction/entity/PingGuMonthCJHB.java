package fang.transaction.entity;

import java.io.Serializable;

public class PingGuMonthCJHB implements Serializable {
	private static final long serialVersionUID = 1L;
}

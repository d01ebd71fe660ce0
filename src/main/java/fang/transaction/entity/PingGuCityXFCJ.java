package fang.transaction.entity;

import java.io.Serializable;

public class PingGuCityXFCJ implements Serializable {
	private static final long serialVersionUID = 1L;
}

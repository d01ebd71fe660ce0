package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of RedpacketListEntity (the server's JSON answer), with the fields its users read and write. */
public class RedpacketListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String total;
	public String message;
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		public String rpid;
		public String totalAmount;
		public String availableAmount;
		public String redPackResource;
		public String startTime;
		public String endTime;
		public String redPackType;
		public String redPackStatus;
		public String applicationProduct;
		public String kongkongkong;

		/** Marks a filler row ("kongkongkong") or the no-data row ("nodata"). */
		public void setKongkongkong(String kongkongkong) {
			this.kongkongkong = kongkongkong;
		}
	}
}

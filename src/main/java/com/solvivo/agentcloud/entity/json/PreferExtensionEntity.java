package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of PreferExtensionEntity (the server's JSON answer), with the fields its users read and write. */
public class PreferExtensionEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<FangcoinCollectInfosBean> fangcoinCollectInfos;

		public List<FangcoinCollectInfosBean> getFangcoinCollectInfos() {
			return fangcoinCollectInfos;
		}

		public void setFangcoinCollectInfos(List<FangcoinCollectInfosBean> fangcoinCollectInfos) {
			this.fangcoinCollectInfos = fangcoinCollectInfos;
		}

		public static class FangcoinCollectInfosBean implements Serializable {
			private static final long serialVersionUID = 1L;
			private String sourceName;
			private Double availableQuantity;
			private String totalQuantity;
			private String frozenQuantity;
			private String fangcoinId;
			private boolean isChargeBySelf;

			public String getSourceName() {
				return sourceName;
			}

			public void setSourceName(String sourceName) {
				this.sourceName = sourceName;
			}

			public Double getAvailableQuantity() {
				return availableQuantity;
			}

			public void setAvailableQuantity(Double availableQuantity) {
				this.availableQuantity = availableQuantity;
			}

			public String getTotalQuantity() {
				return totalQuantity;
			}

			public void setTotalQuantity(String totalQuantity) {
				this.totalQuantity = totalQuantity;
			}

			public String getFrozenQuantity() {
				return frozenQuantity;
			}

			public void setFrozenQuantity(String frozenQuantity) {
				this.frozenQuantity = frozenQuantity;
			}

			public String getFangcoinId() {
				return fangcoinId;
			}

			public void setFangcoinId(String fangcoinId) {
				this.fangcoinId = fangcoinId;
			}

			public boolean isIsChargeBySelf() {
				return isChargeBySelf;
			}

			public void setIsChargeBySelf(boolean isChargeBySelf) {
				this.isChargeBySelf = isChargeBySelf;
			}
		}
	}
}

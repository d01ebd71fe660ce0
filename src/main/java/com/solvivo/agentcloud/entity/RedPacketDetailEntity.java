/*
 * Models a red packet detail reply on top of Result. It holds a code string and a DataBean
 * carrying the packet's type, amounts, times, usage text and a list of ConsumelistBean entries.
 * Every instance field is public and has a matching getter and setter that only reads or assigns
 * it, so field access and accessor access reach the same value.
 */
package com.solvivo.agentcloud.entity;

import java.util.List;

public class RedPacketDetailEntity extends Result {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setData or a direct assignment runs, so callers must check it before reading
	 * nested amounts.
	 */
	public DataBean data;
	public String code;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created on its own as new RedPacketDetailEntity.DataBean()
	 * without an outer instance.
	 */
	public static class DataBean {
		public String rptypename;//用途
		/**
		 * The amounts are independent strings and nothing here keeps them consistent. Any check,
		 * such as total against used plus frozen plus remaining, must parse them first and is up
		 * to the caller.
		 */
		public String totalamount;//原始金额
		public String usedamount;//已使用金额
		public String frozenamount;//冻结金额
		public String avaliableamount;//剩余金额
		public String createtime;//create 时间
		public String noeffecttime;//失效时间
		public String rptype;//rptype 获取方式类型
		public String description;//description 使用要求
		public String applicationProduct;//业务品类

		/**
		 * May be null or empty. The list is stored by reference, so edits through getConsumelist
		 * change this bean's contents.
		 */
		public List<ConsumelistBean> consumelist;
		public String getApplicationProduct() {
			return applicationProduct;
		}

		public void setApplicationProduct(String applicationProduct) {
			this.applicationProduct = applicationProduct;
		}

		public String getTotalamount() {
			return totalamount;
		}

		public void setTotalamount(String totalamount) {
			this.totalamount = totalamount;
		}

		public String getAvaliableamount() {
			return avaliableamount;
		}

		public void setAvaliableamount(String avaliableamount) {
			this.avaliableamount = avaliableamount;
		}

		public String getFrozenamount() {
			return frozenamount;
		}

		public void setFrozenamount(String frozenamount) {
			this.frozenamount = frozenamount;
		}

		public String getUsedamount() {
			return usedamount;
		}

		public void setUsedamount(String usedamount) {
			this.usedamount = usedamount;
		}

		public String getRptype() {
			return rptype;
		}

		public void setRptype(String rptype) {
			this.rptype = rptype;
		}

		public String getRptypename() {
			return rptypename;
		}

		public void setRptypename(String rptypename) {
			this.rptypename = rptypename;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getNoeffecttime() {
			return noeffecttime;
		}

		public void setNoeffecttime(String noeffecttime) {
			this.noeffecttime = noeffecttime;
		}

		/**
		 * Reads trialproducts, which is declared further down; in Java, field order does not
		 * affect member access.
		 */
		public String getTrialproducts() {
			return trialproducts;
		}

		public void setTrialproducts(String trialproducts) {
			this.trialproducts = trialproducts;
		}

		public List<ConsumelistBean> getConsumelist() {
			return consumelist;
		}

		public void setConsumelist(List<ConsumelistBean> consumelist) {
			this.consumelist = consumelist;
		}

		public String trialproducts;
		/**
		 * Nested inside DataBean, so outside code names it
		 * RedPacketDetailEntity.DataBean.ConsumelistBean.
		 */
		public static class ConsumelistBean {
			public String description;//	描述
			public String createtime;//	详情 create 时间
			public String amount;//	明细金额
			/**
			 * A string, so test it with equals, for example "1".equals(optype); a null optype
			 * matches neither value.
			 */
			public String optype;//	收入或支出 0为收入，1为支出
			public String optypename;//	收入或支出 0为收入，1为支出
			public String rptype;//获取 方式类型
			public String rptypename;//	获取 方式名称

			public String getRptype() {
				return rptype;
			}

			public void setRptype(String rptype) {
				this.rptype = rptype;
			}

			public String getRptypename() {
				return rptypename;
			}

			public void setRptypename(String rptypename) {
				this.rptypename = rptypename;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public String getCreatetime() {
				return createtime;
			}

			public void setCreatetime(String createtime) {
				this.createtime = createtime;
			}

			public String getAmount() {
				return amount;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}

			public String getOptype() {
				return optype;
			}

			public void setOptype(String optype) {
				this.optype = optype;
			}

			public String getOptypename() {
				return optypename;
			}

			public void setOptypename(String optypename) {
				this.optypename = optypename;
			}
		}
	}
}

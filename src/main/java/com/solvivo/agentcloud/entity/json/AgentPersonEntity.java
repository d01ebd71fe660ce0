/*
 * Describes one agent record: identity, department, certification status, package times, result
 * fields and several date ranges kept as text. Private fields go through getter and setter pairs
 * that store and return values unchanged. endTime and beginDate, like the selection flag above
 * them, are public fields with no accessors, so callers read and write them directly.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class AgentPersonEntity implements Serializable {

	/**
	 * isWriteOff : 0 agentId : agentName : bcid : 2
	 * certifiedStatus : 1(认证)(认证状态1-已认证，2-经纪证认证,3-未认证) currentPackageStatTime :
	 * 1456336585233 deptId : 111637 deptName : 虚拟部门测试 existingPackageEndTime :
	 * 0 sfbDateRange : sfbResultCode : 0 sfbResultMessage : telephone :
	 * zfbDateRange : zfbv2DateRange :
	 */

	public boolean isSelected=false;
	
	
	/**
	 * Unset numeric fields read 0 and unset strings read null, so an agentId or deptId of 0 cannot
	 * be told apart from a real 0.
	 */
	private int agentId;
	private String agentName;
	private int bcid;
	/**
	 * Stored as a plain int with no range check; whatever value the setter receives is kept.
	 */
	private int certifiedStatus;//(认证)(认证状态0-未认证、1-已认证，2-经纪证认证)
	/**
	 * Both package times are longs, so values as large as the one in the sample above, which
	 * exceed the int range, fit without overflow.
	 */
	private long currentPackageStatTime;
	private int deptId;
	private String deptName;
	private long existingPackageEndTime;
	/**
	 * The three date ranges are plain strings; nothing here parses them or checks their format.
	 */
	private String sfbDateRange;
	/**
	 * Reads 0 when unset, the same value the sample above shows.
	 */
	private int sfbResultCode;
	private String sfbResultMessage;
	private String telephone;//(手机号)
	private String zfbDateRange;
	private String zfbv2DateRange;
	/**
	 * A long like the package times, reached through its own accessor pair at the end of the
	 * class.
	 */
	private long currentServiceTime;
	/**
	 * Public with no getter or setter, unlike the private fields above; any code touching it uses
	 * the field itself.
	 */
	public String endTime;
	public long beginDate;//业务退款--业务到期时间截止显示BeginDate

	public void setAgentId(int agentId) {
		this.agentId = agentId;
	}

	public int getAgentId() {
		return agentId;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setBcid(int bcid) {
		this.bcid = bcid;
	}

	public int getBcid() {
		return bcid;
	}

	public void setCertifiedStatus(int certifiedStatus) {
		this.certifiedStatus = certifiedStatus;
	}

	public int getCertifiedStatus() {
		return certifiedStatus;
	}

	public void setCurrentPackageStatTime(long currentPackageStatTime) {
		this.currentPackageStatTime = currentPackageStatTime;
	}

	public long getCurrentPackageStatTime() {
		return currentPackageStatTime;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public int getDeptId() {
		return deptId;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setExistingPackageEndTime(long existingPackageEndTime) {
		this.existingPackageEndTime = existingPackageEndTime;
	}

	public long getExistingPackageEndTime() {
		return existingPackageEndTime;
	}

	public void setSfbDateRange(String sfbDateRange) {
		this.sfbDateRange = sfbDateRange;
	}

	public String getSfbDateRange() {
		return sfbDateRange;
	}

	public void setSfbResultCode(int sfbResultCode) {
		this.sfbResultCode = sfbResultCode;
	}

	public int getSfbResultCode() {
		return sfbResultCode;
	}

	public void setSfbResultMessage(String sfbResultMessage) {
		this.sfbResultMessage = sfbResultMessage;
	}

	public String getSfbResultMessage() {
		return sfbResultMessage;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setZfbDateRange(String zfbDateRange) {
		this.zfbDateRange = zfbDateRange;
	}

	public String getZfbDateRange() {
		return zfbDateRange;
	}

	public void setZfbv2DateRange(String zfbv2DateRange) {
		this.zfbv2DateRange = zfbv2DateRange;
	}

	public String getZfbv2DateRange() {
		return zfbv2DateRange;
	}

	public void setCurrentServiceTime(long currentServiceTime) {
		this.currentServiceTime = currentServiceTime;
	}

	public long getCurrentServiceTime() {
		return currentServiceTime;
	}
}

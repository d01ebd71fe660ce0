/*
 * Base class for request beans such as PayRequest and WalletInit, holding the fields they share:
 * version, machine id, return code and message, token, transaction code, paging-style counters,
 * device identifiers and a channel flag. Because it implements Serializable, every subclass is
 * serializable too. Each value is a String held without parsing or checks.
 */
package com.zenbevio.secure.domain;

import java.io.Serializable;

public class SecureBaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/*
	 * -- 说明:版本号
	 */
	private String ver_app;

	/*
	 * -- 说明:机器号
	 */
	private String machine_id;

	/**
	 * These return fields are separate from the ret_code and ret_msg fields in PayResult.
	 */
	private String ret_code;

	private String ret_msg;

	private String token;

	/*
	 * -- 说明:交易码
	 */
	private String transcode;

	/**
	 * count_all, offset and max_records are Strings, so a caller that does arithmetic with them
	 * must parse them first.
	 */
	private String count_all;

	private String offset;

	private String max_records;

	private String imsi_request;

	private String imei_request;

	/*
	 * -- 说明:请求渠道标识
	 */
	private String flag_chn;

	/**
	 * Subclass constructors call this no-argument constructor implicitly, which leaves every field
	 * null.
	 */
	public SecureBaseBean() {
	}

	public String getCount_all() {
		return count_all;
	}

	public String getFlag_chn() {
		return flag_chn;
	}

	public String getImei_request() {
		return imei_request;
	}

	public String getImsi_request() {
		return imsi_request;
	}

	public String getMachine_id() {
		return machine_id;
	}

	public String getMax_records() {
		return max_records;
	}

	public String getOffset() {
		return offset;
	}

	public String getRet_code() {
		return ret_code;
	}

	public String getRet_msg() {
		return ret_msg;
	}

	public String getToken() {
		return token;
	}

	public String getTranscode() {
		return transcode;
	}

	public String getVer_app() {
		return ver_app;
	}

	public void setCount_all(String count_all) {
		this.count_all = count_all;
	}

	public void setFlag_chn(String flag_chn) {
		this.flag_chn = flag_chn;
	}

	public void setImei_request(String imei_request) {
		this.imei_request = imei_request;
	}

	public void setImsi_request(String imsi_request) {
		this.imsi_request = imsi_request;
	}

	public void setMachine_id(String machine_id) {
		this.machine_id = machine_id;
	}

	public void setMax_records(String max_records) {
		this.max_records = max_records;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTranscode(String transcode) {
		this.transcode = transcode;
	}

	public void setVer_app(String ver_app) {
		this.ver_app = ver_app;
	}

}

package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of TXBTPayParamsDeviceInfoEntity, with the fields its users read and write. */
public class TXBTPayParamsDeviceInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uuid;
	private String macAddress;
	private String imei;
	private String deviceName;
	private String systemVersion;
	private String networkList;
	private String memorySpace;
	private String screenSize;
	private String language;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getNetworkList() {
		return networkList;
	}

	public void setNetworkList(String networkList) {
		this.networkList = networkList;
	}

	public String getMemorySpace() {
		return memorySpace;
	}

	public void setMemorySpace(String memorySpace) {
		this.memorySpace = memorySpace;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

}

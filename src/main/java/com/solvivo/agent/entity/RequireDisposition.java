package com.solvivo.agent.entity;

import java.util.Date;
/**
 * The agent program's RequireDisposition: the same as com.solvivo.agentcloud.entity.RequireDisposition.
 */
public class RequireDisposition extends com.solvivo.agentcloud.entity.RequireDisposition {
	public RequireDisposition() {
		super();
	}
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId, Integer infoType, Integer csId, String ccId, Integer synchronize, String projname, String infoCity, String district, String comarea, String purpose, Double area, String areaRange, Integer floor, Integer totalFloor, Double price, String priceRange, String priceType, Integer room, Integer hall, Integer toilet, String comments, Integer rentType, Date insertTime, Date modifyTime) {
		super(agentId, serverId, version, clientId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime);
	}
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId, Integer infoType, Integer csId, String ccId, Integer synchronize, String projname, String infoCity, String district, String comarea, String purpose, Double area, String areaRange, Integer floor, Integer totalFloor, Double price, String priceRange, String priceType, Integer room, Integer hall, Integer toilet, String comments, Integer rentType, Date insertTime, Date modifyTime, double pricemin, double pricemax, double areaemin, double areamax) {
		super(agentId, serverId, version, clientId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, pricemin, pricemax, areaemin, areamax);
	}
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId, Integer infoType, Integer csId, String ccId, Integer synchronize, String projname, String infoCity, String district, String comarea, String purpose, Double area, String areaRange, Integer floor, Integer totalFloor, Double price, String priceRange, String priceType, Integer room, Integer hall, Integer toilet, String comments, Integer rentType, Date insertTime, Date modifyTime, String agentCity) {
		super(agentId, serverId, version, clientId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, agentCity);
	}
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId, Integer infoType, Integer csId, String ccId, Integer synchronize, String projname, String infoCity, String district, String comarea, String purpose, Double area, String areaRange, Integer floor, Integer totalFloor, Double price, String priceRange, String priceType, Integer room, Integer hall, Integer toilet, String comments, Integer rentType, Date insertTime, Date modifyTime, Integer status, String agentCity, int source) {
		super(agentId, serverId, version, clientId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, status, agentCity, source);
	}
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId, Integer infoType, Integer csId, String ccId, Integer synchronize, String projname, String infoCity, String district, String comarea, String purpose, Double area, String areaRange, Integer floor, Integer totalFloor, Double price, String priceRange, String priceType, Integer room, Integer hall, Integer toilet, String comments, Integer rentType, Date insertTime, Date modifyTime, String agentCity, int status) {
		super(agentId, serverId, version, clientId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, agentCity, status);
	}
}

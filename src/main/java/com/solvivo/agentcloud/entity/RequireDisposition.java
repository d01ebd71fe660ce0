/*
 * Carries one customer's house-seeking registration, for buying or renting, as a serializable bean
 * filled through one of several overlapping constructors or through plain setters. The static
 * getRequireDisposition reads an XmlPullParser from its current event to the end of the document.
 * It matches start-tag names without regard to case and copies each element's text into the record
 * being built, parsing numbers and timestamps along the way. Each customerinfo end tag moves that
 * record into the caller's list and clears it, so one call can gather many records. The method
 * returns whatever record is still open when the document ends.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

/**
 * 找房登记实体
 *
 */
public class RequireDisposition implements Serializable{
	/**
	 * A fixed serial version, so the stream format is checked against this value instead of one
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, like most fields here, so null marks a value the source never supplied; the parser
	 * fills this from the AgentID tag.
	 */
	private Integer agentId;//代理人服务器id
	
	private Integer serverId;//服务器id
	
	private Integer version; // 客户备案修改次数
	
	private String clientId;	//	ClientId	客户客户端ID	客户端生成ID
	private Integer infoType;	//	InfoType	客户找房类型	0买，1租
	/**
	 * The parser fills this from the customerId tag.
	 */
	private Integer csId;	//	CustomerId	客户服务器ID	服务器生成ID
	/**
	 * Filled from the CustomerClientId tag.
	 */
	private String ccId;	//	CustomerClientId	客户登记客户端ID	对应客户表中ClientId
	private Integer synchronize;	//	代理人备案状态：0 审核中,1 审核成功,2:失败
	private String projname;	//	Projname	客户需求楼盘名称
	/**
	 * The parser fills this from the city tag; agentCity below is a separate value the parser
	 * never sets.
	 */
	private String infoCity;	//	City // 来源城市
	private String district;	//	District	客户需求区域	格式：区域|版块|商圈
	private String comarea;		//	Comarea	客户需求商圈
	private String purpose;	//	Purpose	客户需求用途
	/**
	 * Parsed with Double.parseDouble from BuildArea, so fractional areas such as 89.5 survive; the
	 * textual range sits in areaRange beside it.
	 */
	private Double area;	//	BuildArea	→面积
	private String areaRange;	//	BuildAreaRange	面积范围
	private Integer floor;	//	Floor	客户需求楼层
	private Integer totalFloor;	//	TotalFloor	最高楼层
	private Double price;	//	Price	→价格
	private String priceRange;	//	PriceRange	→价格范围
	private String priceType;	//	PriceType	客户价格类型	参见客户价格类型列表，可以为空
	private Integer room;	//	Room	客户需求室
	private Integer hall;	//	Hall	客户需求厅
	private Integer toilet;	//	Toilet	客户需求卫
	private String comments;	//	Comments	客户需求备注内容
	private Integer rentType;	//	RentType	求租类型	参见求租类型列表，可以为空 6->商务住宅公寓 7->工作室 43->企业内部小区 47->教育小区
	/**
	 * The parser reads both timestamps with the pattern yyyy-MM-dd'T'HH:mm:ss in the device's
	 * default time zone.
	 */
	private Date insertTime;	//	InsertTime	客户添加时间	yyyy-MM-ddTHH:mm:ss
	private Date modifyTime;	//	ModifyTime	客户修改时间	yyyy-MM-ddTHH:mm:ss
	/**
	 * Set only by the Status tag, the setter and the constructors that take status; the
	 * 29-argument one boxes an int into it.
	 */
	private Integer status;//0登记中,1登记成功?
	/**
	 * Only the constructors that take agentCity and setAgentCity fill this; the XML parser leaves
	 * it null.
	 */
	private String agentCity;//代理人登记时所在的城市,可能与客户实际所在城市不同
	// 价格、面积范围
	private double pricemin;
	/**
	 * These bounds are primitive doubles, so when unset they read as 0.0 rather than null; only
	 * the 31-argument constructor and the setters fill them, never the parser.
	 */
	private double pricemax;
	private double areamin;
	private double areamax;	
	
	
	// 来源 2 聊天添加的客户
	public int source;
	
	/**
	 * Leaves every boxed field null and the primitives at zero; the parser starts each new record
	 * this way.
	 */
	public RequireDisposition(){
	}
	//0 买，1 租
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId, Integer infoType,
			Integer csId, String ccId, Integer synchronize, String projname,
			String infoCity, String district, String comarea, String purpose,
			Double area, String areaRange, Integer floor, Integer totalFloor,
			Double price, String priceRange, String priceType, Integer room,
			Integer hall, Integer toilet, String comments, Integer rentType,
			Date insertTime, Date modifyTime) {
		// Copies all 27 arguments; status, agentCity, source and the four range bounds keep their
		// defaults of null, null, 0 and 0.0.
		super();
		this.agentId = agentId;
		this.serverId = serverId;
		this.version = version;
		this.clientId = clientId;
		this.infoType = infoType;
		this.csId = csId;
		this.ccId = ccId;
		this.synchronize = synchronize;
		this.projname = projname;
		this.infoCity = infoCity;
		this.district = district;
		this.comarea = comarea;
		this.purpose = purpose;
		this.area = area;
		this.areaRange = areaRange;
		this.floor = floor;
		this.totalFloor = totalFloor;
		this.price = price;
		this.priceRange = priceRange;
		this.priceType = priceType;
		this.room = room;
		this.hall = hall;
		this.toilet = toilet;
		this.comments = comments;
		this.rentType = rentType;
		this.insertTime = insertTime;
		this.modifyTime = modifyTime;
	}
	
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId, Integer infoType,
			Integer csId, String ccId, Integer synchronize, String projname,
			String infoCity, String district, String comarea, String purpose,
			Double area, String areaRange, Integer floor, Integer totalFloor,
			Double price, String priceRange, String priceType, Integer room,
			Integer hall, Integer toilet, String comments, Integer rentType,
			Date insertTime, Date modifyTime, double pricemin, double pricemax, double areaemin, double areamax) {
		// Adds the four price and area bounds to the 27 base fields; the parameter named areaemin
		// is the one stored in areamin, so argument position decides which bound is which.
		super();
		this.agentId = agentId;
		this.serverId = serverId;
		this.version = version;
		this.clientId = clientId;
		this.infoType = infoType;
		this.csId = csId;
		this.ccId = ccId;
		this.synchronize = synchronize;
		this.projname = projname;
		this.infoCity = infoCity;
		this.district = district;
		this.comarea = comarea;
		this.purpose = purpose;
		this.area = area;
		this.areaRange = areaRange;
		this.floor = floor;
		this.totalFloor = totalFloor;
		this.price = price;
		this.priceRange = priceRange;
		this.priceType = priceType;
		this.room = room;
		this.hall = hall;
		this.toilet = toilet;
		this.comments = comments;
		this.rentType = rentType;
		this.insertTime = insertTime;
		this.modifyTime = modifyTime;
		this.pricemin = pricemin;
		this.pricemax = pricemax;
		this.areamin = areaemin;
		this.areamax = areamax;
	}
	
	
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId,
			Integer infoType, Integer csId, String ccId, Integer synchronize,
			String projname, String infoCity, String district, String comarea,
			String purpose, Double area, String areaRange, Integer floor,
			Integer totalFloor, Double price, String priceRange,
			String priceType, Integer room, Integer hall, Integer toilet,
			String comments, Integer rentType, Date insertTime,
			Date modifyTime, String agentCity) {
		// Base fields plus agentCity; status and source stay unset.
		super();
		this.agentId = agentId;
		this.serverId = serverId;
		this.version = version;
		this.clientId = clientId;
		this.infoType = infoType;
		this.csId = csId;
		this.ccId = ccId;
		this.synchronize = synchronize;
		this.projname = projname;
		this.infoCity = infoCity;
		this.district = district;
		this.comarea = comarea;
		this.purpose = purpose;
		this.area = area;
		this.areaRange = areaRange;
		this.floor = floor;
		this.totalFloor = totalFloor;
		this.price = price;
		this.priceRange = priceRange;
		this.priceType = priceType;
		this.room = room;
		this.hall = hall;
		this.toilet = toilet;
		this.comments = comments;
		this.rentType = rentType;
		this.insertTime = insertTime;
		this.modifyTime = modifyTime;
		this.agentCity = agentCity;
	}
	
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId,
			Integer infoType, Integer csId, String ccId, Integer synchronize,
			String projname, String infoCity, String district, String comarea,
			String purpose, Double area, String areaRange, Integer floor,
			Integer totalFloor, Double price, String priceRange,
			String priceType, Integer room, Integer hall, Integer toilet,
			String comments, Integer rentType, Date insertTime,
			Date modifyTime, Integer status, String agentCity, int source) {
		// The fullest form without range bounds: base fields, then an Integer status, agentCity
		// and source, in that order.
		super();
		this.agentId = agentId;
		this.serverId = serverId;
		this.version = version;
		this.clientId = clientId;
		this.infoType = infoType;
		this.csId = csId;
		this.ccId = ccId;
		this.synchronize = synchronize;
		this.projname = projname;
		this.infoCity = infoCity;
		this.district = district;
		this.comarea = comarea;
		this.purpose = purpose;
		this.area = area;
		this.areaRange = areaRange;
		this.floor = floor;
		this.totalFloor = totalFloor;
		this.price = price;
		this.priceRange = priceRange;
		this.priceType = priceType;
		this.room = room;
		this.hall = hall;
		this.toilet = toilet;
		this.comments = comments;
		this.rentType = rentType;
		this.insertTime = insertTime;
		this.modifyTime = modifyTime;
		this.status = status;
		this.agentCity = agentCity;
		this.source = source;
	}
	
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId,
			Integer infoType, Integer csId, String ccId, Integer synchronize,
			String projname, String infoCity, String district, String comarea,
			String purpose, Double area, String areaRange, Integer floor,
			Integer totalFloor, Double price, String priceRange,
			String priceType, Integer room, Integer hall, Integer toilet,
			String comments, Integer rentType, Date insertTime,
			Date modifyTime, String agentCity, int status) {
		// Takes agentCity before a primitive status and has no source; the int is boxed into the
		// Integer status field and source stays 0. Overload choice rests on this argument order,
		// because putting status first selects the 30-argument form, which also needs source.
		super();
		this.agentId = agentId;
		this.serverId = serverId;
		this.version = version;
		this.clientId = clientId;
		this.infoType = infoType;
		this.csId = csId;
		this.ccId = ccId;
		this.synchronize = synchronize;
		this.projname = projname;
		this.infoCity = infoCity;
		this.district = district;
		this.comarea = comarea;
		this.purpose = purpose;
		this.area = area;
		this.areaRange = areaRange;
		this.floor = floor;
		this.totalFloor = totalFloor;
		this.price = price;
		this.priceRange = priceRange;
		this.priceType = priceType;
		this.room = room;
		this.hall = hall;
		this.toilet = toilet;
		this.comments = comments;
		this.rentType = rentType;
		this.insertTime = insertTime;
		this.modifyTime = modifyTime;
		this.agentCity = agentCity;
		this.status = status;
	}
	public Integer getAgentId() {
		return agentId;
	}
	public void setAgentId(Integer agentId) {
		this.agentId = agentId;
	}
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
	
	public Integer getServerId() {
		return serverId;
	}
	public void setServerId(Integer serverId) {
		this.serverId = serverId;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public Integer getInfoType() {
		return infoType;
	}
	public void setInfoType(Integer infoType) {
		this.infoType = infoType;
	}
	public Integer getCsId() {
		return csId;
	}
	public void setCsId(Integer csId) {
		this.csId = csId;
	}
	public String getCcId() {
		return ccId;
	}
	public void setCcId(String ccId) {
		this.ccId = ccId;
	}
	
	

	public Integer getSynchronize() {
		return synchronize;
	}
	public void setSynchronize(Integer synchronize) {
		this.synchronize = synchronize;
	}
	public String getProjname() {
		return projname;
	}
	public void setProjname(String projname) {
		this.projname = projname;
	}
	public String getInfoCity() {
		return infoCity;
	}
	public void setInfoCity(String infoCity) {
		this.infoCity = infoCity;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getComarea() {
		return comarea;
	}
	public void setComarea(String comarea) {
		this.comarea = comarea;
	}
	public String getPurpose() {
		return purpose;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	/**
	 * Returns null, not 0, when no area was set, so unboxing the result straight into a double
	 * would throw NullPointerException.
	 */
	public Double getArea() {
		return area;
	}
	public void setArea(Double area) {
		this.area = area;
	}
	public String getAreaRange() {
		return areaRange;
	}
	public void setAreaRange(String areaRange) {
		this.areaRange = areaRange;
	}
	public Integer getFloor() {
		return floor;
	}
	public void setFloor(Integer floor) {
		this.floor = floor;
	}
	public Integer getTotalFloor() {
		return totalFloor;
	}
	public void setTotalFloor(Integer totalFloor) {
		this.totalFloor = totalFloor;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public String getPriceRange() {
		return priceRange;
	}
	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}
	public String getPriceType() {
		return priceType;
	}
	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}
	public Integer getRoom() {
		return room;
	}
	public void setRoom(Integer room) {
		this.room = room;
	}
	public Integer getHall() {
		return hall;
	}
	public void setHall(Integer hall) {
		this.hall = hall;
	}
	public Integer getToilet() {
		return toilet;
	}
	public void setToilet(Integer toilet) {
		this.toilet = toilet;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public Integer getRentType() {
		return rentType;
	}
	public void setRentType(Integer rentType) {
		this.rentType = rentType;
	}
	public Date getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
	
	/**
	 * Null unless status came from the XML, the setter or a constructor that takes status.
	 */
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getAgentCity() {
		return agentCity;
	}
	public void setAgentCity(String agentCity) {
		this.agentCity = agentCity;
	}
	
	/**
	 * Returns 0.0 when no bound was set, which cannot be told apart from a real zero bound.
	 */
	public double getPricemin() {
		return pricemin;
	}
	public void setPricemin(double pricemin) {
		this.pricemin = pricemin;
	}
	public double getPricemax() {
		return pricemax;
	}
	public void setPricemax(double pricemax) {
		this.pricemax = pricemax;
	}
	public double getAreamin() {
		return areamin;
	}
	public void setAreamin(double areamin) {
		this.areamin = areamin;
	}
	public double getAreamax() {
		return areamax;
	}
	public void setAreamax(double areamax) {
		this.areamax = areamax;
	}
	
	/**
	 * Lists every field, source included, with the dates in Date.toString form; the labels follow
	 * field names, not XML tag names.
	 */
	@Override
	public String toString() {
		return "RequireDisposition [agentId=" + agentId + ", serverId="
				+ serverId + ", version=" + version + ", clientId=" + clientId
				+ ", infoType=" + infoType + ", csId=" + csId + ", ccId="
				+ ccId + ", synchronize=" + synchronize + ", projname="
				+ projname + ", infoCity=" + infoCity + ", district="
				+ district + ", comarea=" + comarea + ", purpose=" + purpose
				+ ", area=" + area + ", areaRange=" + areaRange + ", floor="
				+ floor + ", totalFloor=" + totalFloor + ", price=" + price
				+ ", priceRange=" + priceRange + ", priceType=" + priceType
				+ ", room=" + room + ", hall=" + hall + ", toilet=" + toilet
				+ ", comments=" + comments + ", rentType=" + rentType
				+ ", insertTime=" + insertTime + ", modifyTime=" + modifyTime
				+ ", status=" + status + ", agentCity=" + agentCity
				+ ", pricemin=" + pricemin + ", pricemax=" + pricemax
				+ ", areamin=" + areamin + ", areamax=" + areamax + ", source="
				+ source + "]";
	}
	
	/**
	 * 
	* @Title: getRequireDisposition
	* @Description: 获取请求报备实体内容，遇到customerinfo结束标签时将当前实体加入列表
	* @param rd
	* @param xmlPullParser
	* @param list
	* @return RequireDisposition    返回类型
	* @throws Exception
	 */
	public static RequireDisposition getRequireDisposition(RequireDisposition rd,
			XmlPullParser xmlPullParser, ArrayList<RequireDisposition> list) throws Exception {
		// Holds the text of the element just read; each branch reassigns it with nextText before
		// testing it.
		String textValue="";
		 // The catch below takes every Exception, so a bad number or timestamp ends the walk early
		 // instead of reaching the caller.
		 try {
			 
	            // Starts from getEventType rather than from the document start, so a caller that
	            // has already advanced the parser carries on from there; next() moves one event
	            // per pass until END_DOCUMENT.
	            for (int event = xmlPullParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlPullParser
	                    .next()) {
	                switch (event) {
	                // Nothing to store before the first element.
	                case XmlPullParser.START_DOCUMENT:
	                    break;
	                case XmlPullParser.START_TAG:
	                	// The name is read before nextText moves the parser off this start tag.
	                	String tagName = xmlPullParser.getName();
	                	// Any start tag opens a record when none is open, wrapper tags included.
	                	// For <list><customerinfo><Room>3</Room></customerinfo></list>, the record
	                	// made at list is the one that gets Room 3 and is added when customerinfo
	                	// closes.
	                	if (rd == null) {
	                		rd = new RequireDisposition();
	                	}
	                	if (rd != null) {
	                        // Names are compared ignoring case, so ServerId and SERVERID both
	                        // match; unmatched tags fall through and are stepped over event by
	                        // event, with their text ignored.
	                        if ("serverId".equalsIgnoreCase(tagName)) {
	                            // nextText returns the element's text, or an empty string for an
	                            // empty element, and leaves the parser on its end tag; a child
	                            // element inside throws, and the catch below absorbs that.
	                            textValue = xmlPullParser.nextText();
	                            // Empty text or the literal word null leaves the field as it was,
	                            // so a caller-supplied rd keeps its earlier value and a fresh
	                            // record keeps null.
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	// Integer.parseInt rejects text such as 12.0 or a value padded
	                            	// with spaces, throwing NumberFormatException and ending the
	                            	// whole parse.
	                            	rd.setServerId(Integer.parseInt(textValue));
	                            }
	                        }else if ("ClientId".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setClientId(textValue);
	                            }
	                        }else if ("AgentID".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	// AgentID is the tag name that feeds agentId.
	                            	rd.setAgentId(Integer.parseInt(textValue));
	                            }
	                        }else if ("customerId".equalsIgnoreCase(tagName)) {
	                            // customerId feeds csId, the server-side customer id.
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setCsId(Integer.parseInt(textValue));
	                            }
	                        }else if ("CustomerClientId".equalsIgnoreCase(tagName)) {
	                            // CustomerClientId feeds ccId, the client-side customer id.
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setCcId(textValue);
	                            }
	                        }else if ("InfoType".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setInfoType(Integer.parseInt(textValue));
	                            }
	                        }else if ("Projname".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setProjname(textValue);
	                            }
	                        }else if ("District".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setDistrict(textValue);
	                            }
	                        }else if ("Comarea".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setComarea(textValue);
	                            }
	                        }else if ("Purpose".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setPurpose(textValue);
	                            }
	                        }else if ("BuildArea".equalsIgnoreCase(tagName)) {
	                            // Double.parseDouble accepts fractions, so 89.5 stays 89.5 here,
	                            // unlike the Integer fields.
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setArea(Double.parseDouble(textValue));
	                            }
	                        }else if ("BuildAreaRange".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setAreaRange(textValue);
	                            }
	                        }else if ("Floor".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setFloor(Integer.parseInt(textValue));
	                            }
	                        }else if ("TotalFloor".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setTotalFloor(Integer.parseInt(textValue));
	                            }
	                        }else if ("Price".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	// Price is fractional like BuildArea; PriceRange and PriceType
	                            	// are stored as raw text.
	                            	rd.setPrice(Double.parseDouble(textValue));
	                            }
	                        }else if ("PriceRange".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setPriceRange(textValue);
	                            }
	                        }else if ("PriceType".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setPriceType(textValue);
	                            }
	                        }else if ("Room".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setRoom(Integer.parseInt(textValue));
	                            }
	                        }else if ("Hall".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setHall(Integer.parseInt(textValue));
	                            }
	                        }else if ("Toilet".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setToilet(Integer.parseInt(textValue));
	                            }
	                        }else if ("Comments".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setComments(textValue);
	                            }
	                        }else if ("RentType".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	// RentType must be a plain integer; the value is stored
	                            	// without checking it against the codes listed on the field.
	                            	rd.setRentType(Integer.parseInt(textValue));
	                            }
	                        }else if ("Version".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setVersion(Integer.parseInt(textValue));
	                            }
	                        }else if ("version".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setVersion(Integer.parseInt(textValue));
	                            }
	                        }else if ("InsertTime".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                               // A new formatter is built for each value; the literal T must
	                               // sit between date and time, and text that does not match from
	                               // its start throws ParseException.
	                               SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	                               rd.setInsertTime(sdf.parse(textValue));
	                            }
	                        }else if ("ModifyTime".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                               SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	                            	rd.setModifyTime(sdf.parse(textValue));
	                            }
	                        }else if ("Status".equalsIgnoreCase(tagName)) {
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setStatus(Integer.parseInt(textValue));
	                            }
	                        }else if ("Source".equalsIgnoreCase(tagName)) {
	                            // source has no setter, so the public field is written directly.
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.source = Integer.parseInt(textValue);
	                            }
	                        }else if ("city".equalsIgnoreCase(tagName)) {
	                            // The city tag feeds infoCity; no tag here sets agentCity.
	                            textValue = xmlPullParser.nextText();
	                            if (textValue != null && !"".equals(textValue) && !"null".equals(textValue)) {
	                            	rd.setInfoCity(textValue);
	                            }
	                        }
	                	}
	                	break;
	                case XmlPullParser.END_TAG:
	                	// A closing customerinfo hands the record to the caller's list, so the
	                	// list must not be null: a NullPointerException here drops the record and
	                	// ends the walk.
	                	if ("customerinfo".equalsIgnoreCase(xmlPullParser.getName())) {
						if (rd != null) {
	                        list.add(rd);
	                        // Clearing rd is what separates records; without it the next block
	                        // would overwrite the object already in the list.
	                        rd = null;
	                    }
				}
					break;
	                default:
	                    break;
	                }
	            }
	        } catch (Exception e) {
	           // Errors are only printed; records already added stay in the list and the partly
	           // filled rd is returned.
	           e.printStackTrace();
	        }
		
		// Null if the document ended right after a customerinfo close; otherwise the open record,
		// which may hold the fields of an unfinished block or be an empty one created by a later
		// start tag.
		return rd;
	}


}

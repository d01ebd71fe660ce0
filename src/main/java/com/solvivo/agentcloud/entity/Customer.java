/*
 * Holds one customer's fields with getters and setters; the longer constructors each call a
 * shorter one and add a few fields. getCustomer fills Customer objects from an XmlPullParser,
 * using toInt and toDate to turn tag text into numbers and dates. The caller passes in the list to
 * fill and any customer left unfinished by an earlier call, and gets back the one still open.
 */
package com.solvivo.agentcloud.entity;

import org.xmlpull.v1.XmlPullParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A customer the agent registered (table customer), with the need he was registered for
 * (requireDisposition); read from the server's XML by getCustomer.
 */
public class Customer implements Serializable {
	private static final long serialVersionUID = 1L;

	private String clientId; // 客户端生成ID
	private String agentCity;
	private Integer agentId;
	private Integer serverId;
	private Integer version;
	private Integer status;
	/**
	 * Set only through its setter; neither the constructors nor getCustomer fill it.
	 */
	private Integer synchronize;
	private String name;
	private String sex;
	private String tel;
	private String email;
	private String imagePath;
	private Date insertTime;
	private Date modifyTime;
	/** 客户状态 */
	public String condition;
	private Integer fromState;
	private String form;
	/**
	 * Filled only through its setter; getCustomer reads no tag into it.
	 */
	private RequireDisposition requireDisposition;

	public Customer() {
	}

	/**
	 * Sets the fields shared by all constructors; agentCity, status, condition, fromState, form
	 * and requireDisposition stay null.
	 */
	public Customer(Integer agentId, Integer version, Integer serverId, String clientId, String name, String sex,
			String tel, String email, Date insertTime, Date modifyTime, String imagePath) {
		this.agentId = agentId;
		this.version = version;
		this.serverId = serverId;
		this.clientId = clientId;
		this.name = name;
		this.sex = sex;
		this.tel = tel;
		this.email = email;
		this.insertTime = insertTime;
		this.modifyTime = modifyTime;
		this.imagePath = imagePath;
	}

	/** As above, with the customer's state (condition); mark only tells this constructor apart. */
	public Customer(Integer agentId, Integer version, Integer serverId, String clientId, String name, String sex,
			String tel, String email, Date insertTime, Date modifyTime, String imagePath, int condition, String mark) {
		this(agentId, version, serverId, clientId, name, sex, tel, email, insertTime, modifyTime, imagePath);
		// Stores the int state as its decimal text, e.g. 3 becomes "3".
		this.condition = String.valueOf(condition);
	}

	public Customer(Integer agentId, Integer version, Integer serverId, String clientId, String name, String sex,
			String tel, String email, Date insertTime, Date modifyTime, String imagePath, String agentCity, int status) {
		this(agentId, version, serverId, clientId, name, sex, tel, email, insertTime, modifyTime, imagePath);
		this.agentCity = agentCity;
		// The int status is boxed into the Integer field.
		this.status = status;
	}

	public Customer(Integer agentId, Integer version, Integer serverId, String clientId, String name, String sex,
			String tel, String email, Date insertTime, Date modifyTime, String imagePath, String agentCity, int status,
			int fromState, String form) {
		// Chains through the city-and-status constructor, then adds the origin fields.
		this(agentId, version, serverId, clientId, name, sex, tel, email, insertTime, modifyTime, imagePath, agentCity, status);
		this.fromState = fromState;
		this.form = form;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getAgentCity() {
		return agentCity;
	}

	public void setAgentCity(String agentCity) {
		this.agentCity = agentCity;
	}

	public Integer getAgentId() {
		return agentId;
	}

	public void setAgentId(Integer agentId) {
		this.agentId = agentId;
	}

	public Integer getServerId() {
		return serverId;
	}

	public void setServerId(Integer serverId) {
		this.serverId = serverId;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getSynchronize() {
		return synchronize;
	}

	public void setSynchronize(Integer synchronize) {
		this.synchronize = synchronize;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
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

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public Integer getFromState() {
		return fromState;
	}

	public void setFromState(Integer fromState) {
		this.fromState = fromState;
	}

	public String getform() {
		return form;
	}

	public void setform(String form) {
		this.form = form;
	}

	public RequireDisposition getRequireDisposition() {
		return requireDisposition;
	}

	public void setRequireDisposition(RequireDisposition requireDisposition) {
		this.requireDisposition = requireDisposition;
	}

	private static Integer toInt(String s) {
		// Trims surrounding whitespace first, so " 12 " gives 12; text that is not a number throws
		// NumberFormatException, which leaves getCustomer.
		return Integer.valueOf(s.trim());
	}

	private static Date toDate(String s) {
		String t = s.trim();
		// All-digit text is taken as milliseconds since the epoch, e.g. "1500" is 1.5 s after it;
		// anything else, including a leading minus sign, goes to StringUtils.parseDate.
		if (t.matches("\\d+")) {
			return new Date(Long.parseLong(t));
		}
		return com.solvivo.agentcloud.utils.StringUtils.parseDate(t);
	}

	/**
	 * Reads customers from the parser's position to the end of the document: each field tag fills
	 * the customer being read (created at need), each "customer" end tag adds it to list. Empty
	 * and "null" texts leave a field as it is. Returns the customer still being read (null when
	 * the last one was closed).
	 */
	public static Customer getCustomer(Customer cu, XmlPullParser parser, ArrayList<Customer> list) throws Exception {
		// Starts from the parser's current event rather than advancing first, so a caller can hand
		// over a parser already positioned inside a document.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				// Any start tag opens a customer when none is open, including wrapper tags around
				// the customers.
				if (cu == null) {
					cu = new Customer();
				}
				if ("customer".equalsIgnoreCase(tag)) {
					// The customer tag holds child tags, so its text is not read; the loop moves
					// on to the first field.
					continue;
				}
				String v;
				try {
					// nextText leaves the parser on the field's end tag; an element with child
					// elements makes it throw, and that tag is skipped.
					v = parser.nextText();
				} catch (Exception e) {
					continue;
				}
				// Empty or literal "null" text keeps whatever value the field already has.
				if (v == null || v.length() == 0 || "null".equals(v)) {
					continue;
				}
				// Tag names match regardless of case; serverId and customerId fill the same field,
				// as do Tel and Mobile, the later tag winning. Unknown tags are read and ignored.
				if ("serverId".equalsIgnoreCase(tag) || "customerId".equalsIgnoreCase(tag)) {
					cu.setServerId(toInt(v));
				} else if ("ClientId".equalsIgnoreCase(tag)) {
					cu.setClientId(v);
				} else if ("AgentID".equalsIgnoreCase(tag)) {
					cu.setAgentId(toInt(v));
				} else if ("AgentCity".equalsIgnoreCase(tag)) {
					cu.setAgentCity(v);
				} else if ("Version".equalsIgnoreCase(tag)) {
					cu.setVersion(toInt(v));
				} else if ("Status".equalsIgnoreCase(tag)) {
					cu.setStatus(toInt(v));
				} else if ("Name".equalsIgnoreCase(tag)) {
					cu.setName(v);
				} else if ("Sex".equalsIgnoreCase(tag)) {
					cu.setSex(v);
				} else if ("Tel".equalsIgnoreCase(tag) || "Mobile".equalsIgnoreCase(tag)) {
					cu.setTel(v);
				} else if ("Email".equalsIgnoreCase(tag)) {
					cu.setEmail(v);
				} else if ("ImagePath".equalsIgnoreCase(tag)) {
					cu.setImagePath(v);
				} else if ("InsertTime".equalsIgnoreCase(tag)) {
					cu.setInsertTime(toDate(v));
				} else if ("ModifyTime".equalsIgnoreCase(tag)) {
					cu.setModifyTime(toDate(v));
				} else if ("Condition".equalsIgnoreCase(tag)) {
					cu.setCondition(v);
				} else if ("FromState".equalsIgnoreCase(tag)) {
					cu.setFromState(toInt(v));
				} else if ("Form".equalsIgnoreCase(tag)) {
					cu.setform(v);
				}
			} else if (event == XmlPullParser.END_TAG && "customer".equalsIgnoreCase(parser.getName())) {
				if (cu != null) {
					list.add(cu);
					cu = null;
				}
			}
		}
		// Non-null only if the document ended inside a customer.
		return cu;
	}
}

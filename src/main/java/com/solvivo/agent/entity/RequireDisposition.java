/*
 * Gives agent code its own RequireDisposition type on top of the agentcloud one, and its
 * constructors pass their arguments straight to superclass constructors of the same shape.
 * getRequireDisposition lets the superclass parse the XML into a temporary base-class list. It
 * then converts every record, and the record the superclass returns, through of. of hands back
 * objects already of this class as they are; otherwise it builds a new instance and copies into it
 * each instance field declared by the agentcloud class.
 */
package com.solvivo.agent.entity;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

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
	/**
	 * After the 27 shared arguments, pricemin, pricemax, areaemin and areamax go through
	 * unchanged.
	 */
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId, Integer infoType, Integer csId, String ccId, Integer synchronize, String projname, String infoCity, String district, String comarea, String purpose, Double area, String areaRange, Integer floor, Integer totalFloor, Double price, String priceRange, String priceType, Integer room, Integer hall, Integer toilet, String comments, Integer rentType, Date insertTime, Date modifyTime, double pricemin, double pricemax, double areaemin, double areamax) {
		super(agentId, serverId, version, clientId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, pricemin, pricemax, areaemin, areamax);
	}
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId, Integer infoType, Integer csId, String ccId, Integer synchronize, String projname, String infoCity, String district, String comarea, String purpose, Double area, String areaRange, Integer floor, Integer totalFloor, Double price, String priceRange, String priceType, Integer room, Integer hall, Integer toilet, String comments, Integer rentType, Date insertTime, Date modifyTime, String agentCity) {
		super(agentId, serverId, version, clientId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, agentCity);
	}
	/**
	 * Differs from the overload below only in what follows modifyTime: here Integer status, String
	 * agentCity, int source; below, String agentCity then int status, so the argument order picks
	 * the constructor.
	 */
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId, Integer infoType, Integer csId, String ccId, Integer synchronize, String projname, String infoCity, String district, String comarea, String purpose, Double area, String areaRange, Integer floor, Integer totalFloor, Double price, String priceRange, String priceType, Integer room, Integer hall, Integer toilet, String comments, Integer rentType, Date insertTime, Date modifyTime, Integer status, String agentCity, int source) {
		super(agentId, serverId, version, clientId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, status, agentCity, source);
	}
	public RequireDisposition(Integer agentId, Integer serverId, Integer version,String clientId, Integer infoType, Integer csId, String ccId, Integer synchronize, String projname, String infoCity, String district, String comarea, String purpose, Double area, String areaRange, Integer floor, Integer totalFloor, Double price, String priceRange, String priceType, Integer room, Integer hall, Integer toilet, String comments, Integer rentType, Date insertTime, Date modifyTime, String agentCity, int status) {
		super(agentId, serverId, version, clientId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, agentCity, status);
	}

	/**
	 * Reads the records from the parser (see com.solvivo.agentcloud.entity.RequireDisposition
	 * .getRequireDisposition) into the list as records of this class.
	 */
	public static RequireDisposition getRequireDisposition(RequireDisposition rd, XmlPullParser parser,
			ArrayList<RequireDisposition> list) throws Exception {
		// Java generics will not accept a list of this class where the base method wants its own
		// element type, so records are read into this list first.
		ArrayList<com.solvivo.agentcloud.entity.RequireDisposition> read = new ArrayList<com.solvivo.agentcloud.entity.RequireDisposition>();
		// The record the superclass returns is kept so it can be converted too.
		com.solvivo.agentcloud.entity.RequireDisposition last = com.solvivo.agentcloud.entity.RequireDisposition
				.getRequireDisposition(rd, parser, read);
		for (com.solvivo.agentcloud.entity.RequireDisposition r : read) {
			list.add(of(r));
		}
		// A null result stays null, since of passes null through.
		return of(last);
	}

	/** The record as one of this class (its fields copied). */
	private static RequireDisposition of(com.solvivo.agentcloud.entity.RequireDisposition r) throws Exception {
		// Null and objects already of this class come back as they are, without a copy.
		if (r == null || r instanceof RequireDisposition) {
			return (RequireDisposition) r;
		}
		// Built with the no-arg constructor, so any field not copied below keeps what that
		// constructor gives it.
		RequireDisposition copy = new RequireDisposition();
		// getDeclaredFields lists only fields declared in the agentcloud class itself, not those
		// it inherits.
		for (Field f : com.solvivo.agentcloud.entity.RequireDisposition.class.getDeclaredFields()) {
			// Static fields are skipped: they belong to the class, not to the record.
			if (!Modifier.isStatic(f.getModifiers())) {
				// Needed to read and write private fields; if access is refused the reflective
				// calls throw, and of passes the exception on.
				f.setAccessible(true);
				// A shallow copy: object values, such as a Date given to the constructor, are the
				// same instances in both records, so mutating one is seen in the other.
				f.set(copy, f.get(r));
			}
		}
		return copy;
	}
}

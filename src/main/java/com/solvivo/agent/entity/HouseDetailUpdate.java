/*
 * Plain serializable data holder with one public String field per editable house attribute, with
 * key and uniqueness details grouped at the end. There are no methods, so nothing is checked or
 * converted when values are set. Several names also appear in HouseDetailInfo, but no code here
 * copies values between the two classes.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class HouseDetailUpdate implements Serializable {
	/**
	 * Flag-style fields such as isfiveyear or isparking are Strings, not booleans, so a missing
	 * value reads as null rather than false.
	 */
	public String result;
	public String isuntilsaled;
	public String israrehouse;
	public String ishavekey;
	public String isbasement;
	public String ishotarea;
	public String isfiveyear;
	public String isparking;
	public String projname;
	public String subarea;
	public String houseproperty;
	public String housestatus;
	public String purpose;
	public String district;
	public String buildingnumber;
	public String unitnumber;
	public String housenumber;
	public String comarea;
	public String address;
	public String keyadress;
	/**
	 * floor, room, hall, price and the area fields below are also text; callers must parse them
	 * and expect null or non-numeric input.
	 */
	public String floor;
	public String room;
	public String hall;
	public String kitchen;
	public String toilet;
	public String fuyong;
	public String forward;
	public String elevator;
	public String balcony;
	public String buildarea;
	public String cardarea;
	public String sensitivenotes;
	public String taxtype;
	public String earnest;
	public String mortgagestatus;
	public String ownername;
	public String price;
	public String propertyprice;
	public String propertytype;
	public String propertytypestr;
	public String lookhousetype;
	public String message;
	public String delegationtype;
	public String livestatus;
	public String fitmentstr;
	public String haveelectrical;
	public String hsalereason;
	public String totalfloor;

	public String uniqueid;
	public String keycount;
	public String keyaccesscardcount;
	public String keyphoto;
	public String keyusername;
	public String keystarttime;
	public String keyendtime;
	public String keyid;
	public String uniquepermitid;
	public String uniqueprice;
	public String uniqueownername;
	public String uniquebulidarea;

	public String uniquestarttime;
	public String uniqueendtime;
	public String uniquephoto;
	public String uniquepermitaddress;
	public String uniqueusername;

}

/*
 * Mutable listing row in which every field is a String stored and returned unchanged by its getter
 * and setter, including numeric ones such as price, area, room, hall, toilet and imagecount.
 * Nothing is parsed or validated. Callers that do arithmetic or comparisons have to convert these
 * strings themselves and handle null, which is what any field holds until it is set.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class HouselistEsfDataList implements Serializable {
    
    private String addtime;
    private String area;
    /**
     * Kept as a String here, whereas EnterpriseOrderInfo holds buserid as an int, so moving values
     * between the two needs a conversion.
     */
    private String buserid;
    private String chinesename;
    private String city;
    private String comarea;
    private String price;
    private String district;
    private String hall;
    /**
     * houseid and innerid are two separate string ids, and neither is derived from the other here.
     */
    private String houseid;
    private String housestatus;
    private String innerid;
    /**
     * priceperarea is stored apart from price and area and is not computed from them here.
     */
    private String priceperarea;
    private String projcode;
    private String projname;
    private String purpose;
    /**
     * The room, hall and toilet counts are strings, so an empty or non-numeric value passes
     * through unchanged.
     */
    private String room;
    private String title;
    private String titleimage;
    private String toilet;
    
    private String pricetype;//prieceDanWei
    /**
     * Because imagecount is a string, a multi-image check needs parsing, and a null or non-numeric
     * value has to be handled before comparing.
     */
    private String imagecount;//数量 判断是否多图房源
    
    /**
     * String flag; the class defines no accepted values, so any text, or null, is stored as given.
     */
    private String ispartner;//判断是否是签约经纪人
    
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getArea() {
		return area;
	}
	public void setBuserid(String buserid) {
		this.buserid = buserid;
	}
	public String getBuserid() {
		return buserid;
	}
	public void setChinesename(String chinesename) {
		this.chinesename = chinesename;
	}
	public String getChinesename() {
		return chinesename;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCity() {
		return city;
	}
	public void setComarea(String comarea) {
		this.comarea = comarea;
	}
	public String getComarea() {
		return comarea;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getDistrict() {
		return district;
	}
	public void setHall(String hall) {
		this.hall = hall;
	}
	public String getHall() {
		return hall;
	}
	public void setHouseid(String houseid) {
		this.houseid = houseid;
	}
	public String getHouseid() {
		return houseid;
	}
	public void setHousestatus(String housestatus) {
		this.housestatus = housestatus;
	}
	public String getHousestatus() {
		return housestatus;
	}
	public void setInnerid(String innerid) {
		this.innerid = innerid;
	}
	public String getInnerid() {
		return innerid;
	}
	public void setPriceperarea(String priceperarea) {
		this.priceperarea = priceperarea;
	}
	public String getPriceperarea() {
		return priceperarea;
	}
	public void setProjcode(String projcode) {
		this.projcode = projcode;
	}
	public String getProjcode() {
		return projcode;
	}
	public void setProjname(String projname) {
		this.projname = projname;
	}
	public String getProjname() {
		return projname;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	public String getPurpose() {
		return purpose;
	}
	public void setRoom(String room) {
		this.room = room;
	}
	public String getRoom() {
		return room;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setTitleimage(String titleimage) {
		this.titleimage = titleimage;
	}
	public String getTitleimage() {
		return titleimage;
	}
	public void setToilet(String toilet) {
		this.toilet = toilet;
	}
	public String getToilet() {
		return toilet;
	}
	public String getPricetype() {
		return pricetype;
	}
	public void setPricetype(String pricetype) {
		this.pricetype = pricetype;
	}
    public String getImagecount() {
        return imagecount;
    }
    public void setImagecount(String imagecount) {
        this.imagecount = imagecount;
    }
    public String getIspartner() {
        return ispartner;
    }
    public void setIspartner(String ispartner) {
        this.ispartner = ispartner;
    }
    
}

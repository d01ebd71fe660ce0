/*
 * Serializable bag of request and response fields, grouped into sections by the banner comments,
 * with one shared serialVersionUID. Nothing ties a field to its section or checks which ones a
 * given use sets, so each field stays null until assigned and any section's fields can be read
 * from any instance.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 交易保障entity
 */
public class SolvivoBaoZhangTransation implements Serializable {

	/*****************转账*******************/
	public String propertycheckurl;
	public String refundimgurls;
	/*******************权证**********************/
	//查询权证传值
    public String telephone;
    public String userid;
    public String orderno;
    /**
     * status and the status_str, status_int and status_desc fields below are separate; setting one
     * leaves the others unchanged.
     */
    public String status;
	
    //开通权证传值
    public String city;
    public String linkman;
    public String agentid;
	
    //权证返回值
    public String accountname;
    //开通权证可能用到的参数
    public String agenttelephone;
    /**
     * Each fee, like every other field here, is a String, so amounts keep whatever format they
     * arrive in and need parsing before any sum.
     */
    public String propertyfee;
    public String heatingfee;
    public String waterfee;
    public String gasfee;
    public String electricfee;
    public String telephonefee;
    public String broadbandfee;
    public String cablefee;
    public String healthfee;
    private static final long serialVersionUID = 1L;
    /******************************保险***********************************/
    //开通保险以及查询保险通用参数
    public String username;
    //开通保险可能用到的参数
    public String agentname;
    public String projname;
    public String block;
    public String roomnumber;
    public String room;
    public String hall;
    public String toilet;
    public String buildingarea;
    public String price;
    public String brokeragemount;
    //查询保险返回值
    public String status_str;
    public String status_int;
    public String insurancemount;
    public String createtime;
    /*****************************经纪保*************************** */
    public String status_desc;
    public String handlecomment;
    public String refundreason;
    
}

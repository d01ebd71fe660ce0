/*
 * Carries the contract HTML reply with result, message, party ids and names, signature image URLs
 * and the HTML text, all as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 合同html的实体
 */

public class EbContractHtmlTemplate implements Serializable {
	
	public String result;// 错误代码：0表述正确；1表述错误
	public String message;// 错误代码为1时表示错误提示信息
	public String agentid;// 交易动作人的ID
	public String agentname;// 经纪人姓名
	public String customername;// 客户姓名
	public String customerid;// 客户编号
	public String agentsignature;// 经纪人图片签名的URL
	public String jiasignature;// 甲方图片签名的URL
	public String yisignature;// 乙方图片签名的URL
	/**
	 * The three hz-suffixed signature fields are separate from the URL fields above and stay null
	 * until set.
	 */
	public String agentsignaturehz;
	public String jiasignaturehz;
	public String yisignaturehz;
	public String htmlstring;// 经过解码的HTML内容
	
	public String ownerid;
	public String ownername;// 委托人姓名

}

package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Request parameters are all strings, so the coordinates are sent as text.
 */
public class SignParameter implements Serializable {

	private static final long serialVersionUID = 1L;
	public String taskplaceid;	//TaskPlaceId	任务地点主键ID
	public String signplace;  	//SignPlace	签到地点签到地点名称（地点名称、序号名称、序号名称最后签到时间）
	public String signtype;		//SignType	签到类型 接收Dto里 TaskPlaceAgentSignDto.SignTyp
	/**
	 * Holds several numbers joined by commas, and is filled only for the sequence-number sign
	 * type.
	 */
	public String sequencenumber;	//开始序号、结束序号，同一地点用，分割（签到类型为序号签到才有数据）
	public String coordinatex;	//CoordinateX	坐标X
	public String coordinatey;	//CoordinateY	坐标Y
	public String exceptionreason;//	ExceptionReason	异常原因（选填）
	public String taskid;
}

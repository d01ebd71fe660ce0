/*
 * Serializable appeal status with result, message, judgment photo, status and owner phone.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class AppealInfo implements Serializable{
	public String result;
	public String message;
	public String commissionphoto;//判决照片
	public String status;
	public String landlordphone;//业主电话
}

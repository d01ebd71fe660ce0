/*
 * Serializable photo type and name pair; both start as "" rather than null.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

//出租房源照片详情信息

public class RentPhotoType implements Serializable
{

	public String phototype = "";
	public String photoname = "";
}

package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 描述：实体类，商圈及楼盘设置
 * 
 * 
 */
public class ComareaAndProjSetEntity  implements Serializable{

	/** 商圈名称 */
	public String comarea;
	/** 区域名称 */
	public String district;
	/** 楼盘代码集合（以逗号分隔） */
	public String projcodes;
	/** 楼盘名称集合（以逗号分隔） */
	public String projnames;
}

/*
 * Top-level result holding a code, a message and a nested OrderFinishFristEntity with per-item
 * counts, in the shape the sample below shows.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class OrderFinishEntity implements Serializable {
   /* {"code":500,
            "message":"读取IVRData发生错误",
            "data":{"total":4,
            "success":0,
            "fail":4,
            "processed":0,
            "data":["12017022215084888",
            "42017022215084665",
            "02017022215071441",
            "62017022215062617"]},
            "result":null}*/

	public OrderFinishFristEntity data;
	public String code;
	public String message;

}

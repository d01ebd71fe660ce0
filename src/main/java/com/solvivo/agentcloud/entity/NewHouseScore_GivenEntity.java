/*
 * Describes one given new-house points record: creation time, description, title, quantity,
 * sequence id, type, in/out type, balance after, city id, project and group, all as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 赠送新房积分实体
 * 
 */
public class NewHouseScore_GivenEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 创建时间 */
    public String createtime;
    /** 描述 */
    public String description;
    /** 标题 */
    public String title;
    /** 数量 */
    public String quantity;
    /** 赠送单号 */
    public String sequenceid;
    /** 类型 */
    public String type;
    /** inouttype */
    public String inouttype;
    /** afterbalancequantity */
    public String afterbalancequantity;
    /** cityid */
    public String cityid;
    /** projectname */
    public String projectname;
    /** groupname */
    public String groupname;

    @Override
    public String toString() {
        // Lists fields in declaration order without quotes, so a null value and the literal text
        // null print identically, and an empty value leaves nothing after the equals sign.
        return "NewHouseScore_GivenEntity [createtime=" + createtime + ", description=" + description + ", title=" + title + ", quantity=" + quantity + ", sequenceid=" + sequenceid + ", type="
                + type + ", inouttype=" + inouttype + ", afterbalancequantity=" + afterbalancequantity + ", cityid=" + cityid + ", projectname=" + projectname + ", groupname=" + groupname + "]";
    }

}

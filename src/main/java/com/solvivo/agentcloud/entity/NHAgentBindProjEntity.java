/*
 * Describes one new-house project record with its id, name, address, district, commercial area,
 * hotline, creation and modification times, and a rejection reason.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 描述：新房对应的楼盘实体
 */

public class NHAgentBindProjEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 楼盘id */
    public String newcode;
    /** 楼盘名称 */
    public String projname;
    /** 楼盘地址 */
    public String address;
    /** 楼盘所在区域 */
    public String district;
    /** 占地面积 */
    public String area;
    /** 创建时间 */
    public String createtime;
    /** 最新修改时间 */
    public String opttime;
    /** 商圈 */
    public String comarea;
    /** 楼盘400电话 */
    public String phone400;
    /** 未通过原因 */
    public String unpassreason;

    @Override
    public String toString() {
        // Prints every instance field in declaration order, each in single quotes, so a null value
        // shows as 'null' and an empty one as ''. serialVersionUID is static and is left out.
        return "NHAgentBindProjEntity{" +
                "newcode='" + newcode + '\'' +
                ", projname='" + projname + '\'' +
                ", address='" + address + '\'' +
                ", district='" + district + '\'' +
                ", area='" + area + '\'' +
                ", createtime='" + createtime + '\'' +
                ", opttime='" + opttime + '\'' +
                ", comarea='" + comarea + '\'' +
                ", phone400='" + phone400 + '\'' +
                ", unpassreason='" + unpassreason + '\'' +
                '}';
    }
}

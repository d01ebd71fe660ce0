package com.solvivo.agent.entity;

/**
 * <p>类 名 称：聚合房源分享链接实体类
 */
public class PolymerizationHouseShareUrlEntity {
    /**
     * The result code is kept as text, so callers compare it as a string and not as a number.
     */
    public String result;//返回信息
    public String message;    //返回信息描述
    public String detailurl ;   //房源详情地址
    public String shareurl  ;   //房源分享地址
}

/*
 * Serializable city descriptor in which every attribute, including coordinates, zoom and on/off
 * flags, is a public String, so callers compare or parse text themselves (for example support
 * equal to "1"). Settings for resale and rental listings come in parallel groups. Each group has
 * an enable flag plus suffixed variants for required photo count, title length and photo platform.
 * toString lists all twenty instance fields in declaration order.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 类描述：城市Entity
 */
public class CityInfo implements Serializable {

    /**
     * Fixing the version at 1 means adding or removing fields does not by itself make earlier
     * serialized instances unreadable; fields missing from old data deserialize as null.
     */
    private static final long serialVersionUID = 1L;

    // 是否是洛迪城市   0：非洛迪城市 1：是洛迪城市
    public String isLuodi;
    /** isRailway    是否有地铁标记   isRailway = 1：有地铁标记   isRailway = 0：无地铁标记 */
    public String isRailway;
    /** en_city     城市英文名     */
    public String en_city;
    /** cn_city     城市中文名     */
    public String cn_city;
    /** support     是否支持城市   1：支持  0：不支持    */
    public String support;
    /** province	    省份	    */
    public String province;
    /** px	    纬度	    */
    public String px;
    /** py	    经度	    */
    public String py;
    /**	xp	    xp	    */
    public String xp;
    /**  citycode；城市简码 */
    public String citycode;
    /**  zoom；搜索坐标放大MAP倍数  */
    public String zoom;
    /**  esf_tags；二手房字段启用情况(1启用,0不启用)  */
    public String esf_tags;
    /**  esf_tags_v；二手房录入多图配置(多少图必传)  */
    public String esf_tags_v;
    /**  esf_tags_s；二手房标题长度  */
    public String esf_tags_s;
    /**  esf_tags_x；二手房照片配置web端：1  android：2  iphone：3  */
    public String esf_tags_x;
    /**  zf_tags；租房字段启用情况(1启用,0不启用)  */
    public String zf_tags;
    /**  zf_tags_v；租房录入多图配置(多少图必传)  */
    public String zf_tags_v;
    /**  zf_tags_s；租房标题长度  */
    public String zf_tags_s;
    /**  zf_tags_x；租房照片配置web端：1  android：2  iphone：3   */
    public String zf_tags_x;
    /** 新房字段支持yes/no/null:代表支持不支持和没有设置，默认yes */
    public String newhouseTags;

    /**
     * Each value is wrapped in single quotes, and a null field prints as 'null', so an unset value
     * and the literal text null look the same in the output.
     */
    @Override
    public String toString() {
        return "CityInfo{" +
                "isLuodi='" + isLuodi + '\'' +
                ", isRailway='" + isRailway + '\'' +
                ", en_city='" + en_city + '\'' +
                ", cn_city='" + cn_city + '\'' +
                ", support='" + support + '\'' +
                ", province='" + province + '\'' +
                ", px='" + px + '\'' +
                ", py='" + py + '\'' +
                ", xp='" + xp + '\'' +
                ", citycode='" + citycode + '\'' +
                ", zoom='" + zoom + '\'' +
                ", esf_tags='" + esf_tags + '\'' +
                ", esf_tags_v='" + esf_tags_v + '\'' +
                ", esf_tags_s='" + esf_tags_s + '\'' +
                ", esf_tags_x='" + esf_tags_x + '\'' +
                ", zf_tags='" + zf_tags + '\'' +
                ", zf_tags_v='" + zf_tags_v + '\'' +
                ", zf_tags_s='" + zf_tags_s + '\'' +
                ", zf_tags_x='" + zf_tags_x + '\'' +
                ", newhouseTags='" + newhouseTags + '\'' +
                '}';
    }
}

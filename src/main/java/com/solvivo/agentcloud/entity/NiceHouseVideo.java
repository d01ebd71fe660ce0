/*
 * Describes one house video: its uploader, two category levels, city, name and description,
 * thumbnail, SWF and MP4 addresses, lengths, play counts, tag, publish time, state, source file,
 * channel and frame size. Every value is a public string stored as received with no parsing or
 * checks. Numeric-looking fields such as width, height, playnum and vvhits therefore hold raw text
 * and need converting before any arithmetic.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class NiceHouseVideo implements Serializable {

    private static final long serialVsionUID = 1L;
    /** 视频id */
    public String id;
    /** 搜房的用户id */
    public String userid;
    /** 搜房的用户名称 */
    public String username;
    /** 视频大类1编号 */
    public String categoryid1;
    /** 视频大类1名称 */
    public String categoryname1;
    /** 视频大类2编号 */
    public String categoryid2;
    /** 视频大类2名称 */
    public String categoryname2;
    /** 视频名称 */
    public String name;
    /** 视频所在cityid */
    public String cityid;
    /** 视频城市名 */
    public String cityname;
    /** 描述 */
    public String description;
    /** 缩略图 */
    public String imagesrc;
    /** swf视频地址 */
    public String filepath;
    /** Mp4视频地址 */
    public String filepathbymp4;
    /** 视频时长 */
    public String len;
    /** 时长 */
    public String timelen;
    /** 播放次数 */
    public String playnum;
    /** 标签 */
    public String tag;
    /** 视频上传时间 */
    public String publishdatetime;
    /** 视频状态 */
    public String state;
    /** 源视频路径 */
    public String sourcefile;
    /** 频道编号 */
    public String channelid;
    /** 频道名称 */
    public String channelname;
    /** 在线播放次数 */
    public String vvhits;
    /** 宽度 */
    public String width;
    /** 高度 */
    public String height;

    @Override
    public String toString() {
        // Prints all public fields in declaration order, each in single quotes, so a null value
        // shows as 'null' and an empty one as ''. The static field is not included.
        return "NiceHouseVideo{" +
                "id='" + id + '\'' +
                ", userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", categoryid1='" + categoryid1 + '\'' +
                ", categoryname1='" + categoryname1 + '\'' +
                ", categoryid2='" + categoryid2 + '\'' +
                ", categoryname2='" + categoryname2 + '\'' +
                ", name='" + name + '\'' +
                ", cityid='" + cityid + '\'' +
                ", cityname='" + cityname + '\'' +
                ", description='" + description + '\'' +
                ", imagesrc='" + imagesrc + '\'' +
                ", filepath='" + filepath + '\'' +
                ", filepathbymp4='" + filepathbymp4 + '\'' +
                ", len='" + len + '\'' +
                ", timelen='" + timelen + '\'' +
                ", playnum='" + playnum + '\'' +
                ", tag='" + tag + '\'' +
                ", publishdatetime='" + publishdatetime + '\'' +
                ", state='" + state + '\'' +
                ", sourcefile='" + sourcefile + '\'' +
                ", channelid='" + channelid + '\'' +
                ", channelname='" + channelname + '\'' +
                ", vvhits='" + vvhits + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}

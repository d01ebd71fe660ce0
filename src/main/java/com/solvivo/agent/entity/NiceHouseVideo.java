/*
 * Holds one video's metadata: ids, uploader, two category levels, city, description, cover image,
 * file paths including an mp4 one, length, play count, tag, publish time, state, channel, hits and
 * frame size. Every field is a string, so numeric values such as width, height, playnum and vvhits
 * have to be parsed before they are compared or used in arithmetic.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class NiceHouseVideo implements Serializable {
    private static final long serialVsionUID = 1L;
    public String id;
    public String userid;
    public String username;
    public String categoryid1;
    public String categoryname1;
    public String categoryid2;
    public String categoryname2;
    public String name;
    public String cityid;
    public String cityname;
    public String description;
    public String imagesrc;
    public String filepath;
    public String filepathbymp4;
    public String len;
    public String timelen;
    public String playnum;
    public String tag;
    public String publishdatetime;
    public String state;
    public String sourcefile;
    public String channelid;
    public String channelname;
    public String vvhits;
    public String width;
    public String height;

    /**
     * Lists all 26 instance fields in declaration order, each wrapped in single quotes and the
     * static long left out. A null prints as 'null' inside quotes, so it looks the same as the
     * literal text null.
     */
    @Override
    public String toString() {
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

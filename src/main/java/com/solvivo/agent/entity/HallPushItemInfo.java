package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Every value is a String, including counts, price and dates. Sorting them as strings orders them
 * by characters, not by number.
 */
public class HallPushItemInfo implements Serializable {
    public String district; //         -区县
    public String projname; //         -楼盘名称
    public String area; //         -面积
    public String comarea; //     -商圈
    public String floor;
    public String price; //                -价格
    public String pricetype; //      -价格类型
    public String projcode; //        -楼盘ID
    public String houseid; //        -房源ID
    public String isphoto; //        -是否有图片
    public String photourl; //         -房源图片的url
    /**
     * deadline and inputtime are raw strings with no parsing here.
     */
    public String deadline;
    public String inputtime; //        -录入日期
    public String floortype; //    -楼层高中低
    public String followcount; //         -关注量
    public String commentcount; //        -点评量
    public String takecount; //         -浏览量
    public String areatype; //        -面积段
    public String housestatus; //        -房源状态
    /**
     * ownerphone is kept as given, in the same object as the other listing fields.
     */
    public String ownerphone;
    public String titleimg;       // 标题图片
    /**
     * Contribution count kept as text, like the other counts.
     */
    public String mycontributioncount;  // 我的贡献度
}

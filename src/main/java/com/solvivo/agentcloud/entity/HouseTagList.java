package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 *领取标签接口空号扣币
 * 返回参数可以决定下列效果：如果 newhousemax=-1，则新房获取渠道不显示；如果 realhousemaxall=-1，则租赁房源和二手房源获取渠道不显示。
 */
public class HouseTagList implements Serializable {

    //房源id
    public String houseid;
    //添加优惠房源标签（领取单数）',
    public String addtagcount;
    //添加优惠房源标签（总单数）',
    public String addtagset;
    //添加优惠房源标签（总单数-领取单数）',
    public String addtagsurplus;
    //是否能领取添加优惠房源标签（0 不可领取,1 可领取）',
    public String addtagstatus;
    //定金标签（领取单数）',
    public String deposittagcount;
    //定金标签（总单数）',
    public String deposittagset;
    //定金标签（总单数-领取单数',
    public String deposittagsurplus;
    //是否能领取定金标签（0 不可领取,1 可领取）',
    public String deposittagstatus;
    //是否能领取新房源标签（1,可领取,-1 新房房源>3000',
    public String newhousemax;
    //免费钥匙标签（领取单数）',
    public String nocommissiontagcount;
    //免费钥匙标签（总单数）',
    public String nocommissiontagset;
    //免费钥匙标签（总单数-领取单数）',
    public String nocommissiontagsurplus;
    //是否能领取免费钥匙标签（0 不可领取,1 可领取）',
    public String nocommissiontagstatus;
    //是否能领取租赁（二手房(即点）（1,可领取,-2可领取总数已用完，-1房源数大于300',
    public String realhousemaxall;
    //即点，紧急出售要房标签（领取单数）',
    public String realhousetagcount;
    //即点，紧急出售要房标签（总单数）',
    public String realhousetagset;
    //即点，紧急出售要房标签（总单数-领取单数）',
    public String realhousetagsurplus;
    //是否能领取即点，紧急出售要房标签（0 不可领取,1 可领取）',
    public String realhousetagstatus;
    //派学生标签（领取单数）',
    public String tagschoolcount;
    //派学生标签（总单数）',
    public String tagschoolmax;
    //是否能领取派学生标签（0 不可领取,1 可领取）',
    public String tagschoolstatus;
    //派学生标签（总单数-领取单数）',
    public String tagschoolsurplus;
    //领取的标签有效期（领取日期）
    public String tagvaliddate;
    //领取的标签有效期（有效天数）
    public String tagvalidday;
    //是否可以领取标签 0 不可领取 1 可领取）
    public String urgenttagstatus;
    //紧急出售标签（领取单数）'
    public String urgenttagcount;
    //紧急出售标签（总单数）
    public String urgenttagset;
    //紧急出售标签（总单数-领取单数）
    public String urgenttagsurplus;
    //返回状态码，1：成功 0：失败 -1异常
    public String result;
    //返回信息描述
    public String message;
    /**	houseid      房源id
     addtagcount      添加优惠房源标签（领取单数）
     addtagset      添加优惠房源标签（总单数）
     addtagsurplus      添加优惠房源标签（总单数-领取单数）
     addtagstatus      是否能领取添加优惠房源标签（0 不可领取,1 可领取）
     deposittagcount      定金标签（领取单数）
     deposittagset      定金标签（总单数）
     deposittagsurplus      定金标签（总单数-领取单数
     deposittagstatus      是否能领取定金标签（0 不可领取,1 可领取）
     nocommissiontagcount      免费钥匙标签（领取单数）
     nocommissiontagset      免费钥匙标签（总单数）
     nocommissiontagsurplus      免费钥匙标签（总单数-领取单数）
     nocommissiontagstatus      是否能领取免费钥匙标签（0 不可领取,1 可领取）
     realhousetagcount      即点，紧急出售要房标签（领取单数）
     realhousetagset      即点，紧急出售要房标签（总单数）
     realhousetagsurplus      即点，紧急出售要房标签（总单数-领取单数）
     realhousetagstatus      是否能领取即点，紧急出售要房标签（0 不可领取,1 可领取）
     urgenttagcount      紧急出售标签（领取单数）
     urgenttagset      紧急出售标签（总单数）
     urgenttagsurplus      紧急出售标签（总单数-领取单数）
     urgenttagstatus      是否能领取标签 0 不可领取 1 可领取）
     tagschoolcount      派学生标签（领取单数）
     tagschoolmax      派学生标签（总单数）
     tagschoolstatus      是否能领取派学生标签（0 不可领取,1 可领取）
     tagschoolsurplus      派学生标签（总单数-领取单数）
     tagvaliddate      领取的标签有效期（领取日期）
     tagvalidday      领取的标签有效期（有效天数）
     newhousemax      是否能领取新房源标签（1,可领取,-1 新房房源>3000
     realhousemaxall      是否能领取租赁（二手房(即点）（1,可领取,-2可领取总数已用完，-1房源数大于300
     result      返回状态码，1：成功 0：失败 -1异常 ',
     message      返回信息描述'*/
}

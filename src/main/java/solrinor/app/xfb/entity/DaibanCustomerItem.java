package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * Recommended customer; trail_status runs 0 to 3 as listed above.
 */
public class DaibanCustomerItem implements Serializable {
	
	/*
	 * alert_time": "2013-07-04 11:06:24",
	 * id1492156
realname拓展
mobile拓展 gender
newcode
"newcode": "122214644",
trail_status  0代表待跟进 1代表跟进  2代表已认购 3代表已签约
"trail_status": "1",
finished
finish": "0S"
最新的一次顾问端推荐跟进状态     0未读 1已读
"status": "0",
"projname": "庄园"
"gender": "0",
contactid
"contactid": "1112246"
content
"content":"xxx"
	 */
    public String  contactid; //客户id
    public String alert_time; //更新客户时间
    public String id;//客户ID
    public String projname;//楼盘名称
    public String realname;
    public String mobile;// 电话
    public String gender; //性别
    public String newcode;
    public String trail_status;
    /**
     * The comment above describes this as read state 0 or 1.
     */
    public String status; // 0=代表非新 1=代表新客户
    public String content;// 跟进内容
    
}

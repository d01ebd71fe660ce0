package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * One reward entry from the dfyl array of the reply shown below; dfyl_status is text.
 */
public class Dfylinfo implements Serializable {
	public String award;
	public String dfyl_title;
	public String dfyl_status;
}
// {
// "resultCode": 0,
// "resultMsg": "获取成功",
// "dfyl": [
// {
// "award": "2000元现金[开元名都大酒店2666元现金！香港珠宝玉器一日游！香港kitty凯蒂猫一日游！",
// "dfyl_title": "赢取2000元现金",
// "dfyl_status": "0"
// },
// {
// "award": "2000元现金[开元名都大酒店2666元现金！香港珠宝玉器一日游！香港kitty凯蒂猫一日游！",
// "dfyl_title": "赢取2000元现金",
// "dfyl_status": "0"
// },
// {
// "award": "2000元现金[开元名都大酒店2666元现金！香港珠宝玉器一日游！香港kitty凯蒂猫一日游！",
// "dfyl_title": "赢取2000元现金",
// "dfyl_status": "0"
// }
// ]
// }

package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * News item; content holds a link address, not body text.
 */
public class DongtaiInfos implements Serializable {
	public String title;
	public String dtid;
	public String content;
	public String add_time;
	public String pics;
	// {
	// "resultCode": 0,
	// "resultMsg": "success",
	// "dongtai": [
	// {
	// "title": "热点动态123",
	// "dtid": "11",
	// "content": "http://www.baidu.com",//链接地址
	// "add_time": "2014-02-21 16:56:51",
	// "pics": "..."
	// }
	// ]
	// }
}

package solrinor.app.xfb.entity;

import java.io.Serializable;

public class QiankeLoupanInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 新房新房code 测试使用*/
	public String newcode;
	/** 新房标题*/
	public String title;
	/** 新房价格*/
	public String price;
	/** 新房月份*/
	public String datetime;
	/** 新房区域*/
	public String district;
	/** 新房地址*/
	public String address;
	/** 支持千客上传的楼盘wap的url连接*/
	public String wapurl;
	/** 图片的链接*/
	public String picAddress;
}

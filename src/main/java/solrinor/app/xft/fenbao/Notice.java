/*
 * Serializable notification record whose fields are all strings and are filled in directly from
 * outside.
 */
package solrinor.app.xft.fenbao;

import java.io.Serializable;

/**
 * 通知实体类
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Prints the fields as name=value inside "Notice [...]". sellerid is left out, so two notices
	 * that differ only there print the same text.
	 */
	@Override
	public String toString() {
		return "Notice [url=" + url + ", id=" + id + ", alert=" + alert + ", msgid=" + msgid + ", otherdata=" + otherdata +
		       ", type=" + type + ", HousePic=" + HousePic + ", ProjName=" + ProjName + ", Tid=" + Tid + ", publicDate=" + publicDate +
		       ", CustomerId=" + CustomerId + ", content=" + content + ", Message=" + Message + ", isVisible=" + isVisible + "]";
	}
	public  String id;
	public  String alert;
	public  String msgid;
	public String otherdata;
	public String CustomerId;// 客户d
	public String type; // 通知类型(0.全部1.推荐资讯(新闻详情)2报备成功3上传图片成功)
	public String HousePic; // 楼盘img
	public String ProjName; // 楼盘
	public String url; // url地址
	public String Message; // 消息提示
	public String isVisible; // 是否显示
	public String sellerid; // 置业顾问ID
	public String Tid; // 客户ID
	public String content; // 消息内容
	public String publicDate; // 时间
}

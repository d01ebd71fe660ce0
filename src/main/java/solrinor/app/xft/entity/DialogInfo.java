package solrinor.app.xft.entity;

/**
 * 全局广告entity类  1、智业证书续费	2、签到	3、在线咨询	4、获取公佣	5、获取客户	6、普通广告
 * 
 */
public class DialogInfo extends BaseBean {
	/**
	 * Inherits the result and message status from BaseBean.
	 */
	public String infoTop;//顶部标语
	public String infoMiddle;//中部简介
	public String infoBottom ;//底部截图
	public String infoBottomLink; //点击链接
}

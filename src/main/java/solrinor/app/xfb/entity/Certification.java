package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * Message holds the code listed below as text; 0 means passed.
 */
public class Certification implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * <code>0</code> 验证通过<br>
		<code>-100</code>-100关键词为空<br>
		<code>-200	因素安全敏感数据为空</code><br>
		<code>-300	线程处理失败</code><br>
		<code>-400	验证数据过多</code><br>
		<code>-500	服务器内部错误</code><br>
		<code>-600	请求方非法调用</code><br>
		<code>-700	请求方限制调用</code><br>
	 */
	public String Message;
	public String Content;
	public String ServerTime;
	public String Counter;
	public String VerifyFlag;

}

package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * Message holds the result code as text; negative values are failures.
 */
public class CertificationCheck implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * <code>34</code><br>
	 * <code>-401</code>	缺少上下文因素<br>
	 * <code>-201</code>	验证请求一致性失败<br>
	 * <code>-202</code>	业务参数签名无效<br>
	 * <code>-100</code>	初始化失败<br>
	 * <code>-200</code>	因素安全敏感数据为空<br>
	 * <code>-300</code>	因素校验失败<br>
	 * <code>-400</code>	因素查询失败
	 * <code>-500</code>	服务器内部错误<br>
	 * <code>-600</code>	请求方非法调用<br>
	 * <code>-700</code>	请求方限制调用<br>
	 * <code>-999</code>	调用失败<br>
	 */
	public String Message;
	public String Content;
	public String ServerTime;

}

package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * Content "0" means success; other codes are listed above.
 */
public class CommitBankCardInfo  implements Serializable{
	//{"Content":"0","Message":"重复添加，非法操作！","ServerTime":"2013-09-29
	// 15:16:18"}
	//0-成功；
	//100初始化失败；200相关敏感数据为空；
	//300交易连接失败或获取交易数据失败；
	//400交易认证失败；
	//500服务器内部错误；
	//600请求方非法调用；
	//700请求方限制调用。
	public String Content;  
	public String Message;
	public String ServerTime;
	
	
}

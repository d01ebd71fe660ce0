package solrinor.app.xft.entity;

import java.io.Serializable;

/**
 * Generic status reply; which of code, result or return_result is filled depends on the endpoint.
 */
public class Result implements Serializable{
	/*
	 * {"message":"完成重新绑定","code":"success"}
	 */
	private static final long serialVersionUID = 1L;
	public String code;
	public String message;
	
	
	public String result; //business return result
	public String result_code;//log return value
	//提交成功 ，权限不匹配 ，未输入电话|请输入正确的手机号码 ，已经提交过 ，付费失败
	
	public String RegId;
	public String phone;
	
	public String agencyid;
	public String type;
	//验证新增经纪人返回实体
	public String return_result;//返回结果 错误编号 1 2表示错误，其他表示正确
	public String error;//返回错误信息
}

/*
 * Holds six String fields of a reply, null until set, with no methods and no Serializable marker.
 */
package solrinor.app.xfb.entity;

// 手机获取验证码实体类
public class PhoneCodeEntity {
	public String return_result;// 0
	public String error_reason;// 0
	public String issent;// 0
	public String isshowmathcode;// 0
	public String message;// 0
	public String Tip;//红色提示
}

package solrinor.app.xfb.entity;

/**
 * 积分-签到
 */
public class SignInfo
{
	/**
	 * 0 未签到
	 * 1 签到成功
	 * 2 已经签到
	 */
	public String result; 
	public String count;
	public String message;
	public String toast;

    /**
     * Default text that prompts the user to sign in.
     */
    public String toast1;//默认是提示签到的文字
    public String toast2;//签到的prompt

}

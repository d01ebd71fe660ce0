/*
 * Serializable response record of five strings: result and message, plus tid and an error number
 * and text pair.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class BidResult implements Serializable {
	
	//{"result":0,"tid":"SMS1401171352386609","errReasonNo":"1","errReasonMsg":"城市未分配权限"}
	
	private static final long serialVersionUID = 1L;
	public String message;
	public String result;
	public String tid;
	public String errReasonNo;
	public String errReasonMsg;

}

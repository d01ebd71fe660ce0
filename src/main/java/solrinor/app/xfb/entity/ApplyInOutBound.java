/*
 * Serializable message and result pair; the samples around it show result both as a bare number
 * and as a quoted string.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class ApplyInOutBound implements Serializable{
	private static final long serialVersionUID = 1L;
	//{"message":"更新成功","result":0}
	public String message;
	public String result;
	//{"message":"获取成功","result":"500"}
}

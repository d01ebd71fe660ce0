/*
 * Plain result and message pair; it does not implement Serializable.
 */
package solrinor.app.xfb.entity;

public class CustomerDetailStatus  {
	private static final long serialVersionUID = 1L;
	//{"result":"0","message":"状态更新成功"}
	public String result;
	public String message;

}

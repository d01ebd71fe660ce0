/*
 * Holder for six task and customer strings. It does not implement Serializable, and it shares five
 * field names with OutboundTask and adds CustomerID.
 */
package solrinor.app.xfb.entity;

public class TaskInfo
{
	private static final long serialVersionUID = 1L;
	public String TaskID;
	public String EffectStartTime;
	public String Sex;
	public String UserName;
	public String UserMobile;
	public String CustomerID;
}

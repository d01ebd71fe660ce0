/*
 * Holder of three String fields that is not Serializable, so writing it to an ObjectOutputStream
 * throws NotSerializableException.
 */
package solrinor.app.xfb.entity;

public class HotTopicInfo {
	public String pic;
	public String title;
	public String link;
}

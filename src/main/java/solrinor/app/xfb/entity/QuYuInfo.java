/*
 * Holder for a single title string. Unlike most classes in this package, it does not implement
 * Serializable.
 */
package solrinor.app.xfb.entity;

public class QuYuInfo {
	public String title;//区域信息
}

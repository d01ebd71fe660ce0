/*
 * Pairs a title with an int resource id; the constructor sets both, storing its name argument as
 * title.
 */
package solrinor.app.xfb.entity;

public class MessageImageInfo {
	public MessageImageInfo(String name, int imageResId) {
		super();
		this.title = name;
		this.resId = imageResId;
	}

	public String title;
	public int resId;
}

package fang.transaction.entity;

import java.io.Serializable;

/**
 * One line of the home page's scrolling bar: a buying-guide entry of the server's answer, or a note of the app
 * (visitorOrMessage "visitor": a new visitor, "message": a new chat message).
 */
public class HomeBuyHouseGuide implements Serializable {
	/**
	 * This id is fixed so that a serialized line still reads back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String title;
	public String cityName;
	public String visitorOrMessage;
	/** Whether the line is marked as new. */
	public boolean isNew;

	public HomeBuyHouseGuide() {
	}

	/**
	 * The app builds its own notes with this constructor, so cityName stays null in them.
	 */
	public HomeBuyHouseGuide(String title, String visitorOrMessage, boolean isNew) {
		this.title = title;
		this.visitorOrMessage = visitorOrMessage;
		this.isNew = isNew;
	}
}

/*
 * Serializable icon with name, image and link strings. Its equality and hash depend only on
 * iconname and iconurl, so two icons that differ only in iconimg are equal and collapse to one
 * entry in a HashSet.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class Icon implements Serializable {
	private static final long serialVersionUID = -6032925941952564721L;
	public  String iconname;
	public  String iconimg;
	public  String iconurl;

	public Icon() {
		super();
	}

	public Icon(String iconname, String iconimg, String iconurl) {
		super();
		this.iconname = iconname;
		this.iconimg = iconimg;
		this.iconurl = iconurl;
	}

	 /**
	  * 31-based hash over iconname and iconurl, with null fields contributing 0, which keeps it
	  * consistent with equals.
	  */
	 @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result +
				((iconname == null) ? 0 : iconname.hashCode());
		result = prime * result +
				((iconurl == null) ? 0 : iconurl.hashCode());
		return result;
	}

	 @Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		// Comparing getClass() means an instance of a subclass never equals a plain Icon.
		if (getClass() != obj.getClass()) { return false; }
		Icon other = (Icon) obj;
		if (iconname == null) {
			if (other.iconname != null) { return false; }
		} else if (!iconname.equals(other.iconname)) { return false; }
		if (iconurl == null) {
			if (other.iconurl != null) { return false; }
		} else if (!iconurl.equals(other.iconurl)) { return false; }
		return true;
	}
	
}

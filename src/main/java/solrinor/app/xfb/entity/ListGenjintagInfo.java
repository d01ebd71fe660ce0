/*
 * Serializable wrapper holding one list of GenjintagInfo entries, null until assigned.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;
import java.util.List;

public class ListGenjintagInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<GenjintagInfo> taglist;
}

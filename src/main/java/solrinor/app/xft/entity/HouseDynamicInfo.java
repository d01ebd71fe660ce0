package solrinor.app.xft.entity;

import java.io.Serializable;

public class HouseDynamicInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}

/*
 * Wraps a single option string that is public and also exposed through a getter and a setter.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class SearchOfChangeCityDynamicInfo implements Serializable {
	public String option;

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}
	
	
}

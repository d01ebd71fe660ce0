/*
 * Serializable holder for a single flag. The flag is kept as a String, so callers compare its text
 * rather than testing a boolean.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class TianXiaLoan implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String sfxs;//是否不打折
}

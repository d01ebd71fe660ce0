/*
 * Serializable holder for one evaluation, with the buyer phone, time and evaluation text kept as
 * strings.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class MyEvaluate implements Serializable {
	private static final long serialVersionUID = 1L;
	public String buyerPhone;
	public String time;
	public String evaluate;
}

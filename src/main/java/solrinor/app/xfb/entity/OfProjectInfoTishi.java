/*
 * Serializable record of five String fields. operastion and operastion_cn are separate values, and
 * nothing here keeps them in step.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class OfProjectInfoTishi implements Serializable {
	private static final long serialVersionUID = 1L;
	public String newcode;
	public String projname;
	public String address;
	public String operastion;
	public String operastion_cn;
}

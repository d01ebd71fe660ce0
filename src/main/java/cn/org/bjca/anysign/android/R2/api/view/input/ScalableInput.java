package cn.org.bjca.anysign.android.R2.api.view.input;

/**
 * An input whose target size is given in dip and converted for the screen it shows on.
 */
public interface ScalableInput {

	/**
	 * This converts the dip target size to pixels for the screen the input is on.
	 */
	void adjustViewDip();
}

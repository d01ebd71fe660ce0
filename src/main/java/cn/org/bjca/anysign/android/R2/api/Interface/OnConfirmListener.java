package cn.org.bjca.anysign.android.R2.api.Interface;

/**
 * Told when the user confirms or cancels a signature input, and when its dialog goes away.
 */
public interface OnConfirmListener {

	void onConfirm();

	void onCancel();

	/**
	 * SignatureAPI closes its dialog here; the dialog's own listener reports the dismiss.
	 */
	void onDismiss();
}

package cn.org.bjca.anysign.android.R2.api.Interface;

import android.graphics.Bitmap;

/**
 * Told about the signature input dialogs that SignatureAPI.showInputDialog opens; ids are the
 * SignatureObj ids.
 */
public interface OnSignatureResultListener {

	/** A signature was confirmed; signature is the drawn image fitted to the object's size. */
	void onSignatureResult(int signerId, Bitmap signature);

	/**
	 * Called on every close of the input dialog, also after a confirm or cancel, or when a newer
	 * dialog replaces it.
	 */
	void onDialogDismiss(int signerId);

	void onDialogCancel(int signerId);

	/** New data (a signature or photo) was stored. */
	void onBufferSaved(boolean isNewData);

	/** The data of id was dropped (deleteData); hadData tells whether there was any. */
	void onDataDeleted(int id, boolean hadData);
}

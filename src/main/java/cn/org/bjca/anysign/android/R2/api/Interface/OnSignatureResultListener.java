package cn.org.bjca.anysign.android.R2.api.Interface;

import android.graphics.Bitmap;

/**
 * Told about the signature input dialogs that SignatureAPI.showInputDialog opens; ids are the
 * SignatureObj ids.
 */
public interface OnSignatureResultListener {

	/** A signature was confirmed; signature is the drawn image fitted to the object's size. */
	void onSignatureResult(int signerId, Bitmap signature);

	void onDialogDismiss(int signerId);

	void onDialogCancel(int signerId);

	/** The API's stored data changed; isNewData is false when data was removed. */
	void onBufferSaved(boolean isNewData);
}

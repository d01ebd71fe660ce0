package cn.org.bjca.anysign.android.R2.api.Interface;

import android.graphics.Bitmap;
import android.view.View;

/**
 * One signature input: the drawing view, its confirm/cancel/dismiss actions and the drawn
 * signature fitted to its target size.
 */
public interface ISingleInputApi {

	void cancel();

	void confirm();

	void dismiss();

	/**
	 * SignatureAPI casts this to DoodleView, so inputs used there must return one.
	 */
	View getDoodleView();

	Bitmap scaleSignature();

	void setOnConfirmListener(OnConfirmListener listener);
}

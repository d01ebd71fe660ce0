/*
 * Backs a single-signature input screen by pairing a DoodleView drawing surface with the
 * signature's target size and an OnConfirmListener. The constructor copies single_width and
 * single_height from the SignatureObj and builds the DoodleView from its doodle area dimensions
 * converted to pixels. confirm and cancel report the user's choice to the listener. scaleSignature
 * then reads the drawn bitmap and shrinks it to fit the stored target size. adjustViewDip rewrites
 * that target size through ConfigManager.getFitPxSize.
 */
package cn.org.bjca.anysign.android.R2.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.org.bjca.anysign.android.R2.api.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.R2.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.R2.api.config.ConfigManager;
import cn.org.bjca.anysign.android.R2.api.view.DoodleView;
import cn.org.bjca.anysign.android.R2.api.view.input.ScalableInput;

@SuppressWarnings("all")
public abstract class AbsSingleInputApi implements
		ISingleInputApi,
		ScalableInput {

	/**
	 * Target width and height of the final signature image; scaleSignature fits the drawn bitmap
	 * inside these.
	 */
	private Activity activity;
	private SignatureObj signature;
	private float signatureWidth;
	private float signatureHeight;

	private DoodleView doodleView;
	private

	OnConfirmListener listener;
	private ConfigManager config;

	public AbsSingleInputApi(Activity activitry, SignatureObj signature,
			OnConfirmListener listener) {
		assert signature != null;
		this.listener = listener;
		this.activity = activitry;
		this.signature = signature;
		this.signatureWidth = signature.single_width;
		this.signatureHeight = signature.single_height;
		// The ConfigManager instance converts dip to pixels here and later fits the target size in
		// adjustViewDip.
		config = ConfigManager.getInstance(activity, null);

		doodleView = new DoodleView(activitry,
				config, config
				.dipToPixel(this.signature.doodleAreaWidth),
				config.dipToPixel(signature.doodleAreaWidth),
				false, 1, signature.antialias, false);
	}

	/**
	 * Replaces the signature and rebuilds the DoodleView from the new doodle area, so strokes
	 * drawn on the previous view are not carried over.
	 */
	private void applySignature(SignatureObj signature) {
		this.signature = signature;
		this.signatureWidth = signature.single_width;
		this.signatureHeight = signature.single_height;
		config = ConfigManager.getInstance(activity, null);
		doodleView = new DoodleView(activity,
				config, config.dipToPixel(this.signature.doodleAreaWidth),
				config.dipToPixel(signature.doodleAreaWidth),
				false, 1, signature.antialias, false);
	}

	@Override
	public void adjustViewDip() {
		// Converts the current stored values, so a second call would convert already converted
		// numbers again.
		this.signatureWidth = config.getFitPxSize(this.signatureWidth);
		this.signatureHeight = config.getFitPxSize(this.signatureHeight);
	}

	@Override
	public void cancel() {
		// Without a listener both cancel and dismiss do nothing; with one, onCancel always comes
		// before onDismiss.
		if (listener != null) {
			listener.onCancel();
			listener.onDismiss();
		}
	}

	@Override
	public void confirm() {
		// An empty pad shows a long toast at screen centre and does not notify the listener.
		if (!doodleView.hasSignature) {
			Toast toast = Toast.makeText(activity, "请输入签名信息",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (listener != null) {
			listener.onConfirm();
		}
	}

	@Override
	public void dismiss() {
		if (listener != null) {
			listener.onDismiss();
		}
	}

	@Override
	public View getDoodleView() {

		return doodleView;
	}

	@Override
	public Bitmap scaleSignature() {
		Bitmap bitmap = null;
		if (doodleView != null) {
			bitmap = doodleView.getSignatureBitmap(null);
			float bw = bitmap.getWidth();
			float bh = bitmap.getHeight();
			float br = bw / bh;
			float rr = signatureWidth / signatureHeight;
			Matrix matrix = new Matrix();
			if (rr > br) {
				if (bh < signatureHeight) {
				} else {
					float scale = signatureHeight / bh;
					matrix.postScale(scale, scale);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix,
							true);
				}
			} else {
				if (bw < signatureWidth) {
				} else {
					float scale = signatureWidth / bw;
					matrix.postScale(scale, scale);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix,
							true);
				}
			}

		}
		return bitmap;
	}

	@Override
	public void setOnConfirmListener(
			OnConfirmListener listener) {
		this.listener = listener;
	}
}

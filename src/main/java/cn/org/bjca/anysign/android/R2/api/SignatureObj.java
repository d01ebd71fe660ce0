package cn.org.bjca.anysign.android.R2.api;

import android.graphics.Bitmap;

import core.serialize.annotations.field.SerializedField;

/**
 * One signature to collect: its id (Cid, a ContextID.SIGNATURE_SINGLE_ value such as 20), where it
 * goes (signRule), who signs, the title shown over the input with an emphasized span, and the
 * size of the input and of the image placed in the document. After input it holds the image and
 * the handwriting track.
 */
public class SignatureObj {

	/**
	 * Must be a single-input id for addSignatureObj. It is also the map key there, so an object
	 * with a duplicate id replaces the earlier one.
	 */
	@SerializedField
	public int Cid;
	@SerializedField
	protected SignRule signRule;
	@SerializedField
	public Signer Signer;
	@SerializedField
	public boolean IsTSS = false;

	/** Title shown over the input; the span from..to (both ends included) is emphasized, -1 for none. */
	public String title;
	/**
	 * -1, or any pair outside the title, means no emphasis.
	 */
	public int titleSpanFromOffset = -1;
	public int titleSpanToOffset = -1;
	/** Name of the signature box. */
	public String name;
	/** The signer's statement that the signature commits to. */
	public String commitment;
	/**
	 * When false, the signature may be left out of the datagram. When true, isReadyToUpload stays
	 * false until it is taken.
	 */
	public boolean nessesary = true;

	/** Size of the signature image in the document, in dip. */
	public float single_width = 150f;
	public float single_height = 100f;
	/** Side of the square input area, in dip. */
	public float doodleAreaWidth = 300f;
	public boolean antialias = true;

	/** The confirmed signature image; null until input. */
	protected transient Bitmap signature;
	/** The handwriting track of the confirmed signature (see DoodleView.getTrackData). */
	protected transient byte[] track;
	protected transient int trackWidth;
	protected transient int trackHeight;

	protected SignatureObj() {
	}

	public SignatureObj(int cid, SignRule signRule, String title, int titleSpanFromOffset,
			int titleSpanToOffset) {
		this.Cid = cid;
		this.signRule = signRule;
		this.title = title;
		// The box name starts out as the title.
		this.name = title;
		this.titleSpanFromOffset = titleSpanFromOffset;
		this.titleSpanToOffset = titleSpanToOffset;
	}

	public SignRule getSignRule() {
		return signRule;
	}

	public Bitmap getSignature() {
		return signature;
	}

	public boolean hasSignature() {
		return signature != null;
	}

	/** True when the title holds a valid non-empty span to set apart with spaces. */
	protected boolean shouldPadTitleSpan() {
		return title != null && titleSpanFromOffset >= 0
				&& titleSpanFromOffset <= titleSpanToOffset
				&& titleSpanToOffset < title.length();
	}

	/**
	 * trackWidth and trackHeight are kept; the next confirm overwrites them.
	 */
	protected void clearSignature() {
		signature = null;
		track = null;
	}
}

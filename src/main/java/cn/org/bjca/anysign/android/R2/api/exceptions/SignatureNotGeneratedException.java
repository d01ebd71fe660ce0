package cn.org.bjca.anysign.android.R2.api.exceptions;

/**
 * Thrown by the signature API; see SignatureAPI for when.
 */
public class SignatureNotGeneratedException extends Exception {

	/**
	 * This value is what Java serialization compares, so keep it unless the serialized form
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	public SignatureNotGeneratedException(String message) {
		super(message);
	}
}

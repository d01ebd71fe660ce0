package cn.org.bjca.anysign.android.R2.api;

/**
 * Fixed texts of the signature API.
 */
public final class ApiConstants {

	/** Told to the user when a photo that must show a face shows none. */
	public static final String DEFAULT_REJECT_INFORM = "未检测到人脸，请重新拍摄";

	/**
	 * No instances; the class only holds constants.
	 */
	private ApiConstants() {
	}
}

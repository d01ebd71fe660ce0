package cn.org.bjca.anysign.android.R2.api;

/**
 * The order of the constants sets their ordinals, so changing it changes any stored ordinal.
 */
public enum BioType {

	// 本类型用于签名时, 记录签名者/登录者身份证正面
	PHOTO_SIGNER_IDENTITY_CARD_FRONT,
	// 本类型用于签名时, 记录签名者/登录者身份证反面
	PHOTO_SIGNER_IDENTITY_CARD_BACK,
	VIDEO_SIGNER_ACTIVE,
	VIDEO_SIGNER_ACTIVE_OTHER,
	/**
	 * 本类型用于签名时, 记录签名者的重述录音
	 */
	SOUND_SIGNER_RETELL,
	/**
	 * 该数据类型用于记录签名者自定义录音
	 */
	SOUND_SIGNER_OTHER,
	/**
	 * 该数据类型记录签名者的当前位置信息
	 */
	GEO_SIGNER_CURRENT_LOCATION,
	/**
	 * 自定义数据类型
	 */
	OTHER,
}

package cn.org.bjca.anysign.android.R2.api.Interface;

import cn.org.bjca.anysign.android.R2.api.BioType;

/**
 * Told about evidence capture (photos, recordings, location) started through SignatureAPI; ids are
 * the data object ids.
 */
public interface RecordStatusListener {

	/**
	 * Called when capture for evidence id begins; takePicture photos report only onDataSaved.
	 */
	void onStartRecording(int id);

	/**
	 * Pairs with onStartRecording for the same id.
	 */
	void onStopRecording(int id);

	/** The captured content for id was stored: for a photo, the encoded JPEG bytes. */
	void onDataSaved(int id, Object data, BioType bioType);

	/** The location asked for evidence id (of kind type) was not found in time. */
	void onGeoRequestTimeout(int id, int type);

	/** The location for evidence id (of kind type) was found. */
	void onGeoObtained(int id, int type, android.location.Location location);

	/** The location provider for evidence id (of kind type) is switched off. */
	void onGeoProviderDisabled(int id, int type, String provider);
}

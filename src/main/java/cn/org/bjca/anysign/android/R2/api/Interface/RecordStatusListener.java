package cn.org.bjca.anysign.android.R2.api.Interface;

import cn.org.bjca.anysign.android.R2.api.BioType;

/**
 * Told about evidence capture (photos, recordings) started through SignatureAPI; ids are the data
 * object ids.
 */
public interface RecordStatusListener {

	void onStartRecording(int id);

	void onStopRecording(int id);

	/** The captured content for id was stored: for a photo, the encoded JPEG bytes. */
	void onDataSaved(int id, Object data, BioType bioType);
}

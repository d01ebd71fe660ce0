/*
 * A DataObj for audio or video evidence, holding the media type, a container format and a
 * recording duration limit. Both constructors default to audio, mpeg4 and 10. The setters accept
 * only the listed constants and the range 1 to 50, leaving the old value otherwise. updateFormat
 * and updateEvidenceType copy the chosen format and type into the inherited Format and
 * evidenceType fields, so they must be called after the setters for those to match.
 */
package cn.org.bjca.anysign.android.R2.api;

import android.content.Context;
import android.util.Base64;

import cn.org.bjca.anysign.android.R2.api.exceptions.AssetLoader;

@SuppressWarnings("unused")
public class MediaObj extends DataObj {

	public final static String MEDIA_FORMAT_3GP = "3gp";

	public final static String MEDIA_FORMAT_MPEG4 = "mpeg4";

	public final static String MEDIA_FORMAT_WAV = "wav";
	
	public final static String MEDIA_TYPE_AUDIO = "audio";

	public final static String MEDIA_TYPE_VIDEO = "video";

	/**
	 * Upper bound enforced by setMaxDuration; 0 and negatives are rejected too.
	 */
	public static final int RECORD_DURATION_LIMIT = 50;

	private int maxDuration;
	
	protected String mediaType;
	
	protected String mediaFormat;

	private MediaObj(int Cctx, String value, String name, boolean snapShot,
			boolean encodeToDataGram) {

		super(Cctx, value, name, snapShot, encodeToDataGram);

		this.mediaType = MEDIA_TYPE_AUDIO;
		this.mediaFormat = MEDIA_FORMAT_MPEG4;
		this.maxDuration = 10;
	}

	public MediaObj(int Cid, boolean encodeToDataGram) {
		super(Cid, encodeToDataGram);
		this.mediaType = MEDIA_TYPE_AUDIO;
		this.mediaFormat = MEDIA_FORMAT_MPEG4;
		this.maxDuration = 10;
	}

	@SuppressWarnings("deprecation")
	
	private void loadMediaData(Context context, String fn) {

		// Flag 2 is Base64.NO_WRAP, so the encoded payload has no line breaks. A null load leaves
		// Data as it was.
		byte[] data = AssetLoader.loadBytes(context, fn, true);
		if (data != null) {
			Data = new String(Base64.encode(data, 2));
		}

	}

	protected final void updateFormat() {

		// A format outside the three known ones leaves Format unchanged.
		if(MediaObj.MEDIA_FORMAT_MPEG4.equals(mediaFormat)){
			
			this.Format = "media/mp4";
			
		}else if(MediaObj.MEDIA_FORMAT_3GP.equals(mediaFormat)){
			
			this.Format = "media/3gp";
			
		}else if(MediaObj.MEDIA_FORMAT_WAV.equals(mediaFormat)){
			
			this.Format = "media/wave";

			
		}

	}

	protected final void updateEvidenceType() {

		// Any type other than video, including null, is treated as audio.
		if (MEDIA_TYPE_VIDEO.equals(this.mediaType)) {
			
			this.evidenceType = TYPE_VIDEO;
			
		}else {
			
			this.evidenceType = TYPE_AUDIO;
			
		}

	}
	public int getMaxDuration() {
		return maxDuration;
	}
	public String getMediaType(){
		return mediaType;
	}
	public String getMediaFormat(){
		return mediaFormat;
	}
	
	public boolean isAudioObj(){
		return MediaObj.MEDIA_TYPE_AUDIO.equals(mediaType);
	}
	public boolean isVideoObj(){
		return MediaObj.MEDIA_TYPE_VIDEO.equals(mediaType);
	}

	public void setMaxDuration(int duration) {

		if (duration > 0 && duration <= RECORD_DURATION_LIMIT) {

			this.maxDuration = duration;

		}

	}

	public boolean setMediaFormat(String fmt) {

		if (fmt != null && (

		fmt.equals(MEDIA_FORMAT_MPEG4) || fmt.equals(MEDIA_FORMAT_3GP)

				|| fmt.equals(MEDIA_FORMAT_WAV))) {

			this.mediaFormat = fmt;
			return true;
		} else
			return false;

	}

	public boolean setMediaType(String mediaType) {
		
		if(mediaType != null && (mediaType.equals(MediaObj.MEDIA_TYPE_AUDIO) || mediaType.equals(MediaObj.MEDIA_TYPE_VIDEO))) {
			this.mediaType = mediaType;
			return true;
		}else {
			return false;
		}
	}

}

/*
 * Base for the data items attached to a signing session: an ID (Cid), name, MIME-like Format and a
 * String payload in Data. Fields marked SerializedField are the serialized part. The plain fields
 * carry local flags such as whether the item is required and whether it goes into the datagram.
 * Subclasses fill Data and Format and change evidenceType.
 */
package cn.org.bjca.anysign.android.R2.api;

import cn.org.bjca.anysign.android.R2.api.beans.serialize.template.PDFCrdRule;
import core.serialize.annotations.field.SerializedField;

public class DataObj implements Cloneable

{

	protected final static int TYPE_AUDIO = 2;

	protected final static int TYPE_PHOTO = 1;

	protected final static int TYPE_VIDEO = 3;

	@SerializedField
	protected PDFCrdRule PDFCrdRule;

	@SerializedField
	protected String PointHash;

	@SerializedField
	protected int OwnerCid = 0;

	@SerializedField
	public String Format;

	@SerializedField
	public int Cid;

	@SerializedField
	public String Name;

	@SerializedField
	protected String Data = null;

	/**
	 * Defaults to photo; MediaObj switches it to audio or video in updateEvidenceType.
	 */
	protected int evidenceType = TYPE_PHOTO;

	protected int evidenceIndex = 0;

	public boolean geoEnabled = false;

	public boolean nessesary = false;

	public boolean encodeToDataGram = false;
	
	public boolean saveContentToRom = false;

	protected DataObj() {
	}

	/**
	 * nessesary and encodeToDataGram are set here only; the public constructor leaves nessesary
	 * false.
	 */
	protected DataObj(int Cctx, String value, String name, boolean nessesary,
			boolean encodeToDataGram) {

		this.Cid = Cctx;

		this.Data = value;

		this.Name = name;

		this.nessesary = nessesary;

		this.encodeToDataGram = encodeToDataGram;

	}

	public DataObj(int Cid, boolean encodeToDataGram) {
		super();
		this.Cid = Cid;
		this.encodeToDataGram = encodeToDataGram;

	}

	public String getData() {
		return Data;
	}
}

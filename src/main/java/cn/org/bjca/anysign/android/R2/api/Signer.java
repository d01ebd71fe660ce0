/*
 * Holds the signer's name, ID type and ID number; packSignature writes them as the datagram's
 * Signer entry and copies type and number into the CertOID.
 */
package cn.org.bjca.anysign.android.R2.api;

import core.serialize.annotations.field.SerializedField;

/**
 * Who signs: name and identity card number.
 */
public class Signer {

	/** Identity card. */
	public static final String ID_TYPE_IDENTITY_CARD = "1";

	@SerializedField
	public String UName;
	/**
	 * The constructor does not set this, so it stays the identity card type unless changed.
	 */
	@SerializedField
	public String IDType = ID_TYPE_IDENTITY_CARD;
	@SerializedField
	public String IDNumber;

	public Signer(String name, String idNumber) {
		this.UName = name;
		this.IDNumber = idNumber;
	}
}

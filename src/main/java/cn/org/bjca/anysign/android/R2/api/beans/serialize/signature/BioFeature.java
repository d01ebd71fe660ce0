package cn.org.bjca.anysign.android.R2.api.beans.serialize.signature;

import json.model.annotation.field.SerializedField;

/**
 * The signer's biometric evidence that goes with a signature: the handwriting track and,
 * where taken, fingerprint and face data.
 */
public class BioFeature
{
    /**
     * SignatureAPI fills only Script; the fingerprint and face parts stay null there.
     */
    @SerializedField
    public Script Script;
    @SerializedField
    public FingerPrint FingerPrint;
    @SerializedField
    public FaceFeature FaceFeature;
}

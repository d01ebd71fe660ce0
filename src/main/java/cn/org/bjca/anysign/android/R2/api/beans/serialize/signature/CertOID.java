/*
 * Serializable record tying an ID type and number to a raw hash, client OS details and a
 * BioFeature.
 */
package cn.org.bjca.anysign.android.R2.api.beans.serialize.signature;

import json.model.annotation.field.SerializedField;

public class CertOID
{
    @SerializedField
    public String IDType;
    @SerializedField
    public String IDNumber;
    @SerializedField
    public String Version;
    @SerializedField
    public String RawHash;
    @SerializedField
    public ClientOS ClientOS;
    @SerializedField
    public BioFeature BioFeature;

    /**
     * Presets Version and builds ClientOS from the running device, so every other field starts
     * null.
     */
    public CertOID()
    {
        Version = "2.9";
        ClientOS = new ClientOS();
    }
}

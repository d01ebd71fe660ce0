/*
 * Serializable bundle of certificate-request fields: template and channel, DN, value and hash with
 * its algorithm, a signed value, and ID details.
 */
package cn.org.bjca.anysign.android.R2.api.beans.serialize.signature;

import json.model.annotation.field.SerializedField;

public class P10Data
{
    @SerializedField
    public String Templname;
    @SerializedField
    public String Channel;
    @SerializedField
    public String Dn;
    @SerializedField
    public String Value;
    @SerializedField
    public String Hash;
    @SerializedField
    public String Hashalg;
    @SerializedField
    public String P10SignValue;
    @SerializedField
    public String ValueType;
    @SerializedField
    public String IDType;
    @SerializedField
    public String IDNumber;
    @SerializedField
    public String RawHash;


    /**
     * Only Templname and Channel get fixed defaults; every other field starts null and must be
     * filled by the caller.
     */
    public P10Data()
    {
        this.Templname = "3";
        this.Channel = "10000";
    }
}

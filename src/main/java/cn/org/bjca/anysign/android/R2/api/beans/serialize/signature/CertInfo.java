/*
 * Holds a certificate and its serial number as two serializable strings.
 */
package cn.org.bjca.anysign.android.R2.api.beans.serialize.signature;

import json.model.annotation.field.SerializedField;

public class CertInfo
{
    @SerializedField
    public String Cert;
    @SerializedField
    public String CertSN;
}

/*
 * Serializable fingerprint sample: its data, a format name and the Device that captured it.
 */
package cn.org.bjca.anysign.android.R2.api.beans.serialize.signature;

import json.model.annotation.field.SerializedField;

public class FingerPrint
{
    @SerializedField
    public String Data;
    @SerializedField
    public String Format;
    @SerializedField
    public Device Device;
}

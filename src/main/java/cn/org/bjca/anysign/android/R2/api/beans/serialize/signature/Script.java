/*
 * Serializable handwriting record: script data and format, stroke width, color and count strings,
 * reference dimensions, plus location and device.
 */
package cn.org.bjca.anysign.android.R2.api.beans.serialize.signature;

import json.model.annotation.field.SerializedField;

public class Script
{
    @SerializedField
    public String Data;
    @SerializedField
    public String Format;
    @SerializedField
    public Geoloca Geoloca;
    @SerializedField
    public Device Device;

    @SerializedField
    public String Width;
    @SerializedField
    public String Color;
    @SerializedField
    public String Count;
    @SerializedField
    public int RefHeight;
    @SerializedField
    public int RefWidth;

    /**
     * Sets format to zip, width to 180 and both reference sizes to 99999; the remaining fields
     * start null.
     */
    public Script()
    {
        this.Format = "zip";
        this.Width = "180";
        this.RefHeight = 99999;
        this.RefWidth = 99999;
    }
}

/*
 * Serializable description of a capture device: identity, nested certificate info, screen size and
 * driver, pressure and sample-rate strings.
 */
package cn.org.bjca.anysign.android.R2.api.beans.serialize.signature;

import json.model.annotation.field.SerializedField;

public class Device
{
    @SerializedField
    public String DeiviceID;
    @SerializedField
    public String DeviceName;
    @SerializedField
    public CertInfo CertInfo;
    /**
     * Width and Height are ints, so an unset size serializes as 0 rather than null.
     */
    @SerializedField
    public int Width;
    @SerializedField
    public int Height;
    @SerializedField
    public String DriverVer;
    @SerializedField
    public String PressMax;
    @SerializedField
    public String SampleRate;
}

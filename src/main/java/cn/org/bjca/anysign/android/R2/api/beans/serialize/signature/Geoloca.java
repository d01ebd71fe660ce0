/*
 * Serializable snapshot of an Android Location taken once at construction: position, altitude,
 * accuracy, speed, fix time and provider name.
 */
package cn.org.bjca.anysign.android.R2.api.beans.serialize.signature;

import json.model.annotation.field.SerializedField;

import android.location.Location;

public class Geoloca
{
    @SerializedField
    public double Latitude;       
    @SerializedField
    public double Longitude;
    @SerializedField
    public float Accuracy;
    @SerializedField
    public long Time;
    @SerializedField
    public String Provider;
    @SerializedField
    public double Altitude;
    @SerializedField
    public float Speed;
    
    
    /**
     * The location must be non-null, because every value is read from it at once; values are
     * copied out, so later changes to the Location leave this object unchanged.
     */
    public Geoloca(Location location)
    {
        this.Latitude = location.getLatitude();
        this.Longitude = location.getLongitude();
        this.Accuracy = location.getAccuracy();
        this.Time = location.getTime();
        this.Provider = location.getProvider();
        this.Altitude = location.getAltitude();
        this.Speed = location.getSpeed();
    }

}

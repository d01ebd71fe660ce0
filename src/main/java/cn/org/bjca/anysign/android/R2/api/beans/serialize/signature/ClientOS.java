/*
 * Serializable description of the client operating system, filled entirely in the constructor from
 * fixed text and android.os.Build values.
 */
package cn.org.bjca.anysign.android.R2.api.beans.serialize.signature;

import json.model.annotation.field.SerializedField;

import android.os.Build;

public class ClientOS
{
    @SerializedField
    public String Name;
    @SerializedField
    public String Edition;
    @SerializedField
    public String ServicePack;
    @SerializedField
    public String Version;
    @SerializedField
    public String OSArch;

    public ClientOS()
    {
        Name = "Android";
        Edition = Build.VERSION.SDK;
        ServicePack = "None";
        // CODENAME reads "REL" on release builds, so this is usually not a numeric version.
        Version = Build.VERSION.CODENAME;
        OSArch = "32/64";
    }
}

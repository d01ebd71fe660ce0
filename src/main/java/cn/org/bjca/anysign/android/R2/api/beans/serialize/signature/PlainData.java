/*
 * Serializable wrapper that pairs a CertOID with a P10Data block.
 */
package cn.org.bjca.anysign.android.R2.api.beans.serialize.signature;

import json.model.annotation.field.SerializedField;

import cn.org.bjca.anysign.android.R2.api.beans.serialize.GsonUtil;
import cn.org.bjca.anysign.android.R2.api.beans.serialize.ISerializableObj;

public class PlainData implements ISerializableObj
{
    @SerializedField
    public CertOID CertOID;
    @SerializedField
    public P10Data P10Data;

    /**
     * Converts this object to JSON through the single GsonUtil instance, passing its runtime
     * class.
     */
    @Override
    public String getJsonStr()
    {
        return GsonUtil.getInstance().getJsonStr(this, this.getClass());
    }

    @Override
    public void parseJsonStr(String jsonStr)
    {

    }
}

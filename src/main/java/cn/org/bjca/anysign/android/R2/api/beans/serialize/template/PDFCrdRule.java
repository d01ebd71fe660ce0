/*
 * Serializable rule naming a document coordinate template id, a style template id and an integer
 * document format.
 */
package cn.org.bjca.anysign.android.R2.api.beans.serialize.template;

import json.model.annotation.field.SerializedField;

public class PDFCrdRule
{
    @SerializedField
    public String DocCrdTid;

    @SerializedField
    public int DocFormat;

    @SerializedField
    public String DocStyleTid;
}

/*
 * One media item's fields, all public strings, including sizes, sort order and status, so numeric
 * values need parsing by callers.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class DouFangMediaDetailVosEntity implements Serializable {
    public String id;
    public String videoImgurl;
    public String videoTitile;
    public String xSize;
    public String ySize;
    public String url;
    public String mediaType;
    public String mediaId;
    public String size;
    public String reason;
    public String sort;
    public String videoStatus;
}

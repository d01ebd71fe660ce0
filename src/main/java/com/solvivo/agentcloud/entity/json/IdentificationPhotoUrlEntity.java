/*
 * Holds two private URL strings, url and url2, and declares no methods.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class IdentificationPhotoUrlEntity implements Serializable {
    private String url;
    private String url2;
}

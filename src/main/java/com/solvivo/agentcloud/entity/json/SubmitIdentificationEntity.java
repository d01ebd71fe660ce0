/*
 * Private identity fields with no accessors in this class, so they can be reached only through
 * reflection. bcid is an int and defaults to 0.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class SubmitIdentificationEntity implements Serializable {
    private String name;
    private String idCard;
    private String passportId;
    private String companyName;
    private String businessArea;
    private String city;
    private String district;
    private int bcid;
    private IdentificationPhotoUrlEntity identityCardUrl;
}

/*
 * Response envelope: code and message around a UserInvitationDataEntity under data.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class UserInvitationEntity implements Serializable{
    public String code;
    public String message;
    public UserInvitationDataEntity data;
}

/*
 * Paging totals as Strings around a single UserInvitationDataInneEntity, not a list.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class UserInvitationDataEntity implements Serializable {
    public String totalCount;
    public String totalPage;
    public UserInvitationDataInneEntity data;

}

/*
 * Serializable picture entry; isAdd and isSelected are boxed Booleans, so they start null and
 * unboxing them before assignment throws NullPointerException.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class SelectedPicture implements Serializable {

    private static final long serialVersionUID = 1L;

    public String rowid;
    public String pictureurl;
    public String picid;
    public Boolean isAdd;
    public Boolean isSelected;
    public String pictureurls;
    public String picturename;



}

/*
 * Serializable holder for an activity text and the time it was last updated.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class LouPanDetails implements Serializable{

    private static final long serialVersionUID = 1L;
    public String activecontent;
    public String lastupdatetime;
}

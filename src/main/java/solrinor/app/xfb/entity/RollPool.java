/*
 * Serializable holder for a realname string and a createtime string.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class RollPool implements Serializable{

    private static final long serialVersionUID = 1L;
    public String realname;
    public String createtime;
}

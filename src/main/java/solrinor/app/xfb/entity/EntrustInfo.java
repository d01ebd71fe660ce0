/*
 * Serializable holder for five strings. It declares no serialVersionUID, so Java computes one from
 * the class shape, and any field change alters that id.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class EntrustInfo implements Serializable{

    public String add_time;
    public String did;
    public String realname;
    public String mobile;
    public String sex;
}

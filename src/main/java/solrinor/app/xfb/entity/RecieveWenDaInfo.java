/*
 * Holds one received question: asker id, name and city, project code, question id, title, time and
 * a user key, all as strings.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class RecieveWenDaInfo implements Serializable{
    private static final long serialVersionUID = -5385728304973925388L;
    public String askuserid;
    public String askusername;
    public String askcity;
    public String newcode;
    public String askid;
    public String user_key;
    public String asktitle;
    public String asktime;
}

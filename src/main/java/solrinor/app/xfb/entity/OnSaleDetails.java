/*
 * Serializable details of one on-sale project: project identity, address, promotion texts and a
 * countdown, all as strings.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class OnSaleDetails implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * dist, newcode, projname, propertytype, subsidizeinfo and favourableinfo use the same names
     * as in OnsaleInfo.
     */
    public String dist;
    public String newcode;
    public String projname;
    public String propertytype;
    public String address;
    public String id;
    public String outcode;
    public String sure;
    public String staypeople;
    public String lastupdatetime;
    public String activecontent;
    /**
     * The name is spelled "pictrue" here but "picture" in OnsaleInfo, so any code that copies
     * between the two by name needs both spellings.
     */
    public String pictrue;
    public String subsidizeinfo;
    public String favourableinfo;
    public String remarks;
    public String outmessage;
    public String countdown;
}

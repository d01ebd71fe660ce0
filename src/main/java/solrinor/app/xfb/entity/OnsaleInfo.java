/*
 * Serializable summary of an on-sale project: coordinates, price, commission, discount period, and
 * project and room info.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class OnsaleInfo implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * The coordinates are held as strings, so they must be parsed before any position arithmetic.
     */
    public String coord_x;
    public String favourableinfo;
    public String averageprice;
    public String commissionmoney;
    public String coord_y;
    public String newcode;
    public String dist;
    public String projname;
    /**
     * discountbtime and discountetime are a pair of strings declared apart from each other.
     */
    public String discountetime;
    public String propertytype;
    public String discountbtime;
    public String subsidizeinfo;
    public String mybind;
    public String mid;
    public String picture;
    public String roominfo;
}

/*
 * Serializable entry of a customer pool: contact, requirement, price range, project and call-count
 * fields, all strings.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class PublicCustomerPool implements Serializable{

    private static final long serialVersionUID = 1L;
    public String huxing;
    public String createtime;
    public String oneweekcallcount;
    public String _newcode;
    public String state;
    public String customerid;
    public String realname;
    /**
     * The price bounds, Require_price_min and Require_price_max, are strings with capitalised
     * names, unlike the other fields.
     */
    public String Require_price_min;
    public String mate;
    public String phone;
    public String live_area;
    public String Require_price_max;
    public String projname;
}

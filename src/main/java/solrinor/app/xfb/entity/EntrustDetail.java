/*
 * Serializable holder for a client's intent details: contact data, the target project, price, area
 * and region.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class EntrustDetail implements Serializable{

    private static final long serialVersionUID = 1L;
    public String mobile;
    public String realname;
    public String add_time;
    public String sex;
    public String intent_id;
    public String intent_newcode;
    public String intent_projname;
    public String total_price;
    public String average_price;
    public String house_pattern;
    public String area;
    public String property_type;
    public String region;
    public String commerce_circle;
    public String city;
    public String orientention;
    public String customer_source;
    public String remark;
    
    /**
     * cid, result and message sit alongside the record fields, so one object carries both the
     * detail and the status fields.
     */
    public String cid;
    public String result;
    public String message;
}

// Stand-in for the page-tracking analytics SDK com.fang.usertrack (not served): the device and user
// data sent with each record.
package com.fang.usertrack.model;

public class HeadModel {
    public String appname, company, model, networktype, osversion, phonenumber, sdkversion, useragent,
            userid, username, version, imei;
}

/*
 * Serializable holder for four strings declared on one line. It has no serialVersionUID, so Java
 * computes one from the class shape.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class RecommendAppInfo implements Serializable{
    
    public String  appicon,appname,appdescription,appurl;

}

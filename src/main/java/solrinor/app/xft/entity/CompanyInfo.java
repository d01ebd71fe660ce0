/*
 * Serializable record for one exhibiting company. Its count, index and showlength are kept as
 * text, not numbers.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

/**
 * 参展单位Entity
 * 
 */
public class CompanyInfo implements Serializable{
	public String RealName;
	public String count;
	public String img;
	public String index;
	
	public String showlength;
	
}

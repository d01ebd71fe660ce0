/*
 * Holds a code and msg plus two parallel groups of string fields prefixed aj and sld. Each group
 * has a name and four fields, and those four appear both with and without a value suffix.
 */
package com.solvivo.agent.entity;

public class FinacialServc {
	public String code;
	public String msg;
	public String ajname;
	public String ajeduvalue;
	public String ajyuelilvvalue;
	public String ajqixianvalue;
	public String ajhuankuanvalue;
	public String sldname;
	public String sldeduvalue;
	public String sldyuelilvvalue;
	public String sldqixianvalue;
	public String sldhuankuanvalue;
	public String ajedu;
	public String ajyuelilv;
	public String ajqixian;
	public String ajhuankuan;
	public String sldedu;
	public String sldyuelilv;
	public String sldqixian;
	public String sldhuankuan;
}

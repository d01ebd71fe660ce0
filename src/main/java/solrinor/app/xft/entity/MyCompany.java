/*
 * Holds a company record as five string fields; each is public and also has a getter and setter
 * that read and write that same field, so direct field access and property access always agree.
 */
package solrinor.app.xft.entity;

public class MyCompany {
	public String mynum;
	public String no;
	
	public String myimg;
	public String myshowlength;
	public String name;
	public String getMynum() {
		return mynum;
	}
	public void setMynum(String mynum) {
		this.mynum = mynum;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getMyimg() {
		return myimg;
	}
	public void setMyimg(String myimg) {
		this.myimg = myimg;
	}
	public String getMyshowlength() {
		return myshowlength;
	}
	public void setMyshowlength(String myshowlength) {
		this.myshowlength = myshowlength;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}

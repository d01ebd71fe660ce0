/*
 * Serializable wrapper around a single url string, which is null until set.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class EventInfo implements Serializable{

	public String url; // 传参数 
	
}

/*
 * Serializable holder for a result code, a message and ten tag strings, one for each lease or sale
 * listing of house, villa, office, shop and factory; toString prints every field in declaration
 * order.
 */
package com.solvivo.agent.fenbao;

import java.io.Serializable;

public class HouseTags implements Serializable{
	public String result;
	public String message;
	/**
	 * The lease group and the sale group list the same five kinds in the same order.
	 */
	public String leasehousetags;
	public String leasevillatags;
	public String leaseofficetags;
	public String leaseshoptags;
	public String leasefactorytags;
	public String salehousetags;
	public String salevillatags;
	public String saleofficetags;
	public String saleshoptags;
	public String salefactorytags;
	
	@Override
	public String toString() {
		return "HouseTags [result=" + result + ", message=" + message
				+ ", leasehousetags=" + leasehousetags + ", leasevillatags="
				+ leasevillatags + ", leaseofficetags=" + leaseofficetags
				+ ", leaseshoptags=" + leaseshoptags + ", leasefactorytags="
				+ leasefactorytags + ", salehousetags=" + salehousetags
				+ ", salevillatags=" + salevillatags + ", saleofficetags="
				+ saleofficetags + ", saleshoptags=" + saleshoptags
				+ ", salefactorytags=" + salefactorytags + "]";
	}
	
	
}

/*
 * One bank entry in the cached bank list, holding its code, name, icon digest and parameter
 * string. card_type is set by BankCardCacheList.formJson: "1" for credit and "0" for debit.
 */
package com.zenbevio.secure.domain;

import java.io.Serializable;

public class BankCardItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String bank_para;

	public String bankcode;

	public String bankname;
	
	public String card_type;

	public String icon_md5;

	public String getBankPara() {
		return bank_para;
	}
	
	public String getCardType() {
        return card_type;
    }
	
	public String getCode() {
		return bankcode;
	}

	public String getIconMd5() {
		return icon_md5;
	}

	public String getName() {
		return bankname;
	}

	public void setBankPara(String bank_para) {
		this.bank_para = bank_para;
	}

}

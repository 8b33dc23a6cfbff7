/*
 * Serializable wrapper whose public data field holds the BankItemBean entries.
 */
package com.belveto.entity.lcbean;

import java.io.Serializable;
import java.util.List;

public class ResultBankListBean implements Serializable {
	public List<BankItemBean> data;
}

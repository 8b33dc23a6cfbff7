/*
 * Serializable card record: an int type with bank and card number text.
 */
package com.belveto.entity.lcbean;

import java.io.Serializable;

public class MyBankInfo implements Serializable {
	public int type;
	public String bank;
	public String cardNo;
}

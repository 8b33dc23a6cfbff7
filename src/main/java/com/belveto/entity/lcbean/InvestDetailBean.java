/*
 * Serializable investment record with typed public fields: whole-number money and coupon,
 * fractional rate and interest, text times.
 */
package com.belveto.entity.lcbean;

import java.io.Serializable;

public class InvestDetailBean implements Serializable {
	public String investTime;
	public long investId;
	public double rate;
	public String subjName;
	public String name;
	public int money;
	public int couponValue;
	public double interest;
	public int status;
	public String repayTime;
}

/*
 * Serializable detail record for one listing, kept in public fields; money and collMoney are long,
 * baseMoney an int, while rate, stepMoney and maxMoney are double.
 */
package com.belveto.entity.lcbean;

import java.io.Serializable;

public class MarkDetailBean implements Serializable {
	public int type;
	public long subjId;
	public String name;
	public String act;
	public String intro; 
	public String ad1;
	public String ad2;
	public String actLink;
	public double maxMoney;
	public int tenderTimes;
	public String repayRemark;
	public String repayTime;
	public double rate;
	public int cycle;
	public int baseMoney;
	public double stepMoney;
	public long money;
	public long collMoney;
	public int status ;
	public String contrPic;
	public String saleTime;
}

/*
 * Plain serializable holder whose public string fields carry one listed item's values, read and
 * written directly without accessors.
 */
package com.belveto.entity.home;

import java.io.Serializable;

public class ResultSubjecyIndexEntity implements Serializable {
	public String subjId;
	public String name;
	public String type;
	public String repayTime;
	public String cycle;
	public String money;
	public String collMoney;
	public String rate;
	public String status;
	public String baseMoney;
}

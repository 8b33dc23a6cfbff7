/*
 * Serializable charge request whose public string fields, including sign and signType, are set and
 * read directly; it has no methods.
 */
package com.belveto.entity.lcbean;

import java.io.Serializable;

public class ChargeBean implements Serializable {
	public String idNo;
	public String idType;
	public String money;
	public String name;
	public String sign;
	public String orderNo;
	public String signType;
	public String thirdId;
	public String type;
	public String userId;
	public String cardNo;
	public String version;
	public String backUrl;
}
